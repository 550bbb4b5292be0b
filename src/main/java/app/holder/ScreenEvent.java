/*
 * Plain holder bundling an Activity with a title and subtitle; it keeps a strong reference to the
 * Activity for as long as the holder itself is reachable.
 */
package app.holder;

import android.app.Activity;

public class ScreenEvent {
    private Activity activity;
    private String title;
    private String subtitle;

    public Activity getActivity() {
        return activity;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
