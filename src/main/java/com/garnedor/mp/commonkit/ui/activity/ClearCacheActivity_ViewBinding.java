/*
 * Binds ClearCacheActivity's four clickable cache rows and four size labels to its fields, and
 * wires each row's click to the matching clear method on the activity. The constructor does every
 * lookup at once against a source view, and unbind reverses it by nulling the activity's fields
 * and detaching the row listeners. The binding holds the target and each clickable row until
 * unbind runs, and unbind may succeed only once.
 */
package com.garnedor.mp.commonkit.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnedor.commonkit.R;

/**
 * 清理缓存
 */
public class ClearCacheActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind; a null value marks the binding as already
   * released.
   */
  private ClearCacheActivity target;

  /**
   * Each of these four fields holds a clickable row so that unbind can remove its listener later.
   */
  private View view2131493222;

  private View view2131493218;

  private View view2131493226;

  private View view2131493229;

  @UiThread
  public ClearCacheActivity_ViewBinding(ClearCacheActivity target) {
    // Uses the window's decor view as the search root, so the lookups cover the whole content; the
    // layout must already be inflated into the window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClearCacheActivity_ViewBinding(final ClearCacheActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent from the source, and the text names the field and method so the
    // failure points at this entry. Each row then follows the same steps: find, cast into the
    // activity field, remember, attach a debounced click listener.
    view = Utils.findRequiredView(source, R.id.rl_clear_file_cache, "field 'rlClearFileCache' and method 'clearFileCache'");
    target.rlClearFileCache = Utils.castView(view, R.id.rl_clear_file_cache, "field 'rlClearFileCache'", RelativeLayout.class);
    view2131493222 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearFileCache();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_clear_image_cache, "field 'rlClearImageCache' and method 'clearImageCache'");
    target.rlClearImageCache = Utils.castView(view, R.id.rl_clear_image_cache, "field 'rlClearImageCache'", RelativeLayout.class);
    view2131493218 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearImageCache();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_pubplat_file_cache, "field 'rlClearPubPlatFileCache' and method 'clearPubplatFileCache'");
    target.rlClearPubPlatFileCache = Utils.castView(view, R.id.rl_pubplat_file_cache, "field 'rlClearPubPlatFileCache'", RelativeLayout.class);
    view2131493226 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearPubplatFileCache();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_chatdata_file_cache, "field 'rlClearChatDataCache' and method 'clearChatDataCache'");
    target.rlClearChatDataCache = Utils.castView(view, R.id.rl_chatdata_file_cache, "field 'rlClearChatDataCache'", RelativeLayout.class);
    view2131493229 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearChatDataCache();
      }
    });
    // The size labels are only assigned and get no listener, so they need no saved view field.
    target.tvFileCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_file_cache_size, "field 'tvFileCacheSize'", TextView.class);
    target.tvImageCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_image_cache_size, "field 'tvImageCacheSize'", TextView.class);
    target.tvPubPlatCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_pubplat_cache_size, "field 'tvPubPlatCacheSize'", TextView.class);
    target.tvChatDataCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_chatdata_cache_size, "field 'tvChatDataCacheSize'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClearCacheActivity target = this.target;
    // A second call fails here instead of working on fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlClearFileCache = null;
    target.rlClearImageCache = null;
    target.rlClearPubPlatFileCache = null;
    target.rlClearChatDataCache = null;
    target.tvFileCacheSize = null;
    target.tvImageCacheSize = null;
    target.tvPubPlatCacheSize = null;
    target.tvChatDataCacheSize = null;

    // Removing the listeners drops each anonymous listener's reference to the activity, which it
    // holds through the final target parameter.
    view2131493222.setOnClickListener(null);
    view2131493222 = null;
    view2131493218.setOnClickListener(null);
    view2131493218 = null;
    view2131493226.setOnClickListener(null);
    view2131493226 = null;
    view2131493229.setOnClickListener(null);
    view2131493229 = null;
  }
}
