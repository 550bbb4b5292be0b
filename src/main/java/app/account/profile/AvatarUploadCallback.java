/*
 * Sits between the address request and the upload result. It keeps the returned avatar address on
 * the presenter for the later profile update and hands the upload reply to PortraitUploadCallback.
 * On retry it asks again with the key and length it was built with. Each method returns at once
 * when the presenter's view is detached.
 */
package app.account.profile;

import android.content.Context;

import app.net.client.ApiCallback;
import com.transsion.xuanniao.account.comm.mvpbase.BaseData;
import com.transsion.xuanniao.account.model.data.AvatarRes;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * receives the upload address for a new avatar and uploads the picture file to it
 */
public class AvatarUploadCallback extends ApiCallback {
    public final UserCenterPresenter profile;
    public final String uploadSessionKey;
    public final Long fileLength;

    public AvatarUploadCallback(UserCenterPresenter profile, Context context, Class clazz, String uploadSessionKey, Long fileLength) {
        super(context, clazz);
        this.profile = profile;
        this.uploadSessionKey = uploadSessionKey;
        this.fileLength = fileLength;
    }

    @Override
    public void onResult(int retCode, Object result, String msg) {
        if (!profile.isViewAttached()) {
            return;
        }
        // avatarUrl is kept on the presenter because PortraitUploadCallback sends it in the
        // profile update once the upload succeeds.
        AvatarRes avatar = (AvatarRes) result;
        profile.avatarUrl = avatar.avatarUrl;
        String uri = avatar.uploadUrl;

        MediaType mediaType = MediaType.parse("application/octet-stream");
        // The file sent is whatever the view reports now, uploaded whole as a PUT body with 60
        // second limits for connect, write and read.
        File file = profile.view.getPhotoFile();
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        RequestBody body = RequestBody.create(mediaType, file);
        Request request = new Request.Builder()
                .url(uri)
                .put(body)
                .build();

        client.newCall(request).enqueue(profile.new PortraitUploadCallback());
    }

    @Override
    public void handleFailure(BaseData errBody, String msg) {
        if (!profile.isViewAttached()) {
            return;
        }
        // view.onLogout runs before the base class's own failure handling.
        profile.view.onLogout();
        super.handleFailure(errBody, msg);
    }

    @Override
    public void onRetry() {
        if (!profile.isViewAttached()) {
            return;
        }
        String key = uploadSessionKey;
        Long fileLength1 = fileLength;
        // A retry repeats the address request with a fresh callback carrying the same key and
        // length.
        profile.accountRepo.generateAvatarUrl(profile.getActivity(), key, fileLength1, new AvatarUploadCallback(profile, profile.getActivity(), AvatarRes.class, key, fileLength1));
    }
}
