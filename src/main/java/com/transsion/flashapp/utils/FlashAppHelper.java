/*
 * Creates home-screen shortcuts for flash apps and resolves the private directories where their
 * data is kept. sendShortcut stores the app through FlashModel, loads its icon with xUtils and
 * shrinks large bitmaps. It then uses the legacy INSTALL_SHORTCUT broadcast before Android O, or a
 * pin request through ShortcutManagerCompat from O on. Both paths launch the same intent from
 * createShortcutFlashAppIntent, which opens ShortcutStartActivity with the app's push id and type.
 * Static fields cache the root directory and the image options after first use, so later calls
 * reuse them.
 */
package com.transsion.flashapp.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.transsion.flashapp.model.FlashModel;
import com.transsion.flashapp.receiver.ShortcutReceiver;
import com.transsion.flashapp.widget.ShortcutStartActivity;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.engine.bean.info.FlashApp;

import app.systembar.ToastUtils;

import java.io.File;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class FlashAppHelper {

  /**
   * Absolute path of the flashdata directory, filled lazily by getRootPath and kept in this static
   * field afterwards.
   */
  private static String ROOT_PATH = null;
  private static ImageOptions mShortcutOption = null;
  /**
   * Broadcast action understood by launchers that accept legacy shortcut installs.
   */
  private static String ACTION_ADD_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

  /**
   * 添加快捷方式 对androidO以前的手机
   */
  private static void addShortcutBelowO(Context context, FlashApp app, Bitmap
      bitmap) {
    // The legacy broadcast returns no result, so the success toast at the end is shown as soon as
    // the broadcast is sent, not when the launcher actually adds the icon.
    Intent addShortcutIntent = new Intent(ACTION_ADD_SHORTCUT);
    // 不允许重复创建
    addShortcutIntent.putExtra("duplicate", false);
    // 应用的名字
    addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, app.getName());
    // 图标
    addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
    // 设置关联程序
    addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, createShortcutFlashAppIntent
        (context, app));
    // 发送广播
    context.sendBroadcast(addShortcutIntent);
    ToastUtils.showToast(context, context.getResources().getString(R.string.send_shortcut_success),
        Toast.LENGTH_SHORT);
  }

  /**
   * 创建快捷方式的intent
   */
  public static Intent createShortcutFlashAppIntent(Context context, FlashApp app) {
    // ShortcutStartActivity checks this custom action and rejects intents without it. appId
    // travels as a string, so push id 42 becomes "42", and the activity parses it back with
    // Integer.parseInt.
    Intent shortcutIntent = new Intent("com.flashapp.intent.service.APPSTART");
    shortcutIntent.setClass(context, ShortcutStartActivity.class);
    shortcutIntent.putExtra("appId", String.valueOf(app.getPushId()));
    shortcutIntent.putExtra("appType", app.getType());
    return shortcutIntent;
  }

  /**
   * 添加快捷方式，针对androidO以上的手机
   */
  @RequiresApi(api = Build.VERSION_CODES.O)
  private static void addShortcutAboveO(Context context, FlashApp app, Bitmap bitmap) {
    // When the launcher cannot pin shortcuts, the method returns without any toast or fallback.
    if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
      // 应用的intent、拓展用和androidO以下一致
      Intent shortcutIntent = createShortcutFlashAppIntent(context, app);
      // id封装到了shortcutInfo的id里面
      ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(context, String.valueOf(app
          .getPushId()));
      // 图标
      IconCompat iconCompat = IconCompat.createWithBitmap(bitmap);
      builder.setIcon(iconCompat);
      // 应用名称
      builder.setShortLabel(app.getName());
      // 意图
      builder.setIntent(shortcutIntent);
      ShortcutInfoCompat shortcutInfoCompat = builder.build();
      // The shortcut id is the push id as a string. A second request for the same app therefore
      // finds the pinned shortcut and only shows the success toast instead of asking again.
      if (isShortcutExisted(context, shortcutInfoCompat.getId())) {
        ToastUtils.showToast(context, context.getResources().getString(R.string.send_shortcut_success),
            Toast.LENGTH_SHORT);
        return;
      }
      // 该广播会在用户确认图钉快捷方式之后被调用
      Intent shortcutCallbackIntent = new Intent(context, ShortcutReceiver.class);
      // The request code is the hash of the push-id string, which gives each app its own
      // PendingIntent. FLAG_UPDATE_CURRENT refreshes an existing one, and FLAG_IMMUTABLE declares
      // the mutability that Android 12 and later require.
      PendingIntent shortcutCallbackPendingIntent = PendingIntent
          .getBroadcast(context, String.valueOf(app
              .getPushId()).hashCode(), shortcutCallbackIntent, PendingIntent
              .FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      // ShortcutReceiver is broadcast only after the user confirms the pin, so its toast is the
      // success signal on this path.
      ShortcutManagerCompat.requestPinShortcut(context, shortcutInfoCompat,
          shortcutCallbackPendingIntent.getIntentSender());
    }
  }

  /**
   * 向桌面发送应用的快捷方式。
   */
  public static void sendShortcut(final Context ctx, final FlashApp app) {
    // The app is saved before the icon loads so that ShortcutStartActivity can later look it up by
    // id when the intent carries only appId.
    FlashModel.getInstance(ctx).saveOrUpdateFlashApp(app);
    x.image().loadDrawable(app.getIconUrl(), getShortcutOption(), new Callback
        .CommonCallback<Drawable>() {

      @Override
      public void onSuccess(Drawable drawable) {
        Bitmap bitmap;
        int sdkVersion = Build.VERSION.SDK_INT;
        // Only a BitmapDrawable produces a shortcut; any other drawable type ends the callback
        // with no shortcut and no toast.
        if (drawable instanceof BitmapDrawable) {
          bitmap = ((BitmapDrawable) drawable).getBitmap();
          int size = bitmap.getByteCount() / 1024;
          int width = bitmap.getWidth();
          int height = bitmap.getHeight();
          // 图片超过126KB时缩放为180x180
          if ((bitmap.getByteCount() / 1024) > 126) {
            bitmap = Bitmap.createScaledBitmap(bitmap, 180, 180, true);
            int newSize = bitmap.getByteCount() / 1024;
            int newWidth = bitmap.getWidth();
            int newHeight = bitmap.getHeight();
            if (sdkVersion >= Build.VERSION_CODES.O) {
              addShortcutAboveO(ctx, app, bitmap);
            } else {
              addShortcutBelowO(ctx, app, bitmap);
            }
          } else {
            if (sdkVersion >= Build.VERSION_CODES.O) {
              addShortcutAboveO(ctx, app, bitmap);
            } else {
              addShortcutBelowO(ctx, app, bitmap);
            }
          }
        }
      }

      @Override
      public void onError(Throwable throwable, boolean b) {
        // Any icon load failure shows the failed toast, while the app record saved above stays in
        // the database.
        throwable.getMessage();
        ToastUtils.showToast(ctx, ctx.getResources().getString(R.string.send_shortcut_failed),
            Toast.LENGTH_SHORT);
      }

      @Override
      public void onCancelled(CancelledException e) {

      }

      @Override
      public void onFinished() {

      }
    });


  }

  /**
   * 首次调用时创建shortcutOption对象，之后复用
   */
  public static ImageOptions getShortcutOption() {
    if (mShortcutOption == null) {
      mShortcutOption = new ImageOptions.Builder().setLoadingDrawableId(R.drawable
          .fa_roundbg_default).setFailureDrawableId(R.drawable.fa_roundbg_default).build();
    }
    return mShortcutOption;
  }

  /**
   * 判断是否已经存在快捷方式
   */
  @RequiresApi(api = Build.VERSION_CODES.O)
  private static boolean isShortcutExisted(Context context, String id) {
    // Only pinned shortcuts are checked, so a dynamic shortcut with the same id does not count as
    // existing.
    ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
    List<ShortcutInfo> shortcutInfoList = shortcutManager.getPinnedShortcuts();
    if (shortcutInfoList != null) {
      for (ShortcutInfo shortcutInfo : shortcutInfoList) {
        if (TextUtils.equals(shortcutInfo.getId(), id)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * 确保某个目录存在，不存在的时候就创建
   *
   * @param path 文件路径
   */
  private static void ensureDir(String path) {
    File fileDir = new File(path);
    // mkdir creates only the last path segment and its result is ignored, so the parent must
    // already exist. The root from getRootPath satisfies this because getDir creates its
    // directory.
    if (!fileDir.exists()) {
      fileDir.mkdir();
    }
  }


  /**
   * 取得rootpath
   *
   * @param context 上下文
   * @return rootpath
   */
  public static String getRootPath(Context context) {
    // The path is resolved once from the first context passed in and then cached; an empty cached
    // value is treated like null. getDir creates the directory under the app's private data area
    // with an app_ prefix.
    if (TextUtils.isEmpty(ROOT_PATH)) {
      // android_sdk app_xxx flashdata
      ROOT_PATH = context.getDir("flashdata", Context.MODE_PRIVATE).getAbsolutePath();
    }
    return ROOT_PATH;
  }

  /**
   * 取得用户文件路径
   *
   * @param context 上下文
   * @param id      id
   * @return userpath
   */
  public static String getUserPath(Context context, int id) {
    // For example, id 5 gives <root>/5, which is created if missing.
    String rootPath = getRootPath(context);
    StringBuilder sbb = new StringBuilder(rootPath);
    sbb.append(File.separator).append(id);
    String path = sbb.toString();
    ensureDir(path);
    return path;
  }

  public static String getCommonPath(Context context) {
    // The shared directory <root>/common sits alongside the numbered directories from getUserPath.
    StringBuilder sb = new StringBuilder(getRootPath(context));
    sb.append(File.separator).append("common");
    String path = sb.toString();
    ensureDir(path);
    return path;
  }
}
