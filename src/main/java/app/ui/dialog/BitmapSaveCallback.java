/*
 * Receives the path of a bitmap once BitmapSaver has written it to disk.
 */
package app.ui.dialog;

public interface BitmapSaveCallback {

    public void onSaved(String filePath);
}
