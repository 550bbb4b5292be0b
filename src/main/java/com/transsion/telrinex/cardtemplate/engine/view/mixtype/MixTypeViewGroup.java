/*
 * Binds a mix-type card in two stages. A layout object decides which of the icon, label image, two
 * image buttons, switch and reminder info are shown, and where the basic text area sits between
 * them. A content object then fills the visible views with images, click handlers and reminder
 * data. The layout stage must run first, because the content stage only attaches images and
 * listeners to views that are already VISIBLE. Switch toggles are rewritten as on/off manipulation
 * actions before they are sent with tracking.
 */
package com.transsion.telrinex.cardtemplate.engine.view.mixtype;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.transsion.telrinex.cardtemplate.R;
import com.transsion.telrinex.cardtemplate.bean.base.CardAction;
import com.transsion.telrinex.cardtemplate.bean.base.CardBitmap;
import com.transsion.telrinex.cardtemplate.bean.base.CardManipulation;
import com.transsion.telrinex.cardtemplate.bean.base.CardTemplateId;
import com.transsion.telrinex.cardtemplate.bean.content.image.LabelImage;
import com.transsion.telrinex.cardtemplate.bean.content.mix.CardContentTypeMix;
import com.transsion.telrinex.cardtemplate.bean.content.mix.OperationBtn;
import com.transsion.telrinex.cardtemplate.bean.content.mix.OperationSwitch;
import com.transsion.telrinex.cardtemplate.bean.content.mix.ReminderInfo;
import com.transsion.telrinex.cardtemplate.customwidget.CustomCardImageView;
import com.transsion.telrinex.cardtemplate.engine.RenderThreadHelper;
import com.transsion.telrinex.cardtemplate.engine.view.basictext.BasicTextViewGroup;
import com.transsion.telrinex.cardtemplate.engine.view.imagetext.LabelImageViewGroup;
import com.transsion.telrinex.cardtemplate.layout.content.mix.BasicMixContentLyt;
import com.transsion.telrinex.cardtemplate.layout.content.mix.ReminderInfoLyt;
import com.transsion.telrinex.cardtemplate.stylist.CardStyleResHelper;

import java.util.Locale;

public class MixTypeViewGroup extends BasicTextViewGroup {

    public Context mContext;
    public CustomCardImageView mIconView;
    public LabelImageViewGroup mLabelImageViewGroup;

    public View mBasicTextArea;

    public ImageView mImageBtnOne;
    public ImageView mImageBtnTwo;
    public Switch mSwitchView;
    public ReminderInfoViewGroup mReminderInfoView;

    /**
     * Loaded once in the constructor from the two-element arrays returned by CardStyleResHelper,
     * with index 0 as the minimum and index 1 as the maximum. The image pair limits the label
     * image and the icon pair limits the icon view.
     */
    private int mImageDefaultMinWidth;
    private int mImageDefaultMaxWidth;
    private int mIconDefaultMinWidth;
    private int mIconDefaultMaxWidth;

    private static final int POSITION_BUTTON_ONE = 0;
    private static final int POSITION_BUTTON_TWO = 1;

    /**
     * Looks up every child view by id under the card root and passes the root to
     * BasicTextViewGroup. The label image and the reminder info get their own groups built on the
     * same root.
     */
    public MixTypeViewGroup(View cardRootView) {
        super(cardRootView);
        mContext = cardRootView.getContext();
        mLabelImageViewGroup = new LabelImageViewGroup(cardRootView);
        mIconView = cardRootView.findViewById(R.id.sdk_koluncard_mix_type_icon);
        mBasicTextArea = cardRootView.findViewById(R.id.sdk_koluncard_basic_text_area);
        mImageBtnOne = cardRootView.findViewById(R.id.sdk_koluncard_image_button_one);
        mImageBtnTwo = cardRootView.findViewById(R.id.sdk_koluncard_image_button_two);
        mSwitchView = cardRootView.findViewById(R.id.sdk_koluncard_content_switch);
        mReminderInfoView = new ReminderInfoViewGroup(cardRootView);
        configureImageViewRestriction(cardRootView.getContext());
    }

    /**
     * Binds the layout first and the content second. When no position is given, -1 is passed to
     * the base content bind.
     */
    public void onBindViews(CardContentTypeMix cardContent, BasicMixContentLyt contentLyt) {
        onBindViews(contentLyt);
        onBindContentViews(cardContent, -1);
    }

    public void onBindViews(CardContentTypeMix cardContent, BasicMixContentLyt contentLyt, int position) {
        onBindViews(contentLyt);
        onBindContentViews(cardContent, position);
    }

