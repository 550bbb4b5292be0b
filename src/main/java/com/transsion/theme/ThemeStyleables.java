/*
 * Holds eleven constant integer arrays and nothing else. The final class has no methods or
 * instance state, so other code can only read these values statically, by array and position. Each
 * array lists its entries in ascending numeric order, and the arrays range from one entry to
 * nineteen.
 */
package com.transsion.theme;

public final class ThemeStyleables {

    public static final int[] attrIdsGroup1 = {
        2130969154,
        2130969155,
        2130969156,
        2130969157,
        2130969158,
        2130969159,
        2130969160,
        2130969161,
        2130969162,
    };

    public static final int[] attrIdsGroup2 = {
        2130969249,
        2130969312,
        2130969473,
        2130970362,
    };

    public static final int[] attrIdsGroup3 = {
        2130969884,
        2130969885,
        2130969886,
    };

    /**
     * Nineteen consecutive values, from 2130969865 through 2130969883, with no gaps.
     */
    public static final int[] attrIdsGroup4 = {
        2130969865,
        2130969866,
        2130969867,
        2130969868,
        2130969869,
        2130969870,
        2130969871,
        2130969872,
        2130969873,
        2130969874,
        2130969875,
        2130969876,
        2130969877,
        2130969878,
        2130969879,
        2130969880,
        2130969881,
        2130969882,
        2130969883,
    };

    public static final int[] attrIdsGroup5 = {
        2130970237,
        2130970238,
    };

    /**
     * The first entry sits in a far lower numeric range than the twelve after it, so the arrays
     * are not all built from one contiguous block.
     */
    public static final int[] attrIdsGroup6 = {
        16843037,
        2130969911,
        2130969912,
        2130969913,
        2130969914,
        2130969915,
        2130969916,
        2130969917,
        2130969918,
        2130969919,
        2130969920,
        2130969921,
        2130969923,
    };

    public static final int[] attrIdsGroup7 = {
        2130968603,
    };

    public static final int[] attrIdsGroup8 = {
        2130968994,
        2130969017,
        2130969018,
        2130969019,
        2130969248,
        2130969286,
        2130969842,
        2130969843,
        2130969891,
        2130970243,
        2130970244,
        2130970245,
        2130970246,
        2130970269,
        2130970278,
        2130970320,
        2130970361,
    };

    public static final int[] attrIdsGroup9 = {
        2130970239,
        2130970240,
    };

    public static final int[] attrIdsGroup10 = {
        2130970364,
    };

    public static final int[] attrIdsGroup11 = {
        2130968598,
        2130968599,
        2130968600,
        2130968601,
    };

}
