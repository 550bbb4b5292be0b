/*
 * Shares installed apps as their APK files. Each package name is resolved to its installed APK
 * path, and the files are wrapped as FileProvider content URIs. A send intent with the APK MIME
 * type is then launched through a system chooser. Lookup and launch failures are logged, not
 * thrown.
 */
package app.share;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.util.CommonUtils;

import com.android.launcher3.Launcher;
import com.transsion.itel.launcher.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppSharer {
    protected Launcher launcher;

    public AppSharer(Launcher launcher){
        new ArrayList<>();
        new ArrayList<>();
        this.launcher = launcher;
    }

    public void shareApps(ArrayList<String> apps) {
        final PackageManager manager = launcher.getApplicationContext().getPackageManager();
        List<File> fileList = new ArrayList<>();
        // Chosen from the requested count, not from the resolved files, so two names where one
        // lookup fails still give ACTION_SEND_MULTIPLE with a one-element URI list.
        boolean multiple = apps.size() > 1;
        Intent intent = new Intent(multiple ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        for (String item : apps) {
            try {
                // sourceDir is the path of the installed base APK; a missing package throws
                // NameNotFoundException, which is logged and skipped.
                ApplicationInfo info = manager.getApplicationInfo(item, 0);
                File file = new File(info.sourceDir);
                fileList.add(file);
            } catch (Exception e) {
                CommonUtils.logErrorException("shareApps error : ", e);
            }
        }

        // Nothing resolved, so no chooser is shown.
        if(fileList.size()<=0){
            return;
        }
        try {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType("application/vnd.android.package-archive");
            if (multiple) {
                ArrayList<Uri> uris = new ArrayList<>();
                for (File file : fileList) {
                    // getUriForFile throws IllegalArgumentException when the file is outside the
                    // provider's configured paths; the catch below then logs it and drops the
                    // whole share.
                    final Uri uri = FileProvider.getUriForFile(launcher, "com.transsion.xlauncher.library.itel.fileprovider", file);
                    uris.add(uri);
                }
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            } else {
                intent.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(launcher, "com.transsion.xlauncher.library.itel.fileprovider", fileList.get(0)));
            }

            Intent chooser = Intent.createChooser(intent, launcher.getString(R.string.share_via));
            // The chooser is started from the application context, which needs
            // FLAG_ACTIVITY_NEW_TASK.
            chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launcher.getApplicationContext().startActivity(chooser);
        } catch (Exception e) {
            CommonUtils.logErrorException("shareApps error : ", e);
        }
    }
}
