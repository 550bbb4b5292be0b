/*
 * Builds and runs the content of a prompt dialog that sits at the bottom of its window. Setters
 * record the parts: title panel, message, list, custom view and button settings. Where a part has
 * a layout, the setter inflates it at once but does not attach it. installContent then attaches
 * the root container to the window, and setupView adds the parts to contentContainer in a fixed
 * order before setupButtons inflates the button row and sets the content's bottom margin. A button
 * click copies that button's stored Message, and DialogHandler delivers it to the caller's
 * listener; a second message with what 1 then dismisses the dialog. Setters must run before
 * installContent, because setupView reads the fields only once.
 */
package com.transsion.widgetslib.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.util.Utils;
import com.transsion.widgetslib.widget.timepicker.OSDateTimePicker;

import java.lang.ref.WeakReference;

/**
 * This is an internal helper class for dialogs
 */
public final class DialogController {
    /**
     * Row layouts for plain, single-choice and multi-choice lists; each must contain a view with
     * id textListItem, which the adapters fill with the label.
     */
    private static final int listItemLayout = R.layout.os_prompt_dialog_list_item;
    private static final int singleChoiceItemLayout =
            R.layout.os_prompt_dialog_list_singlechoice_item;
    private static final int multiChoiceItemLayout =
            R.layout.os_prompt_dialog_list_multichoice_item;
    private static final int textListItem = R.id.text_list_item;
    /**
     * context supplies inflation, dimensions and colours; window receives the content, gravity,
     * flags and animation.
     */
    private final Context context;
    private final DialogInterface dialogInterface;
    private final Window window;
    /**
     * These views are null until a setter or setupView creates them; setupView uses null to mean
     * the part is absent.
     */
    private ListView listView;
    private FrameLayout customPanel;
    private FrameLayout rootContainer;
    private LinearLayout contentContainer;
    private LinearLayout buttonPanel;
    private LinearLayout titlePanel;
    private TextView topTitle;
    private ScrollView messageScroll;
    /**
     * Requested button layout. setupButtons may switch it back to horizontal when the custom panel
     * holds a text editor.
     */
    private boolean buttonsVertical = false;
    /**
     * When false, the positive button starts disabled, and list clicks enable it only while at
     * least one list item is checked.
     */
    private boolean positiveButtonEnabled = true;

    private CharSequence positiveText;
    private CharSequence negativeText;
    private CharSequence neutralText;

    private Button positiveButton;
    private Button negativeButton;
    private Button neutralButton;

    /**
     * Message templates built in setButton. Clicks send copies of them, so the stored template
     * stays usable for later clicks.
     */
    private Message positiveMessage;
    private Message negativeMessage;
    private Message neutralMessage;

    /**
     * Bottom margin for contentContainer, used only when the dialog has no buttons; it defaults to
     * 0.
     */
    private int bottomMargin;

    private Drawable icon;

    /**
     * Set only by setButton with non-empty text. They decide which buttons setupButtons shows; the
     * other buttons are set to GONE.
     */
    private boolean hasPositiveButton;
    private boolean hasNegativeButton;
    private boolean hasNeutralButton;
    private boolean alertStyle;

    /**
     * When true, every button click also posts a dismiss request after the button's own message.
     */
    private boolean dismissOnClick = true;
    /**
     * Changes how setupButtons computes the content margin, and also makes installContent call
     * Utils.setupInputWindow.
     */
    private boolean customButtonMargin = false;
    /**
     * Mirrors the checked state of each row in a multi-choice list of strings; if the lengths
     * matched, this may be the caller's own array.
     */
    public boolean[] checkedItems;
    /**
     * Bound to the Looper of the thread that builds the controller, so button listeners and the
     * dismiss run on that thread.
     */
    private Handler handler;
    private final LayoutInflater inflater;
    /**
     * Shared by all three buttons; it tells them apart by comparing the clicked view with the
     * current button fields.
     */
    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A button set up with neither a listener nor a Message leaves m null, so the click
            // can only dismiss.
            Message m = null;
            if (v == positiveButton && positiveMessage != null) {
                m = Message.obtain(positiveMessage);
            } else if (v == negativeButton && negativeMessage != null) {
                m = Message.obtain(negativeMessage);
            } else if (v == neutralButton && neutralMessage != null) {
                m = Message.obtain(neutralMessage);
            }
            if (m != null) {
                m.sendToTarget();
            }

