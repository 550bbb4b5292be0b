/*
 * Process-wide mutable mode flag holding one of four int constants; defaults to PRODUCTION.
 */
package tech.belraria.lib.net;

public class AppMode {

    public final static int DEVELOPMENTING = 1;
    public final static int TESTING = 2;
    public final static int PRE_PRODUCTION = 3;
    public final static int PRODUCTION = 4;

    public static int mode = PRODUCTION;

}
