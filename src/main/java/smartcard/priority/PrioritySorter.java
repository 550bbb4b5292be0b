/*
 * Orders smart-card beans by a list of card IDs read from shared preferences. loadConfig parses
 * the comma-separated setting into priorityCardIds and, where isAboveOneGBRom holds, sets
 * Constants.BOOMPLAYENABLE by whether ID 1004 is listed. sortBeans then emits beans in that ID
 * order, and returns nothing useful until loadConfig has filled the list.
 */
package smartcard.priority;

import android.text.TextUtils;

import com.bravotix.zeroscreen.bean.BaseSmartBean;
import com.bravotix.zeroscreen.util.Constants;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.bravotix.zeroscreen.util.ZsSpUtil;

import java.util.ArrayList;
import java.util.List;

public class PrioritySorter {
    private String lastConfig = "";
    private List<Integer> priorityCardIds = new ArrayList<>();

    private List<BaseSmartBean> sortedBeans = new ArrayList<>();

    public List<Integer> getPriorityCardIds() {
        return priorityCardIds;
    }

    public void loadConfig() {
        // On itel devices the default is empty, so the method returns without setting any IDs.
        String value = ZsSpUtil.getString("firebase_smart_config", Utils.isItel() ? "" : "1010,1003");
        if (TextUtils.isEmpty(value) || TextUtils.equals(lastConfig, value)) {
            ZLog.d("PriorityConfig", "config not changed return:" + value);
            return;
        }
        // Recorded before parsing, so a value that fails to parse is not retried until the setting
        // changes.
        lastConfig = value;
        String[] cardIdArray = value.split(",");
        List<Integer> firebaseConfigList = new ArrayList<>();
        try {
            boolean boomPlayEnable = false;
            // "1010,1003" gives [1010, 1003] and leaves the 1004 flag false. A non-numeric entry
            // throws and ends the loop, but IDs parsed before it are still applied below.
            for (String cardId : cardIdArray) {
                if (String.valueOf(1004).equals(cardId)) {
                    boomPlayEnable = true;
                }
                firebaseConfigList.add(Integer.parseInt(cardId));//卡片的ID
            }
            if (Utils.isAboveOneGBRom()) {
                Constants.BOOMPLAYENABLE = boomPlayEnable;
            }
            ZLog.d("PriorityConfig", "firebaseConfigList:" + firebaseConfigList.toString());
        } catch (Exception e) {
            ZLog.e("PriorityConfig", "Integer.parseInt(cardId)=" + e);
        }
        // An empty parse result keeps the previous IDs.
        if (!firebaseConfigList.isEmpty()) {
            priorityCardIds.clear();
            priorityCardIds.addAll(firebaseConfigList);
        }
    }


    public List<BaseSmartBean> sortBeans(List<BaseSmartBean> allSmartBeanList) {
        if (allSmartBeanList == null || allSmartBeanList.isEmpty()) {
            ZLog.d("PriorityConfig", "sortAllSmartBeanList is isEmpty");
            return new ArrayList<>();
        }
        ZLog.d("PriorityConfig", "start smartBean list ******:" + allSmartBeanList.toString());

        List<BaseSmartBean> unSortedBeans = new ArrayList<>();
        unSortedBeans.addAll(allSmartBeanList);


        // The returned list is this field, cleared and refilled on each call, so an earlier result
        // changes under its holder.
        sortedBeans.clear();
        // With IDs [1010, 1003] and beans with cardIds 1003, 1010 and 1007, the output is 1010
        // then 1003, and 1007 is dropped. Beans sharing an ID keep their input order.
        for (int cardId : priorityCardIds) {
            for (BaseSmartBean smartBean : unSortedBeans) {
                if (smartBean.cardId == cardId) {
                    sortedBeans.add(smartBean);
                    ZLog.d("PriorityConfig", "output order:" + cardId);
                }
            }
        }
        ZLog.d("PriorityConfig", "end finalSmartBeanList list ******:" + sortedBeans.toString());

        return sortedBeans;
    }
}
