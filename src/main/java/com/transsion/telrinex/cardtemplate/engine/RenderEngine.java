/*
 * Binds card template data and layout descriptions onto an inflated card view, found by fixed view
 * ids: title bar, reminder text, brand text, up to three bottom buttons, a popup menu and a
 * special-state panel for loading, no-network and loading-fail states. Subclasses supply render();
 * the onBindCommon overloads bind the view in a fixed order: menu, title, special state, then data
 * views only when no special state is active. Layout binders set visibility, alignment and sizes.
 * Content binders set text and listeners, and the button content binder only touches buttons the
 * layout binder left visible. Two pieces of instance state are shared across binds: the reused
 * popup window and the title heights in pixels, which setDefaultPixelDimensions must fill before a
 * special state is bound.
 */
package com.transsion.telrinex.cardtemplate.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ListPopupWindow;

import com.transsion.telrinex.cardtemplate.R;
import com.transsion.telrinex.cardtemplate.bean.base.CardAction;
import com.transsion.telrinex.cardtemplate.bean.base.CardBrand;
import com.transsion.telrinex.cardtemplate.bean.base.CardOperation;
import com.transsion.telrinex.cardtemplate.bean.base.CardPopMenu;
import com.transsion.telrinex.cardtemplate.bean.base.CardReminder;
import com.transsion.telrinex.cardtemplate.bean.base.CardTitle;
import com.transsion.telrinex.cardtemplate.bean.base.CardTrackingInfo;
import com.transsion.telrinex.cardtemplate.bean.pack.TemplateData;
import com.transsion.telrinex.cardtemplate.customwidget.BasicTextView;
import com.transsion.telrinex.cardtemplate.engine.resource.ResourceManager;
import com.transsion.telrinex.cardtemplate.engine.template.viewmodel.CommonViewModel;
import com.transsion.telrinex.cardtemplate.layout.base.CardBrandLyt;
import com.transsion.telrinex.cardtemplate.layout.base.CardOperationLyt;
import com.transsion.telrinex.cardtemplate.layout.base.CardReminderLyt;
import com.transsion.telrinex.cardtemplate.layout.base.CardTitleLyt;
import com.transsion.telrinex.cardtemplate.layout.pack.TemplateLyt;
import com.transsion.telrinex.cardtemplate.state.TelrinexDisplayFeature;
import com.transsion.telrinex.cardtemplate.state.SpecialState;
import com.transsion.telrinex.cardtemplate.stylist.CardStyleResHelper;
import com.transsion.telrinex.cardtemplate.stylist.DisplayAdaptConfigHelper;
import com.transsion.telrinex.cardtemplate.transport.pack.Pack;

import app.util.CommonUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import unnamed.UiUtils;

/**
 * Base engine whose concrete subclasses build an EngineModel in render() and reuse the shared
 * binding helpers below; one instance keeps a single popup window and one pair of cached heights,
 * so it binds one card configuration at a time.
 */
public abstract class RenderEngine {
    /**
     * Resource-name key looked up in the assistant package through
     * ResourceManager.getStringIdByName; when that lookup yields 0 the local R.string retry text
     * is used instead.
     */
    public static final String TEXT_RETRY = "@string/sdk_koluncard_retry_button";
    // card il8n mapping keys
    private static final String TEXT_LOADING_STATE = "@string/sdk_koluncard_loading_data_state";
    private static final String TEXT_LOADING_FAIL =
            "@string/sdk_koluncard_loading_fail_state";
    private static final String TEXT_NO_NETWORK = "@string/sdk_koluncard_no_network_state";
    private static final String TAG = "RenderEngine";
    /**
     * Slot positions in CardOperation's title and action lists, and the index handed to
     * BottomButtonClickListener for the first, second and third visible button.
     */
    public static final int NEGATIVE_BUTTON_INDEX = 0;
    public static final int NEUTRAL_BUTTON_INDEX = 1;
    public static final int POSITIVE_BUTTON_INDEX = 2;
    /**
     * Package whose resources supply the special-state and retry strings, reached through
     * ResourceManager.getContextForResources.
     */
    public static final String PACKAGE_NAME_ASSISTANT = "com.transsion.kolun.assistant";
    @SuppressLint("ResourceType")
    private ListPopupWindow mPopupWindow;
    /**
     * Both heights stay 0 until setDefaultPixelDimensions runs. They are subtracted from the
     * card's area height to size the special-state panel.
     */
    private int mTitleAreaHeightInPixel;
    private int mTitleAndButtonAreaHeightInPixel;

    /**
     * The colour is reapplied on every call. The separator is shown only when the style enables it
     * and the button area exists and is visible, so a null operationLyt always hides it.
     */
    private void configureAreaSeparator(View view, CardOperationLyt operationLyt,
            boolean isShowAreaSeparator) {
        Context context = view.getContext();
        View areaSeparator = view.findViewById(R.id.sdk_koluncard_button_area_separator);
        areaSeparator.setBackground(
                new ColorDrawable(CardStyleResHelper.getAreaSeparatorColor(context)));
        areaSeparator.setVisibility(
                isShowAreaSeparator && operationLyt != null && !operationLyt.isInvisible()
                        ? View.VISIBLE : View.GONE);
    }

