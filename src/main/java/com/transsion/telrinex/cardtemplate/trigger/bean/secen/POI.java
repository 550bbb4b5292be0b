package com.transsion.telrinex.cardtemplate.trigger.bean.secen;

/**
 * A place of a scene trigger. The service evaluates places itself, so no field of it is read here.
 */
public class POI {
}
