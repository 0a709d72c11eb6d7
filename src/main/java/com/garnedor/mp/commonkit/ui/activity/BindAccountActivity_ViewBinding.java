/*
 * Fills the activity's view fields by looking up each one by id in a root view and casting it to
 * the field's type, and clears them again in unbind. The one-argument constructor uses the
 * activity window's decor view as that root. The binder keeps the activity so that unbind can null
 * exactly the fields it set.
 */
package com.garnedor.mp.commonkit.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnedor.commonkit.R;
import com.garnedor.mp.uicore.customview.AvatarImageView;

public class BindAccountActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already released.
   */
  private BindAccountActivity target;

  @UiThread
  public BindAccountActivity_ViewBinding(BindAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindAccountActivity_ViewBinding(BindAccountActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field if the view is missing or has
    // another type, so a layout that lacks any of these ids fails here rather than later. These
    // ids come from R, while the activity's annotations use R2, the library-module copy of the
    // same ids.
    target.userIcon = Utils.findRequiredViewAsType(source, R.id.user_avaster, "field 'userIcon'", AvatarImageView.class);
    target.wxIcon = Utils.findRequiredViewAsType(source, R.id.plat_wx_avaster, "field 'wxIcon'", AvatarImageView.class);
    target.wbIcon = Utils.findRequiredViewAsType(source, R.id.plat_wb_avaster, "field 'wbIcon'", AvatarImageView.class);
    target.zfbIcon = Utils.findRequiredViewAsType(source, R.id.plat_zfb_avaster, "field 'zfbIcon'", AvatarImageView.class);
    target.qqIcon = Utils.findRequiredViewAsType(source, R.id.plat_qq_avaster, "field 'qqIcon'", AvatarImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.wxName = Utils.findRequiredViewAsType(source, R.id.plat_wx_content, "field 'wxName'", TextView.class);
    target.wxStatus = Utils.findRequiredViewAsType(source, R.id.plat_wx_binding_status, "field 'wxStatus'", TextView.class);
    target.wbName = Utils.findRequiredViewAsType(source, R.id.plat_wb_content, "field 'wbName'", TextView.class);
    target.wbStatus = Utils.findRequiredViewAsType(source, R.id.plat_wb_binding_status, "field 'wbStatus'", TextView.class);
    target.zfbName = Utils.findRequiredViewAsType(source, R.id.plat_zfb_content, "field 'zfbName'", TextView.class);
    target.zfbStatus = Utils.findRequiredViewAsType(source, R.id.plat_zfb_binding_status, "field 'zfbStatus'", TextView.class);
    target.qqName = Utils.findRequiredViewAsType(source, R.id.plat_qq_content, "field 'qqName'", TextView.class);
    target.qqStatus = Utils.findRequiredViewAsType(source, R.id.plat_qq_binding_status, "field 'qqStatus'", TextView.class);
    target.wxLin = Utils.findRequiredViewAsType(source, R.id.ll_wx_parent, "field 'wxLin'", LinearLayout.class);
    target.wbLin = Utils.findRequiredViewAsType(source, R.id.ll_wb_parent, "field 'wbLin'", LinearLayout.class);
    target.zfbLin = Utils.findRequiredViewAsType(source, R.id.ll_zfb_parent, "field 'zfbLin'", LinearLayout.class);
    target.qqLin = Utils.findRequiredViewAsType(source, R.id.ll_qq_parent, "field 'qqLin'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindAccountActivity target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this every view field of the activity is null, so any code that touches them
    // afterwards throws NullPointerException.
    target.userIcon = null;
    target.wxIcon = null;
    target.wbIcon = null;
    target.zfbIcon = null;
    target.qqIcon = null;
    target.userName = null;
    target.wxName = null;
    target.wxStatus = null;
    target.wbName = null;
    target.wbStatus = null;
    target.zfbName = null;
    target.zfbStatus = null;
    target.qqName = null;
    target.qqStatus = null;
    target.wxLin = null;
    target.wbLin = null;
    target.zfbLin = null;
    target.qqLin = null;
  }
}
