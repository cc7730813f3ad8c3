package com.teltetra.cloud.util;

import java.io.File;
import java.util.Locale;

public class FileUtil {

    /**
     * Total bytes of the files under file (the file's own length if it is not a folder).
     */
    public static long getFolderSize(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File f : files) {
            size += getFolderSize(f);
        }
        return size;
    }

    /**
     * Bytes as text with one decimal: "0.0kb", "12.3kb", "4.5mb", "1.2gb".
     */
    public static String getFormatSize(double size) {
        double kb = size / 1024;
        if (kb < 1024) {
            return String.format(Locale.US, "%.1fkb", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.US, "%.1fmb", mb);
        }
        return String.format(Locale.US, "%.1fgb", mb / 1024);
    }
}
