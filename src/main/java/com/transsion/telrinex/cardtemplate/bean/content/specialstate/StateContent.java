package com.transsion.telrinex.cardtemplate.bean.content.specialstate;

import com.transsion.telrinex.cardtemplate.bean.base.CardContent;

/**
 * Content of a special-state card. The state text comes from RenderEngine, so it adds nothing to
 * CardContent.
 */
public class StateContent extends CardContent {
}
