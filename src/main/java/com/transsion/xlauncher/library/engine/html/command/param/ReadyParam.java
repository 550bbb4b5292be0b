package com.transsion.xlauncher.library.engine.html.command.param;

/**
 * Parameters of game.ready, the game finished loading.
 */
public class ReadyParam extends CmdParam {
}
