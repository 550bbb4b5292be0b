package com.transsion.xlauncher.library.engine.html.command.param;

/**
 * Parameters of ads.click, the user clicked an ad.
 */
public class AdsClickParam extends CmdParam {
}
