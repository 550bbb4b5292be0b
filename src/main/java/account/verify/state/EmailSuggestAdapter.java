/*
 * Suggests full email addresses while the user types. updateSuggestions picks domain names from
 * two built-in lists based on the text after "@", and getSuggestion joins the typed local part
 * with a chosen domain. getView shows each entry with long local parts broken into 25-character
 * lines and the domain part colored. inputText is set by updateSuggestions and read by
 * getSuggestion and getView, so updateSuggestions must run before either of them.
 */
package account.verify.state;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.transsion.itel.launcher.R;

import java.util.ArrayList;
import java.util.Arrays;

public class EmailSuggestAdapter extends BaseAdapter {

    public Context context;

    /**
     * Holds domain names only, without "@"; the list is rebuilt on each updateSuggestions call.
     */
    public ArrayList<String> suggestions;

    public String inputText;

    public class ViewHolder{
        public TextView label;
    }

    public EmailSuggestAdapter(Context context) {
        this.context=context;
        suggestions = new ArrayList<>();
    }

    public String getSuggestion(int index) {
        if(inputText.contains("@")) {
            return inputText.substring(0,inputText.indexOf("@") + 1) + suggestions.get(index);
        }else {
            return inputText + "@" + suggestions.get(index);
        }
    }

    /**
     * Returns whether any suggestion exists; empty or null text clears the list and returns false.
     */
    public boolean updateSuggestions(String text){
        inputText = text;
        suggestions.clear();

        if (!TextUtils.isEmpty(text)) {
            String[] popularEmails = new String[]{
                    "gmail.com",
                    "hotmail.com",
                    "yahoo.com",
                    "outlook.com"
            };
            // These four domains are offered whenever no domain text has been typed yet.
            ArrayList<String> popularEmailList = new ArrayList<>(
                    Arrays.asList(popularEmails));
            String[] countryEmails = new String[]{
                    "msn.com",
                    "aol.com",
                    "ask.com",
                    "live.com",
                    "qq.com",
                    "0355.net",
                    "yeah.net",
                    "mail.com",
                    "walla.com",
                    "inbox.com",
                    "163.com",
                    "163.net",
                    "263.net",
                    "3721.net",
                    "126.com",
                    "sina.com",
                    "21cn.com",
                    "sohu.com",
                    "tom.com",
                    "etang.com",
                    "eyou.com",
                    "56.com",
                    "x.cn",
                    "chinaren.com",
                    "sogou.com",
                    "citiz.com",
                    "cyber.net.pk",
                    "omantel.net.om",
                    "libero.it",
                    "webmail.co.za",
                    "xtra.co.nz",
                    "pacific.net.sg",
                    "FASTMAIL.FM",
                    "emirates.net.ae",
                    "eim.ae",
                    "net.sy",
                    "scs-net.org",
                    "mail.sy",
                    "ttnet.net.tr",
                    "superonline.com",
                    "yemen.net.ye",
                    "y.net.ye",
                    "cytanet.com.cy",
                    "cyber.net.pk",
                    "vsnl.com",
                    "wilnetonline.net",
                    "cal3.vsnl.net.in",
                    "rediffmail.com",
                    "sancharnet.in",
                    "NDF.VSNL.NET.IN",
                    "DEL3.VSNL.NET.IN",
                    "yandex.ru",
                    "MAIL.RU",
                    "ADSL.LOXINFO.COM",
                    "SCS-NET.ORG",
                    "EMIRATES.NET.AE",
                    "QUALITYNET.NET",
                    "hn.vnn.vn",
                    "hcm.fpt.vn",
                    "hcm.vnn.vn",
                    "zamnet.zm",
                    "amet.com.ar",
                    "infovia.com.ar",
                    "mt.net.mk",
                    "sotelgui.net.gn",
                    "prodigy.net.mx",
                    "citechco.net",
                    "africaonline.co.zw",
                    "samara.co.zw",
                    "zol.co.zw",
                    "mweb.co.zw",
                    "aviso.ci",
                    "africaonline.co.ci",
                    "afnet.net",
                    "mti.gov.na",
                    "namibnet.com",
                    "iway.na",
                    "be-local.com",
                    "infoclub.com.np"
            };
            ArrayList<String> countryEmailList = new ArrayList<>(
                    Arrays.asList(countryEmails));
            // There are three cases: no "@" gives the popular list, a trailing "@" gives the
            // popular list, and any text after "@" filters both lists by prefix.
            if (text.contains("@")) {
                if (text.indexOf("@") == (text.length() - 1)) {
                    suggestions.addAll(popularEmailList);
                } else {
                    // split drops trailing empty strings: "@163" gives ["", "163"], and "a@b@c"
                    // gives ["a","b","c"], whose second element "b" becomes the match.
                    String[] result = text.split("@");
                    String s = String.valueOf(result.length);
                    for (String v:result) {
                        s += "-"+v;
                    }
                    String match;
                    // A single element arises when only more "@" characters follow the first one:
                    // "bob@@" splits to ["bob"], and the local part itself is then used as the
                    // prefix. An empty array, as from "@@", leaves match empty and falls back to
                    // the popular list.
                    if (result.length == 1) {
                        match = result[0];
                    } else if (result.length >= 2) {
                        match = result[1];
                    } else {
                        match = "";
                    }

                    if (TextUtils.isEmpty(match)) {
                        suggestions.addAll(popularEmailList);
                    } else {
                        // Prefix matching is case-sensitive, so entries stored in capitals match
                        // only capital input; popular matches come first, then the rest in list
                        // order.
                        for (String str : popularEmailList) {
                            if (str.startsWith(match)) {
                                suggestions.add(str);
                            }
                        }
                        for (String str : countryEmailList) {
                            if (str.startsWith(match)) {
                                suggestions.add(str);
                            }
                        }
                    }
                }
            } else {
                suggestions.addAll(popularEmailList);
            }
        }
        // Attached views are notified even when the list has not changed.
        notifyDataSetChanged();
        return suggestions.size() > 0;
    }

