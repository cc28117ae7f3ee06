/*
 * Turns dates into data-file names and back, and indexes the app's files directory by the date
 * each name begins with. getStorageMapDir runs every entry through getNameDateFileToTime and keeps
 * only regular files whose name starts with a valid date, sorted by time.
 */
package com.lib.alexey.app.graph;

import android.content.Context;

import com.lib.alexey.util.Log;

import java.io.File;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

// Файлы данных: имя начинается с даты записи, yyyy-MM-dd_HH-mm-ss
public class FileUtil {

    private static final String TAG = "a_FileUtil";

    private static SimpleDateFormat getFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
        // Without leniency, out-of-range fields fail instead of rolling over, so month 13 gives
        // null rather than January of the next year.
        format.setLenient(false);
        return format;
    }

    public static String getNameDateFile(Date date) {
        return getFormat().format(date);
    }

    // дата в начале имени файла, null если это не дата
    public static Date getNameDateFileToTime(String name, boolean debug) {
        if (name == null) return null;
        // The ParsePosition form reads only the leading date and ignores the rest, so
        // "2026-11-03_14-05-00.csv" parses in the default time zone; on failure it returns null
        // instead of throwing.
        Date date = getFormat().parse(name, new ParsePosition(0));
        if (debug) Log.v(TAG, "getNameDateFileToTime " + name + " = " + date);
        return date;
    }

    // все файлы данных каталога: время в millis -> имя файла
    public static TreeMap<Long, String> getStorageMapDir(Context context, boolean debug) {
        TreeMap<Long, String> map = new TreeMap<>();
        File[] files = context.getFilesDir().listFiles();
        if (files != null) {
            for (File file : files) {
                Date date = file.isFile() ? getNameDateFileToTime(file.getName(), debug) : null;
                // Names with the same second, such as a .csv and a .txt with one stamp, share a
                // key, and the one listed later replaces the other.
                if (date != null) map.put(date.getTime(), file.getName());
            }
        }
        if (debug) Log.v(TAG, "getStorageMapDir count= " + map.size());
        return map;
    }
}