    /**
     * Binds content only. It relies on an earlier layout bind to have set the visibility of the
     * icon, buttons and switch, since content goes only to views that are VISIBLE.
     */
    public void onBindViews(CardContentTypeMix cardContent) {
        onBindContentViews(cardContent, -1);
    }

    @SuppressLint("WrongConstant")
    public void onBindViews(BasicMixContentLyt contentLyt) {
        if (contentLyt == null) {
            return;
        }
        super.onBindViews(contentLyt);
        // The returned id is the anchor the text area must stay to the left of in left-to-right
        // locales.
        int anchorID = configureOperationAreaLyt(contentLyt.isOperationalBtnOneInvisible(),
                contentLyt.isOperationalBtnTwoInvisible(),
                contentLyt.isOperationSwitchInvisible(),
                contentLyt.getReminderInfoLyt());

        // With the icon hidden, the label image fills the left slot and is sized by the image
        // width bounds. Otherwise the icon is shown with the icon width bounds and the label image
        // is set invisible.
        if (contentLyt.isIconInvisible()) {
            mIconView.setVisibility(View.GONE);
            mLabelImageViewGroup.restrictImageScale(17, mImageDefaultMinWidth, mImageDefaultMaxWidth);
            mLabelImageViewGroup.onBindViews(contentLyt.getLabelImageLyt(), false);
            setBasicTextLayout(mBasicTextArea, R.id.mix_label_image, anchorID);
        } else {
            mIconView.setVisibility(View.VISIBLE);
            mIconView.setSizeLimits(17, mIconDefaultMinWidth, mIconDefaultMaxWidth);
            mLabelImageViewGroup.setViewInvisible();
            setBasicTextLayout(mBasicTextArea, R.id.sdk_koluncard_mix_type_icon, anchorID);
        }
    }

    private void configureImageViewRestriction(Context context) {
        int[] imageBoundary = CardStyleResHelper.getMixImageViewWidthRange(context);
        int[] iconBoundary = CardStyleResHelper.getMixIconViewWidthRange(context);
        mImageDefaultMinWidth = imageBoundary[0];
        mImageDefaultMaxWidth = imageBoundary[1];
        mIconDefaultMinWidth = iconBoundary[0];
        mIconDefaultMaxWidth = iconBoundary[1];
    }

    /**
     * Sets up the right-hand operation area from three flags and returns the anchor view's id.
     * When the second flag is true, both image buttons are gone. In that case a true third flag
     * hides the switch and binds and anchors the reminder info, while a false one shows and
     * anchors the switch. When the second flag is false, the second button is shown. A true first
     * flag then hides the first button, anchors on the second and sizes the first; a false one
     * shows the first button, anchors on it and sizes the second.
     */
    @SuppressLint("WrongConstant")
    private int configureOperationAreaLyt(boolean showButtonOne,
                                          boolean showButtonTwo,
                                          boolean showSwitch,
                                          ReminderInfoLyt reminderInfoLyt) {
        View anchorView;
        if (showButtonTwo) {
            mImageBtnOne.setVisibility(View.GONE);
            mImageBtnTwo.setVisibility(View.GONE);
            if (showSwitch) {
                mSwitchView.setVisibility(View.GONE);
                // The reminder view gets its layout only in this branch. The content bind still
                // passes it any ReminderInfo data.
                anchorView = mReminderInfoView.mLayoutView;
                mReminderInfoView.onBindViews(reminderInfoLyt);
            } else {
                mSwitchView.setVisibility(View.VISIBLE);
                anchorView = mSwitchView;
            }
        } else {
            if (showButtonOne) {
                anchorView = mImageBtnTwo;
                CardStyleResHelper.configureMixIconButtonSize(mImageBtnOne.getContext(), mImageBtnOne);
                mImageBtnOne.setVisibility(View.GONE);
            } else {
                anchorView = mImageBtnOne;
                CardStyleResHelper.configureMixIconButtonSize(mImageBtnTwo.getContext(), mImageBtnTwo);
                mImageBtnOne.setVisibility(View.VISIBLE);
            }
            mImageBtnTwo.setVisibility(View.VISIBLE);
        }
        // Only this bind's anchor gets the start margin. Margins set on other views in earlier
        // binds stay as they were.
        setRightAreaLayout(anchorView);
        return anchorView.getId();
    }

