/*
 * Connects the file-download screen's five views to FileDownActivity's fields and later releases
 * them. The constructors look up each view by id under a root view, and unbind drops every
 * reference again.
 */
package com.garnedor.mp.pluginkit.library.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnedor.mp.pluginkit.R;

public class FileDownActivity_ViewBinding implements Unbinder {
    private FileDownActivity target;

    @UiThread
    public FileDownActivity_ViewBinding(FileDownActivity target) {
        // With no root given, the lookup searches the activity's whole window through its decor
        // view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FileDownActivity_ViewBinding(FileDownActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is not of the given class; the quoted
        // text names the field in that error.
        target.ivFileType = Utils.findRequiredViewAsType(source, R.id.ima_filetype_fileLoad, "field 'ivFileType'", ImageView.class);
        target.tvFileName = Utils.findRequiredViewAsType(source, R.id.text_filename_fileLoad, "field 'tvFileName'", TextView.class);
        target.tvDownloadBtn = Utils.findRequiredViewAsType(source, R.id.text_toDownLoad_fileload, "field 'tvDownloadBtn'", TextView.class);
        target.pbLoading = Utils.findRequiredViewAsType(source, R.id.progress_fileload, "field 'pbLoading'", ProgressBar.class);
        target.tvProgress = Utils.findRequiredViewAsType(source, R.id.text_progress, "field 'tvProgress'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FileDownActivity target = this.target;
        // target is cleared before the fields, so a second unbind call fails here instead of
        // silently repeating.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivFileType = null;
        target.tvFileName = null;
        target.tvDownloadBtn = null;
        target.pbLoading = null;
        target.tvProgress = null;
    }
}
