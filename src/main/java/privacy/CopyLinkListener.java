/*
 * Handles a long press by copying a fixed URL to the clipboard as plain text labelled "url", then
 * shows a long toast in the centre to confirm the copy. It reads the activity from the shared
 * PrivacyHost at the moment the press happens.
 */
package privacy;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.transsion.itel.launcher.R;

public class CopyLinkListener implements View.OnLongClickListener {

    public final PrivacyHost host;
    public final String url;

    public CopyLinkListener(PrivacyHost host, String url) {
        this.host = host;
        this.url = url;
    }

    @Override
    public boolean onLongClick(View v) {

        ClipboardManager clipboard = (ClipboardManager) host.activity.getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData mClipData = ClipData.newPlainText("url", url);
        clipboard.setPrimaryClip(mClipData);

        Toast toast = Toast.makeText(host.activity.getApplicationContext(),
                host.activity.getString(R.string.xn_link_copy),
                Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        // Returning true marks the long press as consumed, so no ordinary click follows it.
        return true;
    }
}
