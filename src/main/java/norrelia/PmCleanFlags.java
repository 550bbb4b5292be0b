/*
 * Holds a global switch, on by default, that PmCleanIntents checks before writing its debug log.
 */
package norrelia;

public class PmCleanFlags {

    public static boolean logEnabled = true;
}
