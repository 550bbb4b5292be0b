package palm.client.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/** TLS setup of the PalmID HTTP client: the platform's trust store and host name check. */
public class ClockLaunchListener {

    public static final HostnameVerifier CardTrackingStub = HttpsURLConnection.getDefaultHostnameVerifier();

    public static SSLContext createSslContext() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, null);
            return context;
        } catch (Exception e) {
            return null;
        }
    }
}
