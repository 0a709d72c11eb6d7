package com.garnedor.mp.uicore.customview.photo.model;

/**
 * Outcome of a TakePhoto call: the path of the image written (null on failure).
 */
public class TResult {

    private final String path;

    private TResult(String path) {
        this.path = path;
    }

    public static TResult of(String path) {
        return new TResult(path);
    }

    public String getPath() {
        return path;
    }
}