    /**
     * The index is the button's position among the visible buttons, chosen by
     * bindOperationViewsContent, so it can differ from the button's slot in the action list.
     */
    private void configureButton(TextView button, String buttonText, CardAction action,
            int index) {
        button.setText(buttonText);
        button.setOnClickListener(new BottomButtonClickListener(action, button, index));
    }

    /**
     * operationLyt must be non-null because its flags are read directly. The only caller reaches
     * this from the branch where the layout is present and visible. separator1 follows the
     * negative button and separator2 follows the positive button, and both are hidden when the
     * style turns button separators off.
     */
    private void configureButtonSeparator(View view, CardOperationLyt operationLyt) {
        View separator1 = view.findViewById(R.id.sdk_koluncard_button_separator1);
        View separator2 = view.findViewById(R.id.sdk_koluncard_button_separator2);
        separator1.setBackground(
                new ColorDrawable(CardStyleResHelper.getButtonSeparatorColor(view.getContext())));
        separator2.setBackground(
                new ColorDrawable(CardStyleResHelper.getButtonSeparatorColor(view.getContext())));
        boolean isShowButtonSeparator = CardStyleResHelper.isShowButtonSeparator();
        boolean isShowAreaSeparator = CardStyleResHelper.isShowAreaSeparator();
        configureAreaSeparator(view, operationLyt, isShowAreaSeparator);
        separator1.setVisibility((!isShowButtonSeparator || operationLyt.isNegativeInvisible())
                ? View.GONE : View.VISIBLE);
        separator2.setVisibility((!isShowButtonSeparator || operationLyt.isPositiveInvisible())
                ? View.GONE : View.VISIBLE);
    }

    /**
     * Loading of the popup background is handed to the shared work thread pool with this engine
     * and context, so the window can be shown before the drawable arrives. The height wraps its
     * content and the window is placed a fixed dimension below the anchor.
     */
    @SuppressLint("ResourceType")
    private void createMenuPopupWindow(Context context) {
        mPopupWindow = new ListPopupWindow(context, null, R.style.SdkTelrinexCardPopupWindowStyle,
                R.style.SdkTelrinexCardPopupWindowStyle);
        Executor threadPool = RenderThreadHelper.getWorkThreadPool();
        threadPool.execute(new PopupMenuDrawableTask(this, context));
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setModal(true);
        mPopupWindow.setVerticalOffset((int) context.getResources()
                .getDimension(R.dimen.dp_8));
    }

    /**
     * Null-safe because a layout may lack any of the three button views. Text size is applied in
     * raw pixels, as CardStyleResHelper returns it.
     */
    private void setButtonTextStyle(TextView button) {
        if (button == null) {
            return;
        }

        Context context = button.getContext();
        button.setTextColor(CardStyleResHelper.getButtonTextColorStateList(context));
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                CardStyleResHelper.getButtonTextSize(context));
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void setTitleMenuButton(ImageView menuImageVIew) {
        menuImageVIew.setImageResource(R.drawable.sdk_koluncard_selector_hios_title_menu);
        menuImageVIew.setImageTintList(CardStyleResHelper
                .getMenuButtonColorStateList(menuImageVIew.getContext()));
    }

