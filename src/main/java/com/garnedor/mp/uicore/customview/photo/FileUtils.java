package com.garnedor.mp.uicore.customview.photo;

import java.io.File;
import java.io.IOException;

/**
 * File helpers of TakePhoto.
 */
public class FileUtils {

    /**
     * Deletes the file if present and creates it empty again (with its folders).
     *
     * @return whether the empty file exists now
     */
    public static boolean createFileByDeleteOldFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists() && !file.delete()) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
