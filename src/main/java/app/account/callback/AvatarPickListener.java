/*
 * Handles a saved profile photo by showing the file at once in the portrait view, then starting
 * the avatar upload. It asks the account requester for an upload address, and AvatarUploadCallback
 * receives that reply.
 */
package app.account.callback;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.center.view.UserCenterActivity;
import com.transsion.xuanniao.account.model.data.AvatarRes;

import app.account.profile.AvatarUploadCallback;
import app.account.profile.UserCenterPresenter;

import java.io.File;

public class AvatarPickListener implements PortraitHelper.PhotoFileCallback {
    @Override
    public void onPhotoSaved(File photoFile) {
        final UserCenterActivity activity = this.activity;
        ImageView imageView = (ImageView) activity.findViewById(R.id.portrait);
        Uri uri = Uri.fromFile(photoFile);
        Glide.with(activity.getApplicationContext()).load(uri).into(imageView);
        UserCenterPresenter presenter = activity.presenter;
		Long fileLength = photoFile.length();
        String key = "jpg";
        // The key and file length also go into the callback, so its retry can request a fresh
        // address for the same file.
        presenter.accountRepo.generateAvatarUrl(presenter.getActivity(), key, fileLength,
				new AvatarUploadCallback(presenter, presenter.getActivity(), AvatarRes.class, key, fileLength));
    }

    public final UserCenterActivity activity;

    public AvatarPickListener(UserCenterActivity activity) {
        this.activity = activity;
    }
}
