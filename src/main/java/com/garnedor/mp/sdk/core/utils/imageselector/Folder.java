/*
 * Holds a named album folder and the images in it. The list passed to the constructor is kept and
 * returned as is, not copied, so changes the caller makes to it show up in the folder.
 */
package com.garnedor.mp.sdk.core.utils.imageselector;

import java.util.ArrayList;

/**
 * 相册中的一个文件夹及其图片
 */
public class Folder {

    private String name;
    private ArrayList<Image> images;

    public Folder(String name) {
        this(name, new ArrayList<Image>());
    }

    public Folder(String name, ArrayList<Image> images) {
        this.name = name;
        this.images = images;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Image> getImages() {
        return images;
    }

    /**
     * A null image is dropped, so the list holds no nulls added here.
     */
    public void addImage(Image image) {
        if (image != null) {
            images.add(image);
        }
    }
}
