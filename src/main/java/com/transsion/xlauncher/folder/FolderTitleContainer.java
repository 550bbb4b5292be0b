/*
 * Shows a horizontal strip of folder page titles and keeps the current page's title centred by
 * shifting the inner LinearLayout with translationX. A tap on the current page's title turns into
 * an inline rename through the edit field. setTitles builds the title views through TitleAdapter,
 * while setCurrentItem and onPageScrolled move the strip. onClick starts an edit;
 * doneEditingFolderName ends it, reached from IME done, the back key, focus loss or closeEditor,
 * and it writes the title to the FolderInfo and the database. setXLauncher must run before clicks
 * or edits finish, because folderViewContainer and folderPage are only assigned there.
 */
package com.transsion.xlauncher.folder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.InputType;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.android.launcher3.FolderInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.Utilities;
import com.android.launcher3.util.CloudFolderUtils;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.FreezerFolderController;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.library.lightness.LightnessProvider;
import com.transsion.xlauncher.palette.PaletteControls;

import app.config.FeatureFlags;

import java.util.ArrayList;

/**
 * Shows the folder page titles and edits the title of the current folder.
 */

public class FolderTitleContainer extends FrameLayout implements ExtendedEditText.OnBackKeyListener,
        View.OnFocusChangeListener, TextView.OnEditorActionListener, View.OnClickListener, View.OnLongClickListener,
        LightnessProvider {
    /**
     * Shared by all instances and set by the first constructor that finds it null; any title equal
     * to it is shown as folderHintText instead.
     */
    private static String placeholderTitle;
    /**
     * Installed as the edit field's selection action mode; creation is allowed and no menu item is
     * handled.
     */
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    };
    private ExtendedEditText editText;
    private InputMethodManager inputMethodManager;
    private LinearLayout titlesLayout;
    /**
     * True from the moment onClick opens the editor until doneEditingFolderName restores the
     * strip; the back key and recents handling only act while it is set.
     */
    private boolean isEditingName = false;
    private String folderHintText;
    private View folderPageShade;
    private TextView currentTitleView;
    /**
     * Folder being renamed, non-null only during an edit; doneEditingFolderName logs and does
     * nothing when it is null.
     */
    private Folder editFolder;
    private Launcher launcher;
    /**
     * Opaque palette colour for the current page's title, compared in updatePalette to skip
     * restyling when unchanged.
     */
    private int selectedColor;
    /**
     * Same colour as selectedColor at alpha 128, used for the titles of other pages.
     */
    private int unselectedColor;
    private int titleSpacing;
    private int edgePadding;
    /**
     * Same list the adapter reads, so both always see the same titles.
     */
    ArrayList<CharSequence> titles;
    /**
     * Cached adapter count that bounds the styling loops; it assumes titlesLayout has that many
     * children.
     */
    private int titleCount;
    private TitleAdapter titleAdapter;
    FolderViewContainer folderViewContainer;
    FolderPage folderPage;

    public FolderTitleContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only a Launcher context completes setup; otherwise launcher, the adapter and the sizes
        // stay unset.
        if (!(context instanceof Launcher)) {
            return;
        }
        launcher = (Launcher) context;
        Resources res = context.getResources();

        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (placeholderTitle == null) {
            placeholderTitle = "";
        }

        // Cache a few resources
        folderHintText = res.getString(R.string.folder_hint_text);

        titleAdapter = new TitleAdapter();
        titleSpacing = launcher.getDeviceProfile().folderTitleSpacing;
        edgePadding = res.getDimensionPixelSize(R.dimen.folder_title_padding_add);

        // FrameLayout skips its own draw pass by default, and the horizontal fading edges are
        // painted in that pass.
        setWillNotDraw(false);
        setHorizontalFadingEdgeEnabled(true);
        setFadingEdgeLength(getResources().getDimensionPixelSize(R.dimen.folder_fading_edge_length));
    }

    @Override
    protected float getLeftFadingEdgeStrength() {
        // Constant strength, so both edges fade equally at any scroll position.
        return 0.7f;
    }

    @Override
    protected float getRightFadingEdgeStrength() {
        return 0.7f;
    }

    private void styleTitle(int index, int mCurrentPage, View v) {
        if (index == mCurrentPage) {
            ((TextView) v).setTextColor(selectedColor);
        } else {
            ((TextView) v).setTextColor(unselectedColor);
        }
        // With the recents flag off, only the current page's title stays visible; the others keep
        // their space but are hidden.
        if (!FeatureFlags.isRecentTaskVisible()) {
            v.setVisibility(index == mCurrentPage ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * Return the x-coordinate to center the given page.
     */
    private int computeTitleX(int page) {
        // An empty strip or an out-of-range page yields 0, which leaves the strip unshifted.
        int childCount = titlesLayout.getChildCount();
        if (childCount == 0 || page > childCount - 1) {
            return 0;
        }
        if (titlesLayout.getChildAt(page) == null) {
            // View not ready yet
            return 0;
        }

        // Starts at half the folder width, then subtracts half the target's width, the full width
        // of every earlier title, and one titleSpacing. For example, folderWidth 600, page 1,
        // widths 100 and 120, spacing 10: 300 - 60 - 100 - 10 = 130.
        int scrollX = launcher.getDeviceProfile().folderWidth / 2;
        // Center on desired page
        int w = titlesLayout.getChildAt(page).getMeasuredWidth();
        scrollX -= w / 2;
        // Subtract the widths of all preceding titles
        for (int i = 0; i < page; i++) {
            scrollX -= titlesLayout.getChildAt(i).getMeasuredWidth();
        }
        scrollX -= titleSpacing;
        return scrollX;
    }

    @Override
    public int getSolidColor() {
        // Returning transparent makes the fading edges blend to transparency instead of painting a
        // solid colour.
        return Color.TRANSPARENT;
    }

    @Override
    public void updatePalette() {
        PaletteControls controls = PaletteControls.getInstance(getContext());
        // Text colour mode 3 takes the palette's primary colour; any other mode takes the dark
        // text colour.
        boolean hasFolderIcon = controls.textColorMode == 3;
        int windowColor = hasFolderIcon ? controls.primaryColor : controls.textColorDark;
        int selectedTextColor = ColorUtils.setAlphaComponent(windowColor, 255);
        if (selectedColor != selectedTextColor) {
            selectedColor = selectedTextColor;
            unselectedColor = ColorUtils.setAlphaComponent(selectedTextColor, 128);
            // Null when this is called from onFinishInflate before setXLauncher, so the restyle is
            // skipped until a later palette change.
            if (folderViewContainer != null) {
                this.setCurrentItem(folderViewContainer.getCurrentFolderPageIndex(), false);
            }
        }
    }

    public void closeEditor() {
        View focusedView = launcher.getCurrentFocus();
        if (focusedView != null) {
            // Hides the keyboard from whichever window currently has focus, then finishes the edit
            // with an accessibility announcement.
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
        doneEditingFolderName(true);
    }

    public View getEditeView() {
        return editText;
    }

    /*
     * Saves a changed title to the folder info, keeps the old title if the
     * text is empty, and restores the non-editing state.
     */
    public void doneEditingFolderName(boolean actionModeSendAccessibilityEvent) {
        if (editFolder == null) {
            Logger.logError(">doneEditingFolderName error do not set mEditFolder!");
            return;
        }
        final FolderInfo mInfo = editFolder.getInfo();
        // Convert to a string here to ensure that no other state associated with the
        // text field is kept.
        String newCharSequence = editText.getText().toString();
        String newTitle = newCharSequence;
        // Only a non-blank title that differs from the current one is saved to the database; the
        // other branch stores nothing.
        if (newTitle.trim().equals(placeholderTitle)) {
            newTitle = mInfo.getString();
        } else if (!newTitle.equals(mInfo.title)) {
            if (!CloudFolderUtils.isCloudFolder(mInfo)) {
                // Non-cloud folders get their category type replaced with -2 on a manual rename;
                // cloud folders keep theirs.
                mInfo.cateoryType = -2;
            }
            mInfo.setTitle(newTitle);
            LauncherModel.updateItemInDatabase(launcher, mInfo);
        }
        currentTitleView.setText(newTitle.equals(placeholderTitle) ? folderHintText : newTitle);
        // A zero spec is UNSPECIFIED, so the view takes its natural width for the new text, which
        // the recentring below reads.
        currentTitleView.measure(0, 0);
        if (actionModeSendAccessibilityEvent) {
            Utilities.sendCustomAccessibilityEvent(
                    editText,
                    AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED,
                    getContext().getString(R.string.folder_renamed, newTitle));
        }
        // Go ahead and deselect the text
        requestFocus();
        Selection.setSelection(editText.getText(), 0, 0);
        // Clearing the edit state here makes any later call return early at the null check.
        isEditingName = false;
        editFolder = null;
        currentTitleView = null;
        // Show the titles again and hide the editor
        titlesLayout.setVisibility(View.VISIBLE);
        editText.setVisibility(View.INVISIBLE);
        // Re-enables paging, which onClick disabled for the length of the edit.
        folderPage.setScrollable(true);

        setHorizontalFadingEdgeEnabled(true);
        // Recentres without animation, using the remeasured width of the renamed title.
        setCurrentItem(folderViewContainer.getCurrentFolderPageIndex(), false);

        if (folderPageShade != null) {
            folderPageShade.setVisibility(GONE);
        }
    }

    public boolean isEditingName() {
        return isEditingName;
    }

    public boolean onBackKey() {
        // Consumes the back key only during an edit; otherwise the caller handles it.
        if (isEditingName) {
            try {
                inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
            } catch (Exception e) {
                Logger.logError("onBackKey hideSoftInputFromWindow error : " + e);
            }
            doneEditingFolderName(true);
            return true;
        }
        return false;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (titlesLayout.getChildCount() == 0) {
            return;
        }

        // positionOffsetPixels is used as the page index the strip starts from, and position
        // decides the direction of movement.
        int nextPage = position;
        float nextPageAlpha = 0;
        int fromX = computeTitleX(positionOffsetPixels);
        int toX;
        // Moving back toward position: the blend weight is 1 - positionOffset, so at offset 0 the
        // strip sits fully at position's title.
        if (position < positionOffsetPixels) {
            nextPageAlpha = 1 - positionOffset;
            toX = computeTitleX(position);
        } else if (position == positionOffsetPixels) {
            // Moving forward: the target is the next page, clamped to the last title so it stays
            // in range.
            nextPage = positionOffsetPixels + 1;
            nextPageAlpha = positionOffset;
            toX = computeTitleX(Math.min(nextPage, titles.size() - 1));
        } else {
            nextPageAlpha = 0;
            nextPage = 0;
            toX = 0;
        }

        // Linear blend between the two centring offsets. For example, fromX 130, toX -10, weight
        // 0.25: -140 * 0.25 + 130 = 95.
        float x = (toX - fromX) * nextPageAlpha + fromX;
        titlesLayout.setTranslationX(x);

        View v = titlesLayout.getChildAt(positionOffsetPixels);
        if (v != null && v instanceof TextView) {
            TextView prevText = (TextView) v;
        }
        v = titlesLayout.getChildAt(nextPage);
        if (v != null && v instanceof TextView) {
            TextView nextText = (TextView) v;
        }
    }


    public void refreshTitleStyles(int position) {
        // Restyles every title against the given page without moving the strip, unlike
        // setCurrentItem.
        for (int i = 0; i < titleCount; i++) {
            View v = titlesLayout.getChildAt(i);
            styleTitle(i, position, v);
        }
    }

    public void clickCurrentTitle() {
        // Goes through onClick, so it only starts a rename when this page matches the container's
        // current page index.
        int index = folderPage.getCurrentItem();
        View v = titlesLayout.getChildAt(index);
        v.performClick();
    }

    //When the recent scene is opened, close the keyboard.
    public void hideKeyboardForRecents() {
        Logger.logInfo("toRecentWhenFolderOpened mIsEditingName=" + isEditingName);
        // Only hides the keyboard; the edit stays open and isEditingName stays set.
        if (isEditingName) {
            try {
                inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
            } catch (Exception e) {
                Logger.logError("toRecentView hideSoftInputFromWindow error : " + e);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // With the recents flag on, taps are ignored while paging is moving or disabled. Paging is
        // disabled during an edit, so this also blocks taps mid-edit.
        if (FeatureFlags.isRecentTaskVisible() &&
                (!folderViewContainer.isPageScrollIdle() || !folderPage.getScrollable())) {
            Logger.logDebug("FolderTitleContainer--onClick but page is scroll,return.");
            return;
        }

        Logger.logInfo(">FolderTitleContainer--onClick v :" + v);
        TitleHolder holder = (TitleHolder) v.getTag();
        int index = holder.pageIndex;
        // A tap on another page's title only scrolls there with animation; renaming needs a second
        // tap once it is current.
        if (index != folderViewContainer.getCurrentFolderPageIndex()) {
            folderViewContainer.setCurrentPage(index, true);
            return;
        }

        editFolder = folderViewContainer.getFolderAt(index);
        // Locked folders and cloud folders are never renamed from here.
        if (editFolder != null && !editFolder.isLocked() && !CloudFolderUtils.isCloudFolder(editFolder.folderInfo)) {
            currentTitleView = ((TextView) v);
            if (editFolder == null) {
                Logger.logError(">startEditingFolderName error do not set mEditFolder!");
                return;
            }
            editText.setHint("");
            CharSequence text = editFolder.folderInfo.title;
            // A placeholder title is shown as the hint text, placed in the field as real text.
            if (text.equals(placeholderTitle)) {
                text = folderHintText;
            }
            editText.setText(text);
            // Selects all text so the first keystroke replaces the old name.
            Selection.setSelection(editText.getText(), 0, editText.getText().length());
            isEditingName = true;
            // Hide the titles and show the editor
            titlesLayout.setVisibility(View.INVISIBLE);
            editText.setVisibility(View.VISIBLE);
            editText.setEnabled(true);

            editText.requestFocus();
            inputMethodManager.showSoftInput(editText, 0);

            // Freezes paging so the folder cannot change under the open editor.
            folderPage.setScrollable(false);

            setHorizontalFadingEdgeEnabled(false);
            if (folderPageShade != null) {
                folderPageShade.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
        // Only the Done action closes the editor; other actions are left to the default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Trigger the edit to dismiss the keyboard
            closeEditor();
            return true;
        }
        return false;
    }

    @Override
    protected void onFinishInflate() {
        titlesLayout = (LinearLayout) findViewById(R.id.folder_titles);
        editText = (ExtendedEditText) findViewById(R.id.folder_edit);

        editText.setOnBackKeyListener(this);
        editText.setOnFocusChangeListener(this);
        editText.setCustomSelectionActionModeCallback(actionModeCallback);
        editText.setOnEditorActionListener(this);
        editText.setSelectAllOnFocus(true);
        // Adds the no-suggestions and capitalise-words flags on top of whatever input type the
        // layout set.
        editText.setInputType(editText.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        super.onFinishInflate();
        // Runs after the children are found, because its restyle touches titlesLayout.
        updatePalette();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus commits the edit the same way the Done action does.
        if (!hasFocus) {
            try {
                inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
            } catch (Exception e) {
                Logger.logError("onFocusChange hideSoftInputFromWindow error : " + e);
            }
            doneEditingFolderName(true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        if (titles != null) {
            // Gives each title half a folder width of room. For example, 3 titles and folderWidth
            // 600 give 900; on a 600-wide view the strip is measured unbounded at 900, otherwise
            // exactly at folderWidth.
            int tmpW = titles.size() * launcher.getDeviceProfile().folderWidth / 2;
            int tmpWspec = MeasureSpec.makeMeasureSpec(tmpW, MeasureSpec.UNSPECIFIED);
            if (tmpW > width) {
                titlesLayout.measure(tmpWspec, heightMeasureSpec);
            } else {
                titlesLayout.measure(MeasureSpec.makeMeasureSpec(launcher.getDeviceProfile().folderWidth,
                        MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }
    }

    public void setTitleSpacing(int spacing) {
        titleSpacing = spacing;
    }

    public void setTitles(ArrayList<CharSequence> titles, int index) {
        this.titles = titles;
        Logger.logInfo("<updateTitles titles:" + titles + "index: " + index);
        this.titles = titles;
        titleAdapter.titles = titles;
        titleCount = titleAdapter.getCount();
        ArrayList<View> views = new ArrayList<>();
        for (int i = 0; i < titleCount; i++) {
            // Existing children are passed back as convertView so their views and holders are
            // reused. The extra edge padding is only added when a view is first inflated.
            View view = titleAdapter.getView(i, this.titlesLayout.getChildAt(i), null);
            views.add(view);
        }
        this.titlesLayout.removeAllViews();
        // Resets any earlier shift; callers recentre afterwards through setCurrentItem.
        this.titlesLayout.setTranslationX(0);
        int index1 = 0;
        for (View view : views) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            styleTitle(index1, index, view);
            this.titlesLayout.addView(view, index1, params);
            index1++;
        }
        // A width spec of 0 is UNSPECIFIED, and the bare EXACTLY constant gives an exact height of
        // 0. This gives each child a measured width for computeTitleX before a layout pass.
        this.titlesLayout.measure(0, MeasureSpec.EXACTLY);
    }

    public void setCurrentItem(int index, boolean force) {
        int x = computeTitleX(index);
        // force animates the strip to its new offset; otherwise it jumps there at once.
        if (force) {
            titlesLayout.animate().translationX(x).start();
        } else {
            titlesLayout.setTranslationX(x);
        }
        titleCount = titleAdapter.getCount();
        for (int i = 0; i < titleCount; i++) {
            View v = titlesLayout.getChildAt(i);
            styleTitle(i, index, v);
        }
    }

    public void setCurrentTitleVisible(int index) {
        for (int i = 0; i < titlesLayout.getChildCount(); i++) {
            View v = titlesLayout.getChildAt(i);
            // Unlike styleTitle, this ignores the recents flag and always hides every title except
            // the given one.
            v.setVisibility(i == index ? VISIBLE : INVISIBLE);
        }
    }

    public void setFolderPageShade(View folderPageShade) {
        this.folderPageShade = folderPageShade;
    }

    public void setSecondTitleIVisible(boolean visible) {
        final int childCount = titlesLayout.getChildCount();
        if (childCount < 2) return;

        // true shows every title; false hides all but the first. Fewer than two titles leaves them
        // untouched.
        if (visible) {
            for (int i = 0; i < childCount; i++) {
                final View child = titlesLayout.getChildAt(i);
                if (child.getVisibility() != VISIBLE) {
                    child.setVisibility(VISIBLE);
                }
            }
        } else {
            for (int i = 1; i < childCount; i++) {
                final View child = titlesLayout.getChildAt(i);
                if (child.getVisibility() != INVISIBLE) {
                    child.setVisibility(INVISIBLE);
                }
            }
        }
    }

    public void setXLauncher(FreezerFolderController xLauncher) {
        // Sets both references that onClick, doneEditingFolderName and clickCurrentTitle depend
        // on.
        folderViewContainer = xLauncher.getFolderContainer();
        folderPage = folderViewContainer.getFolderViewPage();
    }

    /**
     * Stored as each title view's tag; onClick reads pageIndex from it to pick the page or the
     * folder to rename.
     */
    class TitleHolder {
        TextView titleView;
        int pageIndex;
    }

    class TitleAdapter extends BaseAdapter {
        ArrayList<CharSequence> titles;

        @Override
        public int getCount() {
            if (titles != null) {
                return titles.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (titles != null) {
                return titles.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TitleHolder holder = null;
            if (convertView == null) {
                TextView item = (TextView) launcher.getInflater().inflate(R.layout.x_user_folder_title, null);
                holder = new TitleHolder();
                holder.titleView = item;
                convertView = item;
                convertView.setTag(holder);
                launcher.getDeviceProfile();
                // Extra start padding on the first title and extra end padding on the last; a
                // single title gets both.
                if (position == 0) {
                    item.setPadding(convertView.getPaddingStart() + edgePadding, convertView.getPaddingTop(),
                            convertView.getPaddingEnd(), convertView.getPaddingBottom());
                }
                if (position == getCount() - 1) {
                    item.setPadding(convertView.getPaddingStart(), convertView.getPaddingTop(),
                            convertView.getPaddingEnd() + edgePadding, convertView.getPaddingBottom());
                }
            } else {
                holder = (TitleHolder) convertView.getTag();
            }

            CharSequence title = titles != null ? titles.get(position) : null;
            if (title != null) {
                // A placeholder title is displayed as folderHintText, matching how the editor and
                // the rename code treat it.
                if (title.equals(placeholderTitle)) {
                    title = folderHintText;
                    holder.titleView.setText(title);
                } else {
                    holder.titleView.setText(title);
                }
            } else {
                holder.titleView.setText("");
            }
            holder.pageIndex = position;
            // Rebinds the click listeners on every call, so reused views also route taps to this
            // container.
            holder.titleView.setOnClickListener(FolderTitleContainer.this);
            holder.titleView.setOnLongClickListener(FolderTitleContainer.this);
            return convertView;
        }
    }
}
