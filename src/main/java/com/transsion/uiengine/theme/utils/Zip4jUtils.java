package com.transsion.uiengine.theme.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Zip theme files (".zth"): reading their images and icon config, unpacking them into a folder
 * beside the file and packing that folder back.
 */
public class Zip4jUtils {

    /**
     * The folder a theme file unpacks into: its path without the extension.
     */
    public static String getUnZipFloderPath(String themePath) {
        if (themePath == null) {
            return null;
        }
        File file = new File(themePath);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return new File(file.getParentFile(), name).getPath();
    }

    public static boolean unZip(String zipPath) {
        String target = getUnZipFloderPath(zipPath);
        if (target == null) {
            return false;
        }
        File dir = new File(target);
        try (ZipFile zip = new ZipFile(zipPath)) {
            String root = dir.getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    copy(in, os);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Packs the files under sourceDir into zipPath, replacing it.
     */
    public static boolean toZip(String zipPath, String sourceDir) {
        File src = new File(sourceDir);
        if (!src.isDirectory()) {
            return false;
        }
        File tmp = new File(zipPath + ".tmp");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(tmp))) {
            addDir(out, src, "");
        } catch (IOException e) {
            tmp.delete();
            return false;
        }
        File dest = new File(zipPath);
        dest.delete();
        return tmp.renameTo(dest);
    }

    private static void addDir(ZipOutputStream out, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                addDir(out, f, prefix + f.getName() + "/");
            } else {
                out.putNextEntry(new ZipEntry(prefix + f.getName()));
                try (InputStream in = new FileInputStream(f)) {
                    copy(in, out);
                }
                out.closeEntry();
            }
        }
    }

    /**
     * Saves the bitmap as dir/name.png and gives its path; null when it can't be written.
     */
    public static String saveIcon(Bitmap bitmap, String name, String dir) {
        if (bitmap == null || name == null) {
            return null;
        }
        File folder = new File(dir);
        folder.mkdirs();
        File file = new File(folder, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    public static List<XMLIcon> getXMLConfigFromZip(String zipPath) {
        try (ZipFile zip = new ZipFile(zipPath)) {
            ZipEntry entry = zip.getEntry(XMLUtils.CONFIG_NAME);
            if (entry == null) {
                return null;
            }
            try (InputStream in = zip.getInputStream(entry)) {
                return XMLUtils.parse(in);
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The bytes of the first entry whose file name, without its extension, is name; null when
     * there is none.
     */
    public static InputStream getInputStreamFromZip(String zipPath, String name) {
        if (zipPath == null || name == null) {
            return null;
        }
        try (ZipFile zip = new ZipFile(zipPath)) {
            ZipEntry entry = findEntry(zip, null, name);
            if (entry == null) {
                return null;
            }
            try (InputStream in = zip.getInputStream(entry)) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                copy(in, bytes);
                return new ByteArrayInputStream(bytes.toByteArray());
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap getThemeImageFromZip(String zipPath, String name) {
        InputStream in = getInputStreamFromZip(zipPath, name);
        return in == null ? null : BitmapFactory.decodeStream(in);
    }

    public static Bitmap getPreviewImageFromZip(String zipPath, String name) {
        return getThemeImageFromZip(zipPath, name);
    }

    /**
     * The entry under folder (any folder when null) whose file name without extension is name.
     */
    public static ZipEntry findEntry(ZipFile zip, String folder, String name) {
        Enumeration<? extends ZipEntry> entries = zip.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            if (entry.isDirectory()) {
                continue;
            }
            String path = entry.getName();
            int slash = path.lastIndexOf('/');
            String dir = slash < 0 ? "" : path.substring(0, slash);
            String file = path.substring(slash + 1);
            int dot = file.lastIndexOf('.');
            String base = dot > 0 ? file.substring(0, dot) : file;
            if (base.equals(name) && (folder == null || folder.equals(dir))) {
                return entry;
            }
        }
        return null;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}
