/*
 * Screen that lists recently uninstalled apps in a grid, lets the user clear the selected entries
 * or all of them, and turns the feature on or off with a switch. setUpData reads the switch and
 * list found in setUpViews, so it must run after it. The presenter owns the data and calls back
 * into this activity. lockSwitch and unlockSwitch dim the switch and slide the clear and
 * select-all buttons in or out. The clear and close dialogs share the single dialog field, which
 * onDestroy dismisses.
 */
package com.transsion.xlauncher.recentlyuninstall;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.LauncherUtils;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.base.BaseCompatActivity;
import com.transsion.xlauncher.library.springview.SpringRecyclerView;

import java.util.ArrayList;
import java.util.List;

import com.transsion.theme.common.dialog.PromptAlertDialog.DialogBuilder;
import lib.common.util.system.bar.StatusBarHelper;

public class RecentlyUninstallActivity extends BaseCompatActivity implements View.OnClickListener, RecentlyUninstallPresenter.UninstallCallback, RecentlyUninstallAdapter.ItemSelectionListener {

  private TextView descView;

  private SpringRecyclerView recyclerView;

  private TextView clearButton;

  TextView selectAllButton;

  SwitchCompat switchButton;

  /**
   * Each new clear or close dialog replaces this reference, and only the one held here is
   * dismissed in onDestroy.
   */
  private Dialog dialog;

  RecentlyUninstallAdapter adapter;

  private RecentlyUninstallPresenter presenter;

  /**
   * The show animator slides the clear button left and fades select-all in as it moves right; the
   * hide animator returns both to zero translation and fades select-all out.
   */
  private AnimatorSet showAnimator;

  private AnimatorSet hideAnimator;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // enableThemeStyle runs before super.onCreate, so anything it sets is in place before the base setup.
    enableThemeStyle();
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void initStatusBar() {
    super.initStatusBar();
    applyStatusBarColor(getColor(android.R.color.transparent));
  }

  @Override
  protected boolean isLightStatusBar() {
    return LauncherUtils.shouldUseDarkIcons();
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_recently_uninstalled;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    if (null != presenter) {
      // Removing the callback stops the presenter from calling into this activity after it is
      // destroyed.
      presenter.removeCallback(this);
    }

    if (null != adapter) {
      adapter.handleBackPress();
      // handleBackPress is called for its side effect and its result is ignored here, and it runs
      // before release.
      adapter.release();
    }

    // A dialog still showing when its activity is destroyed would leak its window, so it is
    // dismissed here.
    if (null != dialog && dialog.isShowing()) {
      dialog.dismiss();
      dialog = null;
    }

    if (showAnimator != null) {
      if (showAnimator.isRunning()) {
        // end() jumps to the final values and fires the end listeners, so those listeners run once
        // before they are removed.
        showAnimator.end();
      }
      showAnimator.removeAllListeners();
    }

    if (hideAnimator != null) {
      if (hideAnimator.isRunning()) {
        hideAnimator.end();
      }
      hideAnimator.removeAllListeners();
    }
  }

