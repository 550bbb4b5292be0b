/*
 * Singleton that binds to an external player service over AIDL, sends it numbered commands, and
 * reports results and link state back through PlayCallback. executeCommand binds first when no
 * handler is held, then posts a runnable to the main handler. That runnable polls every 10 ms for
 * the handler that onServiceConnected stores, then sends the command. The handler and callback
 * fields are shared by every caller. The connection sets and clears handler, setCallback replaces
 * callback, and each command re-registers that callback on the service. Failures come back as an
 * event_callback_cmd_execute_result event built by postCommandResult.
 */
package app.quaridex.bridge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.galviza.bpsdkplaykit.core.play.PlayCallback;
import com.galviza.bpsdkplaykit.utils.BPUtils;
import com.galviza.bpsdkplaykitcommon.aidl.BPSDKPlayCallback;
import com.galviza.bpsdkplaykitcommon.aidl.BPSDKPlayHandler;

import sdk.play.core.AppContext;
import sdk.base.core.SdkConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class QuariDexManager {
    public BPSDKPlayHandler handler;
    public PlayCallback callback;

    public QuariDexManager() {
    }

    public static QuariDexManager getInstance() {
        return QuariDexManager.SingletonHolder.getInstance();
    }

    /**
     * Adds channel and QuariDex version fields to the payload. Null or empty data yields a new
     * object with only these three keys. Existing keys with the same names are overwritten, and
     * data that is not a JSON object is returned unchanged.
     */
    public final String appendVersionInfo(String data) {
        String info;
        if (TextUtils.isEmpty(data)) {
            Map<String,String> infoMap = new HashMap<String,String>() {
                {
                    put("channel", SdkConfig.channel);
                    put("quariDexVersionName", BPUtils.getQuariDexVersionName());
                    // The version code is stored as a string, not a JSON number, here and in the
                    // branch below.
                    put("quariDexVersionCode", String.valueOf(BPUtils.getQuariDexVersionCode()));
                }
            };

            info = new JSONObject(infoMap).toString();
        }else {
            try {
                // For example, {"a":1} comes back holding a plus the channel and both version
                // keys.
                JSONObject dataObj = new JSONObject(data);
                dataObj.put("channel", SdkConfig.channel);
                dataObj.put("quariDexVersionName", BPUtils.getQuariDexVersionName());
                dataObj.put("quariDexVersionCode", String.valueOf(BPUtils.getQuariDexVersionCode()));
                info = dataObj.toString();
            } catch (Exception e) {
                e.printStackTrace();
                info = data;
            }
        }
        return info;
    }

    public void executeCommand(final int commandId, final String data, final PlayCallback callback) {
        // Binding is tried only while no handler is held; every call made before the connection
        // arrives starts a bind of its own.
        if (handler == null) {
            // Codes 513 and 515 are posted when these checks fail, and the command is never
            // queued.
            if (!BPUtils.isBPInstalled()) {
                postCommandResult(callback, 513, null);
                return;
            }else if (!BPUtils.isBPSupport()) {
                postCommandResult(callback, 515, null);
                return;
            }

            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.afmobi.boomplayer", "com.afmobi.boomplayer.service.PlayerService"));
            intent.setAction("com.afmobi.boomplayer.service.PlayerService.BPSDKPLAYKIT");
            // The type joins package name, channel and a random int, so intents from separate
            // calls usually differ under Intent.filterEquals, which compares type.
            intent.setType(AppContext.getContext().getPackageName() + "-" + SdkConfig.channel + "-" + new Random().nextInt());
            try {
                boolean success =  AppContext.getContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
                if (!success) {
                    // A refused bind is reported as 514 if the app is still installed and 513 if
                    // not; a SecurityException below is treated the same way, and any other
                    // exception gives 665.
                    postCommandResult(callback, BPUtils.isBPInstalled() ? 514 : 513, null);
                    return;
                }
            } catch (SecurityException e) {
                e.printStackTrace();
                postCommandResult(callback, BPUtils.isBPInstalled() ? 514 : 513, null);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                postCommandResult(callback, 665, null);
                return;
            }
        }

        Runnable commandRunnable = new Runnable() {
            // Because the same runnable instance is reposted, this field keeps the time of its
            // first run across retries.
            private long startTime = 0;

            @Override
            public void run() {

                if (handler == null) {
                    long currTime = SystemClock.elapsedRealtime();
                    // The first run with no handler stores the current time; later runs measure
                    // from it. After more than 2000 ms it stops reposting and posts no result.
                    startTime = startTime <= 0 ? currTime : startTime;
                    // wait up to 2 seconds for the service connection
                    if ((currTime - startTime) <= 2000) {
                        AppContext.getMainHandler().postDelayed(this, 10);
                    }
                }else {
                    try {
                        // The manager-wide callback gets a fresh stub on every command, and null
                        // clears it on the service side.
                        handler.setCallback(QuariDexManager.this.callback == null ? null : wrapCallback(QuariDexManager.this.callback));
                        // command 768 only updates the callback
                        if (commandId != 768) {
                            // Both calls get the same payload, with version info appended, and a
                            // per-call stub; a null per-call callback is still wrapped, and
                            // EventRunnable skips it.
                            if (BPUtils.isBPSupportSendCmd()) {
                                handler.sendCmd(commandId, appendVersionInfo(data), wrapCallback(callback));
                            }else {
                                handler.send(commandId, appendVersionInfo(data), wrapCallback(callback));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure while talking to the service, remote errors included, is
                        // reported as 1024 with the exception message as desc.
                        postCommandResult(callback, 1024, e.getMessage());
                    }
                }
            }
        };
        // A zero delay still queues the runnable on the main handler, so it runs after the current
        // work there rather than inline.
        AppContext.getMainHandler().postDelayed(commandRunnable, 0);
    }

    /**
     * Builds the result on the main handler. A null callback drops it, and desc is added only for
     * a non-empty message, so code 513 with no message gives {"code":"513"}.
     */
    public final void postCommandResult(final PlayCallback callback, final int code, final String message) {
        AppContext.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                Map<String,String> resultData = new HashMap<String,String>() {
                    {
                        put("code", String.valueOf(code));
                        if (!TextUtils.isEmpty(message)) {
                            put("desc", message);
                        }
                    }
                };
                JSONObject resultObj = new JSONObject(resultData);
                callback.onEvent("event_callback_cmd_execute_result", resultObj.toString());
            }
        });
    }

    public void setCallback(final PlayCallback callback) {
        this.callback = callback;
    }

    /**
     * Holder idiom: the JVM creates instance when this class is first used, which makes creation
     * lazy and thread-safe.
     */
    public static final class SingletonHolder {
        public static final QuariDexManager instance = new QuariDexManager();

        public static QuariDexManager getInstance() {
            return SingletonHolder.instance;
        }
    }

    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A connection that arrives while a handler is already held is ignored. The stored
            // callback is told state "true" directly, not through the main handler.
            if (handler == null) {
                handler = BPSDKPlayHandler.Stub.asInterface(service);
                if (callback != null) {
                    Map<String,Object> resultData = new HashMap<String,Object>() {
                        {
                            put("state", "true");
                        }
                    };
                    String data = new JSONObject(resultData).toString();
                    callback.onEvent("event_callback_link_state", data);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (callback != null) {
                Map<String,Object> resultData = new HashMap<String,Object>() {
                    {
                        put("state", "false");
                    }
                };
                String data = new JSONObject(resultData).toString();
                callback.onEvent("event_callback_link_state", data);
            }
            // Clearing the handler after notifying makes the next executeCommand bind again.
            handler = null;
        }
    };

    /**
     * A new stub is made on every call; stubs are never reused.
     */
    public final BPSDKPlayCallback.Stub wrapCallback(PlayCallback callback) {
        return new PlayCallbackStub(callback);
    }
}
