package com.transsion.telrinex.cardtemplate.bean.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a card field that carries displayed resources (text, images or a part holding them).
 * isCollection marks a list of such parts.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Res {
    boolean isCollection() default false;
}
