/*
 * Shows the account portrait full screen, preferring a locally stored original image and otherwise
 * loading the URL through Glide. Glide shows a default portrait while loading, for a null URL and
 * on error. The close button finishes the screen.
 */
package com.transsion.xuanniao.account.center.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import palm.client.util.AccountCleaner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;

import java.io.File;

public class PortraitPreviewActivity extends BaseActivity {

    /**
     * Left empty, so this screen does no orientation or theme setup of its own.
     */
    @Override
    public void setupOrientationAndTheme() {
        //do nothing
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.xn_activity_portrait_preview);

        String url = getIntent().getStringExtra("url");
        Bitmap bitmap = null;
        ImageView portrait = findViewById(R.id.portrait);

        if (getFilesDir() != null) {
            if (!TextUtils.isEmpty(url) && url.lastIndexOf("/") != -1 && getFilesDir() != null) {
                // The name keeps its leading slash: ".../u/abc.jpg" gives "/abc.jpg", which is
                // appended under OriPicture/avatar/ in the account storage directory.
                String fileName = url.substring(url.lastIndexOf("/"));
                File cacheDir = AccountCleaner.getStorageDir(this);
                String fileAbsolutePath = cacheDir.getAbsolutePath() + "/" + "OriPicture/avatar/" + fileName;

                // load origin picture from file directly
                try {
                    // decodeFile returns null when the file is missing or cannot be decoded, which
                    // falls through to the network load below.
                    bitmap = BitmapFactory.decodeFile(fileAbsolutePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bitmap == null) {
                Glide.with(getApplicationContext())
                        .load(url)
                        .apply(buildPortraitOptions())
                        .into(portrait);
            } else {
                portrait.setImageBitmap(bitmap);
            }
        } else {
            // Without a files directory the local copy is never tried.
            Glide.with(getApplicationContext())
                    .load(url)
                    .apply(buildPortraitOptions())
                    .into(portrait);
        }
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PortraitPreviewActivity.this.finish();
            }
        });
    }

    public final RequestOptions buildPortraitOptions() {
        RequestOptions options = new RequestOptions();
        // The same default drawable is shown while loading, when the URL is null and when the load
        // fails.
        options.placeholder(R.drawable.xn_portrait_default)
                .fallback(R.drawable.xn_portrait_default)
                .error(R.drawable.xn_portrait_default);
        return options;
    }
}
