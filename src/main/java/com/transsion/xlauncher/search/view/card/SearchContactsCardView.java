/*
 * Shows contact search results as a list card with call, message and WhatsApp buttons on each row.
 * Each time new data is bound, the WhatsApp icon is reloaded from the package manager, and
 * bindItem uses it to decide whether that button can appear. A row shows the name with the query
 * highlighted, plus a detail line of the matched phone numbers, nickname, emails and
 * organizations. Call and message go through showPhoneChooser, which acts directly on a single
 * number or opens a picker dialog for several; both paths end in dialOrMessage. onItemBound opens
 * the contact itself.
 */
package com.transsion.xlauncher.search.view.card;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.XApplication;
import com.android.launcher3.util.WorkProfileUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.search.bean.ContactInfo;
import com.transsion.xlauncher.search.view.base.BaseListSearchCardView;

import app.folder.dialog.ThemedDialog;
import app.ui.adapter.ItemViewHolder;
import app.livedata.ModelLiveData;
import app.launcher.util.AppHelper;
import com.transsion.theme.common.dialog.PromptAlertDialog;

import java.util.List;

public class SearchContactsCardView extends BaseListSearchCardView {

    /**
     * Shared by every row; null means no WhatsApp button can be shown. It is replaced by
     * getWhatsAppIcon on each data bind.
     */
    private Drawable whatsAppIcon;

    /**
     * Holds only the most recent picker from showPhoneChooser; a new picker overwrites the
     * reference.
     */
    protected Dialog dialog;

    public SearchContactsCardView(@NonNull Context context) {
        this(context, null);
    }

