/*
 * Writes SDK log lines to Android's Log at each priority, but only while the SDK options report
 * debug mode. Each public method checks that flag first. It then builds a tag naming the calling
 * class, method and source line, with an optional prefix. Last, it passes the tag with the message
 * or throwable to the matching Log call.
 */
package com.garnedor.mp.sdk.core.utils.log;

import android.text.TextUtils;
import android.util.Log;

import com.garnedor.mp.sdk.core.client.SDKInit;

public class LogUtil {
    /**
     * Joined to every tag with a colon; null or empty gives the bare caller tag. It is public and
     * static, so a change applies to all later log calls.
     */
    public static String customTagPrefix = "mpsdk_log";

    private LogUtil(){
    }

    /**
     * 生成调用方所在的类名、方法名和行号作为日志tag
     */
    private static String generateTag(){
        // Index 2 skips generateTag itself (0) and the public logging method (1), landing on the
        // code that called LogUtil. This holds only while generateTag is called directly from
        // those methods; one more wrapper in between would shift the frame.
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String fullClassName = caller.getClassName();
        // Strips the package: for com.example.Foo the last dot is found and the substring is Foo.
        // A class with no package gives -1 + 1 = 0 and keeps the whole name.
        String className = fullClassName.substring(fullClassName.lastIndexOf(".")+1);
        String tag = String.format("%s.%s(L:%d)", className, caller.getMethodName(), Integer.valueOf(caller.getLineNumber()));
        return !TextUtils.isEmpty(customTagPrefix) ? customTagPrefix + ":" + tag : tag;
    }

    public static void d(String content){
        // Checked before the tag is built, so with debug off no stack trace is captured; each of
        // the other methods repeats this guard.
        if(!SDKInit.getSDKOptions().isDebug)
            return;
        String tag = generateTag();
        Log.d(tag, content);
    }

    public static void d(String content, Throwable tr){
        if(!SDKInit.getSDKOptions().isDebug)
            return;
        String tag = generateTag();
        Log.d(tag, content, tr);
    }

    public static void e(String content){
        if(!SDKInit.getSDKOptions().isDebug)
            return;
        String tag = generateTag();
        Log.e(tag, content);
    }

    public static void e(String content, Throwable tr){
        if(!SDKInit.getSDKOptions().isDebug)
            return;
        String tag = generateTag();
        Log.e(tag, content, tr);
    }

    public static void i(String content){
        if(!SDKInit.getSDKOptions().isDebug)
            return;
        String tag = generateTag();
        Log.i(tag, content);
    }

    public static void i(String content, Throwable tr){
        if(!SDKInit.getSDKOptions().isDebug)
            return;
        String tag = generateTag();
        Log.i(tag, content, tr);
    }

    public static void v(String content){
        if(!SDKInit.getSDKOptions().isDebug)
            return;
        String tag = generateTag();
        Log.v(tag, content);
    }

    public static void v(String content, Throwable tr){
        if(!SDKInit.getSDKOptions().isDebug)
            return;
        String tag = generateTag();
        Log.v(tag, content, tr);
    }

    public static void w(String content){
        if(!SDKInit.getSDKOptions().isDebug)
            return;
        String tag = generateTag();
        Log.w(tag, content);
    }

    public static void w(String content, Throwable tr){
        if(!SDKInit.getSDKOptions().isDebug)
            return;
        String tag = generateTag();
        Log.w(tag, content, tr);
    }

    public static void w(Throwable tr){
        if(!SDKInit.getSDKOptions().isDebug)
            return;
        String tag = generateTag();
        Log.w(tag,tr);
    }

    public static void wtf(String content){
        if(!SDKInit.getSDKOptions().isDebug)
            return;
        String tag = generateTag();
        Log.wtf(tag, content);
    }

    public static void wtf(String content, Throwable tr){
        if(!SDKInit.getSDKOptions().isDebug)
            return;
        String tag = generateTag();
        Log.wtf(tag, content, tr);
    }

    public static void wtf(Throwable tr){
        if(!SDKInit.getSDKOptions().isDebug)
            return;
        String tag = generateTag();
        Log.wtf(tag, tr);
    }

}
