/*
 * Empty type with no fields or methods; it carries no configuration values.
 */
package com.transsion.transsion_gdpr;

public class GdprConfig {
}
