package com.garnedor.mp.uicore.customview.photo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.garnedor.mp.uicore.customview.photo.model.CropOptions;
import com.garnedor.mp.uicore.customview.photo.model.TResult;

/**
 * Takes a photo with the camera or picks one from the gallery, crops it and writes it to the
 * given Uri. The host activity forwards its lifecycle and results (request codes above 500) here.
 */
public interface TakePhoto {

    void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options);

    void onPickFromDocumentsWithCrop(Uri outPutUri, CropOptions options);

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
