package com.android.quickstep.src.com.android.quickstep;

/**
 * A window animation the launcher plays for the window manager: once it has played, the window
 * manager is told through the finish callback it handed in, at most once.
 */
public class BaseRemoteAnimation {

    private Runnable finishCallback;

    public BaseRemoteAnimation(Runnable finishCallback) {
        this.finishCallback = finishCallback;
    }

    public void onAnimationFinished() {
        Runnable callback = finishCallback;
        finishCallback = null;
        if (callback != null) {
            callback.run();
        }
    }
}
