/*
 * Builds paths under a fixed folder in the shared external storage, and reads or writes one-line
 * UTF-8 text files at those paths. The path getters feed readFirstLine and writeFile. writeFile
 * calls makeDirs first, so that the parent folders exist before the output stream is opened. I/O
 * errors are printed and then returned as null or false, not thrown.
 */
package sdk.core.device.util;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class StorageUtil {
    public static String getAppRootDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator
                + "Boom Player";
    }

    /**
     * Gives root/itemca/other/parentFloder/fileName. For example, getImUnPath passes im_un twice,
     * which gives .../itemca/other/im_un/im_un.
     */
    public static String getItemCachePath(String parentFloder, String fileName) {
        StringBuilder sbPath = new StringBuilder();
        sbPath.append(getAppRootDir());
        sbPath.append(File.separator);
        sbPath.append("itemca");
        sbPath.append(File.separator);
        sbPath.append("other");
        sbPath.append(File.separator);
        sbPath.append(parentFloder);
        sbPath.append(File.separator);
        sbPath.append(fileName);

        String strPath = sbPath.toString();
        sbPath.setLength(0);

        return strPath;
    }

    /**
     * Creates every parent folder of the given path, skipping the last segment.
     * Returns true when the full path does not exist afterwards.
     */
    public static boolean makeDirs(String filePath) {
        String folderName = filePath;
        // split reads the separator as a regex. With a path like /a/b/f, the parts are "", a, b
        // and f, so the prefixes built are /, /a/, /a/b/ and /a/b/f/.
        String[] pathArr = folderName.split(File.separator);
        StringBuilder pathNeeded = new StringBuilder();
        for (int i = 0; i < pathArr.length; i++) {
            pathNeeded.append(pathArr[i]);
            pathNeeded.append(File.separator);

            File file = new File(pathNeeded.toString());
            // The last part is the file name, so it is never made as a folder. Each missing prefix
            // is made in order, so every parent exists before its child.
            if ((pathArr.length - 1 != i) && (!file.exists())) {
                file.mkdir();
            }
        }

        File file = new File(pathNeeded.toString());
        return !file.exists();
    }

    public static String getImUnPath() {
        return getItemCachePath("im_un", "im_un");
    }

    public static String getDeviceCodePath() {
        return getItemCachePath("device_code", "device_code");
    }

    public static String getMdDeviceCodePath() {
        return getItemCachePath("md_dvc_cod", "md_dvc_cod");
    }

    public static String readFirstLine(String fileName) {
        if (fileName == null) {
            return null;
        }

        File fil = new File(fileName);
        // A null or missing path gives null without opening anything.
        if (!fil.exists()) {
            return null;
        }
        BufferedReader reader = null;
        String encoding = "UTF-8";
        String lineTxt = null;
        try {
            FileInputStream in = new FileInputStream(fileName);
            reader = new BufferedReader(new InputStreamReader(in, encoding));
            // Only the first line is read. An empty file also gives null, because readLine returns
            // null at the end of the stream.
            lineTxt = reader.readLine();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    // Closing the reader also closes the wrapped file stream.
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return lineTxt;
    }

    public static boolean writeFile(String path, String lineTxt) {
        // Null arguments give false without touching the disk.
        if (lineTxt == null || path == null) {
            return false;
        }
        boolean bRet = false;
        OutputStreamWriter writer = null;
        try {
            String encoding = "UTF-8";
            // If a folder cannot be made, opening the stream below throws FileNotFoundException,
            // which is caught and leaves the result false.
            makeDirs(path);

            // The file is opened without append, so earlier content is replaced. No line break is
            // written after the text, and readFirstLine gets it back as one line.
            FileOutputStream in = new FileOutputStream(path);
            writer = new OutputStreamWriter(in, encoding);
            writer.write(lineTxt);
            bRet = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bRet;
    }
}
