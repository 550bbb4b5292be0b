/*
 * Receives the saved avatar file and asks the person info presenter to upload it, passing the
 * fixed extension jpg and the file's length in bytes.
 */
package app.account.callback;

import com.transsion.xuanniao.account.center.view.PersonInfoActivity;

import java.io.File;

public class PersonInfoPhotoListener implements PortraitHelper.PhotoFileCallback {

    public final PersonInfoActivity activity;

    public PersonInfoPhotoListener(PersonInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotoSaved(File photo) {
        String ext = "jpg";
        long fileSize = photo.length();
        activity.presenter.uploadAvatar(ext, fileSize);
    }
}
