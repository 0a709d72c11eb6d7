/*
 * Lets the user choose images from the device's gallery and returns them to the caller. After the
 * read permission is requested or already held, loadImages queries MediaStore on a background
 * thread and swaps the rows into images on the UI thread, and AlbumAdapter shows them in a grid.
 * Taps go through toggle, which edits selectImages within limitCount, and updateConfirm keeps the
 * confirm button in step. PreviewActivity receives the live selectImages list; onActivityResult
 * refreshes from it and may finish through confirm.
 */
package com.garnedor.mp.uicore.customview.album;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.garnedor.mp.sdk.core.utils.imageselector.Image;
import com.garnedor.mp.uicore.R;
import com.garnedor.mp.uicore.customview.imageselector.PreviewActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks up to "limitCount" (default 9) images from the device's gallery, newest first. Returns
 * RESULT_OK with "select_result" (ArrayList of Image) and "isArtWork" (send as original). The
 * selection can be previewed and edited in PreviewActivity.
 */
public class NewAlbumActivity extends AppCompatActivity {

    /**
     * The code is matched only in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION = 30;

    /**
     * images holds every gallery row shown. selectImages holds the chosen items in the order they
     * were chosen, matched by Image.equals through contains and remove.
     */
    private final ArrayList<Image> images = new ArrayList<>();
    private final ArrayList<Image> selectImages = new ArrayList<>();
    private int limitCount;
    private GridView gridView;
    private TextView tvConfirm;
    private CheckBox cbArtWork;
    private AlbumAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mp_uicore_activity_new_album);
        limitCount = getIntent().getIntExtra("limitCount", 9);
        gridView = findViewById(R.id.gv_album);
        tvConfirm = findViewById(R.id.tv_album_confirm);
        cbArtWork = findViewById(R.id.cb_album_artwork);
        adapter = new AlbumAdapter();
        gridView.setAdapter(adapter);
        findViewById(R.id.tv_album_back).setOnClickListener(v -> finish());
        tvConfirm.setOnClickListener(v -> confirm());
        findViewById(R.id.tv_album_preview).setOnClickListener(v -> {
            if (!selectImages.isEmpty()) {
                // Preview opens only with a selection; the first list is a copy and the second is
                // selectImages itself, which PreviewActivity may edit.
                PreviewActivity.openActivity(this, new ArrayList<>(selectImages), selectImages, false, limitCount, 0, cbArtWork.isChecked());
            }
        });
        updateConfirm();

        // From API 33 (TIRAMISU) reading gallery images needs READ_MEDIA_IMAGES; earlier versions
        // use READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSION);
        } else {
            loadImages();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without the permission the query still shows whatever the system lets this app see.
        if (requestCode == REQUEST_PERMISSION) {
            // The query runs whether or not the permission was granted.
            loadImages();
        }
    }

    private void loadImages() {
        // The query and file checks run on a background thread. images is changed only on the UI
        // thread, so the adapter never sees a list that is half filled.
        new Thread(() -> {
            ArrayList<Image> found = new ArrayList<>();
            String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.SIZE};
            try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
                while (cursor != null && cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Rows whose path is missing or whose file no longer exists are skipped, so
                    // each Image points at a readable path.
                    if (path == null || !new File(path).exists()) {
                        continue;
                    }
                    File parent = new File(path).getParentFile();
                    // DATE_ADDED is in seconds, so multiplying by 1000 gives milliseconds. A file
                    // at the root has no parent name, so "" is used.
                    found.add(new Image(path, cursor.getString(1), cursor.getLong(2) * 1000, 1, cursor.getLong(3), 1,
                            parent == null ? "" : parent.getName()));
                }
            } catch (RuntimeException e) {
                // No access to the media store: the grid stays empty.
            }
            runOnUiThread(() -> {
                images.clear();
                images.addAll(found);
                adapter.notifyDataSetChanged();
            });
        }).start();
    }

    /**
     * Deselecting is always allowed. Adding past the limit shows a toast and leaves the selection
     * and views unchanged; for example, with a limit of 9 and 9 chosen, a tenth tap does nothing.
     */
    private void toggle(Image image) {
        if (selectImages.contains(image)) {
            selectImages.remove(image);
        } else if (selectImages.size() >= limitCount) {
            Toast.makeText(this, getString(R.string.mp_uicore_album_limit, limitCount), Toast.LENGTH_SHORT).show();
            return;
        } else {
            selectImages.add(image);
        }
        // The whole grid is refreshed so every checkbox matches selectImages.
        adapter.notifyDataSetChanged();
        updateConfirm();
    }

    private void updateConfirm() {
        tvConfirm.setEnabled(!selectImages.isEmpty());
        // With 3 of 9 chosen the label is the confirm text followed by "(3/9)"; with none chosen
        // it shows the text alone and the button is disabled.
        tvConfirm.setText(selectImages.isEmpty() ? getString(R.string.mp_uicore_album_confirm)
                : getString(R.string.mp_uicore_album_confirm) + "(" + selectImages.size() + "/" + limitCount + ")");
    }

    private void confirm() {
        Intent data = new Intent();
        // The list is sent in selection order together with the original-size choice from the
        // checkbox.
        data.putParcelableArrayListExtra("select_result", selectImages);
        data.putExtra("isArtWork", cbArtWork.isChecked());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PreviewActivity answers with its REQUEST_CODE and has changed selectImages in place.
        if (requestCode == PreviewActivity.REQUEST_CODE && data != null) {
            // If the extra is absent, the checkbox keeps its current state.
            cbArtWork.setChecked(data.getBooleanExtra("isArtWork", cbArtWork.isChecked()));
            adapter.notifyDataSetChanged();
            updateConfirm();
            // A confirm made inside the preview returns the result from here without another tap.
            if (data.getBooleanExtra("is_confirm", false)) {
                confirm();
            }
        }
    }

    private class AlbumAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Image getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(NewAlbumActivity.this, convertView, parent, R.layout.mp_uicore_item_new_album, position);
            View cell = holder.getConvertView();
            // Square cells.
            ViewGroup.LayoutParams params = cell.getLayoutParams();
            // The height is set to the column width so each cell is square at any column count.
            params.height = gridView.getColumnWidth();
            cell.setLayoutParams(params);
            Image image = getItem(position);
            ImageView imageView = holder.getView(R.id.iv_album_image);
            // Images load from the local file through Glide, cropped to fill the cell.
            Glide.with(NewAlbumActivity.this).load(new File(image.getPath())).centerCrop().into(imageView);
            CheckBox checkBox = holder.getView(R.id.cb_album_select);
            checkBox.setChecked(selectImages.contains(image));
            // The listener is reset on every bind so a recycled cell toggles the image it now
            // shows.
            cell.setOnClickListener(v -> toggle(image));
            return cell;
        }
    }
}
