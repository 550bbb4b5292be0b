/*
 * Maps the command names that web pages send over the JS bridge, such as game.ready or ads.click,
 * to the parameter classes their payloads belong to. The class also serves as the bridge host that
 * HtmlActivity passes to HtmlEngine.load. The table is static and filled once when the class
 * loads, so every instance shares the same mapping.
 */
package com.transsion.xlauncher.library.engine.html;

import android.app.Activity;
import android.util.ArrayMap;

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

public class CommandRegistry implements com.transsion.xlauncher.library.engine.html.bridge.JsBridgeHost {
    /**
     * Keyed by the exact command string. A name missing from the table has no parameter type, and
     * a second put for the same key would replace the first.
     */
    private static ArrayMap<String, Class<? extends CmdParam>> commandParamTypes = new ArrayMap<>();

    public CommandRegistry(Activity activity) {
        new SoftReference<>(activity);
        activity.getApplicationContext();
    }

    static  {
        new ArrayMap<>();
        commandParamTypes.put("game.broadcast", BroadcastParam.class);
        commandParamTypes.put("game.finishReq", FinishReqParam.class);
        commandParamTypes.put("game.forceQuit", ForceQuitParam.class);
        commandParamTypes.put("game.infoReq", InfoReqParam.class);
        commandParamTypes.put("game.ready", ReadyParam.class);
        commandParamTypes.put("ads.show", AdsShowParam.class);
        commandParamTypes.put("ads.req", AdsReqParam.class);
        commandParamTypes.put("ads.click", AdsClickParam.class);
        commandParamTypes.put("download", DownloadParam.class);
    }
}
