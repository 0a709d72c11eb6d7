/*
 * Wires the fields of a MainMsgAdapter.ViewHolder to the views of one list row and clears them
 * again. The constructor looks up each view by ID inside source and stores it on the target.
 * unbind drops both the target reference and every field, so the holder keeps no views afterwards.
 * The constructor must run first, and unbind only once.
 */
package com.garnedor.mp.imkit.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnedor.mp.imkit.R;
import com.garnedor.mp.uicore.customview.AvatarImageView;

public class MainMsgAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MainMsgAdapter.ViewHolder target;

  @UiThread
  public MainMsgAdapter$ViewHolder_ViewBinding(MainMsgAdapter.ViewHolder target, View source) {
    this.target = target;

    // Optional lookups return null instead of throwing when the layout lacks that ID, so any of
    // these fields can be null for a given row layout.
    target.ivRecentUserhead = Utils.findOptionalViewAsType(source, R.id.av_recent_userhead, "field 'ivRecentUserhead'", AvatarImageView.class);
    target.tvRead = Utils.findOptionalViewAsType(source, R.id.tv_unreadcount, "field 'tvRead'", TextView.class);
    target.tvRecentName = Utils.findOptionalViewAsType(source, R.id.tv_recent_name, "field 'tvRecentName'", TextView.class);
    target.tvRecentMsg = Utils.findOptionalViewAsType(source, R.id.tv_recent_msg, "field 'tvRecentMsg'", TextView.class);
    target.tvRecentDate = Utils.findOptionalViewAsType(source, R.id.tv_recent_date, "field 'tvRecentDate'", TextView.class);
    target.relativeLayout = Utils.findOptionalViewAsType(source, R.id.rl_chat_item, "field 'relativeLayout'", RelativeLayout.class);
    target.noDisturb = Utils.findOptionalViewAsType(source, R.id.iv_nodistrubt, "field 'noDisturb'", ImageView.class);
    target.sendFile = Utils.findOptionalViewAsType(source, R.id.iv_sendfail_item, "field 'sendFile'", ImageView.class);
    target.top = Utils.findOptionalViewAsType(source, R.id.iv_chat_top, "field 'top'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainMsgAdapter.ViewHolder target = this.target;
    // this.target is cleared before the fields, so a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each field the constructor set so the holder keeps no view references after unbinding.
    target.ivRecentUserhead = null;
    target.tvRead = null;
    target.tvRecentName = null;
    target.tvRecentMsg = null;
    target.tvRecentDate = null;
    target.relativeLayout = null;
    target.noDisturb = null;
    target.sendFile = null;
    target.top = null;
  }
}
