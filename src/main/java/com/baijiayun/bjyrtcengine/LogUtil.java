/*
 * Static logging front end: each message passes a minimum-level filter and then goes to logcat
 * and, when asked, to the BJFileLog file logger. init sets the level and both output switches.
 * With file output on, it also creates the bjyLogFile folder under the app's external files
 * directory, records the folder and the current time, and starts BJFileLog there with the "live_"
 * prefix. The i, v, d, w and e calls share the static level and switches, which the setters can
 * change at any time for every caller. getZipLogFile zips the same folder through BJFileLog,
 * cleanLogFile deletes files there older than the last init, and dispose stops the file logger.
 */
package com.baijiayun.bjyrtcengine;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.baijiayun.log.BJFileLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtil {

    /**
     * Minimum level that passes: a call is dropped when this is greater than its LogLevel value,
     * so raising it silences more calls.
     */
    private static int currentLevel = 2;
    private static boolean isWriteToLogcat = true;
    private static boolean isWriteToFile = true;
    private static final String TAG = "LogUtil";
    /**
     * Shared formatter for the timestamp at the front of the zip names built by getZipLogFile.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault());
    // The folder and time of the last init that wrote to file; cleanLogFile works from them.
    private static File logDir;
    private static long initTime;

    /**
     * Levels outside 2..8 are pulled to the nearest end, e.g. 1 becomes 2 and 12 becomes 8.
     * Calling init again with file output on records a new initTime, so cleanLogFile afterwards
     * treats files from the earlier run as old.
     */
    public static void init(Context ctx, int logLevel, boolean isWriteToLogcat, boolean isWriteToFile) {
        // clamp the level to the range 2..8
        if (logLevel > 8)
            LogUtil.currentLevel = 8;
        else if (logLevel < 2)
            LogUtil.currentLevel = 2;
        else
            LogUtil.currentLevel = logLevel;
        LogUtil.isWriteToLogcat = isWriteToLogcat;
        LogUtil.isWriteToFile = isWriteToFile;
        if (isWriteToFile) {
            File file = new File(ctx.getExternalFilesDir(null), "bjyLogFile");//创建log用文件夹
            if (!file.exists()) {//创建文件夹
                file.mkdirs();
            }
            logDir = file;
            initTime = System.currentTimeMillis();
            BJFileLog.setLogDirPath(file.getAbsolutePath());
            BJFileLog.setLogNamePrefix("live_");
            BJFileLog.start(ctx);
        }
    }

    /**
     * The tag comes from ctx: a String is used as is, a Class gives its simple name, and any other
     * object gives the full name of its class; a null ctx reaches ctx.getClass() and throws
     * NullPointerException. Only canToFile decides the file write, whatever isWriteToFile holds.
     */
    public static void i(Object ctx, String logInfo, boolean canToFile) {
        if (currentLevel > LogLevel.INFO.val) return;
        String tag;
        if (ctx instanceof String)
            tag = ctx.toString();
        else if (ctx instanceof Class)
            tag = ((Class) ctx).getSimpleName();
        else
            tag = ctx.getClass().getName();
        if (isWriteToLogcat) Log.i(tag, logInfo);
        if (canToFile) BJFileLog.i(null, tag, logInfo);
    }

    /**
     * Logcat gets only logInfo, while the file gets logInfo and then the exception's message as a
     * second entry, so e must be non-null whenever canToFile is true. The other overloads that
     * take an Exception follow the same pattern.
     */
    public static void i(Object ctx, String logInfo, boolean canToFile, Exception e) {
        if (currentLevel > LogLevel.INFO.val) return;
        String tag;
        if (ctx instanceof String)
            tag = ctx.toString();
        else if (ctx instanceof Class)
            tag = ((Class) ctx).getSimpleName();
        else
            tag = ctx.getClass().getName();
        if (isWriteToLogcat) Log.i(tag, logInfo);
        if (canToFile) {
            BJFileLog.i(null, tag, logInfo);
            BJFileLog.i(null, tag, e.getMessage());
        }
    }

    /**
     * Verbose output goes to logcat at verbose level but to the file through BJFileLog.d, the same
     * call the debug methods use.
     */
    public static void v(Object ctx, String logInfo, boolean canToFile, Exception e) {
        if (currentLevel > LogLevel.VERBOSE.val) return;
        String tag;
        if (ctx instanceof String)
            tag = ctx.toString();
        else if (ctx instanceof Class)
            tag = ((Class) ctx).getSimpleName();
        else
            tag = ctx.getClass().getName();
        if (isWriteToLogcat) Log.v(tag, logInfo);
        if (canToFile) {
            BJFileLog.d(null, tag, logInfo);
            BJFileLog.d(null, tag, e.getMessage());
        }
    }

    public static void v(Object ctx, String logInfo, boolean canToFile) {
        if (currentLevel > LogLevel.VERBOSE.val) return;
        String tag;
        if (ctx instanceof String)
            tag = ctx.toString();
        else if (ctx instanceof Class)
            tag = ((Class) ctx).getSimpleName();
        else
            tag = ctx.getClass().getName();
        if (isWriteToLogcat) Log.v(tag, logInfo);
        if (canToFile) BJFileLog.d(null, tag, logInfo);
    }

    public static void d(Object ctx, String logInfo, boolean canToFile, Exception e) {
        if (currentLevel > LogLevel.DEBUG.val) return;
        String tag;
        if (ctx instanceof String)
            tag = ctx.toString();
        else if (ctx instanceof Class)
            tag = ((Class) ctx).getSimpleName();
        else
            tag = ctx.getClass().getName();
        if (isWriteToLogcat) Log.d(tag, logInfo);
        if (canToFile) {
            BJFileLog.d(null, tag, logInfo);
            BJFileLog.d(null, tag, e.getMessage());
        }
    }

    public static void d(Object ctx, String logInfo, boolean canToFile) {
        if (currentLevel > LogLevel.DEBUG.val) return;
        String tag;
        if (ctx instanceof String)
            tag = ctx.toString();
        else if (ctx instanceof Class)
            tag = ((Class) ctx).getSimpleName();
        else
            tag = ctx.getClass().getName();
        if (isWriteToLogcat) Log.d(tag, logInfo);
        if (canToFile) BJFileLog.d(null, tag, logInfo);
    }

    public static void w(Object ctx, String logInfo, boolean canToFile, Exception e) {
        if (currentLevel > LogLevel.WARN.val) return;
        String tag;
        if (ctx instanceof String)
            tag = ctx.toString();
        else if (ctx instanceof Class)
            tag = ((Class) ctx).getSimpleName();
        else
            tag = ctx.getClass().getName();
        if (isWriteToLogcat) Log.w(tag, logInfo);
        if (canToFile) {
            BJFileLog.w(null, tag, logInfo);
            BJFileLog.w(null, tag, e.getMessage());
        }
    }

    public static void w(Object ctx, String logInfo, boolean canToFile) {
        if (currentLevel > LogLevel.WARN.val) return;
        String tag;
        if (ctx instanceof String)
            tag = ctx.toString();
        else if (ctx instanceof Class)
            tag = ((Class) ctx).getSimpleName();
        else
            tag = ctx.getClass().getName();
        if (isWriteToLogcat) Log.w(tag, logInfo);
        if (canToFile) BJFileLog.w(null, tag, logInfo);
    }

    public static void e(Object ctx, String logInfo, boolean canToFile, Exception e) {
        if (currentLevel > LogLevel.ERROR.val) return;
        String tag;
        if (ctx instanceof String)
            tag = ctx.toString();
        else if (ctx instanceof Class)
            tag = ((Class) ctx).getSimpleName();
        else
            tag = ctx.getClass().getName();
        if (isWriteToLogcat) Log.e(tag, logInfo);
        if (canToFile) {
            BJFileLog.e(null, tag, logInfo);
            BJFileLog.e(null, tag, e.getMessage());
        }
    }

    public static void e(Object ctx, String logInfo, boolean canToFile) {
        if (currentLevel > LogLevel.ERROR.val) return;
        String tag;
        if (ctx instanceof String)
            tag = ctx.toString();
        else if (ctx instanceof Class)
            tag = ((Class) ctx).getSimpleName();
        else
            tag = ctx.getClass().getName();
        if (isWriteToLogcat) Log.e(tag, logInfo);
        if (canToFile) BJFileLog.e(null, tag, logInfo);
    }

    /**
     * These two-argument forms pass the current isWriteToFile as canToFile, so they follow init
     * and setIs2Write; the three-argument forms ignore that switch.
     */
    public static void i(Object ctx, String logInfo) {
        i(ctx, logInfo, isWriteToFile);
    }

    public static void v(Object ctx, String logInfo) {
        v(ctx, logInfo, isWriteToFile);
    }

    public static void e(Object ctx, String logInfo) {
        e(ctx, logInfo, isWriteToFile);
    }

    public static void w(Object ctx, String logInfo) {
        w(ctx, logInfo, isWriteToFile);
    }

    public static void d(Object ctx, String logInfo) {
        d(ctx, logInfo, isWriteToFile);
    }


    /**
     * Stores the value as given, without the 2..8 clamp that init applies.
     */
    public static void setCurrentLevel(int currentLevel) {
        LogUtil.currentLevel = currentLevel;
    }

    public static void setOut2logcat(boolean isWriteToLogcat) {
        LogUtil.isWriteToLogcat = isWriteToLogcat;
    }

    public static void setIs2Write(boolean isWriteToFile) {
        LogUtil.isWriteToFile = isWriteToFile;
    }

    /**
     * Goes straight to the file at debug level when file output is on; neither the level filter
     * nor logcat is involved.
     */
    public static void write(String TAG, String msg, int level) {
        if (isWriteToFile)
            BJFileLog.d(null, TAG, msg);
    }

    public static void dispose() {
        BJFileLog.stop();
    }

    /**
     * 在"getExternalFilesDir"路径下查找自定义文件夹，将该路径下的日志文件，压缩成一个zip包。
     */
    public static void getZipLogFile(Context activity, BJFileLog.IZipCallback callback) {
        File file;//创建log用文件夹
        String model = Build.MODEL;
        model = model.replace(" ", "");
        // The name is the current time as yyyyMMdd-HHmmss, an underscore, the device model with
        // spaces removed (a model "Ab Cd" gives "AbCd"), and ".zip". The folder is the one init
        // writes to, created here if absent.
        String filename = dateFormat.format(new Date(System.currentTimeMillis())) + "_" + model + ".zip";
        file = new File(activity.getExternalFilesDir(null), "bjyLogFile");//创建log用文件夹
        if (!file.exists()) {//创建文件夹
            file.mkdirs();
        }
        BJFileLog.zipLogFiles(file.getAbsolutePath(), filename, callback);
    }

    /**
     * 清除以前的日志: deletes the files in the init folder last modified before init ran. File
     * times can lag the clock, so a file counts as earlier only when older by more than a second.
     * Does nothing when init never set up a folder.
     */
    public static void cleanLogFile() {
        // listFiles yields null when the path is not a readable directory, which ends the call
        // just like a missing logDir.
        File[] files = logDir == null ? null : logDir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // With initTime at 50000 ms, a file stamped 49500 is kept and one stamped 48999 is
            // deleted; folders are skipped and a failed delete is ignored.
            if (f.isFile() && f.lastModified() < initTime - 1000) {
                f.delete();
            }
        }
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(String filePath) {
        // Returns false both when nothing exists at the path and when deletion fails.
        File f = new File(filePath);
        return f.exists() && f.delete();
    }

}
