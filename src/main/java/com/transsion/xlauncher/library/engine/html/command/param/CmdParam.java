package com.transsion.xlauncher.library.engine.html.command.param;

/**
 * Parameters that a page sends with one command over the JavaScript bridge. The registry maps
 * each command name to its parameter class.
 */
public class CmdParam {
}
