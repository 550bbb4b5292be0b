/*
 * Bundles an account response with a listener so both can be handed on together; the constructor
 * keeps only these two references.
 */
package app.account.profile;

import android.app.Activity;

import com.transsion.xuanniao.account.model.data.AccountRes;

public class AccountHolder {

    public AccountRes account;

    public AccountListener listener;


    public AccountHolder(Activity activity, AccountRes account, AccountListener listener){
        this.account = account;
        this.listener = listener;
    }

    public interface AccountListener{

    }
}
