package com.transsion.telrinex.cardtemplate.bean.base;

/**
 * The priority part of a pack. The launcher takes card priorities from TelrinexCardLauncherConfig
 * instead, so no field of it is read here.
 */
public class CardPriority {
}
