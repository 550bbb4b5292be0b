/*
 * Binds a list of saved addresses to RecyclerView rows. Each row shows the user name with up to
 * two tags (the default flag and the label), the phone number forced left to right, and one line
 * built from country, province, district and street. Each bind wires the row's clicks: the edit
 * button opens the editor through AddressEditClickListener using the position stored as its tag,
 * and a long press opens the action list through AddressLongClickListener. Both listeners reach
 * the activity through callback, so taps do nothing until callback is set.
 */
package app.account.callback;

import android.content.Context;
import android.text.BidiFormatter;
import android.text.TextDirectionHeuristics;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.model.data.AddressesListRes.Address;

import java.util.ArrayList;
import java.util.Objects;

import account.sdk.lib.core.common.util.AccountUtils;
import app.util.CommonUtils;
import tech.belraria.lib.widget.TagTextView;

public class AddressListAdapter extends RecyclerView.Adapter {

    public Context context;
    public int itemWidth;
    /**
     * getItemCount treats null as an empty list; onBindViewHolder indexes it without a null check.
     */
    public ArrayList<Address> addresses;

    /**
     * Not set here; the click listeners cast it to MyAddressActivity.AddressCallback.
     */
    public AddressItemCallback callback;

    public AddressListAdapter(Context context, ArrayList<Address> addresses) {
        this.context = context;
        this.addresses = addresses;

        // itemWidth becomes the screen width divided by 25 in integer division, e.g. 1080 px gives
        // 43.
        DisplayMetrics dm= context.getResources().getDisplayMetrics();
        itemWidth = dm.widthPixels;
        int itemHeight = dm.heightPixels;
        itemHeight /= 38;
        itemWidth /= 25;

        bidiFormatter = BidiFormatter.getInstance();
    }

    @Override
    public int getItemCount() {
        if (addresses != null) {
            return addresses.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes when rows move.
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.xn_item_address, parent,false);
        return new AddressViewHolder(convertView);
    }

    /**
     * One formatter is shared across all binds to wrap phone numbers.
     */
    public BidiFormatter bidiFormatter;
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AddressViewHolder viewHolder = (AddressViewHolder) holder;
        Address address = addresses.get(position);

        viewHolder.fullName.setText(address.userName);
        String tagDefault = null;
        String label = null;
        // count records how many of the two tags apply and selects the tag layout below; with 0,
        // only the plain name set above is shown.
        int count = 0;

        if (address.defaultFlag) {
            tagDefault = context.getString(R.string.xn_address_default);
            count++;
        }
        if (!TextUtils.isEmpty(address.label)) {
            label = address.label;
            count++;
        }

        // Tag styling is applied on every bind because holders are recycled between rows.
        viewHolder.fullName.setTagsIndex(1);
        viewHolder.fullName.setTagTextSize(10);
        viewHolder.fullName.setTagTextColor(androidx.core.content.ContextCompat.getColor(viewHolder.fullName.getContext(), R.color.os_text_tertiary_color));
        viewHolder.fullName.setTagsBackgroundStyle(R.drawable.xn_radius_gray_bg);

        // With one tag, whichever one is present is padded with two spaces on each side, e.g.
        // label "Home" becomes "  Home  ".
        if (count == 1) {
            String concat;
            if (TextUtils.isEmpty(tagDefault)) {
                concat = CommonUtils.concatThreeStrings("  ", label, "  ");
            } else {
                concat = CommonUtils.concatThreeStrings("  ", tagDefault, "  ");
            }
            viewHolder.fullName.setSingleTagAndContent(Objects.requireNonNull(concat), address.userName);
        } else if (count == 2) {
            ArrayList<String> tags = new ArrayList<>();
            tags.add("  " + label + "  ");
            tags.add("  " + tagDefault + "  ");
            viewHolder.fullName.setMultiTagAndContent(tags, address.userName);
        }

        // LTR wrapping keeps a formatted number reading left to right when it sits inside
        // right-to-left text.
        viewHolder.phone.setText(bidiFormatter.unicodeWrap(AccountUtils.formatPhone(address.phone), TextDirectionHeuristics.LTR));
        // Parts are trimmed and joined by single spaces, and province and district each appear
        // only when non-empty; e.g. country "X", empty province, district "Y" and street "Z" give
        // "X Y Z".
        StringBuilder addressBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(address.country)) {
            addressBuilder.append(address.country.trim()).append(" ");
        }
        if (!TextUtils.isEmpty(address.province) && !TextUtils.isEmpty(address.district)) {
            addressBuilder.append(address.province.trim()).append(" ").append(address.district.trim()).append(" ");
        } else if (!TextUtils.isEmpty(address.province) && TextUtils.isEmpty(address.district)) {
            addressBuilder.append(address.province.trim()).append(" ");
        } else if (TextUtils.isEmpty(address.province) && !TextUtils.isEmpty(address.district)) {
            addressBuilder.append(address.district.trim()).append(" ");
        }

        if (!TextUtils.isEmpty(address.address)) {
            addressBuilder.append(address.address);
        }
        viewHolder.addressText.setText(addressBuilder.toString());

        // New listeners are made on each bind: the position tag lets the edit listener find the
        // row, and the long-press listener gets the address directly.
        viewHolder.editButton.setTag(position);
        viewHolder.editButton.setOnClickListener(new AddressEditClickListener(this));
        viewHolder.itemView.setOnLongClickListener(new AddressLongClickListener(this, address));

    }

    public interface AddressItemCallback {}

    /**
     * Holds the four row views, looked up once for each inflated item layout.
     */
    public static class AddressViewHolder extends RecyclerView.ViewHolder {

        public TagTextView fullName;
        public TextView phone;
        public TextView addressText;
        public LinearLayout editButton;

        public AddressViewHolder(@NonNull View itemView) {
            super(itemView);
            fullName = itemView.findViewById(R.id.fullName);
            phone = itemView.findViewById(R.id.phone);
            addressText = itemView.findViewById(R.id.address);
            editButton = itemView.findViewById(R.id.edit);
        }
    }

}
