package com.dalmerel.www.measureassistant;

import android.os.Environment;

import java.io.File;
import java.util.UUID;

/**
 * Places the app's files under one folder on external storage: pictures, thumbnails, tag files and
 * exports each in a sub folder of their own, made when missing.
 */
public class FileSystemHelper {

    static final String MA_ROOT_DIR = "MeasureAssistant";

    /**
     * @return a new base name, different at every call
     */
    public static String getRandomName() {
        return UUID.randomUUID().toString();
    }

    static String getFullPath(String subDir, String fn) {
        File dir = new File(new File(Environment.getExternalStorageDirectory(), MA_ROOT_DIR), subDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fn).getAbsolutePath();
    }

    public static String getOrigImgFullPath(String name) {
        return getFullPath("img", name + ".jpg");
    }

    public static String getThumbImgFullPath(String name) {
        return getFullPath("thumb", name + ".jpg");
    }

    public static String getTagFullPath(String name) {
        return getFullPath("tag", name + ".tag");
    }

    public static String getExportFullPath(int id) {
        return getFullPath("export", id + ".jpg");
    }

    public static boolean rm(String fn) {
        return new File(fn).delete();
    }
}
