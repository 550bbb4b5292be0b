package com.transsion.xlauncher.library.engine.html.command.param;

/**
 * Parameters of download, download an app.
 */
public class DownloadParam extends CmdParam {
}
