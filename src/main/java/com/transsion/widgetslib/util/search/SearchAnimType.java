/*
 * Source-retained marker annotation with no members, so compiled classes keep no trace of it.
 */
package com.transsion.widgetslib.util.search;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SearchAnimType {}
