/*
 * Holds state for the clear-data screen, namely a dirty flag, the cloud items and the account, and
 * gives typed access to its activity.
 */
package app.account.profile;

import com.transsion.xuanniao.account.center.view.ClearDataActivity;
import com.transsion.xuanniao.account.comm.mvpbase.BasePresenter;
import com.transsion.xuanniao.account.model.data.AccountRes;
import com.transsion.xuanniao.account.model.data.CloudItem;

import java.util.ArrayList;

public class ClearDataPresenter extends BasePresenter<ClearDataView>{

    public boolean dirty;
    public ArrayList<CloudItem> cloudItems;
    public AccountRes account;

    /**
     * Returns null when no view is set, so callers must check before using the result.
     */
    public final ClearDataActivity getActivity(){
        if(view != null){
            return (ClearDataActivity)view.getContext();
        }
        return null;
    }
}
