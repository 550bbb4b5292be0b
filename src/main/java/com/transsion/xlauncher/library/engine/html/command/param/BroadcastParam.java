package com.transsion.xlauncher.library.engine.html.command.param;

/**
 * Parameters of game.broadcast, a message to other pages of the game.
 */
public class BroadcastParam extends CmdParam {
}
