/*
 * Binds the seven view fields of SortAdapter.ViewHolder to the views of one inflated row, and
 * unbind clears them again. ButterKnife.bind in the ViewHolder constructor finds this class by its
 * generated name and calls this constructor.
 */
package com.garnedor.mp.contactkit.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnedor.mp.contactkit.R;
import com.garnedor.mp.uicore.customview.AvatarImageView;

public class SortAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SortAdapter.ViewHolder target;

  @UiThread
  public SortAdapter$ViewHolder_ViewBinding(SortAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup is optional, so a layout without one of these ids leaves that field null instead
    // of throwing; getView depends on this when it checks lineStatus for null.
    target.tvLetter = Utils.findOptionalViewAsType(source, R.id.tv_letter, "field 'tvLetter'", TextView.class);
    target.mAvaster = Utils.findOptionalViewAsType(source, R.id.avatar_image_head, "field 'mAvaster'", AvatarImageView.class);
    target.realname = Utils.findOptionalViewAsType(source, R.id.tv_linkman_title, "field 'realname'", TextView.class);
    target.lineStatus = Utils.findOptionalViewAsType(source, R.id.tv_line_status, "field 'lineStatus'", TextView.class);
    target.mContent = Utils.findOptionalViewAsType(source, R.id.tv_linkman_subtitle, "field 'mContent'", TextView.class);
    target.mPhone = Utils.findOptionalViewAsType(source, R.id.iv_phone, "field 'mPhone'", ImageView.class);
    target.mChat = Utils.findOptionalViewAsType(source, R.id.iv_chat, "field 'mChat'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SortAdapter.ViewHolder target = this.target;
    // A second unbind call throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLetter = null;
    target.mAvaster = null;
    target.realname = null;
    target.lineStatus = null;
    target.mContent = null;
    target.mPhone = null;
    target.mChat = null;
  }
}
