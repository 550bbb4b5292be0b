/*
 * Opens a fixed URL with an ACTION_VIEW intent started from the PrivacyHost's activity. Any
 * exception, such as no app being able to handle the link, is caught and the click does nothing.
 */
package privacy;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class OpenLinkListener implements View.OnClickListener {
    public final PrivacyHost host;
    public final String url;

    public OpenLinkListener(PrivacyHost host, String url) {
        this.host = host;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            host.activity.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
