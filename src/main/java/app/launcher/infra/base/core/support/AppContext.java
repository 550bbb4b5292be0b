package app.launcher.infra.base.core.support;

import android.content.Context;

import com.transsion.core.CoreUtil;

/**
 * The application context of the gateway helpers: the one given to CoreUtil.
 */
public class AppContext {

    public static Context get() {
        return CoreUtil.getContext();
    }
}
