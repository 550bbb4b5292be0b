package com.transsion.xlauncher.library.engine.html.command.param;

/**
 * Parameters of game.infoReq, the game asks for user and device information.
 */
public class InfoReqParam extends CmdParam {
}
