/*
 * Shows contact search results. Each row holds the contact's name, the matched phone numbers,
 * email, nicknames or companies joined with "/", and call, message and com.whatsapp buttons chosen
 * by which numbers the contact has. setAllData refills the base lists and reloads the com.whatsapp
 * activity icon, which bindView and bindWhatsAppAction read when rows are bound. showPhoneChooser
 * hands a single number straight to the listener's result handler, or shows a chooser dialog for
 * several, kept in dialog so dismissDialog can close it. Tapping a row opens the contact through
 * its lookup URI.
 */
package com.transsion.xlauncher.search.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.XApplication;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.library.widget.util.NavigationBarUtils;
import com.transsion.xlauncher.push.bean.MessageInfo;
import com.transsion.xlauncher.search.adapter.AppCardAdapter;
import com.transsion.xlauncher.search.bean.ContactInfo;
import lib.common.module.base.util.ToastUtils;
import lib.common.module.stats.StatsTracker;
import lib.common.widget.dialog.OsDialog;
import lib.core.text.util.LogUtils;

import java.util.List;

public class SaResultContactsCardView extends SaResultCardView {

    protected SaRecyclerViewResult.ResultListener listener;
    /**
     * Last chooser dialog opened by showPhoneChooser; it is replaced on each call that has several
     * numbers.
     */
    protected Dialog dialog;
    /**
     * Icon of the com.whatsapp main activity. It is null when that package is disabled or cannot
     * be read, and a null icon hides the com.whatsapp button.
     */
    private Drawable whatsAppIcon;

    public SaResultContactsCardView(Context context) {
        this(context, null);
    }

    public SaResultContactsCardView(Context context, AttributeSet attrs) {
        super(context, attrs, 4, null);
    }

    /**
     * Drops the old icon first, clearing its callback so it no longer points at a view, then loads
     * it again. A disabled package leaves the icon null, while enabled, default and any other
     * state load the main activity's icon. If the lookup throws, for example because the package
     * is not installed, the icon stays null.
     */
    private void getWhatsAppIcon() {
        if (whatsAppIcon != null) {
            whatsAppIcon.setCallback(null);
            whatsAppIcon = null;
        }

        final PackageManager pkgMgr = context.getApplicationContext().getPackageManager();
        ComponentName compName;
        try {
            switch (pkgMgr.getApplicationEnabledSetting("com.whatsapp")) {
                case PackageManager.COMPONENT_ENABLED_STATE_DISABLED:
                    // whatsapp is disabled
                    break;
                case PackageManager.COMPONENT_ENABLED_STATE_ENABLED:
                case PackageManager.COMPONENT_ENABLED_STATE_DEFAULT:
                default:
                    compName = new ComponentName("com.whatsapp", "com.whatsapp.Main");
                    whatsAppIcon = pkgMgr.getActivityIcon(compName);
                    break;
            }
        } catch (Exception e) {
            // we don't have whatsapp
            if (whatsAppIcon != null) {
                whatsAppIcon.setCallback(null);
                whatsAppIcon = null;
            }
        }
    }

    /**
     * Appends to names each non-empty entry whose lowercase form contains regx, each joined with
     * "/" through LogUtils.concat. An empty list or a null regx returns names unchanged. Only the
     * entry is lowercased, so regx is compared exactly as given.
     */
    private String appendMatches(final CharSequence regx, String names,
                                 final List<String> matches) {
        if (matches.size() > 0 && regx != null) {
            for (int i = 0; i < matches.size(); i++) {
                String match = matches.get(i);
                if (!TextUtils.isEmpty(match) && match.toLowerCase().contains(regx)) {
                    names = LogUtils.concat(names, "/", match);
                }
            }
        }
        return names;
    }

