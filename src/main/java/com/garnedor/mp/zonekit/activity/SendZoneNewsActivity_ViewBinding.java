/*
 * Connects the views of SendZoneNewsActivity's layout to its fields through ButterKnife's Unbinder
 * contract. The constructor looks up each view id under a root view and assigns it to the matching
 * activity field, and unbind clears every one of those fields. The binding keeps the activity only
 * until it is cleared, which can happen once.
 */
package com.garnedor.mp.zonekit.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnedor.mp.uicore.customview.ScrollEditText;
import com.garnedor.mp.uicore.customview.switchbutton.SwitchButton;
import com.garnedor.mp.zonekit.R;

public class SendZoneNewsActivity_ViewBinding implements Unbinder {
  private SendZoneNewsActivity target;

  @UiThread
  public SendZoneNewsActivity_ViewBinding(SendZoneNewsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendZoneNewsActivity_ViewBinding(SendZoneNewsActivity target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call throws if the id is absent or the view is not of the given
    // class, with the quoted field name in the message. A layout change that drops or retypes a
    // view therefore fails here, at bind time.
    target.rvImageList = Utils.findRequiredViewAsType(source, R.id.gv_pic, "field 'rvImageList'", RecyclerView.class);
    target.tvAddFile = Utils.findRequiredViewAsType(source, R.id.tv_add_file, "field 'tvAddFile'", TextView.class);
    target.rlFile = Utils.findRequiredViewAsType(source, R.id.re_file, "field 'rlFile'", RelativeLayout.class);
    target.rlSend = Utils.findRequiredViewAsType(source, R.id.re_send, "field 'rlSend'", RelativeLayout.class);
    target.rlSelect = Utils.findRequiredViewAsType(source, R.id.re_select, "field 'rlSelect'", RelativeLayout.class);
    target.rlLocation = Utils.findRequiredViewAsType(source, R.id.location_select, "field 'rlLocation'", RelativeLayout.class);
    target.etZoneContent = Utils.findRequiredViewAsType(source, R.id.set_content, "field 'etZoneContent'", ScrollEditText.class);
    target.tvWhoCanSee = Utils.findRequiredViewAsType(source, R.id.tv_club_news, "field 'tvWhoCanSee'", TextView.class);
    target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tvCategory'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_locatoin, "field 'tvLocation'", TextView.class);
    target.rvSendFile = Utils.findRequiredViewAsType(source, R.id.lv_send_file, "field 'rvSendFile'", RecyclerView.class);
    target.sbAllowPraise = Utils.findRequiredViewAsType(source, R.id.sb_allow_praise, "field 'sbAllowPraise'", SwitchButton.class);
    target.sbAllowComment = Utils.findRequiredViewAsType(source, R.id.sb_allow_comment, "field 'sbAllowComment'", SwitchButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SendZoneNewsActivity target = this.target;
    // A second unbind throws, because target is set to null before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views; any use of them after
    // unbind sees null.
    target.rvImageList = null;
    target.tvAddFile = null;
    target.rlFile = null;
    target.rlSend = null;
    target.rlSelect = null;
    target.rlLocation = null;
    target.etZoneContent = null;
    target.tvWhoCanSee = null;
    target.tvCategory = null;
    target.tvLocation = null;
    target.rvSendFile = null;
    target.sbAllowPraise = null;
    target.sbAllowComment = null;
  }
}
