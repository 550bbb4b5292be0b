/*
 * Gates launcher logging behind the static logEnabled switch, which every log and stack-trace
 * helper checks first. The switch starts from the launcher's loggable tag or a system property.
 * handleSwitchCommand can force it on at runtime, and refreshLogSwitch recomputes it; both push
 * the result into the flags of other logging modules.
 */
package com.transsion.launcher;

import android.util.Log;

import com.android.launcher3.Utilities;
import com.android.launcher3.ViewAlphaUtils;
import com.bravotix.zeroscreen.util.ZLog;
import com.transsion.theme.common.util2.DebugConfig;
import norrelia.PmCleanFlags;
import app.log.AppLog;
import app.util.CommonUtils;
import app.launcher.util.SystemPropertyUtils;

public class Logger
{
  /**
   * Once true, handleSwitchCommand ignores further commands and refreshLogSwitch always keeps
   * logging on.
   */
  private static boolean initialized = Utilities.isLoggable("Launcher");
  public static boolean logEnabled = initialized || 
    SystemPropertyUtils.getInt("persist.sys.ylog.enabled", 0) == 1;
  public static boolean forceEnabled = false;
  /**
   * Read once at class load; either property equal to "1" lets refreshLogSwitch turn logging on.
   */
  private static final boolean supportFlag = "1".equals(SystemPropertyUtils.get("persist.user.root.support")) || "1".equals(SystemPropertyUtils.get("persist.sys.fans.support"));
  
  public static void logDebug(String msg)
  {
    if (logEnabled) {
      Log.d("ItelLauncher", msg);
    }
  }
  
  public static void logDebugWithThrowable(String msg, Throwable throwable)
  {
    if (logEnabled) {
      Log.d("ItelLauncher", msg, throwable);
    }
  }
  
  public static void handleSwitchCommand(String[] args)
  {
    // Only the first argument is checked, by substring. An argument with neither open nor close
    // still pushes the current switch to the other modules.
    if ((!initialized) && (args != null) && (args.length != 0))
    {
      if (args[0].contains("open"))
      {
        logEnabled = true;
        initialized = true;
        forceEnabled = true;
        ViewAlphaUtils.logEnabled = true;
      }
      else if (args[0].contains("close"))
      {
        // close does not force logging off: the switch is recomputed from system properties and
        // may stay on.
        refreshLogSwitch();
      }
      DebugConfig.debugLogEnabled = logEnabled;
      ZLog.LOG_SWITCH = logEnabled;
      PmCleanFlags.logEnabled = logEnabled;
    }
  }
  
  public static void logError(String msg)
  {
    if (logEnabled) {
      Log.e("ItelLauncher", msg);
    }
  }
  
  public static void logErrorWithThrowable(String msg, Throwable throwable)
  {
    if (logEnabled) {
      Log.e("ItelLauncher", msg, throwable);
    }
  }
  
  /**
   * Returns a throwable carrying the caller's stack whether or not logging is enabled.
   */
  public static Throwable captureStackThrowable()
  {
    try
    {
      StackTraceElement[] stackTrace = new Throwable().getStackTrace();
      Throwable throwable = new Throwable();
      throwable.setStackTrace(stackTrace);
      return throwable;
    }
    catch (Exception e) {}
    return null;
  }
  
  public static StackTraceElement[] getStackTraceIfEnabled()
  {
    try
    {
      return logEnabled ? new Throwable().getStackTrace() : null;
    }
    catch (Exception e)
    {
      CommonUtils.logErrorException("StackTraceElement e ? ", e);
    }
    return null;
  }
  
  public static void logInfo(String msg)
  {
    if (logEnabled) {
      Log.i("ItelLauncher", msg);
    }
  }
  
  public static void refreshLogSwitch()
  {
    boolean enabled = false;
    if (initialized) {
      enabled = true;
    } else {
      enabled = (SystemPropertyUtils.getInt("persist.sys.ylog.enabled", 0) == 1) || (supportFlag);
    }
    logEnabled = enabled;
    DebugConfig.debugLogEnabled = enabled;
    ZLog.LOG_SWITCH = logEnabled;
    PmCleanFlags.logEnabled = logEnabled;
    AppLog.init("ItelLauncher", logEnabled);
  }
}