    /**
     * Without an icon the button is hidden and gets no listener. A tap builds a send URI carrying
     * the contact's com.whatsapp number and opens it with a VIEW intent limited to that package,
     * in a new task. Any exception, including no matching activity, shows the activity_not_found
     * toast.
     */
    private void bindWhatsAppAction(AppCardAdapter.CardViewHolder cardViewHolder, final ContactInfo contactInfo) {
        if (whatsAppIcon == null) {
            cardViewHolder.whatsAppView.setVisibility(GONE);
        } else {
            cardViewHolder.whatsAppView.setImageDrawable(whatsAppIcon);
            cardViewHolder.whatsAppView.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    try {
                        Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=" + contactInfo.getWhatsAppNumber());
                        Intent sendIntent = new Intent("android.intent.action.VIEW");
                        sendIntent.setData(uri);
                        sendIntent.setPackage("com.whatsapp");
                        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(sendIntent);
                    } catch (Exception e) {
                        ToastUtils.show(context, R.string.activity_not_found, 1);
                    }
                }
            });
        }
    }

    @Override
    public void bindView(final RecyclerView.ViewHolder holder, MessageInfo info) {
        if (info instanceof ContactInfo) {
            if (holder instanceof AppCardAdapter.CardViewHolder) {
                final AppCardAdapter.CardViewHolder cardViewHolder = (AppCardAdapter.CardViewHolder) holder;
                cardViewHolder.tagView.setVisibility(GONE);
                ViewGroup.LayoutParams iconParams = cardViewHolder.iconView.getLayoutParams();
                iconParams.width = iconParams.height = context.getResources().getDimensionPixelSize(R.dimen.search_img_size);
                ContactInfo contact = (ContactInfo) info;
                // flag stays true only while no phone number is non-empty; an empty list keeps it
                // true.
                boolean flag = true;
                for (int i = 0; (contact.getPhoneNumbers().size() > 0) && (i < contact.getPhoneNumbers().size()); i++) {
                    if (!TextUtils.isEmpty(contact.getPhoneNumbers().get(i))) {
                        flag = false;
                        break;
                    }
                }
                // The four branches cover each mix of com.whatsapp number and phone number.
                // Example: a contact with no phone number but a com.whatsapp number shows only the
                // com.whatsapp button. With neither, the action area is INVISIBLE, so it still
                // takes up layout space.
                if (TextUtils.isEmpty(contact.getWhatsAppNumber()) && flag) {
                    cardViewHolder.actionLayout.setVisibility(INVISIBLE);
                    cardViewHolder.callView.setVisibility(INVISIBLE);
                    cardViewHolder.messageView.setVisibility(INVISIBLE);
                    cardViewHolder.whatsAppView.setVisibility(GONE);
                } else if (!TextUtils.isEmpty(contact.getWhatsAppNumber()) && flag) {
                    cardViewHolder.actionLayout.setVisibility(VISIBLE);
                    cardViewHolder.callView.setVisibility(GONE);
                    cardViewHolder.messageView.setVisibility(GONE);
                    cardViewHolder.whatsAppView.setVisibility(VISIBLE);
                    bindWhatsAppAction(cardViewHolder, contact);
                } else if (TextUtils.isEmpty(contact.getWhatsAppNumber()) && !flag) {
                    cardViewHolder.actionLayout.setVisibility(VISIBLE);
                    cardViewHolder.callView.setVisibility(VISIBLE);
                    cardViewHolder.messageView.setVisibility(VISIBLE);
                    cardViewHolder.whatsAppView.setVisibility(GONE);
                    cardViewHolder.callView.setOnClickListener(new CallClickListener(this, contact));
                    cardViewHolder.messageView.setOnClickListener(new MessageClickListener(this, contact));
                } else if (!TextUtils.isEmpty(contact.getWhatsAppNumber()) && !flag) {
                    cardViewHolder.actionLayout.setVisibility(VISIBLE);
                    cardViewHolder.callView.setVisibility(VISIBLE);
                    cardViewHolder.messageView.setVisibility(VISIBLE);
                    cardViewHolder.whatsAppView.setVisibility(VISIBLE);
                    cardViewHolder.callView.setOnClickListener(new CallClickListener(this, contact));
                    cardViewHolder.messageView.setOnClickListener(new MessageClickListener(this, contact));
                    bindWhatsAppAction(cardViewHolder, contact);
                }

                // The adapter's own binding runs before the title and summary below are written.
                if (adapter != null) {
                    adapter.bindItem(cardViewHolder, contact);
                }

                String name = contact.getName();
                String numbers = "";
                // numbers collects matched fields in this order: phone numbers, email, nicknames,
                // then companies.
                if (contact.isPhoneMatched()) {
                    numbers = appendMatches(contact.getInput(), numbers, contact.getPhoneNumbers());
                }

                if (contact.isEmailMatched()) {
                    final CharSequence regx = contact.getInput();
                    final String emailAddress = contact.getEmail();
                    // The email is added only when its lowercase form contains the input, the same
                    // test appendMatches applies.
                    if (regx != null && !TextUtils.isEmpty(emailAddress) && emailAddress.toLowerCase().contains(regx)) {
                        numbers = LogUtils.concat(numbers, "/", emailAddress);
                    }
                }

                if (contact.isNicknameMatched()) {
                    numbers = appendMatches(contact.getInput(), numbers, contact.getNicknames());
                }

                if (contact.isCompanyMatched()) {
                    numbers = appendMatches(contact.getInput(), numbers, contact.getCompanies());
                }

                // Each append puts "/" in front of its value, so the first character is the
                // leading separator. Example: matches 555 and 5550 build "/555/5550", which is
                // shown as "555/5550".
                if (numbers.length() > 0) {
                    numbers = numbers.substring(1);
                }

                // A contact without a name shows the matched text as its title and no summary. A
                // named contact shows the matches as a highlighted summary when there are any.
                if (!TextUtils.isEmpty(name)) {
                    cardViewHolder.titleView.setText(highlightText(name, contact.getInput().toString()));
                    if (!TextUtils.isEmpty(numbers)) {
                        cardViewHolder.summaryView.setVisibility(VISIBLE);
                        cardViewHolder.summaryView.setText(highlightText(numbers, contact.getInput().toString()));
                    } else {
                        cardViewHolder.summaryView.setVisibility(GONE);
                    }
                } else {
                    cardViewHolder.titleView.setText(highlightText(numbers, contact.getInput().toString()));
                    cardViewHolder.summaryView.setVisibility(GONE);
                }

                cardViewHolder.itemLayout.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        // A new listener is set on each bind, so a recycled row opens the contact
                        // it was last bound to.
                        goContactView(contact.getContactId(), contact.getLookupKey());
                    }
                });
            }
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * An empty list does nothing. One number skips the dialog and goes straight to the listener's
     * result handler with the same action. Several numbers open a list dialog titled by action: 2
     * uses the choose-to-call string, 3 the choose-to-message string, and any other value leaves
     * the title null. With no listener set, a picked number is not handled.
     */
    public void showPhoneChooser(final int action, List<String> numbers) {
        if (numbers.size() > 0) {
            final String[] items = numbers.toArray(new String[numbers.size()]);
            if (numbers.size() == 1) {
                if (listener != null) {
                    String phoneNum = numbers.get(0);
                    ((SaResultListener) listener).result.handleNumberAction(phoneNum, action);
                }
            } else {
                String title = null;
                if (action == 2) {
                    title = context.getString(R.string.launcher_search_choose_num_to_call);
                } else if (action == 3) {
                    title = context.getString(R.string.launcher_search_choose_num_to_message);
                }
                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            String phoneNum = items[which];
                            ((SaResultListener) listener).result.handleNumberAction(phoneNum, action);
                        }
                    }
                };
                OsDialog.Builder builder = new OsDialog.Builder(context, NavigationBarUtils.hasNavigationBar(context) ? R.style.OS_Dialog_Alert_Nav : R.style.OS_Dialog_Alert);
                builder.params.title = title;
                builder.setItems(items, clickListener);
                dialog = builder.show();

                // When the context is an Activity, the dialog is also registered with
                // XApplication, if that returns an instance.
                if (context instanceof Activity) {
                    XApplication appController = XApplication.from(((Activity) context).getApplication());
                    if (appController != null) {
                        appController.addDialog(dialog);
                    }
                }
            }
        }
    }

    /**
     * A contact ID that does not parse as a long is logged, and the method returns before starting
     * anything or tracking. Otherwise the lookup URI built from the ID and lookup key is viewed in
     * a new task. A missing activity shows a toast, and S57 is tracked in either case.
     */
    private void goContactView(String contactId, String lookUp) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        long id = 0;
        try {
            id = Long.parseLong(contactId);
        } catch (Exception e) {
            LauncherLog.d("goContactView parseContactId error.");
            return;
        }

        Uri uri = ContactsContract.Contacts.getLookupUri(id, lookUp);
        intent.setData(uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(context, R.string.activity_not_found, 1);
        }
        StatsTracker.getInstance(context).track("S57");
    }

    @Override
    protected int[] getCardNameAndDrawableId() {
        return new int[]{R.string.launcher_search_title_contact, R.drawable.zs_ic_contacts};
    }

    @Override
    public void setAllData(List<MessageInfo> messageInfos) {
        super.setAllData(messageInfos);
        getWhatsAppIcon();
    }

    public void setListener(SaRecyclerViewResult.ResultListener listener) {
        this.listener = listener;
    }
}
