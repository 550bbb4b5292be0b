package com.transsion.xlauncher.library.engine.html.command.param;

/**
 * Parameters of game.finishReq, the game asks to be closed.
 */
public class FinishReqParam extends CmdParam {
}
