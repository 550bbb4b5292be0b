/*
 * Adds an on/off switch and a readable integer state to the base ad callback.
 */
package app.ad.callback;

public interface AdStateCallback extends AdCallback {

    void setEnabled(boolean enabled);

    int getState();
}
