/*
 * Callback that SexLabelManager.notifyListeners invokes with the new label value widened to a
 * float.
 */
package app.sexlabel;

public interface SexLabelListener {
    void onSexLabelChanged(float f);
}