  @Override
  public void setUpViews(Bundle savedInstanceState) {
    switchButton = (SwitchCompat) findViewById(R.id.recently_uninstall_switch);
    switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The presenter is assigned in setUpData; this only fires on an actual change.
        presenter.setSwitchChecked(isChecked);
      }
    });
    switchButton.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Turning the switch off asks for confirmation first
        if (event.getAction() == MotionEvent.ACTION_DOWN && switchButton.isChecked()) {
          showCloseDialog(RecentlyUninstallActivity.this);
          // Consuming the down event stops the switch from toggling, so it can only go off through
          // the dialog; turning it on falls through and returns false.
          return true;
        }

        return false;
      }
    });

    descView = (TextView) findViewById(R.id.recently_uninstall_desc);

    recyclerView = (SpringRecyclerView) findViewById(R.id.recently_uninstall_list);
    LauncherAppState holder = LauncherAppState.peekInstance();
    // Four columns are used when the launcher state or its device profile is not available.
    int numColumns = 4;
    if (holder != null && holder.getDeviceProfile() != null) {
      DeviceProfile profile = holder.getDeviceProfile();
      numColumns = profile.numColumns;
      ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
      // The list is as wide as the launcher grid; for example, 5 columns of 200 px cells make it
      // 1000 px wide.
      params.width = profile.numColumns * profile.cellSpec.width;
    }
    recyclerView.setLayoutManager(new GridLayoutManager(this, numColumns));

    String[] descFormat = LauncherUtils.EMPTY_STRING_ARRAY;

    clearButton = (TextView) findViewById(R.id.recently_uninstall_clear);
    clearButton.setOnClickListener(this);
    selectAllButton = (TextView) findViewById(R.id.recently_uninstall_select_all);
    selectAllButton.setOnClickListener(this);

    int iconSize = this.getResources().getDimensionPixelOffset(R.dimen.recently_uninstall_clear_icon_size);
    int margin = this.getResources().getDimensionPixelOffset(R.dimen.recently_uninstall_clear_layout_margin_right);

    // For example, an icon size of 48 and a margin of 16 move clear to -40 and select-all to +40;
    // hide brings both back to 0.
    showAnimator = createSlideAnimator(true, -(iconSize / 2 + margin), iconSize / 2 + margin);
    showAnimator.addListener(new ShowAnimatorListener(this));
    hideAnimator = createSlideAnimator(false, 0, 0);
    hideAnimator.addListener(new HideAnimatorListener(this));
  }

  @Override
  public void setUpData() {
    presenter = LauncherAppState.getInstance().getComponent().createPresenter();
    presenter.addCallback(this);
    switchButton.setChecked(presenter.isSwitchChecked());
    adapter = new RecentlyUninstallAdapter(presenter.getItems(), this);
    recyclerView.setAdapter(adapter);
    // Clear starts disabled when the list is empty.
    setClearEnabled(adapter.getItemCount() != 0);
  }

  public void onItemsLoaded(ArrayList<UninstallItem> data) {
    if (adapter.getItemCount() == 0) {
      setClearEnabled(false);
    }
    // An empty list sends the presenter to its empty state; otherwise the data is handed back for
    // display.
    if (data.isEmpty()) {
      presenter.showEmpty();
    } else {
      presenter.showItems(data);
    }
  }

  @Override
  public void onItemsUpdated(final List<UninstallItem> appInfo) {
    // runOnUiThread runs the update at once on the UI thread and posts it from any other thread,
    // because the adapter and buttons may only be touched there.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        adapter.setItems(appInfo);
        setClearEnabled(!appInfo.isEmpty());
      }
    });
  }

  public void lockSwitch() {
    descView.setAlpha(0.7f);
    switchButton.setEnabled(false);
    // If either animator is running, no new slide starts, which keeps the show and hide animations
    // from overlapping.
    if (!showAnimator.isRunning() && !hideAnimator.isRunning()) {
      showAnimator.start();
    }
  }

  public void unlockSwitch() {
    descView.setAlpha(1);
    switchButton.setEnabled(true);
    // Re-enabling the switch also re-checks clear against the current item count.
    boolean enable = adapter.getItemCount() != 0;
    setClearEnabled(enable);
    if (!showAnimator.isRunning() && !hideAnimator.isRunning()) {
      hideAnimator.start();
    }
  }

  public void updateSelectAllButton(List<UninstallItem> items) {
    boolean empty = items.isEmpty();
    setClearEnabled(!empty);

    // selectAll is true while not every item is selected, so the button offers select all. For
    // example, 3 selected of 5 shows select all; 5 of 5 marks it selected and shows unselect all.
    boolean selectAll = items.size() != adapter.getItemCount();
    selectAllButton.setSelected(!selectAll);
    selectAllButton.setText(selectAll ? R.string.recently_uninstall_select_all : R.string.recently_uninstall_unselect_all);
  }

  @Override
  public void onBackPressed() {
    // The adapter gets the back press first, and the activity closes only if the adapter does not
    // consume it.
    if (!adapter.handleBackPress()) {
      super.onBackPressed();
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.recently_uninstall_clear) {
      boolean selected = adapter.hasSelectedItems();
      ClearConfirmListener listener = new ClearConfirmListener(this);
      DialogBuilder builder = new DialogBuilder(this, 0);
      // The dialog asks about clearing only the selected items when there are any, and about
      // clearing everything otherwise.
      builder.setMessage(selected ? R.string.recently_uninstall_clear_selected_tips : R.string.recently_uninstall_clear_all_tips);
      builder.setNegativeButton(android.R.string.cancel, new ClearCancelListener(this));
      builder.setPositiveButton(R.string.recently_uninstall_clear, listener);
      dialog = builder.create();
      showDialog();
    } else if (id == R.id.recently_uninstall_select_all) {
      boolean selected = selectAllButton.isSelected();
      // A selected button means everything is selected, so passing its inverse toggles between
      // selecting all and selecting none.
      adapter.selectAll(!selected);
    }
  }

  private AnimatorSet createSlideAnimator(boolean show, int clearTrans, int selectTrans) {
    // With only an end value given, each translation starts from the view's current position.
    ObjectAnimator clearAnimator = ObjectAnimator.ofFloat(clearButton, "TranslationX", clearTrans);
    PropertyValuesHolder propertyX = PropertyValuesHolder.ofFloat("TranslationX", selectTrans);
    // Alpha goes 0 to 1 when showing and 1 to 0 when hiding.
    PropertyValuesHolder propertyAlpha = PropertyValuesHolder.ofFloat("Alpha", show ? 0 : 1, show ? 1 : 0);
    ObjectAnimator selectAnimator = ObjectAnimator.ofPropertyValuesHolder(selectAllButton, propertyX, propertyAlpha);
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.setDuration(300).playTogether(clearAnimator, selectAnimator);
    return animatorSet;
  }

  private void setClearEnabled(boolean enabled) {
    clearButton.setEnabled(enabled);
    // A disabled clear button is dimmed to 70% opacity.
    clearButton.setAlpha(enabled ? 1 : 0.7f);
  }

  /**
   * This is static and works through the activity reference, storing the dialog in activity.dialog
   * so that onDestroy can dismiss it.
   */
  static void showCloseDialog(final RecentlyUninstallActivity activity) {
    CloseConfirmListener listener = new CloseConfirmListener(activity);
    DialogBuilder builder = new DialogBuilder(activity, 0);
    builder.setMessage(R.string.recently_uninstall_close_tips);
    builder.setPositiveButton(android.R.string.yes, listener);
    builder.setNegativeButton(android.R.string.no, new CloseCancelListener(activity));
    activity.dialog = builder.create();
    activity.showDialog();
  }

  private void showDialog() {
    // A dialog is not shown twice, and not shown on a finishing activity, where showing it can
    // fail because the window is going away.
    if (dialog != null && !dialog.isShowing() && !isFinishing()) {
      dialog.show();
    }
  }

  @Override
  protected void beforeSetContentView() {
    int topHeight = StatusBarHelper.statusBarHeight;
    // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, with the translucent flag cleared, is needed for
    // setStatusBarColor to take effect; the layout flags let content draw under the status bar.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    getWindow().setStatusBarColor(Color.TRANSPARENT);
    if (StatusBarHelper.needsFix()) {
      StatusBarHelper.setLightMode(this, false);
    }
    StatusBarHelper.setTransparent(this, false);
  }
}
