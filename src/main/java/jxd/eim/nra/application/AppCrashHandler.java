/*
 * Records uncaught exceptions to a log file before the process dies. Creating the single instance
 * captures the current default handler and installs this one in its place. On a crash it writes
 * the time, app version, device and thread name, plus the stack trace, under the app's files
 * directory. It then passes the exception on to the captured handler. getInstance() can swap the
 * context later without installing the handler a second time.
 */
package jxd.eim.nra.application;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃日志获取：未捕获的异常连同版本和机型写入 files/crash/crash-时间.log，
 * 然后交回原来的处理器（系统照常结束进程）。
 */
public class AppCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "AppCrashHandler";
    /**
     * Created once per process. Because getInstance() is synchronized, two threads cannot both
     * install the handler.
     */
    private static AppCrashHandler instance;

    private final Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private AppCrashHandler(Context context) {
        this.context = context;
        // Read before the set below; if read afterwards, the saved handler would be this object
        // and the chain would call itself.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Installs the handler once per process; a later call only points it at the given context.
     */
    public static synchronized AppCrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new AppCrashHandler(context);
        } else {
            instance.context = context;
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            saveCrashLog(thread, ex);
        } catch (Exception e) {
            Log.e(TAG, "保存崩溃日志失败", e);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            // With no earlier handler, the stack trace only goes to standard error.
            ex.printStackTrace();
        }
    }

    private void saveCrashLog(Thread thread, Throwable ex) throws Exception {
        Date now = new Date();
        File dir = new File(context.getFilesDir(), "crash");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Built from the yyyyMMdd-HHmmss pattern, so the file names sort by crash time.
        String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(now) + ".log";
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, name)))) {
            out.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(now));
            out.println("version: " + info.versionName + " (" + info.versionCode + ")");
            out.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")");
            out.println("thread: " + thread.getName());
            ex.printStackTrace(out);
        }
    }
}