            // what 1 cannot clash with the button codes, which are the negative constants
            // BUTTON_POSITIVE, BUTTON_NEGATIVE and BUTTON_NEUTRAL.
            if (dismissOnClick) {
                // Post a message so we dismiss after the above handlers are executed
                handler.obtainMessage(1, dialogInterface)
                        .sendToTarget();
            }
        }
    };
    /**
     * Turns queued messages into dialog callbacks. The dialog is held weakly, so a pending message
     * does not keep a discarded dialog in memory.
     */
    private static final class DialogHandler extends Handler {
        private WeakReference<DialogInterface> dialogRef;
        DialogHandler(DialogInterface dialog) {
            dialogRef = new WeakReference<>(dialog);
        }
        @Override
        public void handleMessage(Message msg) {
            try {
                // For button codes, msg.obj is the listener that setButton packed in, and msg.what
                // is passed on as the button id.
                switch (msg.what) {
                    case DialogInterface.BUTTON_POSITIVE:
                    case DialogInterface.BUTTON_NEGATIVE:
                    case DialogInterface.BUTTON_NEUTRAL:
                        ((DialogInterface.OnClickListener) msg.obj).onClick(dialogRef.get(), msg.what);
                        break;
                    case 1:
                        // Dismiss request posted by the button click listener
                        ((DialogInterface) msg.obj).dismiss();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Any exception thrown by a listener or by the dismiss is printed here and does
                // not reach the message loop.
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates a new controller for the given dialog interface and parent window.
     * @param context Context.
     * @param dialogInterface Interface.
     * @param window Parent Window.
     */
    public DialogController(final Context context, final DialogInterface dialogInterface,
                            Window window) {
        // The window feature must be requested before installContent calls setContentView, so it
        // happens here; the dialog has no window title bar.
        this.context = context;
        this.dialogInterface = dialogInterface;
        this.window = window;
        this.handler = new DialogHandler(dialogInterface);
        this.inflater = LayoutInflater.from(context);
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setGravity(Gravity.BOTTOM);
        // Inflated with no parent; installContent later makes it the window's whole content.
        rootContainer = (FrameLayout) this.inflater.inflate(
                R.layout.os_prompt_dialog_container,
                null);
        // The root consumes every touch that reaches it, so such touches are not passed on any
        // further.
        rootContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // contentContainer holds title, message, list and custom panel; buttonPanel receives the
        // button row. setupView clears both.
        contentContainer = rootContainer.findViewById(R.id.mContainer);
        buttonPanel = rootContainer.findViewById(R.id.btnLayout);
    }

    private void updateIcon(Drawable icon) {
        // Needs titlePanel to exist; setIcon inflates it first when needed. A null drawable still
        // makes the image view visible.
        ImageView imageViewIcon = titlePanel.findViewById(R.id.iconImg);
        if (imageViewIcon != null) {
            imageViewIcon.setVisibility(View.VISIBLE);
            imageViewIcon.setImageDrawable(icon);
        }
    }

    /**
     * Set checked item
     *
     * @param position The position to select.
     */
    public void setCheckedItem(int position) {
        // Takes effect only after a list setter has created listView, and it needs a choice mode
        // to check anything; it also scrolls to the item.
        if (null != listView) {
            listView.setItemChecked(position, true);
            listView.setSelection(position);
        }
    }

    private void updatePositiveEnabled() {
        // getCheckedItemCount is 0 when the list has no choice mode, so with positiveButtonEnabled
        // false the positive button would stay disabled for a plain list.
        if (!positiveButtonEnabled && null != positiveButton && null != listView) {
            positiveButton.setEnabled(listView.getCheckedItemCount() > 0);
        }
    }

    /**
     * Set is elegant height
     * @param isElegant Text placement.
     */
    public void setElegantTextHeight(boolean isElegant) {
        // Only applies after a non-empty message has been inflated; the paint is compared first so
        // an unchanged setting is not applied again.
        if (messageScroll != null) {
            TextView tvMsg = messageScroll.findViewById(R.id.text_message);
            if (tvMsg != null && isElegant != tvMsg.getPaint().isElegantTextHeight()) {
                tvMsg.setElegantTextHeight(isElegant);
            }
        }
    }

    /**
     * Set icon drawable
     * @param drawable Icon shown in the title panel.
     */
    public void setIcon(Drawable drawable) {
        // Returns early only when both the stored icon and the new one are null; any other call
        // creates the title panel if needed and updates the image.
        if (icon == drawable && drawable == null) {
            return;
        }
        if (titlePanel != null) {
            updateIcon(drawable);
        } else {
            titlePanel =  (LinearLayout) this.inflater.inflate(
                    R.layout.os_prompt_dialog_title, contentContainer, false);
            updateIcon(drawable);
        }
        icon = drawable;
    }

    /**
     * Set alert color for the positive button
     * @param alert Alert or not.
     */
    public void setAlertStyle(boolean alert) {
        // Read in setupButtons to give the positive button the alert text colour.
        alertStyle = alert;
    }

    /**
     * Has no effect.
     * @param ignore Ignore or not.
     */
    public void setIgnored(boolean ignore) {

    }

    /**
     * Set custom button margin
     *
     * @param customButtonMargin true for custom button margin, false otherwise.
     */
    public void setCustomButtonMargin(boolean customButtonMargin) {
        // Read both by setupButtons and by installContent.
        this.customButtonMargin = customButtonMargin;
    }

    /**
     * Set cursor items.
     * @param cursor Cursor.
     * @param labelColumn Label column.
     * @param listener Listener.
     */
    public void setCursorItems(Cursor cursor, String labelColumn,
            final DialogInterface.OnClickListener listener) {
        // Shows the labelColumn value in each row. The content observer flag makes the adapter
        // follow changes to the cursor's data.
        setAdapterItems(
                new SimpleCursorAdapter(context, listItemLayout, cursor, new String[]{labelColumn},
                        new int[]{textListItem}, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER),
                listener);
    }

    /**
     * Replaces the current contents of the dialog with the content provided
     * by a {@link ListAdapter}.
     * @param adapter ListAdapter
     * @param listener Listener.
     */
    public void setAdapterItems(ListAdapter adapter, final DialogInterface.OnClickListener listener){
        // A plain list with no choice mode. A click reports the row index to the listener, then
        // dismisses the dialog; with a null listener a click does nothing.
        listView = createListView(adapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                if (listener != null) {
                    listener.onClick(dialogInterface, which);
                    dialogInterface.dismiss();
                }
            }
        });
    }

    /**
     * Set charsequence items.
     * @param items Items.
     * @param listener Listener.
     */
    public void setItems(CharSequence[] items, final DialogInterface.OnClickListener listener) {
        // Each CharSequence is shown as a row label in textListItem.
        setAdapterItems(new ArrayAdapter<>(context, listItemLayout,
                textListItem, items), listener);
    }

    /**
     * Walks the tree depth first, from last child to first, and only descends into visible
     * children. A root that is not a text editor and not a ViewGroup returns false.
     */
    static boolean hasTextEditor(View view) {
        if (view.onCheckIsTextEditor()) {
            return true;
        } else if (!(view instanceof ViewGroup)) {
            return false;
        }
        ViewGroup group = (ViewGroup) view;
        int childCount = group.getChildCount();
        while (childCount > 0) {
            childCount--;
            View child = group.getChildAt(childCount);
            if (child.getVisibility() == View.VISIBLE && hasTextEditor(child)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null array leaves checkedItems as it was. Arrays of the same length are kept by reference,
     * so clicks write into the caller's array. Otherwise a new array is built with missing entries
     * false and extra entries dropped; for example 3 items with {true} give {true, false, false}.
     */
    private void setCheckedItems(CharSequence[] items, boolean[] checkedItemsArr) {
        if (null == checkedItemsArr) {
            return;
        }
        if (items.length == checkedItemsArr.length) {
            this.checkedItems = checkedItemsArr;
        } else {
            checkedItems = new boolean[items.length];
            for (int i = 0; i < items.length; i++) {
                checkedItems[i] = i < checkedItemsArr.length && checkedItemsArr[i];
            }
        }
    }

    /**
     * Set charsequence message.
     * @param message Message.
     */
    public void setMessage(CharSequence message) {
        // Once the message view exists, the text is replaced even when empty; before that, an
        // empty message creates nothing.
        if (messageScroll != null) {
            TextView textView = messageScroll.findViewById(R.id.text_message);
            textView.setText(message);
        } else {
            inflateMessage(message);
        }
    }

    /**
     * Inflate message
     * @param message Message.
     */
    public void inflateMessage(CharSequence message) {
        // An empty or null message leaves messageScroll null, so setupView shows no message part.
        if (!TextUtils.isEmpty(message)) {
            // Inflated against contentContainer so its layout params are LinearLayout params,
            // which setupView casts and edits; it is not attached yet.
            messageScroll =
                    (ScrollView) inflater.inflate(R.layout.os_prompt_dialog_message,
                            contentContainer, false);
            TextView textView = messageScroll.findViewById(R.id.text_message);
            textView.setText(message);
        }
    }

    private ListView createListView(ListAdapter adapter,
        final AdapterView.OnItemClickListener listener) {
        // Attached later by setupView. Each list setter builds a new ListView and replaces the
        // earlier one.
        ListView listViewCluster = (ListView) inflater.inflate(R.layout.os_prompt_dialog_list,
                contentContainer, false);
        listViewCluster.setAdapter(adapter);
        listViewCluster.setOnItemClickListener(listener);
        listViewCluster.setDivider(null);
        return listViewCluster;
    }

    /**
     * Setup cursor on MultiChoiceMode
     * @param cursor Cursor.
     * @param isCheckedColumn Checked column.
     * @param labelColumn Label column.
     * @param listener Listener.
     */
    public void setMultiChoiceCursor(Cursor cursor, String labelColumn,
        String isCheckedColumn, final DialogInterface.OnMultiChoiceClickListener listener) {
        // The cursor is not requeried automatically; row checked states come from the
        // isCheckedColumn value.
        setMultiChoiceAdapter(new CursorAdapter(context, cursor, false) {
            private final int labelIndex;
            private final int isCheckedIndex;

            {
                // The instance initializer runs after the CursorAdapter constructor, so getCursor
                // already returns the cursor passed in. getColumnIndexOrThrow throws when either
                // column is missing.
                final Cursor cursor = getCursor();
                labelIndex = cursor.getColumnIndexOrThrow(labelColumn);
                isCheckedIndex = cursor.getColumnIndexOrThrow(isCheckedColumn);
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                CheckedTextView text = view.findViewById(textListItem);
                text.setText(cursor.getString(labelIndex));
                if (listView != null) {
                    // Only an integer value of exactly 1 checks the row; any other value unchecks
                    // it each time the row is bound.
                    listView.setItemChecked(cursor.getPosition(),
                            cursor.getInt(isCheckedIndex) == 1);
                }
            }

            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                return inflater.inflate(multiChoiceItemLayout, parent, false);
            }
        }, listener);
    }

    private void setMultiChoiceAdapter(ListAdapter adapter,
                                       final DialogInterface.OnMultiChoiceClickListener listener) {
        // In CHOICE_MODE_MULTIPLE, ListView toggles the row's checked state before calling this
        // listener, so isItemChecked returns the new state.
        listView = createListView(adapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With a null listener, clicks still toggle the row but do not update checkedItems
                // or the positive button.
                if (listener != null && listView != null) {
                    if (null != checkedItems) {
                        checkedItems[position] = listView.isItemChecked(position);
                    }
                    updatePositiveEnabled();
                    listener.onClick(dialogInterface, position, listView.isItemChecked(position));
                }
            }
        });
        // The choice mode is set after creation; ListView keeps the checked states itself.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    /**
     * Set charsequence multichoice items.
     * @param items Items.
     * @param checkedItemsArr Checked item array.
     * @param listener Listener.
     */
    public void setMultiChoiceItems(CharSequence[] items,
        boolean[] checkedItemsArr, DialogInterface.OnMultiChoiceClickListener listener) {
        // Must run before the adapter is built, since getView reads checkedItems to restore the
        // initial checks.
        setCheckedItems(items, checkedItemsArr);
        setMultiChoiceAdapter(
            new ArrayAdapter<CharSequence>(context,
                multiChoiceItemLayout, textListItem, items){
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    // Only ever checks a row, never unchecks it. Because clicks keep checkedItems
                    // current, a row the user has cleared is not checked again when redrawn.
                    if (checkedItems != null && listView != null && checkedItems[position]){
                        listView.setItemChecked(position, true);
                    }
                    return view;
                }
            }, listener);
    }

    /**
     * Set bottom margin of the content, used when the dialog has no buttons.
     *
     * @param margin Margin size in px.
     */
    public void setBottomMargin(int margin) {
        // Applied by resetContentMargin, which setupButtons calls only when no button was set.
        bottomMargin = margin;
    }

    /**
     * Set positive button enabled
     * @param enabled Enable or not.
     */
    public void setPositiveButtonEnabled(boolean enabled) {
        // Read by setupButtons for the initial state, and by updatePositiveEnabled on list clicks.
        positiveButtonEnabled = enabled;
    }

    /**
     * Set cursor single choice
     * @param cursor Cursor.
     * @param labelColumn Label column.
     * @param listener Listener.
     */
    public void setSingleChoiceCursor(Cursor cursor, String labelColumn,
                                      final DialogInterface.OnClickListener listener) {
        // Same adapter as setCursorItems, but with the single-choice row layout.
        setSingleChoiceAdapter(
                new SimpleCursorAdapter(context, singleChoiceItemLayout, cursor,
                        new String[]{labelColumn}, new int[]{textListItem},
                        CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER), listener);
    }

    /**
     * Set ListAdapter on SingleChoiceMode
     * @param adapter ListAdapter
     * @param listener Listener
     */
    public void setSingleChoiceAdapter(ListAdapter adapter,
                                       final DialogInterface.OnClickListener listener) {
        // Unlike setAdapterItems, a click does not dismiss; the listener is told, then the
        // positive button state is updated.
        listView = createListView(adapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                if (listener != null) {
                    listener.onClick(dialogInterface, which);
                }
                updatePositiveEnabled();
            }
        });
        // In CHOICE_MODE_SINGLE, a click checks the clicked row and unchecks the one before.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

     /**
     * Set charsequence single choice items.
     * @param items Items.
     * @param listener Listener.
      */
    public void setSingleChoiceItems(final CharSequence[] items,
        final DialogInterface.OnClickListener listener) {

        // Stable ids let ListView also track the checked item by id.
        setSingleChoiceAdapter(
                new StableIdArrayAdapter(context, singleChoiceItemLayout,
                        textListItem, items), listener);
    }

    /**
     * Each item's id equals its position. Reporting stable ids makes ListView keep checked-id
     * states in choice modes.
     */
    private static class StableIdArrayAdapter extends ArrayAdapter<CharSequence> {

        public StableIdArrayAdapter(Context context, int layout,
                                    int textViewResourceId, CharSequence[] items) {
            super(context, layout, textViewResourceId, items);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }

    /**
     * Set charsequence title to the controller.
     * @param title Charsequence of the title.
     */
    public void setTitle(CharSequence title) {
        // Once the title panel exists, any text is set, even empty text; otherwise setTitleText
        // ignores empty titles.
        if (titlePanel != null) {
            TextView textView = titlePanel.findViewById(R.id.text_title);
            textView.setText(title);
        } else {
            setTitleText(title);
        }
    }

    /**
     * Set single line title and ellipsize.
     */
    public void setSingleLineTitle() {
        // When called before any title, this creates the title panel, so setupView shows a title
        // row even if no title text is set later.
        if (titlePanel != null) {
            TextView textView = titlePanel.findViewById(R.id.text_title);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            titlePanel =  (LinearLayout) this.inflater.inflate(
                    R.layout.os_prompt_dialog_title, contentContainer, false);
            TextView textView = titlePanel.findViewById(R.id.text_title);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * Set title text
     * @param title Charsequence of the title.
     */
    public void setTitleText(CharSequence title) {
        // Empty or null titles are ignored, and the panel is created on the first non-empty one;
        // any earlier text stays.
        if (!TextUtils.isEmpty(title)) {
            if (titlePanel == null) {
                titlePanel = (LinearLayout) this.inflater.inflate(
                        R.layout.os_prompt_dialog_title, contentContainer, false);
            }
            TextView textView = titlePanel.findViewById(R.id.text_title);
            textView.setText(title);
        }
    }

    /**
     * Set top title text
     * @param topTitle Charsequence of the top title.
     */
    public void setTopTitle(CharSequence topTitle) {
        // Empty top titles are ignored. The top title view is hidden unless this method makes it
        // visible.
        if (!TextUtils.isEmpty(topTitle)) {
            if (titlePanel == null) {
                titlePanel = (LinearLayout) this.inflater.inflate(
                        R.layout.os_prompt_dialog_title, contentContainer, false);
            }
            this.topTitle = titlePanel.findViewById(R.id.text_top_title);
            this.topTitle.setTextColor(ContextCompat.getColor(context,
                    R.color.os_text_tertiary_color));
            if (null != this.topTitle) {
                this.topTitle.setVisibility(View.VISIBLE);
                this.topTitle.setText(topTitle);
            }
        }
    }

    /**
     *  Set customPanel as the contents of the Dialog.
     *
     * @param viewResId Resource layout id to inflate.
     * @param customPanel View to set to content panel.
     */
    public void setCustomView(int viewResId, View customPanel) {
        // A resource id takes precedence over the view. With 0 and null, the earlier custom panel,
        // if any, is kept.
        if (viewResId != 0 || customPanel != null) {
            // The wrapper is inflated against contentContainer so its LinearLayout params can be
            // changed in setupView.
            this.customPanel = (FrameLayout) this.inflater.inflate(R.layout.os_prompt_dialog_view,
                    contentContainer, false);
            if (viewResId != 0) {
                this.customPanel.addView(this.inflater.inflate(
                        viewResId, this.customPanel, false));
            } else {
                this.customPanel.addView(customPanel);
            }
        }
    }

    /**
     * Returns null before installContent, because the buttons are inflated in setupButtons. After
     * that, a button that was never set is returned but is GONE.
     */
    public Button getButton(int whichButton) {
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                return positiveButton;
            case DialogInterface.BUTTON_NEGATIVE:
                return negativeButton;
            case DialogInterface.BUTTON_NEUTRAL:
                return neutralButton;
            default:
                return null;
        }
    }

    /**
     * Null until setTitle, setTitleText, setTopTitle, setSingleLineTitle or setIcon has created
     * the title panel.
     */
    public TextView getTitleView() {
        if (titlePanel != null) {
            return titlePanel.findViewById(R.id.text_title);
        } else {
            return null;
        }
    }

    /**
     * forceVertical is true exactly when a custom panel exists, so hasTextEditor is only called on
     * a non-null customPanel.
     */
    private void setupButtons(boolean forceVertical) {
        if (hasPositiveButton || hasNegativeButton || hasNeutralButton) {
            // Without an editable custom panel, a divider is added and FLAG_ALT_FOCUSABLE_IM keeps
            // the window from taking the input method. With a text editor in the custom panel,
            // both are skipped and the buttons are forced horizontal.
            if (!forceVertical || !hasTextEditor(customPanel)) {
                buttonPanel.addView(inflater.inflate(R.layout.
                        os_dialog_horizontal_divider,
                        buttonPanel, false));
                window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            } else {
                buttonsVertical = false;
            }
            int buttonPanelId;
            if (buttonsVertical) {
                buttonPanelId = R.layout.os_prompt_dialog_buttons_vertical;
            }else {
                buttonPanelId = R.layout.os_prompt_dialog_buttons_horizontal;
            }
            View btnPanel = inflater.inflate(buttonPanelId, buttonPanel, false);
            // Each button is looked up in the freshly inflated row, so the fields always point to
            // the buttons on screen after the latest setupView.
            positiveButton = btnPanel.findViewById(R.id.btn_positive);
            if (hasPositiveButton) {
                positiveButton.setText(positiveText);
                positiveButton.setOnClickListener(buttonClickListener);
                // With positiveButtonEnabled false the button starts disabled, and only
                // updatePositiveEnabled turns it on.
                positiveButton.setEnabled(positiveButtonEnabled);
                if (alertStyle) {
                    positiveButton.setTextColor(
                            ContextCompat.getColor(context, R.color.os_dialog_positive_btn_alert_color));
                }
            } else {
                positiveButton.setVisibility(View.GONE);
            }

            negativeButton = btnPanel.findViewById(R.id.btn_negative);
            if (hasNegativeButton) {
                negativeButton.setText(negativeText);
                negativeButton.setOnClickListener(buttonClickListener);
            } else {
                negativeButton.setVisibility(View.GONE);
            }

            neutralButton = btnPanel.findViewById(R.id.btn_neutral);
            if (hasNeutralButton) {
                neutralButton.setText(neutralText);
                neutralButton.setOnClickListener(buttonClickListener);
            } else {
                neutralButton.setVisibility(View.GONE);
            }
            buttonPanel.addView(btnPanel);
            if (null != contentContainer) {
                int margin = 0;
                // The content gets a bottom margin so it is not hidden behind the button row,
                // which sits in the same root FrameLayout.
                int buttonHeightPx = (int) context.getResources().
                        getDimension(R.dimen.os_dialog_button_height);
                // A horizontal row takes one button height whatever the count; a vertical stack
                // takes one per button shown. For example, with a 48 px height and three vertical
                // buttons, buttonsHeight is 144.
                int buttonsHeight = buttonHeightPx;
                if (buttonsVertical) {
                    buttonsHeight = buttonHeightPx * (hasPositiveButton ? 1 : 0)
                            + buttonHeightPx * (hasNegativeButton ? 1 : 0)
                            + buttonHeightPx * (hasNeutralButton ? 1 : 0);
                }
                // With customButtonMargin, the bottom margin is just buttonsHeight; margin is
                // still 0 here, so the other sides become 0.
                if (customButtonMargin) {
                    ((FrameLayout.LayoutParams)contentContainer.getLayoutParams())
                            .setMargins(margin, margin, margin, buttonsHeight);
                } else {
                    // Otherwise a divider margin is added, using the _10 dimension when a list is
                    // shown. With a 48 px horizontal row and a 16 px divider margin, the bottom
                    // margin would be 64.
                    margin = buttonsHeight + (int) context.getResources().
                            getDimension(listView != null
                                    ? R.dimen.os_dialog_divider_margin_10
                                    : R.dimen.os_dialog_divider_margin);
                    ((FrameLayout.LayoutParams)contentContainer.getLayoutParams())
                            .setMargins(0, 0, 0, margin);
                }
            }

        } else {
            // With no buttons, only the bottomMargin from setBottomMargin separates the content
            // from the window edge.
            resetContentMargin();
        }
    }

    private void setupView() {
        // Clearing both containers first lets installContent run again without adding any view
        // twice.
        contentContainer.removeAllViews();
        buttonPanel.removeAllViews();
        final boolean hasTitle = titlePanel != null;
        final boolean hasMessage = messageScroll != null;
        final boolean hasCustomPanel = (customPanel != null);
        final boolean hasList = listView != null;
        if (hasTitle) {
            contentContainer.addView(titlePanel);
        }

        // The message gets top padding below a title, bottom padding above a custom panel, and no
        // padding when it stands alone.
        if (hasMessage) {
            if (hasTitle) {
                messageScroll.setPadding(0,
                        (int) context.getResources().
                                getDimension(R.dimen.os_dialog_message_padding_top), 0, 0);
            } else if (hasCustomPanel) {
                messageScroll.setPadding(0, 0, 0,
                        (int) context.getResources().
                                getDimension(R.dimen.os_dialog_message_padding_top));
            } else {
                messageScroll.setPadding(0, 0, 0, 0);
            }
            messageScroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
            contentContainer.addView(messageScroll);
        }

        // A list is shown only when there is no message; with both set, the list is left out.
        if (hasList && !hasMessage) {
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            contentContainer.addView(listView);
        }

        // When a list follows a title, the title is restyled as smaller, regular-weight tertiary
        // text with side padding and bottom padding.
        if (hasList && hasTitle) {
            TextView tvTitle = getTitleView();
            if (null != tvTitle) {
                tvTitle.setTextColor(ContextCompat.getColor(context, R.color.os_text_tertiary_color));
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimension(R.dimen.os_body_font));
                tvTitle.setTextAppearance(R.style.os_regular_fontweight);
                tvTitle.setPadding((int) context.getResources().
                        getDimension(R.dimen.os_dialog_padding_left_right), 0,
                        (int) context.getResources().
                                getDimension(R.dimen.os_dialog_padding_left_right),
                        (int) context.getResources().
                                getDimension(R.dimen.os_dialog_message_padding_bottom));
            }
        }

        // Without a title, the list fills the container with no padding.
        if (hasList && !hasTitle) {
            contentContainer.setPadding(0, 0, 0, 0);
        }

        if (hasCustomPanel) {
            // With a message, the message wraps its content and gives up its weight, leaving the
            // remaining space to the custom panel. With a list and no message, the custom panel
            // wraps instead.
            if (hasMessage) {
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)
                        messageScroll.getLayoutParams();
                param.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                param.weight = 0.0f;
                messageScroll.setLayoutParams(param);
            } else if (hasList) {
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)
                        customPanel.getLayoutParams();
                param.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                param.weight = 0.0f;
                customPanel.setLayoutParams(param);
            } else if (containsDateTimePicker(customPanel) && titlePanel != null) {
                final TextView tvTitle = titlePanel.findViewById(R.id.text_title);
                if (null != tvTitle) {
                    tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            context.getResources().getDimension(R.dimen.os_body_font));
                    int padding = context.getResources().
                            getDimensionPixelSize(R.dimen.os_dialog_padding_left_right);
                    tvTitle.setPadding(padding, 0, (int) (padding / 1.5f), 0);
                }
            }
            contentContainer.addView(customPanel);
        }
        // Buttons are built last, because the margin they set depends on whether the list exists.
        setupButtons(hasCustomPanel);
    }

    /**
     * Set the dialog to install the content.
     */
    public void installContent() {
        // Must follow every setter, since setupView reads the stored parts only once here.
        window.setContentView(rootContainer);
        window.setWindowAnimations(R.style.OsInputDialogAnimStyle);
        setupView();

        // The text-editor check covers the whole content after setupView, so an editable view in
        // the title, message, list or custom panel counts as long as it is visible.
        if (customButtonMargin || null != contentContainer && hasTextEditor(contentContainer)) {
            Utils.setupInputWindow(window.getContext(), window);
        }
    }

    /**
     * Set the listview callback.
     * @param  callback Call back
     */
    public void setListViewCallback(PromptDialog.ListViewCallback callback) {
        // Only runs after a list setter; the callback gets the live ListView at once, in the same
        // call.
        if (listView != null) {
            callback.handleListView(listView);
        }
    }

    /**
     * Set the dismissonclick.
     * @param dismissOnClick Dismiss on click.
     */

    public void setDismissOnClick(boolean dismissOnClick) {
        // Read on each click, so changing it after installContent still takes effect.
        this.dismissOnClick = dismissOnClick;
    }

    /**
     * Set button.
     * @param whichButton Dialog button.
     * @param text CharSequence title.
     * @param listener Dialog interface listener.
     * @param msg Message.
     */
    public void setButton(int whichButton, CharSequence text,
        DialogInterface.OnClickListener listener, Message msg) {
        // Empty text returns before anything else, so that button is not added, an earlier setting
        // stays, and even an invalid button id does not throw.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // A Message passed in is used unchanged. Otherwise the listener is packed into a message
        // whose what is the button id, which DialogHandler uses to dispatch.
        if (msg == null && listener != null) {
            msg = handler.obtainMessage(whichButton, listener);
        }
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                positiveText = text;
                positiveMessage = msg;
                hasPositiveButton = true;
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                negativeText = text;
                negativeMessage = msg;
                hasNegativeButton = true;
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                neutralText = text;
                neutralMessage = msg;
                hasNeutralButton = true;
                break;
            default:
                // Reached only for non-empty text with an id other than the three button
                // constants.
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    /**
     * Set button layout vertical.
     * @param vertical Vertical layout.
     */
    public void setButtonsVertical(boolean vertical) {
        // A request only; setupButtons falls back to horizontal when the custom panel holds a text
        // editor.
        this.buttonsVertical = vertical;
    }

    /**
     * contentContainer's params are FrameLayout params because it sits in the root FrameLayout.
     */
    private void resetContentMargin(){
        ((FrameLayout.LayoutParams) contentContainer.getLayoutParams())
                .setMargins(0, 0, 0, bottomMargin);
    }

    /**
     * Unlike hasTextEditor, the root's own visibility is checked too. The search descends only
     * into visible children, last child first.
     */
    private boolean containsDateTimePicker(View view) {
        if (view.getVisibility() == View.VISIBLE && view instanceof OSDateTimePicker) {
            return true;
        }
        if (!(view instanceof ViewGroup)) {
            return false;
        }
        ViewGroup group = (ViewGroup) view;
        int childCount = group.getChildCount();
        while (childCount > 0) {
            childCount--;
            View child = group.getChildAt(childCount);
            if (child.getVisibility() == View.VISIBLE && containsDateTimePicker(child)) {
                return true;
            }
        }
        return false;
    }
}
