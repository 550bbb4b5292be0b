/*
 * Shares a theme image through the system chooser. shareImage starts a background task that can
 * stamp a snapshot of a TextView onto the bottom of the bitmap. saveBitmap then writes the result
 * as a JPEG under Pictures/Theme on external storage. Back on the main thread the file is wrapped
 * in a FileProvider URI and sent with an image SEND intent. The task holds the helper weakly, so a
 * helper that has been collected stops the work at either step.
 */
package com.transsion.theme.applyhost;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.util.ThemeThreadUtils;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

public class ShareHelper {

    /**
     * Each save deletes any earlier file of this name in the Theme picture folder before writing.
     */
    private String fileName = "share.jpg";

    private Context context;

    public ShareHelper(Context context) {
        this.context = context;
    }

    /**
     * Writes at JPEG quality 100 and returns the File object in every case; when writing throws,
     * the file may not exist, which onPostExecute checks before sharing.
     */
    static File saveBitmap(ShareHelper receiver, Bitmap bitmap, boolean flag) {
        String str = String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Theme";
        FileUtil.ensureDirExists(str);
        File file = new File(str, receiver.fileName);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            // flag is true only when the task built a new composed bitmap, so a bitmap passed in
            // by the caller is never recycled here.
            if (flag) {
                bitmap.recycle();
            }
        } catch (Exception e) {
        }
        return file;
    }

    public void setFileName(String str) {
        this.fileName = str;
    }

    public void shareImage(Bitmap bitmap, TextView textView, boolean flag) {
        new ShareImageTask(this, bitmap, textView, flag).executeOnExecutor(ThemeThreadUtils.getPool(), new Void[0]);
    }

    private static class ShareImageTask extends AsyncTask<Void, Integer, File> {
        private Bitmap bitmap;

        private boolean drawText;

        private WeakReference<ShareHelper> shareHelperRef;

        private TextView textView;

        public ShareImageTask(ShareHelper shareHelper, Bitmap bitmap, TextView textView, boolean flag) {
            this.shareHelperRef = new WeakReference<>(shareHelper);
            this.bitmap = bitmap;
            this.textView = textView;
            this.drawText = flag;
        }

        @Override
        protected File doInBackground(Void... argument) {
            ShareHelper helper = this.shareHelperRef != null ? this.shareHelperRef.get() : null;
            if (helper == null) {
                return null;
            }
            Bitmap newBitmap = this.bitmap;
            Bitmap createBitmap;
            if (this.drawText) {
                TextView view = this.textView;
                Bitmap createBitmap2 = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(createBitmap2));
                int width = newBitmap.getWidth();
                int height = newBitmap.getHeight();
                createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(createBitmap);
                // Flag 1 is Paint.ANTI_ALIAS_FLAG.
                Paint paint = new Paint(1);
                canvas.drawBitmap(newBitmap, 0, 0, paint);
                canvas.drawBitmap(createBitmap2, 0, height - createBitmap2.getHeight(), paint);
                canvas.save();
                canvas.restore();
                // The snapshot is freed once it is drawn; the composed bitmap is recycled later
                // inside saveBitmap.
                EnvironmentUtil.recycleBitmap(createBitmap2);
            } else {
                createBitmap = newBitmap;
            }
            File result = ShareHelper.saveBitmap(helper, createBitmap, this.drawText);
            return result;
        }

        @Override
        protected void onPostExecute(File file) {
            try {
                ShareHelper helper = this.shareHelperRef != null ? this.shareHelperRef.get() : null;
                if (helper == null) {
                    return;
                }
                if (file != null) {
                    if (file.exists()) {
                        Uri uri = FileProvider.getUriForFile(helper.context, "com.transsion.xlauncher.library.itel.fileprovider", file);
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.setType("image/*");
                        intent.putExtra("android.intent.extra.STREAM", uri);
                        helper.context.startActivity(Intent.createChooser(intent, helper.context.getString(R.string.diy_share)));
                        return;
                    }
                }
            } catch (Exception e) {
                ThemeUtils.showToastByCode(R.string.no_app_perform_find);
            }
        }
    }
}
