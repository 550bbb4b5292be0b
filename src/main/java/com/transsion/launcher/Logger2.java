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

/**
 * Process-wide log switch. logEnabled gates every log method and is copied into the flags of the
 * other modules.
 */
public class Logger2
{
  /**
   * True when the "Launcher" tag is loggable. Once it is true, refreshLogSwitch always enables
   * logging and handleSwitchCommand ignores commands.
   */
  private static boolean initialized = Utilities.isLoggable("Launcher");
  public static boolean logEnabled = initialized || 
    SystemPropertyUtils.getInt("persist.sys.ylog.enabled", 0) == 1;
  public static boolean forceEnabled = false;
  /**
   * Read once at class load. Only refreshLogSwitch takes it into account, not the initial value of
   * logEnabled.
   */
  private static final boolean supportFlag = "1".equals(SystemPropertyUtils.get("persist.user.root.support")) || "1".equals(SystemPropertyUtils.get("persist.sys.fans.support"));
  
  public static void logDebug(String paramString)
  {
    if (logEnabled) {
      Log.d("ItelLauncher", paramString);
    }
  }
  
  public static void logDebugWithThrowable(String paramString, Throwable paramThrowable)
  {
    if (logEnabled) {
      Log.d("ItelLauncher", paramString, paramThrowable);
    }
  }
  
  public static void handleSwitchCommand(String[] paramArrayOfString)
  {
    // Commands are honoured only while initialized is false. Since "open" sets it true, every
    // later command, including "close", is ignored. Matching is by substring.
    if ((!initialized) && (paramArrayOfString != null) && (paramArrayOfString.length != 0))
    {
      if (paramArrayOfString[0].contains("open"))
      {
        logEnabled = true;
        initialized = true;
        forceEnabled = true;
        ViewAlphaUtils.logEnabled = true;
      }
      else if (paramArrayOfString[0].contains("close"))
      {
        refreshLogSwitch();
      }
      DebugConfig.debugLogEnabled = logEnabled;
      ZLog.LOG_SWITCH = logEnabled;
      PmCleanFlags.logEnabled = logEnabled;
    }
  }
  
  public static void logError(String paramString)
  {
    if (logEnabled) {
      Log.e("ItelLauncher", paramString);
    }
  }
  
  public static void logErrorWithThrowable(String paramString, Throwable paramThrowable)
  {
    if (logEnabled) {
      Log.e("ItelLauncher", paramString, paramThrowable);
    }
  }
  
  /**
   * Returns a Throwable carrying the current call stack for logging. It returns null only if
   * capturing the stack throws.
   */
  public static Throwable captureStackThrowable()
  {
    try
    {
      StackTraceElement[] arrayOfStackTraceElement = new Throwable().getStackTrace();
      Throwable localThrowable = new Throwable();
      localThrowable.setStackTrace(arrayOfStackTraceElement);
      return localThrowable;
    }
    catch (Exception localException) {}
    return null;
  }
  
  public static StackTraceElement[] getStackTraceIfEnabled()
  {
    try
    {
      // The stack is captured only while logging is on. Callers get null otherwise.
      return logEnabled ? new Throwable().getStackTrace() : null;
    }
    catch (Exception e)
    {
      CommonUtils.logErrorException("StackTraceElement e ? ", e);
    }
    return null;
  }
  
  public static void logInfo(String paramString)
  {
    if (logEnabled) {
      Log.i("ItelLauncher", paramString);
    }
  }
  
  public static void refreshLogSwitch()
  {
    boolean bool2 = initialized;
    boolean bool1 = false;
    if (bool2) {
      bool1 = true;
    } else {
      bool1 = (SystemPropertyUtils.getInt("persist.sys.ylog.enabled", 0) == 1) || (supportFlag);
    }
    logEnabled = bool1;
    DebugConfig.debugLogEnabled = bool1;
    ZLog.LOG_SWITCH = logEnabled;
    PmCleanFlags.logEnabled = logEnabled;
    // AppLog is initialised only here, not by the "open" command.
    AppLog.init("ItelLauncher", logEnabled);
  }
}
