/*
 * Supports key navigation and work-profile app handling. The grid builders turn CellLayout
 * contents into matrices indexed [x][y] that hold child indices, with -1 for empty cells.
 * getNavigationTarget searches these through findNextVertical, findNextHorizontal and cellAt,
 * mapping a key to a child index or a negative paging code. filterWorkApps and buildAppsState pick
 * out dialer, messaging and test SMS apps. Reflective DevicePolicyManager lookups check whether
 * the managed subscriptions policy type equals TYPE_ALL_MANAGED_SUBSCRIPTIONS.
 */
package com.android.launcher3.util;

import static android.view.KeyEvent.KEYCODE_DEL;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static android.view.KeyEvent.KEYCODE_FORWARD_DEL;
import static android.view.KeyEvent.KEYCODE_MOVE_END;
import static android.view.KeyEvent.KEYCODE_MOVE_HOME;
import static android.view.KeyEvent.KEYCODE_PAGE_DOWN;
import static android.view.KeyEvent.KEYCODE_PAGE_UP;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.launcher3.AppInfo;
import com.android.launcher3.CellLayout;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.ShortcutAndWidgetContainer;
import com.android.launcher3.Utilities;
import com.transsion.xlauncher.unread.XLauncherUnreadLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class WorkProfileUtils {

    public static void assertMainThread() {
        // Throws IllegalStateException whenever the calling thread's looper is not the main
        // looper, including threads that have no looper.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException();
        }
    }

    public static void assertOnModelThread() {
        // Same check against LauncherModel's worker looper, for code that must run on the model
        // thread.
        if (Looper.myLooper() != LauncherModel.getWorkerLooper()) {
            throw new IllegalStateException();
        }
    }

    //根据网格布局大小创建新的矩阵,所有单元格填充-1
    private static int[][] newEmptyGrid(int xCount, int yCount) {
        // Indexed [x][y], column first. -1 is the empty marker that cellAt and both search methods
        // rely on, so child indices must be non-negative.
        int[][] matrix = new int[xCount][yCount];
        for (int i = 0; i < xCount; i++) {
            Arrays.fill(matrix[i], -1);
        }
        return matrix;
    }


    //用子视图索引填充给定CellLayout的矩阵
    public static int[][] buildChildIndexGrid(CellLayout cl) {
        // Each child's container index is written at its cellX, cellY. Only that anchor cell is
        // marked, and a later child at the same cell overwrites an earlier one. With horizontal
        // inversion the columns are mirrored: with 4 columns, cellX 0 lands in column 3.
        ShortcutAndWidgetContainer container = cl.getShortcutsAndWidgets();
        int xCount = cl.getCountX();
        int yCount = cl.getCountY();
        boolean invert = container.invertLayoutHorizontally();
        int[][] matrix = newEmptyGrid(xCount, yCount);
        for (int i = 0; i < container.getChildCount(); i++) {
            int cx = ((CellLayout.LayoutParams) container.getChildAt(i).getLayoutParams()).cellX;
            int x = invert ? (xCount - cx - 1) : cx;
            int y = ((CellLayout.LayoutParams) container.getChildAt(i).getLayoutParams()).cellY;
            matrix[x][y] = i;
        }
        return matrix;
    }

    //根据目标单元格的偏移构建矩阵,并在目标单元格放入100
    public static int[][] buildGridWithVacancy(CellLayout cl, int dX, int dY) {
        // One spare column is added so the layout can shift right to make room for the target
        // cell. With a negative dX every child moves right by -dX and the target goes to column 0;
        // for example, dX -1 puts a child at cellX 2 into column 3. Otherwise children keep their
        // cells and the target overwrites any index at dX, dY.
        ShortcutAndWidgetContainer container = cl.getShortcutsAndWidgets();
        int[][] matrix = newEmptyGrid(cl.getCountX() + 1, cl.getCountY());

        for (int i = 0; i < container.getChildCount(); i++) {
            int x = ((CellLayout.LayoutParams) container.getChildAt(i).getLayoutParams()).cellX;
            int y = ((CellLayout.LayoutParams) container.getChildAt(i).getLayoutParams()).cellY;
            if (dX < 0) {
                matrix[x - dX][y] = i;
            } else {
                matrix[x][y] = i;
            }
        }

        // Place the final object in the matrix at 100.
        if (dX < 0) {
            matrix[0][dY] = 100;
        } else {
            matrix[dX][dY] = 100;
        }
        return matrix;
    }

    /**
     * 构建主视图和配置文件视图合并的矩阵
     *
     * @param cl1 主视图
     * @param cl2 配置文件视图
     * @param vertical 是垂直合并吗？
     * @param cut 主视图的缺口
     * @param leftToRight 配置文件视图是否应该在主视图上面或下面
     */
    public static int[][] buildMergedGrid(CellLayout cl1, CellLayout cl2,
            boolean vertical, int cut, boolean leftToRight) {
        // Both layouts share one index space: cl1's children keep their own indices and cl2's are
        // offset by cl1's child count, so with 5 children in cl1, cl2's child 2 is stored as 7.
        ShortcutAndWidgetContainer container1 = cl1.getShortcutsAndWidgets();
        ShortcutAndWidgetContainer container2 = cl2.getShortcutsAndWidgets();
        // Vertical merging adds cl2's rows below cl1 and horizontal merging adds its columns, but
        // cl2's children all go into the single row at cl1.getCountY() or the single column at
        // cl1.getCountX().
        int xCount = vertical ? cl1.getCountX() : (cl1.getCountX() + cl2.getCountX());
        int yCount = vertical ? (cl1.getCountY() + cl2.getCountY()) : cl1.getCountY();
        int[][] matrix = newEmptyGrid(xCount, yCount);

        //在矩阵中填入主视图
        for (int i = 0; i < container1.getChildCount(); i++) {
            int x = ((CellLayout.LayoutParams) container1.getChildAt(i).getLayoutParams()).cellX;
            int y = ((CellLayout.LayoutParams) container1.getChildAt(i).getLayoutParams()).cellY;
            matrix[x][y] = i;
        }

        //将配置文件视图填入矩阵
        for (int i = container2.getChildCount() - 1; i >= (leftToRight ? 0 : 1); i--) {
            if (vertical) {
                int x = ((CellLayout.LayoutParams) container2.getChildAt(i)
                        .getLayoutParams()).cellX;
                // Coordinates past the cut move back by one to close the gap. With cut 2,
                // leftToRight turns x 2 into 1, while the other direction keeps x 2 and only
                // shifts x 3 and above. When two children land on one cell, the lower index wins
                // because it is written later.
                if (leftToRight && x >= cut || !leftToRight && x > cut) {
                    x -= 1;
                }
                matrix[x][cl1.getCountY()] = container1.getChildCount() + i;

            } else {
                int y = ((CellLayout.LayoutParams) container2.getChildAt(i)
                        .getLayoutParams()).cellY;
                if (leftToRight && y >= cut || !leftToRight && y > cut) {
                    y -= 1;
                }
                matrix[cl1.getCountX()][y] = container1.getChildCount() + i;
            }
        }
        return matrix;
    }

    public static List<AppInfo> filterWorkApps(
            @NotNull Context context,
            List<AppInfo> apps,
            int filterType) {
        List<AppInfo> filterList = new ArrayList<>();
        // A new list is always returned. It is empty when context is null, when apps is empty, or
        // when filterType is 0 or any value other than 1 and 2.
        if (context == null || apps.size() == 0) {
            return filterList;
        }
        final ComponentName phoneComponentName =
                LauncherModel.sDialerComponent;
        final ComponentName mmsComponentName =
                XLauncherUnreadLoader.getMmsComponentName(context);
        ComponentName testSmsComponentName = new ComponentName(
                "com.android.bedstead.testapp.SmsApp",
                "android.testapp.MainActivity");
        Log.d("DemoHome",
                "#GTS_WORKAPP_REPLACE#"
                        + " filterTelephonyWorkApp: "
                        + " filterType:" + filterType
                        + "\n phoneComponentName:" + phoneComponentName
                        + " MMSComponentName:" + mmsComponentName
                        + " testSmsComponentName:" + testSmsComponentName);

        switch (filterType) {
            case 1://telephony app
                for (AppInfo workApp : apps) {
                    ComponentName workAppComponentName = workApp.getTargetComponent();
                    // In both filter modes, entries with no target component or with an empty
                    // package or class name are skipped.
                    if (workAppComponentName != null
                            && !TextUtils.isEmpty(workAppComponentName.getPackageName())
                            && !TextUtils.isEmpty(workAppComponentName.getClassName())) {
                        // The dialer and messaging components are read again for each app, so
                        // matching uses the values current at that moment.
                        final ComponentName phoneComponentNameTemp =
                                LauncherModel
                                .sDialerComponent;
                        final ComponentName mmsComponentNameTemp = XLauncherUnreadLoader
                                .getMmsComponentName(context);
                        if (workAppComponentName.equals(phoneComponentNameTemp)
                                || workAppComponentName.equals(mmsComponentNameTemp)) {
                            filterList.add(workApp);
                        }
                    }
                }
                break;
            case 0:
                break;
            case 2:
                for (AppInfo workApp : apps) {
                    ComponentName workAppComponentName = workApp.getTargetComponent();
                    if (workAppComponentName != null
                            && !TextUtils.isEmpty(workAppComponentName.getPackageName())
                            && !TextUtils.isEmpty(workAppComponentName.getClassName())) {
                        ComponentName testSmsComponentName1 = new ComponentName(
                                "com.android.bedstead.testapp.SmsApp",
                                "android.testapp.MainActivity");
                        // Mode 2 keeps only apps whose component equals the fixed test SMS
                        // component.
                        if (workAppComponentName.equals(testSmsComponentName1)) {
                            filterList.add(workApp);
                        }
                    }
                }
                break;
        }
        return filterList;
    }

    private static Object getManagedSubscriptionsPolicy(Context context) {
        // When Utilities.ATLEAST_U is false, a boxed -1 is returned instead of a policy object.
        if (!Utilities.ATLEAST_U) {
            return -1;
        }
        DevicePolicyManager dm = context.getSystemService(DevicePolicyManager.class);
        Object policy = null;
        try {
            // The DevicePolicyManager method is found and called by reflection; any failure is
            // logged and leaves the result null.
            Method getManagedSubscriptionsPolicy = dm.getClass().getMethod(
                    "getManagedSubscriptionsPolicy");
            getManagedSubscriptionsPolicy.setAccessible(true);
            policy = getManagedSubscriptionsPolicy.invoke(dm);
        } catch (Exception e) {
            Log.d("DemoHome", "#GTS_WORKAPP_REPLACE#"
                    + " getManagedSubscriptionsPolicy " + e);
        }
        return policy;
    }

    private static int getManagedSubscriptionsPolicyType(Context context, Object policy) {
        if (!Utilities.ATLEAST_U) {
            return -1;
        }
        try {
            // A null policy triggers a fresh lookup. If that also yields null, the reflective call
            // throws, which is caught below, so the method returns -1.
            if (policy == null) {
                policy = getManagedSubscriptionsPolicy(context);
            }
            Method getPolicyType = policy.getClass().getMethod("getPolicyType");
            getPolicyType.setAccessible(true);
            // The cast unboxes the Integer returned by the reflective call; -1 therefore means the
            // type could not be read.
            return (int) getPolicyType.invoke(policy);
        } catch (Throwable e) {
            Log.d("DemoHome",
                    "#GTS_WORKAPP_REPLACE#"
                            + " getManagedSubscriptionsPolicyType error:"
                            + e);
        }
        return -1;
    }


    public static WorkAppsState buildAppsState(Context
            context, List<AppInfo> workAppInfoList, List<AppInfo> telephonyWorkApps) {
        boolean mmsInited = false;
        // Null entries are skipped, and the scan stops at the first app whose component equals the
        // messaging component.
        for (AppInfo appInfo : workAppInfoList) {
            if (appInfo == null) {
                continue;
            }
            if (appInfo.componentName != null
                    && !TextUtils.isEmpty(appInfo.componentName.getPackageName())
                    && !TextUtils.isEmpty(appInfo.componentName.getClassName())
                    && appInfo.componentName.equals(
                            XLauncherUnreadLoader.getMmsComponentName(context))) {
                mmsInited = true;
                break;
            }
        }
        // Only the first telephony work app is kept, or null when the list is empty.
        AppInfo telephonyWorkApp =
                telephonyWorkApps.isEmpty() ? null : telephonyWorkApps.get(0);
        return new WorkAppsState(mmsInited, workAppInfoList, telephonyWorkApp);
    }

    //沿x方向查找,expected为-1往左，expected为+1往右
    private static int findNextVertical(int startIndex, int xCount, int yCount,
            final int[][] matrix, int expected) {
        if (matrix == null) {
            throw new IllegalStateException("Dpad navigation requires a matrix.");
        }

        // The start cell is found by scanning the whole matrix. If startIndex occurs more than
        // once, the last match in x-then-y order wins; if it is absent, startX and startY stay -1.
        int bestIndex = -1;
        int startX = -1;
        int startY = -1;
        for (int x = 0; x < xCount; x++) {
            for (int y = 0; y < yCount; y++) {
                if (matrix[x][y] == startIndex) {
                    startX = x;
                    startY = y;
                }
            }
        }

        //一直搜索到找到一个有效的条目为止
        int x = startX;
        int y = startY;
        // The first pass walks along the start row in the expected direction and takes the nearest
        // occupied cell.
        for (x += expected; x >= 0 && x < xCount; x += expected) {
            bestIndex = cellAt(x, y, xCount, yCount, matrix);
            if (bestIndex != -1) {
                break;
            }
        }
        //检查对角线
        if (bestIndex == -1) {
            // The fallback widens one row at a time. For distance i it scans columns from startX +
            // i*expected onward, and at each column checks row startY + i*expected before startY -
            // i*expected. For example, moving right from (1, 2), i = 1 checks (2, 3), (2, 1), (3,
            // 3), (3, 1) and so on. With expected -1, the smaller y is checked first.
            for (int i = 1; i < yCount; i++) {
                int newX = startX + (i * expected);
                int rightY = startY + (i * expected);
                int leftY = startY - (i * expected);
                for (x = newX; x >= 0 && x < xCount; x += expected) {
                    bestIndex = cellAt(x, rightY, xCount, yCount, matrix);
                    if (bestIndex != -1) {
                        return bestIndex;
                    }
                    bestIndex = cellAt(x, leftY, xCount, yCount, matrix);
                    if (bestIndex != -1) {
                        return bestIndex;
                    }
                }
            }
        }
        return bestIndex;
    }

    //查找上一个,expected-1上一个,expected+1下一个
    private static int findNextHorizontal(int startIndex, int xCount, int yCount, final int[][] matrix, int expected) {
        if (matrix == null) {
            throw new IllegalStateException("Dpad navigation requires a matrix.");
        }

        int bestIndex = -1;
        int startX = -1;
        int startY = -1;
        for (int x = 0; x < xCount; x++) {
            for (int y = 0; y < yCount; y++) {
                if (matrix[x][y] == startIndex) {
                    startX = x;
                    startY = y;
                }
            }
        }

        //一直搜索到找到一个有效的条目为止
        int x = startX;
        int y = startY;

        // Mirrors findNextVertical with the axes swapped: it walks along the start column first.
        // The fallback then offsets the column by i and checks startX + i*expected before startX -
        // i*expected.
        for (y += expected; y >= 0 && y < yCount; y += expected) {
            bestIndex = cellAt(x, y, xCount, yCount, matrix);
            if (bestIndex != -1) {
                break;
            }
        }

        //检查对角线
        if (bestIndex == -1) {
            for (int i = 1; i < xCount; i++) {
                int newY = startY + (i * expected);
                int rightX = startX + (i * expected);
                int leftX = startX - (i * expected);
                for (y = newY; y >= 0 && y < yCount; y += expected) {
                    bestIndex = cellAt(rightX, y, xCount, yCount, matrix);
                    if (bestIndex != -1) {
                        return bestIndex;
                    }
                    bestIndex = cellAt(leftX, y, xCount, yCount, matrix);
                    if (bestIndex != -1) {
                        return bestIndex;
                    }
                }
            }
        }
        return bestIndex;
    }

    //返回目标子视图索引,负值表示翻页等特殊操作
    public static int getNavigationTarget(int keyCode, int xCount, int yCount,int[][] matrix,
            int startIndex, int currentPage, int maxPage, boolean isWorkspace) {
        // Page up gives -3 when an earlier page exists and -6 on the first page, the same value as
        // MOVE_HOME. Page down gives -8 when a later page exists and -7 on the last page, matching
        // MOVE_END. Unlisted keys, including DEL and FORWARD_DEL, give -1.
        switch (keyCode) {
            case KEYCODE_PAGE_UP:
                return currentPage > 0 ? -3 : -6;
            case KEYCODE_PAGE_DOWN:
                return currentPage < maxPage - 1 ? -8 : -7;
            case KEYCODE_MOVE_HOME:
                return -6;
            case KEYCODE_MOVE_END:
                return -7;
            case KEYCODE_DPAD_RIGHT:
                int	rightIndex = findNextVertical(startIndex, xCount, yCount, matrix, 1);
                // Applies only on the workspace and only when no cell was found: -9 when a later
                // page exists, otherwise -5 when an earlier page exists. With maxPage 3 on page 2,
                // a right press with no target returns -5; with a single page the result stays -1.
                if (isWorkspace && rightIndex == -1 && currentPage < maxPage - 1) {
                    return -9;
                }
                if (isWorkspace && rightIndex == -1 && currentPage > 0) {
                    return -5;
                }
                return rightIndex;
            case KEYCODE_DPAD_LEFT:
                int	leftIndex = findNextVertical(startIndex, xCount, yCount, matrix, -1);
                // Mirrors the right-key case: -2 when an earlier page exists, otherwise -10 when a
                // later page exists, as on page 0 of 3.
                if (isWorkspace && leftIndex == -1 && currentPage > 0) {
                    return -2;
                }
                if (isWorkspace && leftIndex == -1 && currentPage < maxPage - 1) {
                    return -10;
                }
                return leftIndex;
            case KEYCODE_DPAD_UP:
                // Up and down never change pages.
                return findNextHorizontal(startIndex, xCount, yCount, matrix, -1);
            case KEYCODE_DPAD_DOWN:
                return findNextHorizontal(startIndex, xCount, yCount, matrix, 1);
            default:
                return -1;
        }
    }

    private static int cellAt(int x, int y, int xCount, int yCount, final int[][] matrix) {
        // Bounds are checked before indexing, so the searches may pass coordinates outside the
        // grid and simply get -1. The 100 marker from buildGridWithVacancy is returned like any
        // index.
        if (x >= 0 && x < xCount && y >= 0 && y < yCount && matrix[x][y] != -1) {
            return matrix[x][y];
        }
        return -1;
    }

    public static boolean isContextDestroyed(Context mActivity) {
        // For an Activity, finishing counts as destroyed too; any other Context is treated as
        // alive unless it is null.
        if (mActivity instanceof Activity) {
            return mActivity == null ||
                    ((Activity) mActivity).isFinishing() ||
                    ((Activity) mActivity).isDestroyed();
        } else {
            return mActivity == null;
        }
    }
    /**
     * Returns true only when Utilities.ATLEAST_U is true, both the policy type and the
     * TYPE_ALL_MANAGED_SUBSCRIPTIONS constant could be read, and the two are equal. Every lookup
     * failure yields false.
     */
    public static boolean isManagedSubscriptionsPolicyTypeManaged(Context context) {
        boolean result;
        if (!Utilities.ATLEAST_U) {
            Log.d("DemoHome", "#WorkProfileUtils#"
                    + "isManagedSubscriptionsPolicyTypeManaged return false"
                    + " cause of Utilities.ATLEAST_U false");
            return false;
        }
        try {
            Object policy = getManagedSubscriptionsPolicy(context);
            int policyType = getManagedSubscriptionsPolicyType(context, policy);
            String policyTypeName = "TYPE_ALL_MANAGED_SUBSCRIPTIONS";
            int TYPE_ALL_MANAGED_SUBSCRIPTIONS = -1;
            if (Utilities.ATLEAST_U) {
                try {
                    // The constant is read by name from the policy object's class. If that fails
                    // it stays -1, which forces false below.
                    Field policyTypeNameField = policy.getClass().getDeclaredField(policyTypeName);
                    TYPE_ALL_MANAGED_SUBSCRIPTIONS = policyTypeNameField.getInt(policy);
                } catch (Throwable e) {
                    Log.d("DemoHome",
                            "#GTS_WORKAPP_REPLACE#"
                                    + " getManagedSubscriptionsPolicyField policyTypeName:"
                                    + policyTypeName);
                }
            }
            Log.d("DemoHome", "#GTS_WORKAPP_REPLACE#"
                    + " isManagedSubscriptionsPolicyTypeManaged "
                    + "policyType " + policyType
                    + " managedTypeValue:" + TYPE_ALL_MANAGED_SUBSCRIPTIONS);
            if (policyType == -1
                    || TYPE_ALL_MANAGED_SUBSCRIPTIONS == -1) {
                return false;
            } else {
                result = policyType == TYPE_ALL_MANAGED_SUBSCRIPTIONS;
            }
        } catch (Throwable e) {
            Log.d("DemoHome",
                    "#WorkProfileUtils#isManagedSubscriptionsPolicyTypeManaged "
                    + "error:" + e);
            return false;
        }
        return result;
    }

    public static boolean isNavigationKey(int keyCode) {
        // DEL and FORWARD_DEL count alongside the arrow, home, end and page keys, although
        // getNavigationTarget maps those two to -1.
        if (keyCode == KEYCODE_DPAD_RIGHT || keyCode == KEYCODE_DPAD_LEFT ||
                keyCode == KEYCODE_DPAD_UP || keyCode == KEYCODE_DPAD_DOWN
                || keyCode == KEYCODE_MOVE_HOME || keyCode == KEYCODE_MOVE_END
                || keyCode == KEYCODE_PAGE_UP || keyCode == KEYCODE_PAGE_DOWN
                || keyCode == KEYCODE_DEL || keyCode == KEYCODE_FORWARD_DEL) {
            return true;
        }
        return false;
    }
}
