/*
 * Connects MineInfoActivity's view fields to the views of its inflated layout. The constructor
 * looks up each view by id in a source view, checks its type and assigns it to the matching field.
 * unbind clears every field and the stored target so that it cannot run twice.
 */
package com.garnedor.mp.commonkit.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnedor.commonkit.R;
import com.garnedor.mp.uicore.customview.AvatarImageView;

public class MineInfoActivity_ViewBinding implements Unbinder {
  private MineInfoActivity target;

  @UiThread
  public MineInfoActivity_ViewBinding(MineInfoActivity target) {
    // With no explicit source, the window's decor view is searched, so the activity's content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MineInfoActivity_ViewBinding(MineInfoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails instead of returning null when the id is absent or the view has
    // another type, so every listed id must exist in the layout.
    target.icon = Utils.findRequiredViewAsType(source, R.id.headImg, "field 'icon'", AvatarImageView.class);
    target.jobNmu = Utils.findRequiredViewAsType(source, R.id.stateText, "field 'jobNmu'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.newVerson, "field 'name'", TextView.class);
    target.org = Utils.findRequiredViewAsType(source, R.id.orgi_mainInfo, "field 'org'", TextView.class);
    target.job = Utils.findRequiredViewAsType(source, R.id.job_mainInfo, "field 'job'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.workPhone = Utils.findRequiredViewAsType(source, R.id.work_num, "field 'workPhone'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email_info, "field 'email'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineInfoActivity target = this.target;
    // The target is cleared before the fields, so a second unbind call finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.jobNmu = null;
    target.name = null;
    target.org = null;
    target.job = null;
    target.phone = null;
    target.workPhone = null;
    target.email = null;
  }
}
