/*
 * Loads the account portrait into a round image view once a bitmap save finishes, preferring the
 * saved file over the account's remote avatar URL.
 */
package d.a.a.a.auth;

import com.bumptech.glide.Glide;
import com.transsion.xuanniao.account.auth.view.PalmAuthActivity2;
import com.transsion.xuanniao.account.comm.widget.RoundImageView;
import com.transsion.xuanniao.account.model.data.AccountRes;

import app.ui.dialog.BitmapSaveCallback;

public class AvatarLoader implements BitmapSaveCallback
{
    public final PalmAuthActivity2 activity;
    public final AccountRes accountRes;
    public final RoundImageView avatarView;

    public AvatarLoader(PalmAuthActivity2 activity, AccountRes accountRes, RoundImageView avatarView)
    {
        this.activity = activity;
        this.accountRes = accountRes;
        this.avatarView = avatarView;
    }

    @Override
    public void onSaved(String filePath)
    {
        // A null path means nothing was saved locally, so the account's avatarUrl is loaded
        // instead; Glide takes either a file path or a URL string here.
        String avatarUrl = filePath == null ? accountRes.avatarUrl : filePath;
        Glide.with(activity.getApplicationContext())
                .load(avatarUrl)
                .apply(activity.buildPortraitOptions())
                .into(avatarView);
    }
}
