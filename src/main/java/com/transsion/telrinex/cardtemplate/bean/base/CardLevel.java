package com.transsion.telrinex.cardtemplate.bean.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The level of a card part from the top of the card: title 1, reminder 2, content 3, brand 4 and
 * operation 5.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CardLevel {
    int value();
}
