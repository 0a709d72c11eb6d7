/*
 * Runs a take as a short sequence of steps. A pick method stores the output Uri and CropOptions
 * and starts the camera or the gallery, and onActivityResult continues with crop on the returned
 * image. crop either hands off to a system crop activity, whose result comes back as REQUEST_CROP,
 * or crops in process with cropInApp and reports at once. The pending Uris and options live in
 * fields that are saved to and restored from the instance Bundle, so a host recreated while
 * another app is in front can still finish the flow.
 */
package com.garnedor.mp.uicore.customview.photo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.garnedor.mp.uicore.R;
import com.garnedor.mp.uicore.customview.photo.model.CropOptions;
import com.garnedor.mp.uicore.customview.photo.model.TResult;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * TakePhoto for an activity: starts the camera (into a cache file) or the gallery picker, then
 * crops the image to the CropOptions' aspect and size and writes it as JPEG to the output Uri.
 * Results come back through the TakeResultListener.
 */
public class TakePhotoImpl implements TakePhoto {

    private static final int REQUEST_CAPTURE = 1001;
    private static final int REQUEST_PICK = 1002;
    private static final int REQUEST_CROP = 1003;

    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private Uri tempUri;
    private CropOptions cropOptions;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Null on a fresh start; otherwise restores what onSaveInstanceState stored, under the
        // same keys.
        if (savedInstanceState != null) {
            outPutUri = savedInstanceState.getParcelable("takephoto_outPutUri");
            tempUri = savedInstanceState.getParcelable("takephoto_tempUri");
            cropOptions = (CropOptions) savedInstanceState.getSerializable("takephoto_cropOptions");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("takephoto_outPutUri", outPutUri);
        outState.putParcelable("takephoto_tempUri", tempUri);
        outState.putSerializable("takephoto_cropOptions", cropOptions);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        // Prefers the external cache and falls back to the internal one when external storage is
        // unavailable; the timestamp gives each capture its own file name.
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        // The camera is another app: it writes into this cache file through the app's
        // FileProvider, with the write permission granted on the intent.
        tempUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
                new File(dir, "takephoto_" + System.currentTimeMillis() + ".jpg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, REQUEST_CAPTURE);
    }

    @Override
    public void onPickFromDocumentsWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        start(intent, REQUEST_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes other than these three are ignored, so the host can forward every result here.
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_PICK && requestCode != REQUEST_CROP) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            // Any result other than OK, including one from the crop screen, is reported as a
            // cancel.
            listener.takeCancel();
            return;
        }
        switch (requestCode) {
            case REQUEST_CAPTURE:
                // The image is in the file tempUri points to, which was set before the camera
                // started.
                crop(tempUri);
                break;
            case REQUEST_PICK:
                if (data == null || data.getData() == null) {
                    listener.takeFail(TResult.of(null), activity.getString(R.string.mp_uicore_takephoto_no_image));
                } else {
                    crop(data.getData());
                }
                break;
            default:
                // The system crop screen has written the output.
                listener.takeSuccess(TResult.of(outPutUri.getPath()));
                break;
        }
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // When no app handles the intent, the failure goes to the listener with a message
            // instead of being thrown.
            listener.takeFail(TResult.of(null), activity.getString(R.string.mp_uicore_takephoto_no_app));
        }
    }

    private void crop(Uri source) {
        // The system crop is used only when options exist, do not ask for the own crop, and some
        // app resolves the action; otherwise control falls through to cropInApp.
        if (cropOptions != null && !cropOptions.isWithOwnCrop()) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(source, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", cropOptions.getAspectX());
            intent.putExtra("aspectY", cropOptions.getAspectY());
            intent.putExtra("outputX", cropOptions.getOutputX());
            intent.putExtra("outputY", cropOptions.getOutputY());
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            // The crop app writes straight to outPutUri. return-data false keeps the bitmap out of
            // the result intent, and the read and write grants let it open both Uris.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivityForResult(intent, REQUEST_CROP);
                return;
            }
        }
        try {
            cropInApp(source);
            listener.takeSuccess(TResult.of(outPutUri.getPath()));
        } catch (IOException | RuntimeException e) {
            listener.takeFail(TResult.of(null), activity.getString(R.string.mp_uicore_takephoto_crop_failed));
        }
    }

    /**
     * Centre crop to the aspect ratio, scaled to the output size, upright per the EXIF orientation.
     */
    private void cropInApp(Uri source) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // The stream is opened three times, for bounds, pixels and EXIF, because each read
        // consumes it.
        try (InputStream in = activity.getContentResolver().openInputStream(source)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        int wanted = Math.max(1, Math.max(cropOptions.getOutputX(), cropOptions.getOutputY()));
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        // Halves the image while its shorter side would still stay at or above the larger output
        // dimension. E.g. 4000x3000 with an 800x800 output: 3000 / 2 = 1500 ≥ 800 gives 2, then
        // 3000 / 4 = 750 stops, so 2000x1500 is decoded.
        while (Math.min(bounds.outWidth, bounds.outHeight) / (opts.inSampleSize * 2) >= wanted) {
            opts.inSampleSize *= 2;
        }
        Bitmap src;
        try (InputStream in = activity.getContentResolver().openInputStream(source)) {
            src = BitmapFactory.decodeStream(in, null, opts);
        }
        if (src == null) {
            // Thrown so that crop reports takeFail.
            throw new IOException("not an image: " + source);
        }
        int degrees = 0;
        try (InputStream in = activity.getContentResolver().openInputStream(source)) {
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations are handled; any other orientation value leaves the
            // image as decoded.
            degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException | RuntimeException ignored) {
            // No EXIF data: keep as decoded.
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Rotating before cropping makes the aspect ratio and centring apply to the upright image.
        src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);

        int w = src.getWidth(), h = src.getHeight();
        // Ratios are compared by cross-multiplying in long, so the test needs no fractions and
        // cannot overflow int. With either aspect value at zero or less, the whole image is kept.
        if (cropOptions.getAspectX() > 0 && cropOptions.getAspectY() > 0) {
            // e.g. 1200x900 at 1:1 → 900x900 from x = 150
            if ((long) w * cropOptions.getAspectY() > (long) h * cropOptions.getAspectX()) {
                w = h * cropOptions.getAspectX() / cropOptions.getAspectY();
            } else {
                // Taller than the ratio, so the height is cut instead; e.g. 900x1200 at 16:9 gives
                // h = 900 * 9 / 16 = 506 by integer division.
                h = w * cropOptions.getAspectY() / cropOptions.getAspectX();
            }
        }
        // Centres the window; for that 900x506 case, y = (1200 - 506) / 2 = 347.
        Bitmap cropped = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
        if (cropOptions.getOutputX() > 0 && cropOptions.getOutputY() > 0) {
            // Scales to exactly outputX by outputY, but only when both are positive.
            cropped = Bitmap.createScaledBitmap(cropped, cropOptions.getOutputX(), cropOptions.getOutputY(), true);
        }
        try (OutputStream out = activity.getContentResolver().openOutputStream(outPutUri)) {
            // openOutputStream can return null and compress returns false on failure; both become
            // an IOException for crop to report.
            if (out == null || !cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("cannot write " + outPutUri);
            }
        }
    }
}