    /**
     * Places the text area between a left anchor id and a right anchor id. RelativeLayout.addRule
     * replaces any earlier anchor for the same verb, so rebinding with new anchors does not stack
     * rules. Example: in a left-to-right locale with the icon and switch shown, the area is
     * RIGHT_OF the icon and LEFT_OF the switch.
     */
    private void setBasicTextLayout(View basicTextArea, int leftAnchor, int rightAnchor) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) basicTextArea.getLayoutParams();

        // The direction comes from the default locale, not from the view's resolved layout
        // direction.
        boolean isLtr = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_LTR;

        // Anchors are swapped for right-to-left locales
        if (isLtr) {
            params.addRule(RelativeLayout.RIGHT_OF, leftAnchor);
            params.addRule(RelativeLayout.LEFT_OF, rightAnchor);
        } else {
            params.addRule(RelativeLayout.RIGHT_OF, rightAnchor);
            params.addRule(RelativeLayout.LEFT_OF, leftAnchor);
        }

        basicTextArea.setLayoutParams(params);
    }

    /**
     * Adds a 28dp start margin, read in pixels from resources, to the anchor view. "Start"
     * resolves to left or right according to the layout direction.
     */
    private void setRightAreaLayout(View anchorAreaId) {
        RelativeLayout.LayoutParams paramsButton = (RelativeLayout.LayoutParams) anchorAreaId.getLayoutParams();
        paramsButton.setMarginStart(mContext.getResources().getDimensionPixelSize(R.dimen.dp_28));
        anchorAreaId.setLayoutParams(paramsButton);
    }

    @SuppressLint("WrongConstant")
    private void onBindContentViews(CardContentTypeMix cardContent, int position) {
        if (cardContent == null) {
            return;
        }
        super.onBindViews(cardContent, position);

        // The label image group always receives the label image, even null. The icon shows the
        // same bitmap only if layout binding left the icon visible.
        LabelImage labelImage = cardContent.getLabelImage();
        mLabelImageViewGroup.onBindViews(labelImage);
        if ((labelImage != null) && (mIconView.getVisibility() == View.VISIBLE)) {
            RenderThreadHelper.setRemoteImage(labelImage.getBitmap(), mIconView);
        }

        OperationBtn operationBtnOne = cardContent.getOperationBtnOne();
        OperationBtn operationBtnTwo = cardContent.getOperationBtnTwo();
        OperationSwitch operationSwitch = cardContent.getOperationSwitch();
        ReminderInfo reminderInfo = cardContent.getReminderInfo();

        // Each listener captures this bind's button data and replaces any earlier listener. A
        // button whose data is null, or that is not visible, keeps the listener and image it
        // already had.
        if ((operationBtnOne != null) && mImageBtnOne.getVisibility() == View.VISIBLE) {
            mImageBtnOne.setOnClickListener(new ImageButtonOneClickListener(this, operationBtnOne));
            CardBitmap buttonImage = operationBtnOne.getButtonImage();
            if (buttonImage != null) {
                RenderThreadHelper.setRemoteImage(buttonImage, mImageBtnOne);
            }
        }

        if ((operationBtnTwo != null) && mImageBtnTwo.getVisibility() == View.VISIBLE) {
            mImageBtnTwo.setOnClickListener(new ImageButtonTwoClickListener(this, operationBtnTwo));
            CardBitmap buttonImage = operationBtnTwo.getButtonImage();
            if (buttonImage != null) {
                RenderThreadHelper.setRemoteImage(buttonImage, mImageBtnTwo);
            }
        }

        if ((operationSwitch != null) && mSwitchView.getVisibility() == View.VISIBLE) {
            mSwitchView.setOnCheckedChangeListener(((buttonView, isChecked) -> handleSwitchAction(isChecked, operationSwitch.getAction())));
        }

        // Reminder content is bound whenever it is present, whichever branch handled the reminder
        // layout.
        if (reminderInfo != null) {
            mReminderInfoView.onBindViews(reminderInfo);
        }
    }

    /**
     * Turns a switch toggle into a manipulation action. A fresh CardManipulation is used if the
     * action has none or its type is not ACTION_TYPE_MANIPULATION. Its operation type is then set
     * to ON or OFF and stored back on the same action, so the action held by the OperationSwitch
     * changes in place. Example: switching on sends OPERATION_TYPE_ON with the tracking message
     * "on". A null action sends nothing.
     */
    private void handleSwitchAction(boolean isChecked, CardAction action) {
        if (action != null) {
            CardManipulation manipulation = action.getManipulation();
            String trackMsg = isChecked ? "on" : "off";

            if ((manipulation == null) || (action.getActionType() != CardTemplateId.ACTION_TYPE_MANIPULATION)) {
                manipulation = new CardManipulation();
            }

            if (isChecked) {
                manipulation.setOperationType(CardTemplateId.OPERATION_TYPE_ON);
            } else {
                manipulation.setOperationType(CardTemplateId.OPERATION_TYPE_OFF);
            }

            action.setManipulation(manipulation);

            RenderThreadHelper.sendActionAndTracking(mSwitchView, action, "content_area_switch", trackMsg);
        }
    }
}
