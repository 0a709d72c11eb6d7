package com.garnedor.mp.uicore.customview.imageselector;

import java.io.File;

/**
 * Helpers of the image selector's media loading.
 */
public class LoaderM {

    /**
     * Name of the folder holding the file at path (the album an Image belongs to), "" when the
     * path has no folder.
     */
    public static String getParent(String path) {
        File parent = new File(path).getParentFile();
        return parent == null ? "" : parent.getName();
    }
}
