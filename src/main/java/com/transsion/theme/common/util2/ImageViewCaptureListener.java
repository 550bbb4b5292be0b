/*
 * Turns one frame from an ImageReader into a Bitmap and hands it to a BitmapCallback, then closes
 * the reader so that only one frame is taken. When no usable frame arrives, it converts the
 * ImageView's current drawable instead. The first plane is read as 4 bytes per pixel. If its rows
 * are padded, they are repacked row by row before being copied into a bitmap the size of the
 * ImageView.
 */
package com.transsion.theme.common.util2;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import java.nio.Buffer;
import java.nio.ByteBuffer;

class ImageViewCaptureListener implements android.media.ImageReader.OnImageAvailableListener{
    final ImageView imageView;
    final com.transsion.theme.wallpaper.detail.BitmapCallback callback;
    /**
     * This is the reader that gets closed after handling; it is the one given to the constructor,
     * not the parameter of onImageAvailable.
     */
    final android.media.ImageReader reader;

    ImageViewCaptureListener(ImageView imageView, com.transsion.theme.wallpaper.detail.BitmapCallback callback, android.media.ImageReader reader) {
        this.imageView = imageView;
        this.callback = callback;
        this.reader = reader;
    }

    @Override
    public void onImageAvailable(android.media.ImageReader reader) {
        android.media.Image image = reader.acquireLatestImage();

        // With no image or no planes, the drawable-based bitmap is delivered instead and the
        // reader is still closed.
        if (image == null || image.getPlanes() == null || image.getPlanes().length <= 0) {
            if (callback != null) {
                callback.onBitmapLoaded(EnvironmentUtil.drawableToBitmap(imageView.getDrawable()));
            }
            this.reader.close();
            return;
        }

        android.media.Image.Plane plane = image.getPlanes()[0];
        int w = reader.getWidth();
        int h = reader.getHeight();
        // Bytes in one tightly packed row at 4 bytes per pixel; for example, width 720 gives 2880.
        int padding = w * 4;

        Bitmap bitmap = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(), Bitmap.Config.ARGB_8888);

        if (plane.getRowStride() != padding) {
            // rows are wider than w * 4 bytes: copy them one by one into a tightly packed buffer

            ByteBuffer rowBuffer;
            ByteBuffer planeBuffer = plane.getBuffer();
            byte[] rowSource = null;
            if (planeBuffer == null) {
                rowSource = null;
            } else {
                // Flip sets the limit to the current position and rewinds to 0, so only the bytes
                // before that position are copied.
                if (planeBuffer.position() != 0) {
                    ((Buffer) planeBuffer).flip();
                }
                int length = planeBuffer.limit() - planeBuffer.position();
                byte[] bytesArray = new byte[length];
                for (int i = 0; i < length; i++) {
                    bytesArray[i] = planeBuffer.get();
                }
                rowSource = bytesArray;
            }

            byte[] buffer = new byte[h * w * 4];
            if (rowSource != null) {
                for (int row = 0; row < h; row++) {
                    // Row r starts at rowStride*r in the source and at w*4*r in the packed buffer;
                    // with stride 2944 and width 720, row 2 copies 2880 bytes from offset 5888 to
                    // offset 5760.
                    System.arraycopy(rowSource, plane.getRowStride() * row, buffer, w * 4 * row, w * 4);
                }
                rowBuffer = ByteBuffer.wrap(buffer);
                bitmap.copyPixelsFromBuffer(rowBuffer);
            } else {
                // Without source bytes the bitmap stays blank, but it is still delivered below.
                Log.e("ImageUtil", "onImageAvailable: source is null");
            }
        } else {
            // The stride equals the packed row width, so the plane's buffer can be copied as it
            // is.
            bitmap.copyPixelsFromBuffer(plane.getBuffer());
        }
        if (callback != null) {
            callback.onBitmapLoaded(bitmap);
        }
        this.reader.close();
    }
}
