package sdk.core.device.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import sdk.play.core.AppContext;

/**
 * Resolves the device's bpId and keeps it in memory.
 * <p>
 * A generated device code (uuid-randomstring) and its hashed form are saved
 * to the shared external storage folder so they can be found again later.
 */
public class DeviceIdStore {

    public static String bpId;

    /**
     * Null until loadOrCreateBpId has run.
     */
    public static String getBpId() {
        return bpId;
    }

    /**
     * Throws before touching storage when write permission is missing.
     */
    public static void requireStoragePermission() {
        if (ContextCompat.checkSelfPermission(AppContext.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            throw new RuntimeException("DeviceInfo init failed: " + "EACCES (Permission denied)" + ". You must granted WRITE_EXTERNAL_STORAGE permission first.");
        }
        loadOrCreateBpId();
    }

    public static String getCachedBpId() {
        return bpId;
    }

    /**
     * Tried in order: prefs, im_un file ("k_"), md_dvc_cod file ("k_1_"), then a new code. An
     * empty value counts as missing.
     */
    public static void loadOrCreateBpId() {
        // 1. Load bpId from preferences
        bpId = PrefsUtil.getString("key_bp_id", "");
        if (!TextUtils.isEmpty(bpId)) {
            return;
        }

        // 2. Read the stored code from the im_un file
        String imieNumber = StorageUtil.readFirstLine(StorageUtil.getImUnPath());
        if (!TextUtils.isEmpty(imieNumber)) {
            bpId = "k_" + imieNumber;
            PrefsUtil.putString("key_bp_id", bpId);
            return;
        }

        // 3. Read the hashed device code from the md_dvc_cod file
        String md5DvcCode = StorageUtil.readFirstLine(StorageUtil.getMdDeviceCodePath());
        if (!TextUtils.isEmpty(md5DvcCode)) {
            bpId = "k_1_" + md5DvcCode;

            // Below Android Q nothing is saved to prefs, so each call rereads the file.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                PrefsUtil.putString("key_bp_id", bpId);
            }
            return;
        }

        // 4. Generate a new device code and persist it in the background
        String deviceCode = generateDeviceCode();
        // Hashing the code without dashes gives 16 hex chars, so bpId is 20 chars.
        String md5DvcCodeT = Md5Util.md5Half(deviceCode.replace("-", ""));
        // Set before the background writes, so callers see it at once.
        bpId = "k_1_" + md5DvcCodeT;
        new Thread(new Runnable() {
            @Override
            public void run() {
                StorageUtil.writeFile(StorageUtil.getDeviceCodePath(), deviceCode);
                StorageUtil.writeFile(StorageUtil.getMdDeviceCodePath(), md5DvcCodeT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    PrefsUtil.putString("key_bp_id", getBpId());
                }
            }
        }).start();
    }

    public static String generateDeviceCode() {
        UUID uuid = UUID.randomUUID();
        String uuidstr = uuid.toString().toLowerCase().replace("-", "");
        // Yields 32 hex chars, a dash and 4 suffix chars.
        return uuidstr + "-" + randomSuffix();
    }

    public static String randomSuffix() {
        List<Character> appList = new ArrayList<>();
        int allCharCount = 0;
        // Codes 48 to 57 are digits and 97 to 122 are a to z: 36 choices, so 36^4 = 1,679,616
        // suffixes.
        for (int i = 48; i <= 57; i++) {
            allCharCount++;
            appList.add((char) i);
        }
        for (int i = 97; i <= 122; i++) {
            allCharCount++;
            appList.add((char) i);
        }
        Random rd = new Random();
        StringBuilder tmp = new StringBuilder();
        for (int i = 0; i < 4; i++) { // 4 chars suffix
            tmp.append(appList.get(rd.nextInt(allCharCount)));
        }
        return tmp.toString();
    }
}
