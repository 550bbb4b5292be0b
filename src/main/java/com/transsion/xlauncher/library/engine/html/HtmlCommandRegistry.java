/*
 * Maps each command name a web page can send to the CmdParam subclass it is parsed into. The table
 * is filled once in a static block and shared by all instances. As a HtmlStarterConfigurer it is
 * passed to HtmlStarter.loadUrl. Its constructor and configure step keep no state, so the static
 * table is its only data.
 */
package com.transsion.xlauncher.library.engine.html;

import android.app.Activity;
import android.util.ArrayMap;

import com.transsion.xlauncher.library.engine.html.callback.HtmlStarterConfigurer;
import com.transsion.xlauncher.library.engine.html.command.param.AdsClickParam;
import com.transsion.xlauncher.library.engine.html.command.param.AdsReqParam;
import com.transsion.xlauncher.library.engine.html.command.param.AdsShowParam;
import com.transsion.xlauncher.library.engine.html.command.param.BroadcastParam;
import com.transsion.xlauncher.library.engine.html.command.param.CmdParam;
import com.transsion.xlauncher.library.engine.html.command.param.DownloadParam;
import com.transsion.xlauncher.library.engine.html.command.param.FinishReqParam;
import com.transsion.xlauncher.library.engine.html.command.param.ForceQuitParam;
import com.transsion.xlauncher.library.engine.html.command.param.InfoReqParam;
import com.transsion.xlauncher.library.engine.html.command.param.ReadyParam;

import java.lang.ref.SoftReference;

public class HtmlCommandRegistry implements HtmlStarterConfigurer {
    /**
     * Keys are dotted command names such as game.ready, with download as the one unprefixed name.
     * Putting a key again replaces its class, so each name maps to exactly one class.
     */
    private static ArrayMap<String, Class<? extends CmdParam>> commandClasses = new ArrayMap<>();

    static {
        new ArrayMap<>();
        commandClasses.put("game.broadcast", BroadcastParam.class);
        commandClasses.put("game.finishReq", FinishReqParam.class);
        commandClasses.put("game.forceQuit", ForceQuitParam.class);
        commandClasses.put("game.infoReq", InfoReqParam.class);
        commandClasses.put("game.ready", ReadyParam.class);

        commandClasses.put("ads.show", AdsShowParam.class);
        commandClasses.put("ads.req", AdsReqParam.class);
        commandClasses.put("ads.click", AdsClickParam.class);
        commandClasses.put("download", DownloadParam.class);
    }

    /**
     * The activity must not be null, since getApplicationContext is called on it.
     */
    public HtmlCommandRegistry(Activity context) {
        new SoftReference<>(context);

        context.getApplicationContext();
    }

    /**
     * Leaves the starter unchanged; the command table is not attached to it here.
     */
    @Override
    public void configure(HtmlStarter starter) {
    }
}
