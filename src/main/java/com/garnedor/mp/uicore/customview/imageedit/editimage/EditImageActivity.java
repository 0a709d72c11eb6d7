/*
 * Loads the image passed to start, shows it and lets the user rotate it or paint red strokes on
 * it, both of which change the one bitmap held in the bitmap field. The edited flag records
 * whether either happened. save uses that flag to choose between writing the bitmap to outputPath
 * and returning the untouched source path. Painting is a toggle: while it is on, touches on the
 * image go to draw, which maps them into bitmap coordinates and draws line segments straight into
 * the bitmap.
 */
package com.garnedor.mp.uicore.customview.imageedit.editimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garnedor.mp.uicore.R;
import com.garnedor.mp.uicore.customview.imageedit.editimage.utils.DensityUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Simple image editor: rotate by 90° and draw on the image with the finger. "完成" writes the
 * edited image as JPEG to the output path and returns RESULT_OK with "extra_output" (the path of
 * the image to use) and "image_is_edit" (whether anything was changed).
 */
public class EditImageActivity extends AppCompatActivity {

    private static final String FILE_PATH = "file_path";
    private static final String EXTRA_OUTPUT = "extra_output";
    private static final String IMAGE_IS_EDIT = "image_is_edit";

    private String filePath;
    private String outputPath;
    private Bitmap bitmap;
    private ImageView imageView;
    private TextView tvPaint;
    /**
     * Set by rotate and by each drawn segment; save writes a file only when it is true.
     */
    private boolean edited;
    private boolean painting;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused buffer for the touch point, turned from view into bitmap coordinates in place.
     */
    private final float[] point = new float[2];
    /**
     * Bitmap coordinates of the previous touch point, where the next segment starts.
     */
    private float lastX, lastY;

    public static void start(Activity context, String editImagePath, String outputPath, int requestCode) {
        Intent intent = new Intent(context, EditImageActivity.class);
        intent.putExtra(FILE_PATH, editImagePath);
        intent.putExtra(EXTRA_OUTPUT, outputPath);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mp_uicore_activity_edit_image);
        filePath = getIntent().getStringExtra(FILE_PATH);
        outputPath = getIntent().getStringExtra(EXTRA_OUTPUT);
        imageView = findViewById(R.id.iv_edit_image);
        tvPaint = findViewById(R.id.tv_edit_paint);
        paint.setColor(Color.RED);
        // The width counts in bitmap pixels, since lines are drawn into the bitmap itself, so the
        // on-screen thickness varies with how far the image is scaled.
        paint.setStrokeWidth(DensityUtil.dip2px(this, 4));
        paint.setStrokeCap(Paint.Cap.ROUND);

        bitmap = loadBitmap(filePath);
        if (bitmap == null) {
            Toast.makeText(this, R.string.mp_uicore_edit_load_failed, Toast.LENGTH_SHORT).show();
            // finish does not end onCreate, so the return is needed to keep the null bitmap from
            // being used below.
            finish();
            return;
        }
        imageView.setImageBitmap(bitmap);

        findViewById(R.id.tv_edit_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.tv_edit_save).setOnClickListener(v -> save());
        findViewById(R.id.tv_edit_rotate).setOnClickListener(v -> rotate());
        tvPaint.setOnClickListener(v -> {
            painting = !painting;
            tvPaint.setSelected(painting);
            tvPaint.setTextColor(painting ? Color.RED : Color.WHITE);
        });
        // When painting is off the touch is left unconsumed; when it is on, draw always consumes
        // it, so the following move events arrive.
        imageView.setOnTouchListener((v, event) -> painting && draw(event));
    }

    /**
     * Decodes at most about twice the screen width, as a mutable bitmap to draw on.
     */
    private Bitmap loadBitmap(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // The limit is twice the screen width. The loop doubles inSampleSize while the next power
        // of two still keeps the longer side at or above that limit. E.g. screen 1080 (limit 2160)
        // and a 6000x4000 image: 6000 / 2 = 3000 ≥ 2160 gives 2, then 6000 / 4 = 1500 < 2160
        // stops, so about 3000x2000 is decoded.
        int max = Math.max(1, DensityUtil.getScreenWidth(this) * 2);
        opts.inSampleSize = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / (opts.inSampleSize * 2) >= max) {
            opts.inSampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inMutable = true;
        Bitmap decoded = BitmapFactory.decodeFile(path, opts);
        // inMutable is only a request; if the decoded bitmap is not mutable, a mutable ARGB_8888
        // copy is made because draw needs a Canvas on it.
        return decoded == null || decoded.isMutable() ? decoded : decoded.copy(Bitmap.Config.ARGB_8888, true);
    }

    private void rotate() {
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may return an immutable bitmap, which the Canvas in draw cannot use, so a
        // mutable copy replaces it.
        if (!bitmap.isMutable()) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        imageView.setImageBitmap(bitmap);
        edited = true;
    }

    /**
     * Draws the finger's track onto the bitmap, mapping view points to bitmap points.
     */
    private boolean draw(MotionEvent event) {
        Matrix inverse = new Matrix();
        // The image matrix maps bitmap pixels to the view's content area, which starts inside the
        // padding. So the padding is removed first, and the inverse then yields the bitmap pixel
        // under the finger.
        imageView.getImageMatrix().invert(inverse);
        point[0] = event.getX() - imageView.getPaddingLeft();
        point[1] = event.getY() - imageView.getPaddingTop();
        inverse.mapPoints(point);
        // A down event only records the start point; each move draws from the last point to the
        // current one, so a drag becomes a chain of short segments.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            new Canvas(bitmap).drawLine(lastX, lastY, point[0], point[1], paint);
            imageView.invalidate();
            edited = true;
        }
        lastX = point[0];
        lastY = point[1];
        return true;
    }

    private void save() {
        Intent data = new Intent();
        // An unedited image is not rewritten: the caller gets back the original path with
        // image_is_edit false.
        if (edited) {
            File out = new File(outputPath);
            if (out.getParentFile() != null) {
                out.getParentFile().mkdirs();
            }
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            } catch (IOException e) {
                Toast.makeText(this, R.string.mp_uicore_edit_save_failed, Toast.LENGTH_SHORT).show();
                // On a write failure the activity stays open and no result is set.
                return;
            }
            data.putExtra(EXTRA_OUTPUT, outputPath);
        } else {
            data.putExtra(EXTRA_OUTPUT, filePath);
        }
        data.putExtra(IMAGE_IS_EDIT, edited);
        setResult(RESULT_OK, data);
        finish();
    }
}
