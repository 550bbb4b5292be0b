/*
 * Turns an HTTP response into a verified local animation archive. convertSuccess streams the body
 * into a file under the clean directory, named after the download. It then checks the file's MD5
 * against the expected value, and on a match unpacks every PNG entry into the images directory. A
 * file that fails the check is deleted, so subclasses get either a verified file or null in their
 * success callback. Both directories come from static paths that a CleanRemoteHelper constructor
 * must already have set.
 */
package com.transsion.xlauncher.clean.remote;

import android.text.TextUtils;
import android.util.Base64;

import com.transsion.launcher.LauncherLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.lzy.okgo.callback.AbsCallback;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class CleanFileCallback extends AbsCallback<File> {
    private String fileName;
    private String md5;

    CleanFileCallback(String fileName, String md5) {
        this.fileName = fileName;
        this.md5 = md5;
    }

    /**
     * Hashes the file in 1 KB chunks, Base64-encodes the MD5 digest and compares it with
     * md5Remote. Returns false for a missing file, an empty expected value or any read error.
     */
    private boolean checkIntegrity(File file, String md5Remote) {
        if(!file.isFile()) {
            return false;
        }

        byte[] buffer = new byte[1024];
        FileInputStream fileInputStream = null;
        boolean checkResult = false;
        MessageDigest digest = null;
        try {
            fileInputStream = new FileInputStream(file);
            digest = MessageDigest.getInstance("md5");
            int len = 0;
            while((len = fileInputStream.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }

            String md5Local = Base64.encodeToString(digest.digest(), Base64.DEFAULT);
            // The remote checksum may be only a prefix of the Base64 digest
            if(md5Local != null && md5Local.length() > md5Remote.length()) {
                // Base64.DEFAULT appends a newline, so the 16-byte digest encodes to 25
                // characters. Against a 24-character remote value, the trim also drops that
                // newline.
                md5Local = md5Local.substring(0, md5Remote.length());
            }

            // Without the isEmpty test, an empty md5Remote would trim md5Local to an empty string
            // and match.
            checkResult = !TextUtils.isEmpty(md5Remote) && TextUtils.equals(md5Remote, md5Local);
            LauncherLog.info("XCleanFileCallback--checkIntegrity(), result= " + checkResult
                    + ", md5Remote=" + md5Remote + ", md5Local=" + md5Local);

            if(!checkResult) {
                boolean deleted = file.delete();
                if(deleted) {
                    LauncherLog.info("XCleanFileCallback--checkIntegrity(), failed, delete file.");
                }
            }
        } catch(Exception e) {
            LauncherLog.warn("XCleanFileCallback--checkIntegrity(), e=" + e);
        } finally {
            closeSafely(fileInputStream);
        }
        return checkResult;
    }

    private void closeSafely(Closeable closeable) {
        if(closeable == null) {
            return;
        }

        try {
            closeable.close();
        } catch(Exception e) {
            LauncherLog.warn("XCleanFileCallback--closeSafely(), e=" + e);
        }
    }

    /**
     * Copies the body in 2 KB chunks, then verifies the file and extracts its images. Returns the
     * file only when verification passed; returns null for a null body, a failed check or any I/O
     * error. Both streams are closed on every path.
     */
    private File convert(Response response) {
        File file = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        boolean mmapResult = false;
        try {
            if(response != null) {
                ResponseBody body = response.body();
                if(body == null) {
                    return null;
                }

                byte[] buffer = new byte[2048];
                int len = 0;
                file = prepareFile(fileName);
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);
                while((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                outputStream.flush();
            }

            // file stays null when response is null, so only a file that was actually written is
            // checked.
            if(file != null) {
                mmapResult = checkIntegrity(file, md5);
            }

            createImagesDir(mmapResult, file);

            return mmapResult ? file : null;
        } catch(Exception e) {
            LauncherLog.warn("XCleanFileCallback--convert(), e=" + e);
        } finally {
            closeSafely(inputStream);
            closeSafely(outputStream);
        }

        return null;
    }

    /**
     * Runs only after a passing check. It empties or creates the images directory, then copies
     * each entry whose name contains .png into it.
     */
    private void createImagesDir(boolean checkResult, File file) {
        if(!checkResult) {
            return;
        }

        LauncherLog.info("XCleanFileCallback--createImagesDir()");
        ZipInputStream zipIn = null;
        FileOutputStream fos = null;
        try {
            File imagesDir2 = new File(CleanRemoteHelper.imagesDir);
            if(imagesDir2.exists()) {
                for(File imgFile : imagesDir2.listFiles()) {
                    if(imgFile == null) {
                        continue;
                    }

                    imgFile.delete();
                }
            } else {
                imagesDir2.mkdir();
            }

            zipIn = new ZipInputStream(new FileInputStream(file));
            ZipEntry ze = zipIn.getNextEntry();
            while(ze != null) {
                if(ze.getName().contains(".png")) {
                    String[] split = ze.getName().split("/");
                    // Only the last path segment is kept, so an entry a/b/img_0.png becomes
                    // images/img_0.png. createView looks up Lottie assets by this bare name.
                    File newFile = new File(imagesDir2, split[split.length - 1]);
                    newFile.createNewFile();
                    fos = new FileOutputStream(newFile);
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while((len = zipIn.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        fos.flush();
                    }

                    // Each extracted file is closed before the next entry is opened; the finally
                    // block covers an exception in the middle of an entry.
                    closeSafely(fos);
                }
                ze = zipIn.getNextEntry();
            }
        } catch(Exception e) {
            LauncherLog.warn("XCleanFileCallback--createImagesDir(), e=" + e);
        } finally {
            closeSafely(zipIn);
            closeSafely(fos);
        }
    }

    /**
     * Creates the clean directory if it is absent and returns the target path inside it. Any
     * existing file with that name is overwritten in convert.
     */
    private File prepareFile(String fileName) {
        File cleanFileDir = new File(CleanRemoteHelper.cleanDir);
        if(!cleanFileDir.exists()) {
            cleanFileDir.mkdir();
        }

        return new File(cleanFileDir, fileName);
    }

    /**
     * convert catches its own exceptions, so the response is always closed here, whether or not a
     * file was produced.
     */
    @Override
    public File convertSuccess(Response response) throws Exception {
        File file = convert(response);
        response.close();
        return file;
    }
}
