package com.transsion.telrinex.cardtemplate.bg;

/**
 * The background part of a pack. Card backgrounds come from the client's CardStyleRes, so no field
 * of it is read here.
 */
public class BackgroundRes {
}
