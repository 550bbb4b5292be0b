/*
 * Logging helpers. logWithCaller puts the calling class, method and line in front of a debug
 * message by walking the current stack trace. It uses the method names gathered once in the static
 * block to skip frames that belong to this class. logLong splits long messages into several
 * info-level lines.
 */
package com.transsion.flashapp.lobby.utils;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class LobbyLog {
    private static String selfClassName = "com.transsion.flashapp.lobby.utils.LobbyLog";
    /**
     * Filled once at class load and only read after that; a caller whose method shares a name with
     * any LobbyLog method is skipped as if it were internal.
     */
    private static ArrayList<String> methodNames = new ArrayList<>();

    static {
        Method[] declaredMethods = LobbyLog.class.getDeclaredMethods();
        int count = declaredMethods.length;
        for(int index=0; index<count; index++) {
            methodNames.add(declaredMethods[index].getName());
        }
    }

    public static void logWithCaller(String tag, String msg) {
        try {
            Throwable throwable = new Throwable();
            StackTraceElement[] stackTrace = throwable.getStackTrace();
            int count = stackTrace.length;
            for (int index = 0; index < count; index++) {
                StackTraceElement element = stackTrace[index];
                if ((!selfClassName.equals(element.getClassName())) && (!methodNames.contains(element.getMethodName()))) {
                    int nameStart = element.getClassName().lastIndexOf(".") + 1;
                    msg = new StringBuilder(element.getClassName().substring(nameStart)).append("->").append(element.getMethodName()).append("():").append(element.getLineNumber()).append(msg).toString();
                    break;
                }
            }
        } catch (Exception ignored) {
        }
        Log.d(tag, msg);
    }

    public static void logLong(String tag, String msg) {
        // The chunk length shrinks as the tag grows: the 15-character tag "api_x onSuccess" gives
        // 1986, so a 5000-character message is logged as 1986, 1986 and 1028 characters. An empty
        // message still logs one empty line.
        int chunkSize = 2001 - tag.length();//每段字符串的最大长度
        while (msg.length() > chunkSize) {
            //先输出这个长度的内容
            Log.i(tag, msg.substring(0, chunkSize));
            msg = msg.substring(chunkSize);
        }
        Log.i(tag, msg); //输出剩余的内容
    }

}
