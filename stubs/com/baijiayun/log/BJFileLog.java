/*
 * Replacement for the maker's file-log library (com.baijiayun.log), which is not served: it keeps
 * only the members LogUtil calls. While started, each entry is appended as one timestamped line to
 * <dir>/<prefix><yyyyMMdd>.log; zipLogFiles packs the folder's .log files with java.util.zip.
 */
package com.baijiayun.log;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BJFileLog {

    public interface IZipCallback {
        void onSuccess(File zipFile);

        void onFailure(Exception e);
    }

    private static String sLogDirPath;
    private static String sLogNamePrefix = "";
    private static boolean sStarted;

    public static synchronized void setLogDirPath(String path) {
        sLogDirPath = path;
    }

    public static synchronized void setLogNamePrefix(String prefix) {
        sLogNamePrefix = prefix;
    }

    public static synchronized void start(Context context) {
        sStarted = sLogDirPath != null;
    }

    public static synchronized void stop() {
        sStarted = false;
    }

    public static void i(Object caller, String tag, String msg) {
        write("I", tag, msg);
    }

    public static void d(Object caller, String tag, String msg) {
        write("D", tag, msg);
    }

    public static void w(Object caller, String tag, String msg) {
        write("W", tag, msg);
    }

    public static void e(Object caller, String tag, String msg) {
        write("E", tag, msg);
    }

    /**
     * Entries logged before start or after stop are dropped.
     */
    private static synchronized void write(String level, String tag, String msg) {
        if (!sStarted) {
            return;
        }
        Date now = new Date();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now);
        try (Writer out = new FileWriter(new File(sLogDirPath, sLogNamePrefix + day + ".log"), true)) {
            out.write(time + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            // a log line that cannot be written is lost
        }
    }

    /**
     * Writes <dir>/<zipName> holding every .log file of dir, then reports it to the callback.
     */
    public static void zipLogFiles(String dir, String zipName, IZipCallback callback) {
        File zipFile = new File(dir, zipName);
        File[] logs = new File(dir).listFiles((d, name) -> name.endsWith(".log"));
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (File log : logs == null ? new File[0] : logs) {
                zip.putNextEntry(new ZipEntry(log.getName()));
                try (InputStream in = new FileInputStream(log)) {
                    in.transferTo(zip);
                }
                zip.closeEntry();
            }
        } catch (IOException e) {
            zipFile.delete();
            callback.onFailure(e);
            return;
        }
        callback.onSuccess(zipFile);
    }
}
