/*
 * Static helpers for a theme and wallpaper app, grouped around bitmaps (scale, crop to a screen,
 * convert, save, blur), media track extraction, package lookups, network and storage checks,
 * reminder dialogs and copying a content URI into a local file. The class keeps no fields of its
 * own. The only shared state is the IMSI cached in BuildFlags.imsi. saveBitmapToFile and
 * cropWallpaper recycle the bitmap they are given, so callers must not draw it afterwards.
 * getFileFromUri runs baseFileName and then copyStreamToFile, and the package helpers all build on
 * getInstalledPackageInfo or getArchivePackageInfo.
 */
package com.transsion.theme.common.util2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.media.ImageReader;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.itel.launcher.R;
import com.transsion.theme.common.CommonDialog;
import com.transsion.theme.wallpaper.detail.BitmapCallback;
import com.transsion.uiengine.graphics.UIBitmapUtils;
import app.util.CommonUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EnvironmentUtil {


    /**
     * Safe to call twice or with null, because an already recycled bitmap is skipped.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }


    /**
     * Builds the same reminder as showNoSpaceDialog, but its OK button also finishes the given
     * activity, so the screen closes once the user acknowledges there is no space.
     */
    public static void showNoSpaceDialogFinish(final Activity activity) {
        CommonDialog.DialogBuilder builder = new CommonDialog.DialogBuilder(activity);
        builder.setTitle(R.string.text_reminder);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                });
        builder.setMessage(R.string.download_no_space);
        new CommonDialog(builder);
    }

    public static void showNoSpaceDialog(Activity activity) {
        CommonDialog.DialogBuilder builder = new CommonDialog.DialogBuilder(activity);
        builder.setTitle(R.string.text_reminder);
        // A null listener means OK only dismisses the dialog and leaves the activity running.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setMessage(R.string.download_no_space);
        new CommonDialog(builder);
    }

    /**
     * Writes the bitmap as JPEG at quality 100, replacing any existing file. Errors are logged
     * only in debug builds and never reported to the caller.
     */
    public static void saveBitmapToFile(Bitmap bitmap, String filepath) {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            File file = new File(filepath);
            // An existing file is deleted first, so a failed compress leaves an empty or partial
            // file rather than the old content.
            if (file.exists()) {
                file.delete();
            }
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } catch (Exception e) {
            if (DebugConfig.DEBUG_BUILD) {
                Log.e("ImageUtil", "saveBitmap2File error =" +
                        e);
            }
        } finally {
            // The buffered stream is closed before the file stream so its buffer is flushed into
            // an open file.
            FileUtil.closeQuietly(bos);
            FileUtil.closeQuietly(fos);
            // The input bitmap is recycled on success and on failure alike, so the caller gives up
            // ownership when calling this.
            recycleBitmap(bitmap);
        }
    }

    /**
     * Scales each axis independently, so aspect ratio is not kept. For example, 200x100 to 100x100
     * gives scale factors 0.5 and 1.0. The result is a new bitmap and the source is left
     * untouched.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapOrg, int w, int h) {

        int width = bitmapOrg.getWidth();
        int height = bitmapOrg.getHeight();

        float scaleWidth = ((float) w / width);
        float scaleHeight = ((float) h / height);

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // The final true turns on bilinear filtering for smoother downscaling.
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width,
                height, matrix, true);
        return resizedBitmap;
    }

    /**
     * Launches the home screen and swallows any failure, such as no activity matching the intent.
     */
    public static void backToHome(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            // outside the theme app, resolve the home activity within the calling package
            if(!context.getPackageName().equals("com.transsion.theme")) {
                intent.setPackage(context.getPackageName());
            }
            // The new-task flag is added only when BuildFlags.isAndroid12 is set.
            if(BuildFlags.isAndroid12) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            if (DebugConfig.DEBUG_BUILD) {
                CommonUtils.logErrorWithTag("backToHome error=",e,"EnvironmentUtil");
            }
        }
    }

    /**
     * Encodes to PNG in memory and wraps the bytes in a stream. It returns null when the bitmap is
     * null or recycled, or when compression fails or throws.
     */
    public static InputStream bitmapToInputStream(Bitmap bitmap) {
        InputStream inputStream = null;
        if (isBitmapAvailable(bitmap)) {
            // 2 KB is only the starting capacity, and the array grows as PNG data is written.
            ByteArrayOutputStream bos = new ByteArrayOutputStream(2 * 1024);
            try {
                // PNG is lossless, so the quality argument of 100 has no effect here.
                boolean result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                if (result) {
                    inputStream = new ByteArrayInputStream(bos.toByteArray());
                }
            } catch (Exception e) {
                if (DebugConfig.DEBUG_BUILD) {
                    Log.e("ImageUtil", "bitmap2InputStream error = " + e);
                }
            } finally {
                FileUtil.closeQuietly(bos);
            }
            return inputStream;
        }
        return null;

    }


    /**
     * Returns 1 when display density is at least 3.0 (three pixels per dp) and 0 otherwise. A null
     * context also gives 0.
     */
    public static int getHighDensityFlag(Context context) {
        int val = 0;
        if (context != null) {
            float scale = context.getResources().getDisplayMetrics().density;
            if (DebugConfig.DEBUG_BUILD) {
                Log.d("EnvironmentUtil","scale ="+scale);
            }
            val = (scale >= 3.0) ? 1 : 0;
        }
        return val;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // Relies on getInstalledPackageInfo returning null for an empty name, a null context or a
        // package the package manager cannot find.
        return getInstalledPackageInfo(context, packageName) != null;
    }

    /**
     * Copies the whole stream in 8 KB chunks into path/fileName and returns the target File. A
     * null stream gives null. On a write error the File is still returned, possibly partly
     * written. The caller owns and closes the input stream.
     */
    private static File copyStreamToFile(InputStream inputStream, String path, String fileName) {
        FileOutputStream fos = null;
        File dstFile = null;
        if (inputStream != null) {
            try {
                byte[] buffer = new byte[8 * 1024];
                int byteRead;
                dstFile = new File(path, fileName);
                // Deleting first makes the copy a full replacement instead of writing over a
                // longer old file.
                if (dstFile.exists()) {
                    dstFile.delete();
                }
                fos = new FileOutputStream(dstFile);
                while ((byteRead = inputStream.read(buffer)) != -1) {
                    fos.write(buffer, 0, byteRead);
                }
                fos.flush();
            } catch (Exception e) {
                if (DebugConfig.DEBUG_BUILD) {
                    Log.d("MediaUtils", "createTemporalFileFrom error =" +
                            e);
                }
            } finally {
                FileUtil.closeQuietly(fos);
            }
        }
        return dstFile;
    }

    /**
     * Keeps only the last path component of a provider-supplied display name, so a name such as
     * "a/b/c.jpg" becomes "c.jpg". "." and ".." are rejected with null, which keeps the copy
     * directly inside the target directory.
     */
    private static String baseFileName(String name) {
        if (name == null) {
            return null;
        }
        String base = new File(name).getName();
        if (".".equals(base) || "..".equals(base)) {
            return null;
        }
        return base;
    }

    /**
     * Scales the source so it covers the target size (center-crop), then cuts the centered
     * target-sized window. Example: a 1000x2000 source for a 1080x1920 target gives factors 1.08
     * and 0.96. Width wins, so the bitmap is scaled to 1080x2160 and cropped at x=0,
     * y=(2160-1920)/2=120.
     */
    public static Bitmap cropWallpaper(Bitmap srcBitmap, int targetWidth, int targetHeight) {
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            return null;
        }
        if (DebugConfig.DEBUG_BUILD) {
            Log.d("ImageUtil", "cropWallpaper targetWidth="+targetWidth+"   &&&&" +
                    "targetHeight="+targetHeight);
        }
        int srcWidth = srcBitmap.getWidth();
        int srcHeight = srcBitmap.getHeight();
        if (DebugConfig.DEBUG_BUILD) {
            Log.d("ImageUtil", "cropWallpaper srcWidth="+srcWidth+"   &&&&" +
                    "srcHeight="+srcHeight);
        }
        float scaleWidth = (float) targetWidth / srcWidth;
        float scaleHeight = (float) targetHeight / srcHeight;
        if (DebugConfig.DEBUG_BUILD) {
            Log.d("ImageUtil", "cropWallpaper scaleWidth="+scaleWidth+"   &&&&" +
                    "scaleHeight="+scaleHeight);
        }

        int scaledWidth;
        int scaledHeight;
        // The larger factor is used so both scaled sides reach at least the target. The other side
        // is computed in integer math, which truncates.
        if (scaleWidth >= scaleHeight) {
            scaledWidth = targetWidth;
            scaledHeight = srcHeight * targetWidth / srcWidth;
        } else {
            scaledWidth = srcWidth * targetHeight / srcHeight;
            scaledHeight = targetHeight;
        }

        if (DebugConfig.DEBUG_BUILD) {
            Log.d("ImageUtil", "scaledWidth="+scaledWidth+"   &&&&" +
                    "scaledHeight="+scaledHeight);
        }

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(srcBitmap, scaledWidth,
                scaledHeight, true);
        int x = 0;
        int width = targetWidth;
        // Guards the case where truncation left the scaled side a pixel short of the target: the
        // crop then starts at 0 and takes the whole scaled side instead of going out of bounds.
        if (targetWidth > scaledWidth) {
            x = 0;
            width = scaledWidth;
        } else {
            x = (scaledWidth - targetWidth) / 2;
            width = targetWidth;
        }

        int y = 0;
        int height = targetHeight;
        if (targetHeight > scaledHeight) {
            y = 0;
            height = scaledHeight;
        } else {
            y = (scaledHeight - targetHeight) / 2;
            height = targetHeight;
        }
        if (DebugConfig.DEBUG_BUILD) {
            Log.d("ImageUtil", "x="+x+"   &&&&" +
                    "y="+y);
        }

        // createBitmap may return scaledBitmap itself when the window covers it entirely, which is
        // why the identity check below exists before recycling.
        Bitmap result = Bitmap.createBitmap(scaledBitmap, x, y, width, height);

        if (DebugConfig.DEBUG_BUILD) {
            Log.d("ImageUtil", "result="+result+"   &&&&original="+scaledBitmap);
        }
        if (result != null) {
            if (result != scaledBitmap) {
                recycleBitmap(scaledBitmap);
            }
            scaledBitmap = result;
        }


        // The source is always recycled here, so callers must treat srcBitmap as consumed. A null
        // or already recycled source returns null above without touching anything.
        recycleBitmap(srcBitmap);
        if (DebugConfig.DEBUG_BUILD) {
            Log.d("ImageUtil", "srcBitmap="+srcBitmap+"   %%%%%" +
                    "result ="+scaledBitmap);
        }
        return scaledBitmap;
    }

    /**
     * Renders the drawable at its intrinsic size. Opaque drawables use RGB_565, which takes half
     * the memory, and anything with transparency gets ARGB_8888 to keep alpha.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() == PixelFormat.OPAQUE ? Bitmap.Config.RGB_565
                        : Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the drawable paints into whatever bounds it last had.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Method that provides the functionality of extract video and audio separately
     */
    public static boolean extractMedia(String inputPath, String outputPath, String type) {
        // type is matched as a MIME prefix, so callers pass values such as "video/" or "audio/".
        // Only the first matching track is copied into a new MP4 at outputPath. It returns false
        // when no track matches or any step throws.
        if (DebugConfig.DEBUG_BUILD) {
            CommonUtils.logDebugAppend(
                    CommonUtils.newBuilderFiveStrings(
                            "extractMedia() start inputPath=", inputPath,
                            " >>outputPath=", outputPath,
                            " >>type="),
                    type,
                    "MediaUtils");
        }
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        boolean result = true;
        int videoRotation = -1;
        try {
            extractor.setDataSource(inputPath);

            int trackCount = extractor.getTrackCount();
            int trackIndex = -1;
            MediaFormat format = null;
            String mime = null;
            for (int i = 0; i < trackCount; i++) {
                format = extractor.getTrackFormat(i);
                mime = format.getString(MediaFormat.KEY_MIME);
                // Tracks with no MIME string are skipped, and the loop stops at the first match,
                // so later tracks of the same type are ignored.
                if (!TextUtils.isEmpty(mime) && mime.startsWith(type)) {
                    trackIndex = i;
                    break;
                }
            }
            // no track of the requested type
            if (trackIndex == -1) {
                // Returning here still runs the finally block, which releases the extractor. The
                // muxer is still null at this point.
                return false;
            }
            // Largest sample size of the track
            final int MAX_SAMPLE_SIZE = format.getInteger("max-input-size");
            //Get the Dimension of the video
            try {
                // Dimension and rotation are read only for logging and the orientation hint. A
                // failure here is logged and extraction continues with rotation -1.
                if ("video/".equals(type)) {
                    int width = format.getInteger(MediaFormat.KEY_WIDTH);
                    int height = format.getInteger(MediaFormat.KEY_HEIGHT);
                    videoRotation = format.containsKey(MediaFormat.KEY_ROTATION) ? format.getInteger(MediaFormat.KEY_ROTATION) : -1;
                    if (DebugConfig.DEBUG_BUILD) {
                        Log.d("MediaUtils", "width=" + width + "height=" + height + "rotation=" + videoRotation);
                    }
                }
            } catch (Exception e) {
                if (DebugConfig.DEBUG_BUILD) {
                    Log.d("MediaUtils", "get video path error=" +
                            e);
                }
            }

            extractor.selectTrack(trackIndex);
            // create a muxer to write the extracted media contents
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int videoTrack = muxer.addTrack(format);
            // MediaMuxer accepts only these four rotations, so -1 or any other value leaves the
            // hint unset.
            if (videoRotation == 0 || videoRotation == 90 || videoRotation == 180 || videoRotation == 270) {
                muxer.setOrientationHint(videoRotation);
            }

            ByteBuffer buffer = ByteBuffer.allocate(MAX_SAMPLE_SIZE);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // Tracks and the orientation hint must be set before start, since the muxer rejects
            // both once started.
            muxer.start();

            while (true) {
                // A negative length marks the end of the selected track's samples and ends the
                // loop.
                int length = extractor.readSampleData(buffer, 0);

                if (length < 0) {
                    break;
                }
                bufferInfo.size = length;

                // Sample flags such as key-frame markers are passed through so the output stays
                // decodable from its sync frames.
                bufferInfo.flags = extractor.getSampleFlags();

                bufferInfo.offset = 0;

                bufferInfo.presentationTimeUs = extractor.getSampleTime();

                muxer.writeSampleData(videoTrack, buffer, bufferInfo);

                extractor.advance();
            }
            extractor.unselectTrack(trackIndex);
            // stop finalizes the MP4. If an exception skips it, release in finally still frees the
            // muxer but result is already false.
            muxer.stop();

        } catch (Exception e) {
            result = false;
            if (DebugConfig.DEBUG_BUILD) {
                Log.d("MediaUtils", "extractMedia() error=" + e);
            }

        } finally {
            if (muxer != null) {
                muxer.release();
            }

            extractor.release();
        }
        return result;
    }

    /**
     * Falls back to the fixed name "com.xostheme.ziptheme" when the path does not exist or the
     * archive cannot be parsed, for example for a theme packaged as a zip.
     */
    public static String getArchivePackageName(Context context, String path) {
        PackageInfo info = getArchivePackageInfo(context, path);
        return info != null ? info.packageName : "com.xostheme.ziptheme";
    }

    /**
     * On Android 12 (S) and later, the view is redrawn into a RenderNode with a blur effect. That
     * node is drawn onto the ImageReader's surface, and the frame goes to ImageViewCaptureListener
     * along with the view and callback. On lower versions no blur is applied, and the callback
     * gets the plain drawable bitmap at once.
     */
    public static void blurImageView(ImageView view, BitmapCallback callback,float radius) {
        if (view == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The reader uses the view's current size, so the view must already be laid out. A
            // maxImages of 1 means only this single frame is expected.
            ImageReader imageReader = ImageReader.newInstance(view.getWidth(), view.getHeight(), PixelFormat.RGBA_8888, 1);
            ImageViewCaptureListener imageViewCaptureListener = new ImageViewCaptureListener(view, callback, imageReader);
            imageReader.setOnImageAvailableListener(imageViewCaptureListener, null);

            final RenderNode renderNode = new RenderNode("tempBlur");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // CLAMP repeats edge pixels, so the blur does not fade to transparent at the
                // borders.
                RenderEffect blurEffect = RenderEffect.createBlurEffect(radius, radius, Shader.TileMode.CLAMP);
                renderNode.setRenderEffect(blurEffect);
                renderNode.setPosition(0, 0, view.getWidth(), view.getHeight());
                Canvas recordingCanvas = renderNode.beginRecording(view.getWidth(), view.getHeight());
                view.draw(recordingCanvas);
                renderNode.endRecording();
                Canvas canvas = null;
                try {
                    // A hardware canvas is needed because drawRenderNode only works on
                    // hardware-accelerated canvases.
                    canvas = imageReader.getSurface().lockHardwareCanvas();
                    canvas.drawRenderNode(renderNode);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } finally {
                    if (canvas != null) {
                        // Posting the canvas queues the frame on the reader, which is what fires
                        // the image-available listener.
                        imageReader.getSurface().unlockCanvasAndPost(canvas);
                    }
                }
            } else {
                Bitmap bitmap = drawableToBitmap(view.getDrawable());
                callback.onBitmapLoaded(bitmap);
            }
        } else {
            if (callback != null) {
                Bitmap bitmap = drawableToBitmap(view.getDrawable());
                callback.onBitmapLoaded(bitmap);
            }
        }
    }

    /**
     * Integer division rounded up for positive operands: 7 and 2 give 3 with remainder 1, so the
     * result is 4. A divisor of zero or less returns 0. A negative dividend keeps Java's
     * truncation, so -7 and 2 give -3.
     */
    public static int ceilDivide(int dividend, int divisor) {
        int result = 0;
        if (divisor > 0) {
            result = dividend / divisor;
            int remainder = dividend % divisor;
            if (remainder > 0) {
                result++;
            }
        }
        return result;
    }

    /**
     * Returns a local File for a "file" URI directly. For a "content" URI, it reads the display
     * name and copies the content into dstLocalDir under that name. It returns null for other
     * schemes, a null URI or context, a missing name or a failed copy.
     */
    public static File getFileFromUri(Uri uri, Context context, String dstLocalDir) {
        String path = null;
        File dstFile = null;
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if ("content".equals(scheme)) {
            if (context != null) {
                String fileName = "";
                final String image_column_name = OpenableColumns.DISPLAY_NAME;
                String[] proj = {image_column_name};
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(uri, proj, null, null, null);
                    if (cursor != null) {
                        // Only the first row is read. An empty cursor makes getString throw, which
                        // is caught and leaves fileName empty, so no copy is attempted.
                        cursor.moveToFirst();
                        int column_index = cursor.getColumnIndex(image_column_name);
                        fileName = baseFileName(cursor.getString(column_index));
                    }
                } catch (Exception e) {
                    if (DebugConfig.DEBUG_BUILD) {
                        Log.d("MediaUtils", "get filePath error =" + e);
                    }
                } finally {
                    FileUtil.closeQuietly(cursor);
                }

                String authority = uri.getAuthority();
                // A null name from baseFileName also counts as empty here, so "." or ".." display
                // names never produce a copy.
                if (authority != null && !TextUtils.isEmpty(fileName)) {
                    InputStream inputStream = null;
                    try {
                        inputStream = context.getContentResolver().openInputStream(uri);
                        dstFile = copyStreamToFile(inputStream, dstLocalDir, fileName);
                        // A null result from copyStreamToFile makes this line throw, and the catch
                        // leaves path null so the method returns null.
                        path = dstFile.getPath();
                    } catch (Exception e) {
                        if (DebugConfig.DEBUG_BUILD) {
                            Log.d("MediaUtils", "getPathFromInputStreamUri error =" + e);
                        }
                    } finally {
                        FileUtil.closeQuietly(inputStream);
                    }
                }
                if (!TextUtils.isEmpty(path)) {
                    return new File(path);
                }
            }
        } else if ("file".equals(scheme)) {
            // No copy is made for file URIs. The returned File may not exist.
            return new File(uri.getPath());
        }
        return null;
    }


    /**
     * Caches the IMSI in the shared static BuildFlags.imsi after the first non-empty read. An
     * empty or failed read is not cached, so it is retried on every call. A SecurityException,
     * such as a missing phone permission, yields an empty string.
     */
    public static String getImsi() {

        if (!TextUtils.isEmpty(BuildFlags.imsi)) {
            if (DebugConfig.DEBUG_BUILD) {
                CommonUtils.logDebugAppend(
                        CommonUtils.newBuilderWithString("getIMSI >> ="),
                        BuildFlags.imsi, "EnvironmentUtil");
            }
            return BuildFlags.imsi;
        }

        try {

            BuildFlags.imsi = DeviceInfo.getIMSI();
            if (!TextUtils.isEmpty(BuildFlags.imsi)) {
                if (DebugConfig.DEBUG_BUILD) {
                    Log.d("EnvironmentUtil", "getIMSI >>>> =" + BuildFlags.imsi);
                }
                return BuildFlags.imsi;
            }

        } catch (SecurityException e) {
        }
        return "";
    }

    /**
     * Returns the active network info, or null if it cannot be read
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // The application context is used for the system service so no activity context is
            // kept by the manager.
            Context appContext = context.getApplicationContext();
            ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager.getActiveNetworkInfo();
        } catch (Exception e) {
            if (DebugConfig.DEBUG_BUILD) {
                CommonUtils.logDebugException("getNetworkInfo error=",e,"EnvironmentUtil");
            }
        }
        return null;
    }
    /**
     * Decodes the resource's raw bytes at full size without density scaling. If decoding gives
     * null, it falls back to loading it as a Drawable and rasterizing it. Any exception yields
     * null.
     */
    public static Bitmap loadOriginalImage(Resources res, int resId) {
        InputStream iStream = res.openRawResource(resId);
        Bitmap bitmap = null;
        try {
            if (iStream != null) {
                bitmap = BitmapFactory.decodeStream(iStream);
            }
            if (bitmap == null) {
                Drawable drawable = res.getDrawable(resId);
                bitmap = UIBitmapUtils.drawableToBitmap(drawable);
            }

        } catch (Exception e) {
            if (DebugConfig.DEBUG_BUILD) {
                Log.d("ImageUtil", "getOriginalImage error = " +
                        e);
            }
        } finally {
            FileUtil.closeQuietly(iStream);
        }
        return bitmap;

    }

    /**
     * Reads an archive's manifest, including activities and services, without installing it. It
     * returns null for a null context, a missing path or an archive the package manager cannot
     * parse.
     */
    public static PackageInfo getArchivePackageInfo(Context context, String path) {
        if (context == null || !FileUtil.pathExists(path)) {
            return null;
        }
        PackageInfo info = null;
        try {
            int flags = PackageConstants.flags;
            PackageManager manager = context.getApplicationContext().getPackageManager();
            info = manager.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        } catch (Exception e) {

        }
        return info;
    }

    /**
     * The package manager throws NameNotFoundException for a package that is not installed. That
     * is caught and returned as null, which isPackageInstalled and getPackageVersionName depend
     * on.
     */
    public static PackageInfo getInstalledPackageInfo(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName) || context == null) {
            return null;
        }
        PackageInfo info = null;
        try {
            int flags = PackageConstants.flags;
            PackageManager manager = context.getApplicationContext()
                    .getPackageManager();
            info = manager.getPackageInfo(packageName, 0);
        } catch (Exception e) {

        }
        return info;
    }


    /**
     * detect the status bar height from the system resources
     *
     * @return the status bar height
     */
    public static int getStatusBarHeight() {
        // Uses the system's own resources, so no context is needed. getIdentifier returns 0 if the
        // dimen is absent, and getDimensionPixelSize then throws Resources.NotFoundException.
        Resources resources = Resources.getSystem();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    // get version name of input package
    public static String getPackageVersionName(Context context, String packageName) {
        PackageInfo info = EnvironmentUtil.getInstalledPackageInfo(context, packageName);
        // Returns an empty string rather than null for a package that is not installed, so callers
        // can compare or display it directly.
        return info != null ? info.versionName : "";
    }

    /**
     * judge if the bitmap exists
     *
     * @param bitmap the bitmap to be judged
     * @return true if exists
     */
    public static boolean isBitmapAvailable(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * judge if a mobile data network is connected
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo nwInfo = getActiveNetworkInfo(context);
        // The result depends on the active network's type equalling TYPE_MOBILE as well as being
        // connected.
        return nwInfo != null && nwInfo.isConnected() && nwInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * judge if the network is connected
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo nwInfo = getActiveNetworkInfo(context);
        return nwInfo != null && nwInfo.isConnected();
    }

    /**
     * Treats time as "year-month-day" with a 1-based month, and reports true when that day is at
     * most 3 whole days before now. Future days give a negative interval and also count as new. An
     * empty value, fewer than three parts or a non-numeric part gives false.
     */
    public static boolean isNewResource(String time) {
        if(DebugConfig.DEBUG_BUILD) {

            CommonUtils.logDebugConcat("time =",time,"EnvironmentUtil");
        }

        if(TextUtils.isEmpty(time)) {
            return false;
        }
        Calendar c = Calendar.getInstance();
        Date date = new Date();
        c.setTime(date);
        long now = c.getTimeInMillis();
        String[] timeArray = time.split("\\-");
        if(timeArray != null && timeArray.length >= 3) {
            String year = timeArray[0];
            String month = timeArray[1];
            String day = timeArray[2];
            try {
                // Calendar months are 0-based, hence the -1. Hour, minute and second keep the
                // current values, so the difference is in whole days.
                c.set(Integer.parseInt(year),Integer.parseInt(month)-1,Integer.parseInt(day));
                long last = c.getTimeInMillis();
                // Integer division truncates toward zero, so 3 days and 23 hours still counts as
                // 3.
                long intervalDays = (now - last)/(24*60*60*1000);
                if (DebugConfig.DEBUG_BUILD) {
                    Log.d("EnvironmentUtil","intervalDays ="+intervalDays);
                }
                if(intervalDays <= 3) return true;

            } catch (Exception e) {
                if (DebugConfig.DEBUG_BUILD) {
                    CommonUtils.logErrorWithTag("isNewResource error =", e, "EnvironmentUtil");
                }
            }
        }
        return false;
    }

    public static boolean isRtl() {
        // Uses the default locale, not the context's resource configuration, so an app-level
        // locale override is not reflected.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
    /**
     * Reports whether external storage has at least 100 MB free. Any error, such as an unreadable
     * path, is treated as enough.
     */
    public static boolean hasEnoughStorage() {
        boolean isEnough = true;
        try {
            String externalStorage = Environment.getExternalStorageDirectory().toString();
            StatFs stat = new StatFs(externalStorage);
            int availableBlocks = stat.getAvailableBlocks();
            int blockSize = stat.getBlockSize();
            // Converts to MB as blocks times KB per block divided by 1024. For example, 51200
            // blocks of 4096 bytes give 51200*4/1024 = 200 MB, which is enough.
            float avaSize = (availableBlocks * (blockSize / 1024)) * 1.0f / 1024;
            if (DebugConfig.DEBUG_BUILD) {
                Log.d("EnvironmentUtil","size ="+avaSize);
            }
            if(avaSize < 100) {
                isEnough = false;
            }
        } catch (Exception e) {
        }
        return isEnough;
    }

    /**
     * True when the bitmap's aspect ratio differs from the display's real size, which includes
     * system bars. A null context or an unusable bitmap returns false.
     */
    public static boolean isWallpaperNeedResize(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        WindowManager realService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = realService.getDefaultDisplay();
        Point displaySize = CommonUtils.realSize(display);
        int screenWidth = displaySize.x;
        int screenHeight = displaySize.y;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (DebugConfig.DEBUG_BUILD) {
            Log.d("EnvironmentUtil","isWallpaperNeedResize width ="+screenWidth+"    ###height="+screenHeight);
        }

        // Cross-multiplying compares the ratios without float rounding. A 1080x2400 screen and a
        // 540x1200 bitmap give 1080*1200 = 2400*540 = 1296000, so no resize is needed.
        if (screenWidth * height == screenHeight * width) {
            if (DebugConfig.DEBUG_BUILD) {
                Log.d("EnvironmentUtil","isWallpaperNeedResize false");
            }
            return false;
        } else {
            if (DebugConfig.DEBUG_BUILD) {
                Log.d("EnvironmentUtil","isWallpaperNeedResize true");
            }
            return true;
        }
    }

}
