package com.transsion.theme.common.util2;

/**
 * Flags of the package queries made for theme packages: none, the plain package info.
 */
public class PackageConstants {
    public static final int flags = 0;
}
