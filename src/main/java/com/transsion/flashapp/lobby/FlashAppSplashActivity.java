/*
 * Splash screen that opens either the lobby or the my-instant-app screen, chosen by the
 * "start_flag" intent extra. Only on the first run does it wait: for the host flag it requests
 * small routines through LobbyApiHelper and opens the lobby with the result, or with no data on
 * error or after 5 seconds; for the my-instant-app flag it opens that screen after 1 second. On
 * later runs it opens the target at once and finishes. reportSplashDone clears the handler's
 * pending posts and cancels the splash HTTP tag; it runs after each navigation and again in
 * onDestroy.
 */
package com.transsion.flashapp.lobby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import com.transsion.flashapp.account.util.SharedPrefUtils;
import com.transsion.flashapp.lobby.utils.LobbyApiHelper;
import com.transsion.flashapp.lobby.utils.ResultCallback;
import com.transsion.flashapp.utils.WaterfallUtil;
import com.transsion.itel.launcher.R;
import com.transsion.widgetslib.util.DensityUtils;

import app.launcher.util.AppHelper;
import app.net.http.HttpClient;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

public class FlashAppSplashActivity extends AppCompatActivity {
    public static final int INITIAL_FLAG = 0;
    /**
     * Result of the first-run fetch; onSuccess and onError both open the lobby and differ only in
     * whether the fetched list is attached.
     */
    private ResultCallback loadCallback = new ResultCallback() {
        @Override
        public <T> void onSuccess(List<T> data, String status) {
            Intent intent = new Intent(FlashAppSplashActivity.this, FlashAppLobbyActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The cast throws ClassCastException at runtime if the List the fetch hands back is
            // not a Serializable implementation.
            intent.putExtra("game_beans", (Serializable) data);
            startActivity(intent);
            finish();
            // Reporting after navigation removes the pending 5-second fallback, so it does not
            // open a second lobby.
            reportSplashDone();
        }

        @Override
        public void onError(String desc) {
            Activity activity = FlashAppSplashActivity.this;
            Intent intent = new Intent(activity, FlashAppLobbyActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            reportSplashDone();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and inset setup run before super.onCreate, where AppCompat sets up the window.
        DensityUtils.applyTheme(this, R.style.SplashTheme, R.style.SplashTheme, R.style.SplashTheme);
        AppHelper.initTheme(this);
        WaterfallUtil.clearWaterfallInset(this);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Stays null when there is no intent or no such extra; a null flag opens no screen.
        String start_flag = null;
        if (intent != null) {
            start_flag = intent.getStringExtra("start_flag");
        }

        // The first-run flag is cleared before any navigation, so the next launch takes the
        // immediate path even if this one ends early.
        if (SharedPrefUtils.instance(this).getIsFirstRun("isFirstRun")) {
            SharedPrefUtils.instance(this).putBoolean("isFirstRun", false);
            if(start_flag != null) {
                // The handler is created only on first run with a flag; reportSplashDone checks it
                // for null because the later-run path never creates it.
                splashHandler = new SplashHandler(this);
                if(start_flag.equals("start_flag_host")){
                    // Races the 5-second post below: whichever finishes first opens the lobby, and
                    // its reportSplashDone call removes pending posts and cancels the request by
                    // tag.
                    LobbyApiHelper.fetchSmallRoutines(this, loadCallback, 0, 1, "request_refresh", "fa_http_tag_splash");
                    // Fallback: if no result has navigated within 5000 ms, open the lobby with no
                    // data extra.
                    splashHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Activity activity = FlashAppSplashActivity.this;
                            Intent intent = new Intent(activity, FlashAppLobbyActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                            reportSplashDone();
                            loadCallback = null;
                        }
                    }, 5000);
                }else if(start_flag.equals("start_flag_myinstantapp")){
                    // No fetch for this flag; the 1000 ms delay only keeps the splash on screen
                    // before opening the my-instant-app screen.
                    splashHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Activity activity = FlashAppSplashActivity.this;
                            Intent intent = new Intent(activity, FlashAppMyInstantAppActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                            reportSplashDone();
                        }
                    }, 1000);
                }
            }
        } else {
            // Later runs open the target at once, with no delay and no handler; a null or
            // unrecognised flag opens nothing.
            if(start_flag != null) {
                if(start_flag.equals("start_flag_host")){
                    Intent intent_ = new Intent(this, FlashAppLobbyActivity.class);
                    intent_.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent_);
                }else if(start_flag.equals("start_flag_myinstantapp")){
                    Intent intent_ = new Intent(this, FlashAppMyInstantAppActivity.class);
                    intent_.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent_);
                }
            }
            // Finishes whatever the flag, so a later-run launch without a known flag just closes.
            finish();
            reportSplashDone();
        }
    }

    /**
     * Can run more than once, from a navigation and again from onDestroy; removing with a null
     * token clears every pending post and message on the handler.
     */
    private void reportSplashDone() {
        if (splashHandler != null) {
            splashHandler.removeCallbacksAndMessages(null);
        }
        HttpClient.getInstance().cancelTag("http://ins.example/instantApps/api/smallRoutineVerPush/getSmallRoutineVerPushfa_http_tag_splash");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers destruction before either the fetch or the timeout has navigated, so no delayed
        // post is left queued afterwards.
        reportSplashDone();
    }

    /**
     * Set only on first run with a non-null start flag; null otherwise.
     */
    private SplashHandler splashHandler;

    /**
     * Keeps only a weak reference to the activity; the splash work is posted as Runnables, which
     * Handler runs without calling handleMessage.
     */
    static class SplashHandler extends Handler {
        private WeakReference<Activity> activityRef;

        public SplashHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            if (activity != null) {
                int messageType = msg.what;
            }
        }
    }
}
