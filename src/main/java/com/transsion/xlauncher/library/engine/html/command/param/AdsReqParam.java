package com.transsion.xlauncher.library.engine.html.command.param;

/**
 * Parameters of ads.req, load an ad.
 */
public class AdsReqParam extends CmdParam {
}