    @Override
    public int getCount() {
        return null != suggestions ? suggestions.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return null != suggestions ? suggestions.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        int amount = 0;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.xn_item_email_association,null,false);
            holder = new ViewHolder();
            holder.label = (TextView)view.findViewById(R.id.item);
            view.setTag(holder);
        }else {
            holder = (ViewHolder)view.getTag();
        }

        // The local part is the text before the first "@", or the whole input when there is none.
        String name = "";
        if(inputText.contains("@")) {
            name = inputText.substring(0,inputText.indexOf("@"));
        }else {
            name = inputText.substring(0,inputText.length());
        }

        // Break long names into lines of 25 characters; the colored part starts after the name
        int nameLength = name.length();
        StringBuilder nameStringBuilder = new StringBuilder();
        // Up to three full 25-character lines are cut off, and whatever remains follows them on
        // one line. Each inserted newline also adds one to nameLength, so the colored span still
        // starts at "@". Example: a 30-character name becomes 25 characters, "\n" and 5
        // characters, nameLength becomes 31, and the span runs from index 31 ("@") to the end. A
        // name of exactly 25 characters ends with a newline right before "@", because amount then
        // equals its length.
        if (name.length() > 24) {
            nameStringBuilder.append(name.substring(0, 25));
            nameStringBuilder.append("\n");
            nameLength++;
            amount = 25;
        }

        if (name.length() > 49) {
            nameStringBuilder.append(name.substring(25, 50));
            nameStringBuilder.append("\n");
            nameLength++;
            amount = 50;
        }
        if (name.length() > 74) {
            nameStringBuilder.append(name.substring(50, 75));
            nameStringBuilder.append("\n");
            nameLength++;
            amount = 75;
        }
        // For names longer than 75 characters, everything after the third line stays on a single
        // line.
        if (amount < name.length()) {
            nameStringBuilder.append(name.substring(amount));
        }

        // A failure while building the text is logged rather than thrown, and the row then keeps
        // whatever text it already had.
        try {
            SpannableString spannableString = new SpannableString(nameStringBuilder.toString() + "@" + suggestions.get(i));
            spannableString.setSpan(new ForegroundColorSpan(context.getColor(R.color.os_text_primary_color)),
                    nameLength, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.label.setText(spannableString);
        } catch (Exception e) {
            Log.d("com.palm.id.log", Log.getStackTraceString(e));
        }
        return view;
    }
}
