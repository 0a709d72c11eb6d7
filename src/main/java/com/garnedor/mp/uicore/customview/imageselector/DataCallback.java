/*
 * Callback interface that delivers a list of Folder objects through onData.
 */
package com.garnedor.mp.uicore.customview.imageselector;

import com.garnedor.mp.sdk.core.utils.imageselector.Folder;

import java.util.ArrayList;

public interface DataCallback {
    void onData(ArrayList<Folder> folders);
}
