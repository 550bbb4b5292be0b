package com.transsion.xlauncher.library.engine.html.command.param;

/**
 * Parameters of game.forceQuit, the game must close at once.
 */
public class ForceQuitParam extends CmdParam {
}
