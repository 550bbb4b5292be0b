/*
 * Turns an HTTP response into a verified animation file. convertSuccess streams the body into the
 * animation directory and checks its MD5 against the expected value. On success it unpacks the PNG
 * images, reading the file as a zip, into the images directory. The file is returned only when the
 * check passes; otherwise the result is null and a mismatching file is deleted. The directory
 * paths are the static ones set by the RemoteAnimHelper constructor, and subclasses handle the
 * outcome.
 */
package com.transsion.xlauncher.clean.anim;

import android.text.TextUtils;
import android.util.Base64;

import com.transsion.launcher.Logger;

import com.lzy.okgo.callback.AbsCallback;
import app.util.CommonUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class AnimFileCallback extends AbsCallback {

    /**
     * Name given to the saved file inside the animation directory.
     */
    private String fileName;
    /**
     * Expected digest in Base64 form, compared against the downloaded file by verifyMd5.
     */
    private String md5;

    AnimFileCallback(String fileName, String md5) {
        this.fileName = fileName;
        this.md5 = md5;
    }

    /**
     * 校验文件Md5
     */
    private boolean verifyMd5(File targetFile, String md5Remote) {
        // A missing path or a directory fails at once without reading anything.
        if (!targetFile.isFile()) {
            return false;
        }
        boolean result = false;
        MessageDigest MD5;
        InputStream inputStream = null;
        try {
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];
            int n;
            inputStream = new FileInputStream(targetFile);
            MD5 = MessageDigest.getInstance("md5");
            while ((n = inputStream.read(buffer)) != -1) {
                MD5.update(buffer, 0, n);
            }
            String md5Local = Base64.encodeToString(MD5.digest(), Base64.DEFAULT);
            // Base64.DEFAULT appends a line break, so the 16-byte digest becomes 24 characters
            // plus a newline. Cutting it to the remote length, e.g. 25 down to 24, drops that
            // newline before the exact comparison. A null md5Remote throws here and is caught,
            // leaving result false.
            if (md5Local != null && md5Local.length() > md5Remote.length()) {
                md5Local = md5Local.substring(0, md5Remote.length());
            }
            result = TextUtils.equals(md5Remote, md5Local);
            Logger.logDebug("XCleanFileCallback--checkIntegrity(), result= " + result + ", md5Remote=" + md5Remote + ", md5Local=" + md5Local);
            // A file that fails the check is deleted, so it cannot later be found by name as a
            // local animation.
            if (!result && targetFile.delete()) {
                Logger.logDebug("XCleanFileCallback--checkIntegrity(), failed, delete file.");
            }
        } catch (Exception e) {
            Logger.logError("XCleanFileCallback--checkIntegrity(), e=" + e);
        } finally {
            closeQuietly(inputStream);
        }
        return result;
    }

    private void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception exception) {
            CommonUtils.logErrorException("XCleanFileCallback--closeSafely(), e=", exception);
        }
    }

    /**
     * Unpacks only after a passed check. Files already in the images directory are removed first,
     * so images of an earlier animation do not mix with the new set.
     */
    private void extractImages(boolean verifyMd5Succ, File targetFile) {
        // 解压zip
        if (!verifyMd5Succ) {
            return;
        }
        Logger.logDebug("XCleanFileCallback--createImagesDir()");
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            File imagesDirFile = new File(RemoteAnimHelper.imagesDir);
            if (imagesDirFile.exists()) {
                File[] imageFiles = imagesDirFile.listFiles();
                for (File imageFile : imageFiles) {
                    if (null != imageFile) {
                        imageFile.delete();
                    }
                }
            } else {
                imagesDirFile.mkdir();
            }
            inputStream = new ZipInputStream(new FileInputStream(targetFile));
            ZipEntry zipEntry;
            while (null != (zipEntry = ((ZipInputStream) inputStream).getNextEntry())) {
                String imageName;
                // Only entries whose names contain .png are written, and each path is cut to its
                // last segment. So anim/images/img_0.png lands as img_0.png in one flat directory,
                // and equal names overwrite each other.
                if (zipEntry.getName().contains(".png")) {
                    String[] fileNames = zipEntry.getName().split("/");
                    imageName = fileNames[fileNames.length - 1];
                    File imageFile = new File(imagesDirFile, imageName);
                    imageFile.createNewFile();
                    outputStream = new FileOutputStream(imageFile);
                    int bytesRead;
                    byte[] buffer = new byte[1024];
                    // ZipInputStream.read returns -1 at the end of the current entry, so this loop
                    // copies exactly one image.
                    while (-1 != (bytesRead = ((ZipInputStream) inputStream).read(buffer))) {
                        outputStream.write(buffer, 0, bytesRead);
                        outputStream.flush();
                    }
                    // Each image stream is closed before the next entry. The finally block closes
                    // the last one again in case an exception left it open.
                    closeQuietly(outputStream);
                }
            }
        } catch (Exception exception) {
            Logger.logError("XCleanFileCallback--createImagesDir(), e=" + exception);
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }

    @Override
    public Object convertSuccess(Response response) throws Exception {
        boolean succ = false;
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        File result = null;
        try {
            ResponseBody body;
            // A null response or body skips all work and returns null.
            body = response != null ? response.body() : null;
            if (body != null) {
                int length;
                int bufferSize = 2048;
                byte[] buffer = new byte[bufferSize];
                String fileName = this.fileName;
                File animDirFile = new File(RemoteAnimHelper.animDir);
                if (!animDirFile.exists()) {
                    animDirFile.mkdir();
                }
                File targetFile = new File(animDirFile, fileName);
                inputStream = body.byteStream();
                fileOutputStream = new FileOutputStream(targetFile);
                while (-1 != (length = inputStream.read(buffer))) {
                    fileOutputStream.write(buffer, 0, length);
                }
                fileOutputStream.flush();
                if (targetFile != null) {
                    succ = verifyMd5(targetFile, md5);
                }
                // extractImages returns at once when succ is false, so a failed check writes no
                // images.
                extractImages(succ, targetFile);
                if (succ) {
                    result = targetFile;
                }
            }
        } catch (Exception exception) {
            Logger.logError("XCleanFileCallback--convert(), e=" + exception);
        } finally {
            closeQuietly(inputStream);
            closeQuietly(fileOutputStream);
        }
        // The response is closed whatever happened above. Exceptions are only logged, so any
        // failure shows up as a null return.
        if (response != null) {
            response.close();
        }
        return result;
    }

}
