/*
 * Binds ContactInfoActivity's view fields for ButterKnife: the constructor looks up each bound id
 * in a root view, which is the window's decor view when none is given, and assigns it to the
 * matching field. unbind nulls the same fields and may run only once.
 */
package com.garnedor.mp.contactkit.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnedor.mp.contactkit.R;
import com.garnedor.mp.uicore.customview.AvatarImageView;

public class ContactInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, which uses the null to detect a repeated call.
   */
  private ContactInfoActivity target;

  @UiThread
  public ContactInfoActivity_ViewBinding(ContactInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactInfoActivity_ViewBinding(ContactInfoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the layout or the view has another
    // type; the quoted field name goes into that error message.
    target.icon = Utils.findRequiredViewAsType(source, R.id.aiv_headImg, "field 'icon'", AvatarImageView.class);
    target.jobNum = Utils.findRequiredViewAsType(source, R.id.tv_jobnum_info, "field 'jobNum'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_name_info, "field 'name'", TextView.class);
    target.department = Utils.findRequiredViewAsType(source, R.id.tv_department_info, "field 'department'", TextView.class);
    target.job = Utils.findRequiredViewAsType(source, R.id.tv_position_info, "field 'job'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.tv_phone_info, "field 'phone'", TextView.class);
    target.workNum = Utils.findRequiredViewAsType(source, R.id.tv_worknum_info, "field 'workNum'", TextView.class);
    target.e_mail = Utils.findRequiredViewAsType(source, R.id.tv_email_info, "field 'e_mail'", TextView.class);
    target.send_msg = Utils.findRequiredViewAsType(source, R.id.iv_chat_contact_info, "field 'send_msg'", ImageView.class);
    target.mTv_save_contact = Utils.findRequiredViewAsType(source, R.id.tv_save_contact_info, "field 'mTv_save_contact'", TextView.class);
    target.contact = Utils.findRequiredViewAsType(source, R.id.tv_add_contact, "field 'contact'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactInfoActivity target = this.target;
    // A second unbind fails here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.jobNum = null;
    target.name = null;
    target.department = null;
    target.job = null;
    target.phone = null;
    target.workNum = null;
    target.e_mail = null;
    target.send_msg = null;
    target.mTv_save_contact = null;
    target.contact = null;
  }
}
