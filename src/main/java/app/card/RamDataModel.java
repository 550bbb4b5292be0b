/*
 * Provides a fixed RAM card bean with card id 1008 to callers; the callback form hands back the
 * same bean synchronously, and the no-argument getters return null.
 */
package app.card;

import android.content.Context;

import com.bravotix.zeroscreen.base.BaseDataModel;
import com.bravotix.zeroscreen.bean.ram.PhoneRamBean;
import com.bravotix.zeroscreen.callback.IDataCallBack;

public class RamDataModel extends BaseDataModel {

    private PhoneRamBean ramBean;

    public RamDataModel() {
        ramBean = new PhoneRamBean();
        ramBean.cardId = 1008;
    }

    @Override
    public Object connectServer() {
        return null;
    }

    @Override
    public <T> void connectServer(Context context, IDataCallBack<T> callBack) {
        if (callBack != null) {
            // Unchecked cast: the caller's T must accept a PhoneRamBean, or the mismatch shows up
            // later where the value is used.
            callBack.getDataSuccess((T) ramBean);
        }
    }

    @Override
    public Object getData() {
        return null;
    }
}