    /**
     * Wires the anchor and item listeners, then sizes the window from its widest item. Listeners
     * are replaced on every call, so only the latest menu list is acted on. The anchor click
     * checks for null because addPopupMenus can clear the field later while this listener stays
     * attached to the view.
     */
    private void setupMenuPopupWindow(List<CardPopMenu> popMenus, Context context,
            ImageView anchor) {
        mPopupWindow.setAnchorView(anchor);
        anchor.setOnClickListener(v -> {
            if (mPopupWindow == null) {
                return;
            }
            mPopupWindow.show();
            // send menu click tracking info
            RenderThreadHelper.sendMenuClickTracking(anchor);
        });

        // The adapter rows are built from popMenus in the same order, so the clicked position
        // indexes straight back into popMenus. The tracking call gets a fresh empty CardAction,
        // tagged "more_button_cl", together with the position.
        mPopupWindow.setOnItemClickListener((parent, view, position, id) -> {
            mPopupWindow.dismiss();
            Log.d("Menu", "Item " + position + " clicked");

            if (!popMenus.isEmpty() && popMenus.get(position) != null) {
                // get pops action
                CardPopMenu popMenu = popMenus.get(position);
                if (popMenu != null) {
                    // execute pop menu action
                    RenderThreadHelper.executeAction(anchor, popMenu.getAction());
                    // send action and tracking info
                    RenderThreadHelper.sendActionAndTracking(anchor, new CardAction(),
                            "more_button_cl", position);
                }
            }
        });

        // menuMerges holds the label strings handed to the adapter, in the same order as popMenus.
        List<String> menuMerges = new ArrayList<>();
        int itemMaxWidth = 0;
        int popupMenuMaxWidth = (int) context.getResources().getDimension(R.dimen.dp_296);
        int popupMenuMinWidth = (int) context.getResources().getDimension(R.dimen.dp_80);
        for (CardPopMenu popMenu : popMenus) {
            if (popMenu == null) {
                return;
            }

            menuMerges.add(popMenu.getPopMenu());

            View view = View.inflate(context, R.layout.sdk_koluncard_menu_item_layout, null);
            TextView textView = (TextView) view;
            textView.setText(popMenu.getPopMenu());
            // measure(0, 0) passes an UNSPECIFIED spec in both directions, so each label reports
            // its natural single-line width, before any window limits apply.
            textView.measure(0, 0);
            itemMaxWidth = Math.max(itemMaxWidth, textView.getMeasuredWidth());
            CommonUtils.logDebugWithTag("itemMaxWidth: ", itemMaxWidth, "Menu");
        }

        // The window width is clamped into the min/max dimensions. For example, if the minimum
        // resolves to 240 px and the widest label measures 150 px, the width becomes 240. An empty
        // menu list also ends up at the minimum.
        if (itemMaxWidth < popupMenuMinWidth) {
            itemMaxWidth = popupMenuMinWidth;
        } else if (itemMaxWidth > popupMenuMaxWidth) {
            itemMaxWidth = popupMenuMaxWidth;
        }
        mPopupWindow.setContentWidth(itemMaxWidth);
        // A horizontal offset equal to the negative width moves the window left by its own width
        // relative to the anchor.
        mPopupWindow.setHorizontalOffset(-itemMaxWidth);

        ArrayAdapter<String> adapter = new MenuItemAdapter(context,
                R.layout.sdk_koluncard_menu_item_layout, menuMerges);
        mPopupWindow.setAdapter(adapter);
    }

    /**
     * Sets the popup window's background drawable; the window must already exist.
     */
    public void setPopupBackground(Drawable popupBg) {
        mPopupWindow.setBackgroundDrawable(popupBg);
    }

    /**
     * A null menu list clears the shared window, so the next template with menus builds a new one.
     * An empty list still sets up the window, with no rows. The anchor is the title's "more" image
     * view, and it gets a new click listener on every call.
     */
    public void addPopupMenus(@NonNull View layout, @NonNull TemplateData templateData) {
        List<CardPopMenu> popMenus = templateData.getCardPopMenus();
        if (popMenus == null) {
            mPopupWindow = null;
            return;
        }
        // create popup menu window
        Context context = layout.getContext();
        ImageView anchor = layout.findViewById(R.id.sdk_koluncard_title_menu_more);
        if (mPopupWindow == null) {
            createMenuPopupWindow(context);
        }

        setupMenuPopupWindow(popMenus, context, anchor);
    }

    /**
     * Returns quietly on a null operation, null titles or null actions. A button is configured
     * only when both lists reach its slot and bindOperationViewsLayout left it visible.
     * buttonIndex counts the visible buttons so that each button's index reflects its position
     * among the visible ones.
     */
    public void bindOperationViewsContent(View layout, CardOperation operation) {
        TextView negativeButton = layout.findViewById(R.id.sdk_koluncard_negative_button);
        TextView neutralButton = layout.findViewById(R.id.sdk_koluncard_neutral_button);
        TextView positiveButton = layout.findViewById(R.id.sdk_koluncard_positive_button);
        if (operation == null) {
            return;
        }

        List<String> titles = operation.getButtonTitles();
        if (titles == null) {
            return;
        }

        List<CardAction> actions = operation.getActions();
        if (actions == null) {
            return;
        }

        int titleSize = titles.size();
        int actionSize = actions.size();
        // count of visible buttons configured so far
        int buttonIndex = 0;
        // negative button(leftButton)
        if ((titleSize >= 1) && (actionSize >= 1)) {
            // Reads visibility set earlier by the layout binder, which is why onBindOperationViews
            // binds the layout first.
            if (negativeButton.getVisibility() == View.VISIBLE) {
                buttonIndex++;
                configureButton(negativeButton,
                        operation.getButtonTitles().get(NEGATIVE_BUTTON_INDEX),
                        operation.getActions().get(NEGATIVE_BUTTON_INDEX),
                        NEGATIVE_BUTTON_INDEX);
            }
        }

        // neutral button(rightButton)
        if ((titleSize >= 2) && (actionSize >= 2)) {
            // If the negative button was hidden, the neutral button becomes the first visible
            // button (buttonIndex 1) and gets index 0. Otherwise it keeps index 1.
            if (neutralButton.getVisibility() == View.VISIBLE) {
                buttonIndex++;
                configureButton(neutralButton,
                        operation.getButtonTitles().get(NEUTRAL_BUTTON_INDEX),
                        operation.getActions().get(NEUTRAL_BUTTON_INDEX),
                        (buttonIndex == 1) ? NEGATIVE_BUTTON_INDEX : NEUTRAL_BUTTON_INDEX);
            }
        }

        // positive button(primaryButton)
        if ((titleSize == 3) && (actionSize == 3)) {
            if (positiveButton.getVisibility() == View.VISIBLE) {
                buttonIndex++;
                configureButton(positiveButton,
                        operation.getButtonTitles().get(POSITIVE_BUTTON_INDEX),
                        operation.getActions().get(POSITIVE_BUTTON_INDEX),
                        buttonIndex - 1);
            }
        }
    }