    public SearchContactsCardView(@NonNull Context context,
                                  @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    // Loads the WhatsApp icon, or leaves it empty when WhatsApp is disabled or not installed.
    private void getWhatsAppIcon() {
        // The old drawable's callback is cleared before it is dropped, so it no longer points back
        // at a view.
        if(whatsAppIcon != null) {
            whatsAppIcon.setCallback(null);
            whatsAppIcon = null;
        }

        final Context context = getContext().getApplicationContext();
        PackageManager pm = context.getPackageManager();
        try {
            // A package that is not installed makes this call throw, and the catch leaves the icon
            // null. Only COMPONENT_ENABLED_STATE_DISABLED skips the icon; any other state loads
            // it.
            int state = pm.getApplicationEnabledSetting("com.whatsapp");
            if (state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                // The icon comes from this particular activity of the package. If that activity
                // cannot be found, the exception leaves the icon null.
                whatsAppIcon = pm.getActivityIcon(new ComponentName("com.whatsapp", "com.whatsapp.Main"));
            }
        } catch (Exception e) {
            if(whatsAppIcon != null) {
                whatsAppIcon.setCallback(null);
                whatsAppIcon = null;
            }
        }
    }

    /**
     * Appends every item that contains the input, separated by "/".
     * @param regex the input to look for
     * @param sb the string to append to
     * @param list all items
     * @return the appended string
     */
    private String appendMatches(CharSequence regex, String sb, List<String> list) {
        // An empty list or a null query returns sb unchanged. contains is a plain substring test.
        // Each item is lowercased but the query is not, so a query with capital letters finds
        // nothing. Example: query "12" over ["123", "456", "912"] turns "" into "/123/912".
        if(list.size() > 0 && regex != null) {
            for(int i=0;i<list.size();i++) {
                String item = list.get(i);
                if(!TextUtils.isEmpty(item) && item.toLowerCase().contains(regex)) {
                    sb = sb + "/" + item;
                }
            }
        }
        return sb;
    }

    // Shows the WhatsApp button, which opens a chat with the contact's number.
    private void bindWhatsAppButton(ItemViewHolder holder, final ContactInfo contactInfo) {
        final ImageView imageView = (ImageView) holder.findView(R.id.x_iv_search_whatsapp);

        // With no icon loaded the button is hidden, even when bindItem has just made it visible.
        if(whatsAppIcon == null) {
            imageView.setVisibility(GONE);
        } else {
            imageView.setImageDrawable(whatsAppIcon);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The number goes straight into the link. Pinning the intent to the
                        // WhatsApp package keeps any other app, such as a browser, from handling
                        // it.
                        Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=" + contactInfo.getWhatsAppNumber());
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        intent.setPackage("com.whatsapp");
                        // setFlags replaces any flags already set. NEW_TASK lets the start work
                        // from a non-Activity context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        // Every failure, including WhatsApp being unable to handle the link, ends
                        // in the same toast.
                        AppHelper.showToastResId(getContext(), R.string.activity_not_found, Toast.LENGTH_LONG);
                    }
                }
            });
        }
    }

    @Override
    protected ModelLiveData getLiveData() {
        return searchViewModel.createLiveData(4);
    }

    @Override
    protected int getItemType() {
        return R.layout.x_result_contact_card_item;
    }

    @Override
    protected void bindData(Object data) {
        // Reloaded on every data bind, so installing, removing or disabling WhatsApp takes effect
        // with the next result set.
        super.bindData(data);
        getWhatsAppIcon();
    }

    @Override
    protected void bindItem(Object item, ItemViewHolder holder, int position) {
        if (!(item instanceof ContactInfo)) {
            return;
        }
        ContactInfo contactInfo = (ContactInfo) item;

        String name = contactInfo.getName();
        // A contact without a name shows the query itself as its title and no detail line.
        boolean isContainsName = !TextUtils.isEmpty(name);

        if (isContainsName) {
            holder.setText(R.id.x_tv_search_name, highlightMatch(name, contactInfo.getInputStr()));

            // content collects the matched fields, each with a leading "/". Example: with query
            // "555", phone "555" and email "a555@x" build "/555/a555@x", which is trimmed below to
            // "555/a555@x".
            String content = "";
            if (contactInfo.isPhoneMatched()) {
                content = appendMatches(contactInfo.getInputStr(), content, contactInfo.getPhoneNumbers());
            }
            if (contactInfo.isNicknameMatched()) {
                CharSequence regex = contactInfo.getInputStr();
                String first = contactInfo.getNickname();
                // The single nickname gets the same test as appendMatches: the value is lowercased
                // and the query is used as given.
                if(regex != null && !TextUtils.isEmpty(first) && first.toLowerCase().contains(regex)) {
                    content = content + "/" + first;
                }
            }
            if (contactInfo.isEmailMatched()) {
                content = appendMatches(contactInfo.getInputStr(), content, contactInfo.getEmails());
            }
            if (contactInfo.isOrganizationMatched()) {
                content = appendMatches(contactInfo.getInputStr(), content, contactInfo.getOrganizations());
            }
            // drop the leading separator
            if(content.length() > 0) {
                content = content.substring(1);
            }

            // Hidden when no flagged field actually contained the query, because a flag alone adds
            // nothing to the line.
            if (!TextUtils.isEmpty(content)) {
                holder.setVisible(R.id.x_tv_search_content, true);
                holder.setText(R.id.x_tv_search_content, highlightMatch(content, contactInfo.getInputStr()));
            } else {
                holder.setVisible(R.id.x_tv_search_content, false);
            }
        } else {
            holder.setText(R.id.x_tv_search_name, highlightMatch(contactInfo.getInputStr(), contactInfo.getInputStr()));
            holder.setVisible(R.id.x_tv_search_content, false);
        }

        String photoUri = contactInfo.getPhotoUri();
        // Images load only while the context is still alive. A destroyed context also skips the
        // default image, so the view keeps what it had.
        if (photoUri != null && !WorkProfileUtils.isContextDestroyed(getContext())) {
            // The photo is cropped to a circle, and the default contact image shows until it
            // loads.
            Glide.with(getContext()).asBitmap().load(Uri.parse(photoUri))
                    .placeholder(R.drawable.zs_sa_contact_default)
                    .apply(new RequestOptions().transform(new CircleCrop()))
                    .into((ImageView) holder.findView(R.id.x_iv_search_img));

        } else if (!WorkProfileUtils.isContextDestroyed(getContext())) {
            ImageView img = ((ImageView) holder.findView(R.id.x_iv_search_img));
            img.setImageResource(R.drawable.zs_sa_contact_default);
        }

        // Stays true unless at least one listed number is non-empty, so a list of only empty
        // strings counts as no phone. getPhoneNumbers must not return null.
        boolean isEmptyPhone = true;
        if(contactInfo.getPhoneNumbers().size()>0) {
            for(int i=0;i<contactInfo.getPhoneNumbers().size();i++) {
                if(!TextUtils.isEmpty(contactInfo.getPhoneNumbers().get(i))) {
                    isEmptyPhone = false;
                    break;
                }
            }
        }
        ImageView message = ((ImageView) holder.findView(R.id.x_iv_search_msg));
        ImageView call = ((ImageView) holder.findView(R.id.x_iv_search_call));
        // The four branches cover every pairing of having a WhatsApp number and having a phone.
        // With neither, call and message go INVISIBLE so they keep their space, while WhatsApp
        // goes GONE.
        if(TextUtils.isEmpty(contactInfo.getWhatsAppNumber()) && isEmptyPhone) {
            message.setVisibility(INVISIBLE);
            call.setVisibility(INVISIBLE);
            ((ImageView) holder.findView(R.id.x_iv_search_whatsapp)).setVisibility(GONE);
        } else if(!TextUtils.isEmpty(contactInfo.getWhatsAppNumber()) && isEmptyPhone) {
            // WhatsApp only: call and message are removed from the layout entirely.
            message.setVisibility(GONE);
            call.setVisibility(GONE);
            ((ImageView) holder.findView(R.id.x_iv_search_whatsapp)).setVisibility(VISIBLE);
            // bindWhatsAppButton can hide the button again when no WhatsApp icon was loaded.
            bindWhatsAppButton(holder,contactInfo);
        } else if(TextUtils.isEmpty(contactInfo.getWhatsAppNumber()) && !isEmptyPhone) {
            message.setVisibility(VISIBLE);
            call.setVisibility(VISIBLE);
            ((ImageView) holder.findView(R.id.x_iv_search_whatsapp)).setVisibility(GONE);
            holder.setOnClick(R.id.x_iv_search_msg, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole number list goes to the chooser, empty entries included, and those
                    // entries still appear in the picker.
                    showPhoneChooser(3, contactInfo.getPhoneNumbers());
                }

            });
            holder.setOnClick(R.id.x_iv_search_call, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPhoneChooser(2, contactInfo.getPhoneNumbers());
                }
            });
        } else if(!TextUtils.isEmpty(contactInfo.getWhatsAppNumber()) && !isEmptyPhone) {
            // Both phone and WhatsApp: all three buttons show, with the same call and message
            // handlers as the phone-only case.
            message.setVisibility(VISIBLE);
            call.setVisibility(VISIBLE);
            ((ImageView) holder.findView(R.id.x_iv_search_whatsapp)).setVisibility(VISIBLE);
            holder.setOnClick(R.id.x_iv_search_msg, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPhoneChooser(3, contactInfo.getPhoneNumbers());
                }

            });
            holder.setOnClick(R.id.x_iv_search_call, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPhoneChooser(2, contactInfo.getPhoneNumbers());
                }
            });
            bindWhatsAppButton(holder,contactInfo);
        }
    }

    // Opens the contact in the contacts app.
    @Override
    protected void onItemBound(Object item, int position) {
        // The cast is unchecked, so only ContactInfo items may reach this method.
        ContactInfo contactInfo = (ContactInfo) item;

        String contactId = contactInfo.getContactId();
        String lookupKey = contactInfo.getLookupKey();
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        long cid = 0;
        try {
            // A missing or non-numeric id stops here after writing a log entry; the user sees
            // nothing.
            cid = Long.parseLong(contactId);
        } catch (Exception err) {
            Logger.logError("goContactView parseContactId error.");
            return;
        }
        // The lookup URI combines the numeric id with the lookup key so the contact can still be
        // found if its id changes.
        Uri sUri = ContactsContract.Contacts.getLookupUri(cid, lookupKey);
        intent.setData(sUri);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppHelper.showToastResId(getContext(), R.string.activity_not_found, Toast.LENGTH_LONG);
        }
    }

    @Override
    protected int getTitleIconRes() {
        return R.drawable.zs_ic_contacts;
    }

    @Override
    protected String getTitle() {
        return getContext().getString(R.string.launcher_search_title_contact);
    }

    // type 2 dials the number, type 3 opens a message to it
    public void dialOrMessage(String phoneNumber, int type) {
        // Types other than 2 and 3 do nothing.
        switch (type) {
            case 2:
                // ACTION_DIAL opens the dialer with the number filled in, without placing the
                // call.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                dialIntent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    getContext().startActivity(dialIntent);
                } catch (Exception e) {
                    AppHelper.showToastResId(getContext(), R.string.activity_not_found, Toast.LENGTH_LONG);
                }
                break;
            case 3:
                // SENDTO with an smsto: URI opens a message compose screen addressed to the
                // number.
                Intent messageIntent = new Intent(Intent.ACTION_SENDTO,
                        Uri.parse("smsto:" + phoneNumber));
                messageIntent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    getContext().startActivity(messageIntent);
                    PackageManager pm = getContext().getApplicationContext().getPackageManager();
                    List<ResolveInfo> resolvesInfo = pm.queryIntentActivities(messageIntent, 0);
                    if (resolvesInfo == null || resolvesInfo.isEmpty()) {
                        CharSequence noAppMessage = "no activity";
                        Toast.makeText(getContext(), noAppMessage, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    AppHelper.showToastResId(getContext(), R.string.activity_not_found, Toast.LENGTH_LONG);
                }
                break;
        }
    }

    // Uses the only number directly, otherwise lets the user pick one.
    public void showPhoneChooser(final int type, final List<String> list) {
        // An empty list does nothing, and a single number skips the dialog.
        if (list.size() > 0) {
            // The array keeps list order, so the position the user taps indexes the same number.
            final String[] phoneNumbers = list.toArray(new String[list.size()]);
            if(list.size() == 1) {
                dialOrMessage(list.get(0), type);
                return;
            }
            String titleString = null;
            // Types other than 2 and 3 leave the title null.
            if (type == 2) {
                titleString = getContext().getString(R.string.launcher_search_choose_num_to_call);
            } else if (type == 3) {
                titleString = getContext().getString(R.string.launcher_search_choose_num_to_message);
            }

            DialogInterface.OnClickListener numberListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int position) {
                    dialOrMessage(phoneNumbers[position], type);
                }
            };

            PromptAlertDialog.DialogBuilder build = new PromptAlertDialog.DialogBuilder(getContext(),
                    ThemedDialog.getDialogStyle(getContext()));
            build.params.title = titleString;
            build.setItems(phoneNumbers, numberListener);
            // The shown dialog is kept in the field and, when the context is an Activity, also
            // handed to the application object.
            dialog = build.show();

            if(getContext() instanceof Activity){
                Activity activity = (Activity) this.getContext();
                XApplication application = XApplication.asXApplication(activity.getApplication());
                // asXApplication may return null, and then the dialog is not registered.
                if(null != application){
                    application.setAnimatedDialog(dialog);
                }
            }
        }
    }
}
