/*
 * Shares an image in two stages. On the shared thread pool it optionally draws a TextView across
 * the bottom of a bitmap and writes the result as a JPEG into a Theme folder under the public
 * Pictures directory. Back on the main thread it opens a share chooser for that file. share() is
 * the only entry point, and the static task holds the helper weakly, so a collected helper simply
 * ends the task with no file and no chooser.
 */
package com.transsion.theme.theme.presenter;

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

import com.transsion.theme.R;
import com.transsion.theme.common.ToastUtils;
import com.transsion.theme.common.manager.ThreadManager;
import com.transsion.theme.common.utils.FileUtils;
import com.transsion.theme.common.utils.ImageUtil;
import com.transsion.theme.common.utils.ThemeConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

public class ShareHelper {
    /**
     * File name inside the Theme folder, share.jpg by default; setShareFileName must run before
     * share(), because the task reads it only when it saves.
     */
    private String shareFileName;
    private Context context;

    public ShareHelper(Context context) {
        this.shareFileName = "share.jpg";
        this.context = context;
    }

    /**
     * Deletes any earlier file of the same name, so each share overwrites it; JPEG quality is 100.
     * Write errors are swallowed and the File is returned anyway, which is why onPostExecute
     * checks exists().
     */
    private File saveBitmapToFile(Bitmap bitmap, boolean needRecycle) {
        String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Theme";
        FileUtils.createDir(path);
        File myCaptureFile = new File(path, shareFileName);
        if (myCaptureFile.exists()) {
            myCaptureFile.delete();
        }
        try {
            FileOutputStream bos = new FileOutputStream(myCaptureFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            // Only the bitmap composed by drawViewOnBitmap is recycled, since the task passes
            // drawView as needRecycle; the caller's own bitmap is left alone.
            if (needRecycle) {
                bitmap.recycle();
            }
        } catch (Exception e) {
        }
        return myCaptureFile;
    }

    /**
     * The view is rendered at its current width and height, so it must already be laid out; for a
     * 1080x1920 source and a 200-pixel-tall view, the view lands at y 1720 and the result keeps
     * the source size. The source bitmap is not recycled here, only the view's intermediate one.
     */
    private Bitmap drawViewOnBitmap(Bitmap bitmap, TextView view2Draw) {
        Bitmap view = Bitmap.createBitmap(view2Draw.getWidth(),
                view2Draw.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(view);
        view2Draw.draw(canvas1);
        // 创建一个新的和SRC长度宽度一样的位图
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 在 0，0坐标开始画入
        canvas.drawBitmap(bitmap, 0, 0, paint);
        // 在 src的底部 画入view
        canvas.drawBitmap(view, 0, h - view.getHeight(), paint);
        // 保存
        canvas.save();
        canvas.restore();
        ImageUtil.recycleBitmap(view);
        return result;
    }

    public void setShareFileName(String fileName) {
        this.shareFileName = fileName;
    }

    /**
     * needRecycle doubles as the draw flag: true overlays the view and recycles the composite
     * after saving, while false shares the bitmap as given and ignores the view.
     */
    public void share(Bitmap bitmap, TextView view2Draw, boolean needRecycle) {
        new SaveAndShareTask(this, bitmap, view2Draw, needRecycle).executeOnExecutor(ThreadManager.getThreadPool());
    }


    /**
     * Static with a weak helper reference, so a queued task does not keep the helper alive.
     */
    private static class SaveAndShareTask extends AsyncTask<Void, Void, File> {
        private WeakReference<ShareHelper> helperRef;
        private Bitmap bitmap;
        private TextView view;
        private boolean drawView;

        public SaveAndShareTask(ShareHelper helper, Bitmap bitmap, TextView view, boolean drawView) {
            this.helperRef = new WeakReference<>(helper);
            this.bitmap = bitmap;
            this.view = view;
            this.drawView = drawView;
        }

        private ShareHelper getHelper() {
            return helperRef != null ? helperRef.get() : null;
        }

        @Override
        protected File doInBackground(Void... params) {
            File file = null;
            ShareHelper helper = getHelper();
            if (helper != null) {
                Bitmap mBitmap = drawView ? helper.drawViewOnBitmap(bitmap, view) : bitmap;
                file = helper.saveBitmapToFile(mBitmap, drawView);
            }
            return file;
        }

        /**
         * Uses a FileProvider Uri when ThemeConfig.useFileProvider is set and a plain file Uri
         * otherwise; any exception thrown while building or starting the share intent shows a
         * toast instead.
         */
        @Override
        protected void onPostExecute(File file) {
            try {
                ShareHelper helper = getHelper();
                if (helper != null && file != null && file.exists()) {
                    Uri imageUri;
                    if(ThemeConfig.useFileProvider){
                        imageUri = FileProvider.getUriForFile(helper.context
                                , "com.transsion.xlauncher.library.itel.fileprovider", file);
                    }else{
                        imageUri = Uri.fromFile(file);
                    }

                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    helper.context.startActivity(Intent.createChooser(shareIntent,
                            helper.context.getString(R.string.diy_share)));
                }
            } catch (Exception e) {
                ToastUtils.showMessageResId(R.string.no_app_perform_find);
            }
        }
    }

}