    /**
     * Button text styles are applied even when the area ends up hidden. For the neutral button,
     * the wrapping container is toggled rather than the TextView itself. When the layout is null
     * or invisible, only the area separator and the whole container are hidden, and each button
     * keeps its previous visibility.
     */
    public void bindOperationViewsLayout(View layout, CardOperationLyt operationLyt) {
        LinearLayout buttonContainer = layout.findViewById(R.id.sdk_koluncard_button_container);
        TextView negativeButton = layout.findViewById(R.id.sdk_koluncard_negative_button);
        TextView neutralButton = layout.findViewById(R.id.sdk_koluncard_neutral_button);
        TextView positiveButton = layout.findViewById(R.id.sdk_koluncard_positive_button);
        View spacingView = layout.findViewById(R.id.sdk_koluncard_spacing_view);
        View neutralButtonContainer = layout.findViewById(R.id.sdk_koluncard_neutral_button_lyt);

        setButtonTextStyle(negativeButton);
        setButtonTextStyle(neutralButton);
        setButtonTextStyle(positiveButton);

        if ((operationLyt != null) && !operationLyt.isInvisible()) {
            configureButtonSeparator(layout, operationLyt);
            buttonContainer.setVisibility(View.VISIBLE);
            // The button area height comes from the style helper on every bind; passing null for
            // the other dimension presumably leaves the width as it is.
            UiUtils.setSize(buttonContainer, null, CardStyleResHelper.getButtonAreaHeight());
            negativeButton.setVisibility(
                    operationLyt.isNegativeInvisible() ? View.GONE : View.VISIBLE);
            neutralButtonContainer.setVisibility(
                    operationLyt.isNeutralInvisible() ? View.GONE : View.VISIBLE);
            positiveButton.setVisibility(
                    operationLyt.isPositiveInvisible() ? View.GONE : View.VISIBLE);
            spacingView.setVisibility(operationLyt.isInvisible() ? View.VISIBLE : View.GONE);
        } else {
            configureAreaSeparator(layout, operationLyt,
                    CardStyleResHelper.isShowAreaSeparator());
            buttonContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Resolves a layout resource name to its id through ResourceManager; the result is whatever id
     * that lookup returns for the name.
     */
    public int getCardLayoutId(Context context, String layoutName) {
        return ResourceManager.getLayoutIdByName(context, layoutName);
    }

    /**
     * Implemented by each concrete engine to build the view model and view for the given module
     * name and pack.
     */
    public abstract EngineModel render(Context context, String targetModuleName, Pack info);

    /**
     * Used by the loading state, which shows no retry button, so the separator, the button row and
     * the spacing view all disappear.
     */
    public void hideOperationViews(View layout) {
        View areaSeparator = layout.findViewById(R.id.sdk_koluncard_button_area_separator);
        LinearLayout buttonContainer = layout.findViewById(R.id.sdk_koluncard_button_container);
        View spacingView = layout.findViewById(R.id.sdk_koluncard_spacing_view);
        areaSeparator.setVisibility(View.GONE);
        buttonContainer.setVisibility(View.GONE);
        spacingView.setVisibility(View.GONE);
    }

    /**
     * Binds the layout first, then the content, so alignment, visibility and line limits are in
     * place before the text and text style are set.
     */
    public void onBindBrandViews(View layout, CardBrand brand, CardBrandLyt brandLyt) {
        onBindBrandViews(layout, brandLyt);
        onBindBrandViews(layout, brand);
    }

    /**
     * Does nothing if the layout, data or layout model is null. Special-state views are bound
     * before the data views, and the data views are skipped whenever a state is active. This keeps
     * reminder, brand and button binding from overwriting the panel or the retry button that the
     * special state sets up.
     */
    public void onBindCommon(View layout, TemplateData templateData,
            TemplateLyt layoutModel, SpecialState specialState, int areaHeight) {
        if ((layout == null) || (templateData == null) || (layoutModel == null)) {
            return;
        }

        // bind common views
        // add pop up menus
        addPopupMenus(layout, templateData);
        // bind title views
        onBindTitleViews(layout, templateData.getCardTitle(), layoutModel.getCardTitleLyt());
        // bind special state views
        onBindSpecialStateViews(layout, specialState, areaHeight);

        // bind data views
        if (specialState == SpecialState.SPECIAL_STATE_NONE) {
            onBindReminderViews(layout, templateData.getCardReminder(),
                    layoutModel.getCardReminderLyt());
            onBindBrandViews(layout, templateData.getCardBrand(),
                    layoutModel.getCardBrandLyt());
            onBindOperationViews(layout, templateData.getCardOperation(),
                    layoutModel.getCardOperationLyt());
        }
    }

    /**
     * Layout comes first because the content step reads the button visibility it sets. Content is
     * skipped when the area is absent or invisible, so hidden buttons keep their old text and
     * listeners.
     */
    public void onBindOperationViews(View layout, CardOperation operation,
            CardOperationLyt operationLyt) {
        // bind operation layout
        bindOperationViewsLayout(layout, operationLyt);
        // bind operation content
        if ((operationLyt != null) && !operationLyt.isInvisible()) {
            bindOperationViewsContent(layout, operation);
        }
    }

    /**
     * Builds a synthetic three-slot operation with the retry label in the neutral slot and empty
     * labels with null actions in the other two. The click is tagged "retry_refresh_cl" for
     * tracking. The fixed CardOperationLyt decides which of the three buttons are shown.
     */
    public void onBindRefreshOperationViews(View layout) {
        // build resource context of the assistant package
        Context hiosCardContext =
                ResourceManager.getContextForResources(layout.getContext(), PACKAGE_NAME_ASSISTANT);
        String buttonName = TEXT_RETRY;
        String positiveButtonText;
        // A non-zero id means the assistant package defines the key, and its translation wins; 0
        // falls back to the local string resource.
        if (ResourceManager.getStringIdByName(hiosCardContext, buttonName) != 0) {
            positiveButtonText = hiosCardContext.getResources()
                    .getString(ResourceManager.getStringIdByName(hiosCardContext, buttonName));
        } else {
            positiveButtonText = layout.getContext().getString(R.string.sdk_koluncard_retry_button);
        }

        // refresh button click handle
        List<String> buttonTitles = new ArrayList<>(Arrays.asList("", positiveButtonText, ""));
        CardAction clickAction = new CardAction();
        clickAction.setTrackingInfo(new CardTrackingInfo("retry_refresh_cl"));
        List<CardAction> actions = Arrays.asList(null, clickAction, null);
        onBindOperationViews(layout, new CardOperation(buttonTitles, actions),
                new CardOperationLyt(false, true, false, true));
    }

    public void onBindReminderViews(View layout, CardReminder reminder,
            CardReminderLyt reminderLyt) {
        // bind reminder layout
        onBindReminderViews(layout, reminderLyt);
        // bind reminder content
        onBindReminderViews(layout, reminder);
    }

    /**
     * specialState must not be null, because a null value passes the NONE check and the enum
     * switch then throws NullPointerException. For SPECIAL_STATE_NONE nothing is looked up, and
     * the panel is hidden with a minimum height of 0.
     */
    public void onBindSpecialStateViews(View layout, SpecialState specialState, int areaHeight) {
        String displayText = "";
        BasicTextView specialStateTextView = null;
        int areaHeightPx = 0;
        int resourceIndex = 0;
        boolean isSpecialState = false;

        // get specialStateTextView
        if (specialState != SpecialState.SPECIAL_STATE_NONE) {
            specialStateTextView = layout.findViewById(R.id.sdk_koluncard_special_state_text_view);
            // apply basic text style
            specialStateTextView.applyBasicTextStyle(0, 3);
            isSpecialState = true;
            // get corresponding text resources
            String moduleName = PACKAGE_NAME_ASSISTANT;
            Context hiosContext =
                    ResourceManager.getContextForResources(layout.getContext(), moduleName);
            switch (specialState) {
                case SPECIAL_STATE_DATA_LOADING:
                    // Loading hides the button area, so only the title height is subtracted. For
                    // example, an area height of 600 px with a 153 px title gives a 447 px panel.
                    areaHeightPx = (areaHeight - mTitleAreaHeightInPixel);
                    layout.findViewById(R.id.sdk_koluncard_loading_progress_bar)
                            .setVisibility(View.VISIBLE);
                    resourceIndex =
                            ResourceManager.getStringIdByName(hiosContext, TEXT_LOADING_STATE);
                    displayText = layout.getContext().getString(
                            R.string.sdk_koluncard_loading_data_state);
                    // hide operation views
                    hideOperationViews(layout);
                    break;
                case SPECIAL_STATE_NO_NETWORK:
                    // No-network and loading-fail both show a retry button, so the combined
                    // title-and-button height is subtracted. For example, 600 px minus 372 px
                    // gives a 228 px minimum panel height.
                    areaHeightPx = (areaHeight - mTitleAndButtonAreaHeightInPixel);
                    layout.findViewById(R.id.sdk_koluncard_loading_progress_bar)
                            .setVisibility(View.GONE);
                    resourceIndex =
                            ResourceManager.getStringIdByName(hiosContext, TEXT_NO_NETWORK);
                    displayText =
                            layout.getContext().getString(R.string.sdk_koluncard_no_network_state);
                    onBindRefreshOperationViews(layout);
                    break;
                case SPECIAL_STATE_LOADING_FAIL:
                    areaHeightPx = (areaHeight - mTitleAndButtonAreaHeightInPixel);
                    layout.findViewById(R.id.sdk_koluncard_loading_progress_bar)
                            .setVisibility(View.GONE);
                    resourceIndex =
                            ResourceManager.getStringIdByName(hiosContext, TEXT_LOADING_FAIL);
                    displayText = layout.getContext().getString(
                            R.string.sdk_koluncard_loading_fail_state);
                    onBindRefreshOperationViews(layout);
                    break;
                // Any other state still counts as special: the panel is shown with empty text and
                // a minimum height of 0.
                default:
                    // no-op case
                    break;
            }

            // Prefers the assistant package's translation; displayText is the local fallback
            // string picked in the switch.
            if (resourceIndex != 0) {
                specialStateTextView
                        .setText(hiosContext.getResources().getString(resourceIndex));
            } else {
                specialStateTextView.setText(displayText);
            }
        }

        // set layout visibility
        setSpecialStateViewsVisibility(layout, isSpecialState, areaHeightPx);
    }

    /**
     * Layout is bound before content because the content step loads the icon only when the layout
     * step left it visible.
     */
    public void onBindTitleViews(View layout, CardTitle title, CardTitleLyt titleLyt) {
        // bind title layout
        onBindTitleViews(layout, titleLyt);
        // bind title content
        onBindTitleViews(layout, title);
    }

    /**
     * Dismisses a popup that is still showing, then recomputes the cached title heights for the
     * new display state.
     */
    public void onDisplayConfigUpdate(View layout, int configCode) {
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }
        // update render engine dimension fields
        setDefaultPixelDimensions(layout.getContext());
    }

    /**
     * The compact display state picks the smaller pair of dimensions. Until this runs, both fields
     * are 0, and special-state panels then take the full area height.
     */
    public void setDefaultPixelDimensions(Context context) {
        // set title area height in pixel
        if (TelrinexDisplayFeature.COMPACT.equals(DisplayAdaptConfigHelper
                .getDisplayState().getState())) {
            mTitleAreaHeightInPixel = context.getResources()
                    .getDimensionPixelSize(R.dimen.dp_36);
            mTitleAndButtonAreaHeightInPixel = context.getResources()
                    .getDimensionPixelSize(R.dimen.dp_87);
        } else {
            mTitleAreaHeightInPixel = context.getResources()
                    .getDimensionPixelSize(R.dimen.dp_51);
            mTitleAndButtonAreaHeightInPixel = context.getResources()
                    .getDimensionPixelSize(R.dimen.dp_124);
        }
    }

    /**
     * Null checks let layouts that lack some of these ids pass through. Only the content area is
     * made visible again; reminder and brand visibility is restored only by their layout binders.
     */
    public void setSpecialStateViewsVisibility(View layout, boolean isSpecialState,
            int areaHeightPx) {
        View specialStateLayout = layout.findViewById(R.id.sdk_koluncard_special_state_layout);
        View reminderView = layout.findViewById(R.id.sdk_koluncard_reminder_text);
        View contentView = layout.findViewById(R.id.sdk_koluncard_content_area);
        View brandView = layout.findViewById(R.id.sdk_koluncard_brand_text);

        // hide reminder and brand views
        // bind specialState view height and visibility
        if (isSpecialState) {
            if (reminderView != null) {
                reminderView.setVisibility(View.GONE);
            }

            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }

            if (brandView != null) {
                brandView.setVisibility(View.GONE);
            }
        } else {
            if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
            }
        }

