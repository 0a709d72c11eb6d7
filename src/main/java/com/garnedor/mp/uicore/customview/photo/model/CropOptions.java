/*
 * Carries crop settings as a Serializable value. The private constructor means instances come only
 * from Builder, whose setters write straight into one held CropOptions. create hands back that
 * same object, so using a Builder again after create keeps changing the instance already returned.
 * withOwnCrop is not on the Builder; it is set on the built object through setWithOwnCrop.
 */
package com.garnedor.mp.uicore.customview.photo.model;

import java.io.Serializable;

/**
 * Crop settings: aspect ratio (aspectX:aspectY) and output size in px (0 keeps the cropped size).
 * withOwnCrop crops inside the app instead of in the system's crop screen.
 */
public class CropOptions implements Serializable {

    private int aspectX;
    private int aspectY;
    private int outputX;
    private int outputY;
    private boolean withOwnCrop;

    private CropOptions() {
    }

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public boolean isWithOwnCrop() {
        return withOwnCrop;
    }

    public void setWithOwnCrop(boolean withOwnCrop) {
        this.withOwnCrop = withOwnCrop;
    }

    public static class Builder {
        /**
         * One instance per Builder, created with the Builder; any field left unset stays 0 or
         * false.
         */
        private final CropOptions options = new CropOptions();

        public Builder setAspectX(int aspectX) {
            options.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            options.aspectY = aspectY;
            return this;
        }

        public Builder setOutputX(int outputX) {
            options.outputX = outputX;
            return this;
        }

        public Builder setOutputY(int outputY) {
            options.outputY = outputY;
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}
