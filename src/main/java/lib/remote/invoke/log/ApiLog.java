/*
 * Routes every level, including d and i, to the java.util.logging logger "ApiInvoke" at WARNING.
 * Each message is the invokeId, then a fixed string with no separator, then a colon and the text.
 */
package lib.remote.invoke.log;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ApiLog {
    public static void warn(String invokeId, String message) {
        Logger.getLogger("ApiInvoke").log(Level.WARNING, invokeId + "1.2.153" + ": " + message);
    }

    public static void log(String invokeId, String message) {
        warn(invokeId, message);
    }

    public static void d(String invokeId, String message) {
        warn(invokeId, message);
    }

    public static void i(String invokeId, String message) {
        warn(invokeId, message);
    }
}