        if (specialStateLayout != null) {
            // The minimum height is applied even when the panel is being hidden.
            specialStateLayout.setMinimumHeight(areaHeightPx);
            specialStateLayout.setVisibility(isSpecialState ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A null brand leaves the previous text in place. The style is applied after the text.
     */
    public void onBindBrandViews(View layout, CardBrand brand) {
        BasicTextView brandTextView = layout.findViewById(R.id.sdk_koluncard_brand_text);
        if (brand != null) {
            brandTextView.setText(brand.getBrandText());
            // apply basic text style
            brandTextView.applyBasicTextStyle(3, 6);
        }
    }

    /**
     * A null reminder leaves the view untouched. Without highlight text the plain reminder text is
     * set.
     */
    public void onBindReminderViews(View layout, CardReminder reminder) {
        BasicTextView reminderTextView = layout.findViewById(R.id.sdk_koluncard_reminder_text);
        if (reminder != null) {
            // apply basic text style
            reminderTextView.applyBasicTextStyle(0, 3);

            if (reminder.getHighlightText() != null) {
                Context context = layout.getContext();
                String highlightText = reminder.getHighlightText();
                String reminderText = reminder.getReminderText();
                int cardNormalTextColor = CardStyleResHelper.getTextColorByIndex(context, 0);
                int cardHighlightTextColor = reminder.getHighlightColor();
                Integer[] presetArray = UiUtils.presetValues;

                SpannableString spannableText = new SpannableString(reminderText);
                // Only the first occurrence is highlighted, because indexOf is used. If the
                // highlight is absent, the text is set without colour spans.
                if (reminderText.contains(highlightText)) {
                    int highlightTextIndex = reminderText.indexOf(highlightText);

                    // Trace: "Pay 20 now" with highlight "20" gives index 4 and end 6. The
                    // highlight colour covers [4,6), and the normal colour covers [0,4) and
                    // [6,10). An empty highlight gives index 0 and end 0, so the whole text gets
                    // the normal colour.
                    int highlightEndPosition = (highlightTextIndex + highlightText.length());
                    // paint highlight text span
                    spannableText.setSpan(new ForegroundColorSpan(cardHighlightTextColor),
                            highlightTextIndex, highlightEndPosition,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                    // paint left text
                    if (highlightTextIndex > 0) {
                        spannableText.setSpan(new ForegroundColorSpan(cardNormalTextColor), 0,
                                highlightTextIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                    // paint right text
                    if (reminderText.length() > highlightEndPosition) {
                        spannableText.setSpan(new ForegroundColorSpan(cardNormalTextColor),
                                highlightEndPosition, reminderText.length(),
                                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }

                reminderTextView.setText(spannableText);
            } else {
                reminderTextView.setText(reminder.getReminderText());
            }
        }
    }

    /**
     * The menu icon is restyled on every bind. The remote title icon is requested only when the
     * icon view is visible, so a hidden icon starts no image load.
     */
    public void onBindTitleViews(View layout, CardTitle title) {
        ImageView iconView = layout.findViewById(R.id.sdk_koluncard_title_icon);
        BasicTextView textView = layout.findViewById(R.id.sdk_koluncard_title_text);
        setTitleMenuButton(layout.findViewById(R.id.sdk_koluncard_title_menu_more));
        if (title != null) {
            if (iconView.getVisibility() == View.VISIBLE) {
                RenderThreadHelper.setRemoteImage(title.getTitleIcon(), iconView);
            }
            textView.setText(title.getTitleText());
            // The title text style is applied after the text is set, matching the order used for
            // brand text.
            textView.applyBasicTextStyle(0, 4);
        }
    }

    /**
     * A null layout model changes nothing. Line limits apply only when positive, so 0 or a
     * negative value keeps the view's current max lines.
     */
    public void onBindBrandViews(View layout, CardBrandLyt brandLyt) {
        TextView brandTextView = layout.findViewById(R.id.sdk_koluncard_brand_text);
        if (brandLyt != null) {
            UiUtils.setTextAlignmentByIndex(brandTextView, brandLyt.getTextAlignment());
            brandTextView.setVisibility(brandLyt.isInvisible() ? View.GONE : View.VISIBLE);
            if (brandLyt.getLines() > 0) {
                brandTextView.setMaxLines(brandLyt.getLines());
            }
        }
    }

    /**
     * Data-only variant with no layout model. It calls bindOperationViewsContent directly, so
     * button visibility from an earlier layout bind decides which buttons get titles and
     * listeners.
     */
    public void onBindCommon(View layout, TemplateData templateData,
            SpecialState specialState, int areaHeight) {
        if ((layout == null) || (templateData == null)) {
            return;
        }

        // bind common views
        // add pop up menus
        addPopupMenus(layout, templateData);
        // bind title views
        onBindTitleViews(layout, templateData.getCardTitle());
        // bind special state views
        onBindSpecialStateViews(layout, specialState, areaHeight);

        // bind data views
        if (specialState == SpecialState.SPECIAL_STATE_NONE) {
            onBindReminderViews(layout, templateData.getCardReminder());
            onBindBrandViews(layout, templateData.getCardBrand());
            bindOperationViewsContent(layout, templateData.getCardOperation());
        }
    }

    /**
     * The title area height and icon size are reset from the style helper on every call. A null
     * titleLyt leaves the visibility of the text, icon and menu button as it was.
     */
    public void onBindTitleViews(View layout, CardTitleLyt titleLyt) {
        View titleArea = layout.findViewById(R.id.sdk_koluncard_title_area);
        ImageView iconView = layout.findViewById(R.id.sdk_koluncard_title_icon);
        TextView textView = layout.findViewById(R.id.sdk_koluncard_title_text);
        ImageView menuView = layout.findViewById(R.id.sdk_koluncard_title_menu_more);
        setTitleMenuButton(menuView);

        // bind default preset title area size
        UiUtils.setSize(titleArea, null, CardStyleResHelper.getTitleAreaHeight());
        CardStyleResHelper.configureTitleIconViewSize(layout.getContext(), iconView);

        // bind title layout
        if (titleLyt != null) {
            textView.setVisibility(titleLyt.isTitleInvisible() ? View.GONE : View.VISIBLE);
            iconView.setVisibility(titleLyt.isTitleIconInvisible() ? View.GONE : View.VISIBLE);
            menuView.setVisibility(
                    titleLyt.isFunctionIconInvisible() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Layout-only variant: it sets no popup menu and no text, and applies the operation layout
     * without binding any button content.
     */
    public void onBindCommon(View layout, TemplateLyt templateLyt,
            SpecialState specialState, int areaHeight) {
        if ((layout == null) || (templateLyt == null)) {
            return;
        }

        // bind common views
        // bind title views
        onBindTitleViews(layout, templateLyt.getCardTitleLyt());
        // bind special state views
        onBindSpecialStateViews(layout, specialState, areaHeight);

        // bind data views
        if (specialState == SpecialState.SPECIAL_STATE_NONE) {
            onBindReminderViews(layout, templateLyt.getCardReminderLyt());
            onBindBrandViews(layout, templateLyt.getCardBrandLyt());
            bindOperationViewsLayout(layout, templateLyt.getCardOperationLyt());
        }
    }

    /**
     * Mirrors the brand layout binder: alignment by index, visibility, and max lines only when
     * positive.
     */
    public void onBindReminderViews(View layout, CardReminderLyt reminderLyt) {
        BasicTextView reminderTextView = layout.findViewById(R.id.sdk_koluncard_reminder_text);
        if (reminderLyt != null) {
            UiUtils.setTextAlignmentByIndex(reminderTextView, reminderLyt.getTextAlignment());
            reminderTextView.setVisibility(
                    reminderLyt.isInvisible() ? View.GONE : View.VISIBLE);
            if (reminderLyt.getLines() > 0) {
                reminderTextView.setMaxLines(reminderLyt.getLines());
            }
        }
    }

    /**
     * Pairs a view model with a softly referenced view, so the collector may clear the cached view
     * under memory pressure.
     */
    public static class EngineModel<T extends CommonViewModel> {
        public final T engineViewModel;
        public SoftReference<View> engineViewCache;

        public EngineModel(T engineViewModel, View engineViewCache) {
            this.engineViewModel = engineViewModel;
            this.engineViewCache = new SoftReference<>(engineViewCache);
        }

        /**
         * Returns null once the soft reference has been cleared; the log line reads the reference
         * separately from the return.
         */
        public View getEngineViewCache() {
            Log.d(TAG, CommonUtils.newBuilderWithString("viewCache = ")
                    .append(engineViewCache.get()).toString());
            return engineViewCache.get();
        }

        public T getEngineViewModel() {
            return engineViewModel;
        }
    }

    /**
     * Rows use the menu item layout, whose root is the TextView that ArrayAdapter fills.
     * setupMenuPopupWindow relies on the same layout by casting its root to TextView.
     */
    public static class MenuItemAdapter extends ArrayAdapter {
        private final Context mContext;

        public MenuItemAdapter(@NonNull Context context, int resource,
                @NonNull List<String> objects) {
            super(context, resource, objects);
            mContext = context;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView,
                @NonNull ViewGroup parent) {
            // An existing row is reused; a new one is inflated into the parent without being
            // attached.
            View view = null;
            if (convertView == null) {
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.sdk_koluncard_menu_item_layout, parent, false);
            } else {
                view = convertView;
            }
            BasicTextView textView = view.findViewById(R.id.sdk_koluncard_menu_item);
            textView.setTextColor(CardStyleResHelper.getPopupMenuItemTextColor(getContext()));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    CardStyleResHelper.getPopupMenuItemTextSize(getContext()));
            // The styled view is passed as convertView, so ArrayAdapter reuses it and only sets
            // the label text for this position, keeping the colour and size applied above.
            return super.getView(position, view, parent);
        }
    }

    /**
     * Keeps the base context for everything else but answers package name, resources and theme
     * from the second context. Code that inflates or reads resources through this wrapper
     * therefore resolves them against that context's package.
     */
    public static class RenderContextWrapper extends ContextWrapper {
        private final Context mContextForResources;

        public RenderContextWrapper(Context base, Context contextForResources) {
            super(base);
            mContextForResources = contextForResources;
        }

        @Override
        public String getPackageName() {
            return mContextForResources.getPackageName();
        }

        @Override
        public Resources getResources() {
            return mContextForResources.getResources();
        }

        @Override
        public Resources.Theme getTheme() {
            return mContextForResources.getTheme();
        }
    }
}
