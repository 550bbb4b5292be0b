package app.config.paths;

import android.os.Environment;

import java.io.File;

/**
 * rootDir already ends with a separator, so names such as rlk are appended with no extra slash.
 */
public class StoragePaths
{
    /**
     * sd 卡上的 根文件夹
     */
    public final static String rootDir = Environment.getExternalStorageDirectory() + File.separator;

    static
    {
        // app存储时间txt
        String timeDataPath = rootDir + "appTimeData.txt";

        // 更新文件 -新apk文件
        String newApkPath = rootDir + "new.apk";

        // sd 卡上的 rlk 文件夹
        String rlkDirPath = Environment.getExternalStorageDirectory() + File.separator + "rlk"
                + File.separator;

        // 更新文件 -补丁文件
        String patchPath = rootDir + "patch.patch";

        // 更新文件 -老apk文件
        String oldApkPath = rootDir + "old.apk";
    }

}
