/*
 * Declares the display operations an adapter must supply: opening and closing dual display,
 * including a selfie variant that takes Bundle options, querying display ids and modes, setting
 * brightness per display id, and registering tent-mode, flex-button and dual-display callbacks.
 * Methods declared with TranThubIncompatibleException may throw it, so callers must handle it; the
 * others declare no checked exception.
 */
package com.transsion.hubsdk.interfaces.hardware.display;

import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.hubsdk.api.hardware.display.TranDisplayManager;
import com.transsion.hubsdk.common.exception.TranThubIncompatibleException;

public interface ITranDisplayManagerAdapter {
    void openDualDisplay();
    void closeDualDisplay();
    boolean isDualDisplayForSelfie();
    int getSourceConnectFlag();
    void openDualDisplayForSelfie(Bundle options);
    void closeDualDisplayForSelfie();
    int getCurSelfieDisplayId();
    int getSecondaryDisplayId();
    void addShowInDualDisplay(String windowTag, String className) throws TranThubIncompatibleException;
    void setBrightness(int displayId, float brightness);
    void setTemporaryBrightness(int displayId, float brightness);
    int getForcedUsingDisplayMode();
    boolean isTentMode() throws TranThubIncompatibleException;
    /**
     * Tent-mode and flex-button callbacks are keyed by display id, so the matching unregister
     * methods take only that id, not the callback.
     */
    void registerTentModeCallback(int displayId, TranDisplayManager.ITranTentModeCallback cb) throws TranThubIncompatibleException;
    void unregisterTentModeCallback(int displayId) throws TranThubIncompatibleException;
    void registerFlexButtonCallback(int displayId, TranDisplayManager.ITranFlexButtonCallback cb) throws TranThubIncompatibleException;
    void unregisterFlexButtonCallback(int displayId) throws  TranThubIncompatibleException;
    void registerDualDisplayListener(@NonNull TranDisplayManager.DualDisplayListener callback, @Nullable Handler handler);
    void unregisterDualDisplayListener(TranDisplayManager.DualDisplayListener callback);
}
