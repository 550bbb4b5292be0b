/*
 * Static helpers for the push client's HTTP traffic: hashing, network type labels, plain
 * HttpURLConnection GET and POST calls, number parsing, JSON conversion through flexjson, request
 * signing and clock correction. syncTimeOnSignFailure ties several of these together: it parses a
 * gateway error with fromJson, decrypts the server time inside it and stores that time's
 * difference from the local clock in shared preferences.
 */
package push.gateway;

import android.os.Environment;
import android.text.TextUtils;

import com.transsion.core.utils.NetUtil;
import com.transsion.infra.gateway.core.bean.GatewayResponse;
import com.transsion.infra.gateway.core.bean.GatewaySignKey;
import com.transsion.infra.gateway.core.bean.RequestBean;
import com.transsion.infra.gateway.core.bean.TimeBean;
import com.transsion.infra.gateway.core.sercurity.GatewaySigner;
import flexjson.JSONDeserializer;
import flexjson.JSONSerializer;
import com.transsion.push.utils.PushLogUtils;

import app.launcher.infra.base.core.support.AppContext;
import app.launcher.infra.base.core.support.SharedPrefs;
import app.launcher.infra.base.core.support.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PushHttpUtil {
    public static int maxRetries = 4;

    public static String md5(String string) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
            StringBuilder hex = new StringBuilder();
            for (byte aHash : hash) {
                // Masking with 255 turns a signed byte into 0 to 255, and the loop pads to two
                // digits: byte -1 gives "ff", and byte 10 gives "a" and then "0a".
                String str = Integer.toHexString(aHash & 255);
                while (str.length() < 2) {
                    str = "0" + str;
                }
                hex.append(str);
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        // The empty string is returned only when MD5 is unavailable.
        return "";
    }

    public static String getNetworkTypeName() {
        // Codes -1, 0 and any unlisted value all give the empty string.
        switch (NetUtil.getNetworkType()) {
            case -101:
                return "wifi";
            case -1:
            case 0:
                return "";
            case 1:
                return "2G";
            case 2:
                return "3G";
            case 3:
                return "4G";
            default:

                return "";
        }
    }

    /**
     * Returns true only for status 200, so 204 or any other success code counts as unreachable;
     * connection failures and 30-second timeouts propagate as IOException.
     */
    public static boolean isUrlReachable(String url) throws IOException {
        URL endpoint = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) endpoint.openConnection();

        conn.setRequestMethod("GET");
        conn.setDoOutput(false);
        conn.setDoInput(true);
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        conn.connect();
        int retCode = conn.getResponseCode();
        PushLogUtils.LOG.d("response code:" + retCode);
        if (conn.getResponseCode() == 200) {
            return true;
        }
        return false;
    }

    /**
     * Sends data as the JSON body and returns the whole response body, or null for any status of
     * 400 or more; any status below 400 is read as success.
     */
    public static byte[] post(String url, byte[] data) throws IOException {
        URL endpoint = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) endpoint.openConnection();

        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("User-Agent", "push");
        OutputStream os = conn.getOutputStream();
        os.write(data);
        os.flush();
        int retCode = conn.getResponseCode();
        PushLogUtils.LOG.d("response code:" + retCode);
        if (conn.getResponseCode() >= 400) {
            return null;
        }
        InputStream is = conn.getInputStream();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] bBuffer = new byte[8024];
        int readNum = 0;
        // Reads in 8024-byte chunks until read returns -1 at the end of the stream.
        while ((readNum = is.read(bBuffer)) > 0) {
            bos.write(bBuffer, 0, readNum);
        }
        return bos.toByteArray();
    }

    /**
     * Builds the path external storage/Documents/.sys_id.dat from the platform's storage
     * constants; nothing is created or checked.
     */
    public static String getSysIdPath() {
        return new StringBuilder()
                .append(Environment.getExternalStorageDirectory().getAbsolutePath())
                .append("/")
                .append(Environment.DIRECTORY_DOCUMENTS)
                .append("/")
                .append(".sys_id.dat")
                .toString();
    }

    public static byte[] sha256(byte[] message) {
        // Null input gives null rather than an exception, and a digest error also gives null.
        if (message == null) {
            return null;
        }
        try {
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            sha256.reset();
            sha256.update(message);
            return sha256.digest();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null, empty or unparsable text gives -1, so "12a" gives -1 and a real "-1" cannot be told
     * apart from a failure.
     */
    public static int parseIntOrDefault(String s) {
        if (TextUtils.isEmpty(s)) {
            return -1;
        }
        try {
            return Integer.valueOf(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Follows the same rule for long values, so "9999999999" gives 9999999999 although it would
     * fail as an int.
     */
    public static long parseLongOrDefault(String s) {
        if (TextUtils.isEmpty(s)) {
            return -1;
        }
        try {
            return Long.valueOf(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * AssertionError is thrown explicitly, so the check runs whether or not JVM assertions are
     * enabled.
     */
    public static void check(boolean code, String msg) {
        if (!code) {
            throw new AssertionError(msg);
        }
    }

    public static String signRequest(RequestBean requestBean) {
        // The full request text reaches the debug log before signing.
        Logger.debug("requestBean" + requestBean.toString());
        return GatewaySigner.sign(requestBean);
    }

    public static <T> T fromJson(String json, Class<T> tClass) throws Exception {
        // Null input and any parse failure both surface as a plain Exception, the latter carrying
        // the whole JSON text in its message.
        if (json == null) {
            throw new Exception("The Json is Null: ");
        }
        try {
            return new JSONDeserializer<T>().deserialize(json, tClass);
        } catch (Exception e) {
            throw new Exception("error json:" + json);
        }
    }

    // bits 1, 2 and 4 of flags replace the matching argument with null; the certificate hashes are never passed on
    public static boolean invokeWithDefaults(com.transsion.security.aosp.hap.base.d.BundleChecker $this, String[] str, String[] action, String[] targetPackage, byte[][] certHashs, int flags, Object algoName) {
        com.transsion.security.aosp.hap.base.d.BundleChecker bundleChecker = $this;

        return bundleChecker.verify((flags & 1) != 0 ? null : str, ((flags & 2) != 0 ? null : action), ((flags & 4) != 0 ? null : targetPackage), null);
    }

    public static boolean invokeWithDefaults(com.transsion.security.aosp.hap.base.d.BundleChecker $this, String str) {
        // Flags 6 is 2 | 4, so action and targetPackage go as null, while str is passed as a
        // one-element array.
        return invokeWithDefaults($this, new String[]{str}, null, null, null, 6, null);
    }

    public static boolean syncTimeOnSignFailure(int status, String responseJson, GatewaySignKey key) {
        // Returns true only when the status is not 200, the body is non-empty, its errorCode is
        // GW.4410 and the decrypted time is positive; any parse or decrypt failure is logged and
        // gives false.
        if (status != 200 && !TextUtils.isEmpty(responseJson)) {
            try {
                Logger.debug("response" + responseJson);
                GatewayResponse res = PushHttpUtil.fromJson(responseJson, GatewayResponse.class);
                if ("GW.4410".equals(res.errorCode)) {
                    Logger.debug("verify sign failed, retrying update time");
                    String decrypt = com.transsion.infra.gateway.core.sercurity.GatewayDecryptor.decrypt(res.errorMsg, key.getKey());
                    TimeBean time = PushHttpUtil.fromJson(decrypt, TimeBean.class);
                    if (time.time > 0) {
                        // Stores server time minus local time, so a server time of 1,000,500 ms
                        // against a local 1,000,000 ms gives an offset of 500.
                        SharedPrefs.getInstance(AppContext.get()).putLong("time_offset", time.time - System.currentTimeMillis());
                        return true;
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return false;
    }

    public static String toJson(Object t) {
        if (t == null) {
            throw new IllegalStateException("The Object is Null: ");
        }
        JSONSerializer json = new JSONSerializer();
        // The *.class pattern drops the class property flexjson would otherwise write for each
        // object, and prettyPrint(false) keeps the output on one line.
        json.exclude("*.class");
        json.prettyPrint(false);
        return json.serialize(t);
    }
}
