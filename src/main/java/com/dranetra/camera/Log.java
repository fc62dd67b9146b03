/*
 * Static logging wrappers that send each message to the Android system log and can also append it
 * to a log file on external storage. Each level method checks two static switches; with the
 * defaults only the system log is written. File output makes sure the log directory exists and
 * appends one timestamped line per message.
 */
package com.dranetra.camera;

import android.os.Environment;

import com.edmodo.cropper.util.LogUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Log {

    public static String customTagPrefix = "";   // 自定义Log的tag的前缀

    /**
     * When true, every level method also appends to the log file; false by default.
     */
    private static Boolean MYLOG_WRITE_TO_FILE = false;
    /**
     * When true, messages go to android.util.Log at the matching level.
     */
    private static Boolean USE_SYSTEM_LOG = true;
    /**
     * Shared formatter for the timestamp that begins each file line.
     */
    private static SimpleDateFormat LOG_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    public static void w(String tag, String msg) { // 警告信息
        if (USE_SYSTEM_LOG) {
            android.util.Log.w(tag, msg);
        }
        if (MYLOG_WRITE_TO_FILE)
            writeLogtoFile(tag, msg, "w");
    }

    public static void e(String tag, String msg) { // 错误信息
        if (USE_SYSTEM_LOG) {
            android.util.Log.e(tag, msg);
        }
        if (MYLOG_WRITE_TO_FILE)
            writeLogtoFile(tag, msg, "e");
    }

    public static void d(String tag, String msg) {// 调试信息
        if (USE_SYSTEM_LOG) {
            android.util.Log.d(tag, msg);
        }
        if (MYLOG_WRITE_TO_FILE)
            writeLogtoFile(tag, msg, "d");
    }

    public static void i(String tag, String msg) {
        if (USE_SYSTEM_LOG) {
            android.util.Log.i(tag, msg);
        }
        if (MYLOG_WRITE_TO_FILE)
            writeLogtoFile(tag, msg, "i");
    }

    public static void v(String tag, String msg) {
        if (USE_SYSTEM_LOG) {
            android.util.Log.v(tag, msg);
        }
        if (MYLOG_WRITE_TO_FILE)
            writeLogtoFile(tag, msg, "v");
    }


    /**
     * 确保日志目录存在
     * @return 目录存在或创建成功返回true
     **/
    private static boolean initLogFile() {
        // writeLogtoFile builds the same directory path, so the two must change together.
        String filedir =  Environment.getExternalStorageDirectory()
                + "/.xueba/Crop";
        File file = new File(filedir);
        if (!file.exists()) {
            // A failed mkdirs makes the caller skip writing this message.
            boolean create_ret = file.mkdirs();
            if (!create_ret)
                return false;
        }

        return true;
    }

    /**
     * Appends one line per call with timestamp, type, tag and message separated by four spaces;
     * the file is opened in append mode and closed by try-with-resources each time, and write
     * errors go to LogUtils.e instead of being thrown.
     */
    public static void writeLogtoFile(String tag,String msg, String type) {
        if (!initLogFile())
            return;
        // 获取当前时间
        Date nowtime = new Date();
        // 日志行：时间、类型、tag、消息
        String needWriteMessage = LOG_DATE_FORMAT.format(nowtime)
                + "    " + type + "    " + tag + "    " + msg;
        File file = new File(Environment
                .getExternalStorageDirectory()
                + "/.xueba/Crop", "crop.log");
        try (FileWriter filerWriter = new FileWriter(file, true);
             BufferedWriter bufWriter = new BufferedWriter(filerWriter)) {
            bufWriter.write(needWriteMessage);
            bufWriter.newLine();
        } catch (IOException e) {
            LogUtils.e(e);
        }
    }
}
