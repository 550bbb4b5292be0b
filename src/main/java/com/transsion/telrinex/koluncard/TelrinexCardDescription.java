/*
 * Holds one card's metadata (id, name, description, locales, category, launch intent and a bundle
 * of extras) and carries it across processes as a Parcelable. Extra values such as icons, priority
 * and visibility come from the optional bundle, with fixed defaults when the bundle or the key is
 * absent. Enabled state is not stored: isEnabled and toggle forward to the ICardSettings binder
 * kept with the description, so both depend on the remote side answering. The parcel constructor
 * reads fields in the same order writeToParcel writes them.
 */
package com.transsion.telrinex.koluncard;

import android.content.Intent;
import android.os.Bundle;
import android.os.LocaleList;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.Locale;

public class TelrinexCardDescription
        implements Parcelable {

    private final static String TAG = TelrinexCardDescription.class.getSimpleName();
    public static final String KEY_INVISIBLE = "invisible";
    public static final int CATEGORY_OTHERS = 1501;
    public static final int CATEGORY_LIFE = 1502;
    public static final int CATEGORY_TRANS = 1503;
    public static final String KEY_PREVIEW_ICON = "key_preview_img";
    public static final String KEY_TITLE_ICON = "key_title_icon";
    /**
     * Read by isSmartCardInfo; a value stored under this key overrides the id-based default.
     */
    public static final String KEY_CATEGORY_CARD = "key_isSmart_card";
    public static final String KEY_SUBSCRIPTION_PRIORITY = "key_subscription_priority";
    public final int cardId;
    public final String name;
    public final String description;

    /**
     * Always the first entry of the locale list.
     */
    public final Locale locale;

    public final String category;
    public final int categoryId;
    private final LocaleList mLocaleList;
    private final ICardSettings mCardSettings;
    /**
     * The only non-final field, so callers may replace the intent after construction.
     */
    public Intent activityIntent;

    private final Bundle mBundle;

    public TelrinexCardDescription(int cardId, String name, String description,
                                    LocaleList localeList, String category, int categoryId,
                                    Intent activityIntent, ICardSettings cardSettings, Bundle bundle) {
        this.cardId = cardId;
        this.name = name;
        this.description = description;

        // localeList must not be null here, since its first entry is taken at once.
        this.locale = localeList.get(0);
        this.mLocaleList = localeList;

        this.category = category;
        this.categoryId = categoryId;
        this.activityIntent = activityIntent;
        this.mCardSettings = cardSettings;
        this.mBundle = bundle;
    }

    public String getServicePreviewAddress() {
        if (null != this.mBundle)
            return this.mBundle.getString(KEY_PREVIEW_ICON, null);
        return null;
    }

    /**
     * Returns 0 both when no bundle exists and when the bundle lacks the key.
     */
    public int getSubscriptionPriority() {
        if (null != this.mBundle)
            return this.mBundle.getInt(KEY_SUBSCRIPTION_PRIORITY, 0);
        return 0;
    }

    public String getTitleIconAddress() {
        if (null != this.mBundle)
            return this.mBundle.getString(KEY_TITLE_ICON, null);
        return null;
    }

    /**
     * A RemoteException gives false, so a failed call looks the same as a disabled card.
     */
    public boolean isEnabled() {
        try {
            return mCardSettings.isEnabled(cardId);
        } catch (RemoteException e) {
            return false;
        }
    }

    public boolean isInvisible() {
        if (null != this.mBundle)
            return this.mBundle.getBoolean(KEY_INVISIBLE, false);
        return false;
    }

    /**
     * With a bundle, a stored key value wins; otherwise ids 12 and 18 give false and any other id
     * true. So id 12 without the key gives false and id 5 gives true. With no bundle at all the
     * result is false for every id.
     */
    public boolean isSmartCardInfo() {
        boolean iscard = true;
        switch (cardId){
            case 12:
            case 18:
                iscard=false;
                break;
        }

        if (null != this.mBundle)
            return this.mBundle.getBoolean(KEY_CATEGORY_CARD, iscard);
        return false;
    }

    @Override
    public String toString() {
        return new StringBuilder("TelrinexCardDescription{")
                .append(cardId)
                .append(" ")
                .append(name)
                .append(": ")
                .append(description)
                .append(" in ")
                .append(locale)
                .append("}").toString();
    }

    public boolean toggle(boolean enable) {
        try {
            // Returns whatever the remote settings report; a RemoteException gives false, the same
            // as a refused toggle.
            return mCardSettings.toggle(cardId, enable);
        } catch (RemoteException e) {
            return false;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cardId);
        dest.writeString(name);
        dest.writeString(description);
        // Only the locale list is written; locale is rebuilt from it on reading.
        dest.writeParcelable(mLocaleList, flags);
        dest.writeString(category);
        dest.writeInt(categoryId);
        dest.writeParcelable(activityIntent, flags);
        // mCardSettings must be non-null here, or asBinder throws before the bundle is written.
        dest.writeStrongBinder(mCardSettings.asBinder());
        dest.writeBundle(mBundle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TelrinexCardDescription> CREATOR =
            new Parcelable.Creator<TelrinexCardDescription>() {
                @Override
                public TelrinexCardDescription createFromParcel(Parcel source) {
                    return new TelrinexCardDescription(source);
                }

                @Override
                public TelrinexCardDescription[] newArray(int size) {
                    return new TelrinexCardDescription[size];
                }
            };

    public TelrinexCardDescription(Parcel source) {
        cardId = source.readInt();
        name = source.readString();
        description = source.readString();
        // Each read must stay in the same position as its write in writeToParcel, or later fields
        // are read from the wrong bytes.
        mLocaleList = source.readParcelable(LocaleList.class.getClassLoader());
        category = source.readString();
        categoryId = source.readInt();
        activityIntent = source.readParcelable(Intent.class.getClassLoader());
        // Derived only after the list is read, mirroring the other constructor.
        locale = mLocaleList.get(0);
        // The binder read here comes back as the local object in-process and as a Proxy otherwise.
        mCardSettings = ICardSettings.Stub.asInterface(source.readStrongBinder());
        // Supplying this class's loader lets the bundle rebuild any Parcelable values it holds.
        mBundle = source.readBundle(getClass().getClassLoader());
    }
}
