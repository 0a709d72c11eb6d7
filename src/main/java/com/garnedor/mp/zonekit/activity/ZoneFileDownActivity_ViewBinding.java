/*
 * Connects the download activity's icon, name, button and progress view fields to the views in its
 * layout, and later releases them.
 */
package com.garnedor.mp.zonekit.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnedor.mp.zonekit.R;

public class ZoneFileDownActivity_ViewBinding implements Unbinder {
  private ZoneFileDownActivity target;

  /**
   * Looks the views up in the activity's window decor view.
   */
  @UiThread
  public ZoneFileDownActivity_ViewBinding(ZoneFileDownActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequiredViewAsType finds a view by id and casts it to the field's type; the quoted
   * field name goes into the error raised when the view is missing or of another type.
   */
  @UiThread
  public ZoneFileDownActivity_ViewBinding(ZoneFileDownActivity target, View source) {
    this.target = target;

    target.ivFileType = Utils.findRequiredViewAsType(source, R.id.ima_filetype_fileLoad, "field 'ivFileType'", ImageView.class);
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.text_filename_fileLoad, "field 'tvFileName'", TextView.class);
    target.tvDownloadBtn = Utils.findRequiredViewAsType(source, R.id.text_toDownLoad_fileload, "field 'tvDownloadBtn'", TextView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.progress_fileload, "field 'pbLoading'", ProgressBar.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.text_progress, "field 'tvProgress'", TextView.class);
  }

  /**
   * Clears the target first so that a second call throws instead of running again, then nulls each
   * view field so the activity no longer holds the views.
   */
  @Override
  @CallSuper
  public void unbind() {
    ZoneFileDownActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivFileType = null;
    target.tvFileName = null;
    target.tvDownloadBtn = null;
    target.pbLoading = null;
    target.tvProgress = null;
  }
}
