package com.transsion.xlauncher.library.engine.html.command.param;

/**
 * Parameters of ads.show, show a loaded ad.
 */
public class AdsShowParam extends CmdParam {
}
