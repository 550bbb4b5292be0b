/*
 * Base for pushed launcher items identified by pushId. reportClick first checks free storage. With
 * more than 100 MB free, it can add to a per-id click counter in shared preferences, launches the
 * item's program through FlashAppLauncher, and logs an analytics event with page, placement and
 * item fields. Otherwise it shows a low-space toast. Two items are equal when their pushIds match.
 */
package i.g.x.h5;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.android.launcher3.Utilities;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.widgetslistitemlayout.LauncherUtils;
import com.transsion.xlauncher.library.engine.stats.EngineStats;
import com.transsion.xlauncher.push.bean.MessageInfo;
import com.transsion.xlauncher.push.bean.ProgramData;

import app.launcher.util.AppHelper;
import app.launcher.util.ItelUtils;
import flash.launch.FlashAppLauncher;

public abstract class H5CenterItem extends MessageInfo {
    public String title;
    public Bitmap icon;

    public int pushId;

    //表示是否累计点击次数
    public boolean countClicks = true;

    protected int state = 0;
    //置顶
    public boolean pinned = false;

    private ProgramData programData = null;

    public ProgramData getProgramData(){
        return programData;
    }

    public void reportClick(Context context, int reportType) {
        // Converts bytes to whole megabytes by integer division; for example, 150,000,000 /
        // 1,048,576 = 143, which passes the check below.
        long storageAvailable = ItelUtils.getAvailableStorageBytes() / 1048576L;
        if (storageAvailable > 100L) {
            if (countClicks){
                SharedPreferences sp = Utilities.getPrefs(context);
                // One key per push id; for example, pushId 7 uses sp_key_h5_click_7, and a missing
                // count starts from 0.
                int orig = sp.getInt("sp_key_h5_click_" + pushId, 0);
                sp.edit().putInt("sp_key_h5_click_" + pushId, orig + 1).apply();
                Logger.logDebug("H5CenterState--clickCountAdded(), pushId=" + pushId + ", count=" + (orig + 1));
            }
            FlashAppLauncher.launch(context, LauncherUtils.toFlashApp(programData), "az", reportType);
            Bundle bundle = new Bundle();
            String algoExpeIds = "";
            // algoExpeIds stays empty when no program data is set.
            if (programData != null) {
                algoExpeIds = programData.getAlgoExpeIds();
            }
            bundle.putString("curPage", "az");
            bundle.putString("lastPage", "");
            bundle.putString("placement_id", "" + reportType);
            bundle.putString("itemid", "" + pushId);
            bundle.putString("itemname", LauncherUtils.toFlashApp(programData).getName());
            bundle.putString("algoExpeIds", algoExpeIds);
            EngineStats.getInstance().logAthenaEvent(10348001, "a_z_cl", bundle);
        } else {
            if (context != null) {
                AppHelper.showToast(context, context.getResources().getString(R.string.space_warning), Toast.LENGTH_SHORT);
            }
        }
    }

    //相等只要pushId相同，即认定为相等，此处并没有判断过窗口属性
    @Override
    public boolean equals(Object o) {
        // Title, icon, state and every other field are ignored, so two different items with the
        // same pushId compare equal.
        if(o instanceof H5CenterItem) {
            if (this.pushId == ((H5CenterItem)o).pushId) {
                return true;
            }
        }
        return false;
    }
}
