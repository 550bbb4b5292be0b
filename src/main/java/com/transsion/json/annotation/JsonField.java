/*
 * Runtime-retained annotation for fields, types and methods that carries per-member settings: an
 * include flag that defaults to true, a name, and flexjson object-factory and transformer classes
 * that default to those base types.
 */
package com.transsion.json.annotation;

import flexjson.transformer.Transformer;
import flexjson.ObjectFactory;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE, ElementType.METHOD})
public @interface JsonField {
    public boolean include() default true;

    public String name () default "";

    public Class<? extends ObjectFactory> objectFactory() default ObjectFactory.class;

    public Class<? extends Transformer> transformer() default Transformer.class;

}
