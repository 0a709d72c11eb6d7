/*
 * Binds views of a ZoneDetailActivity for ButterKnife: the constructor looks up each required view
 * by id inside a source view, casts it and stores it in the matching target field. Two of the
 * views, rl_like and btn_send_comment, also get debounced click listeners that call the activity's
 * startMyCollect and sendComment. unbind reverses this by nulling every bound field and detaching
 * both listeners. The binding holds the target until unbind, so unbind must come last and may run
 * only once.
 */
package com.garnedor.mp.zonekit.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.garnedor.mp.uicore.customview.AvatarImageView;
import com.garnedor.mp.uicore.customview.ExpandTextView;
import com.garnedor.mp.uicore.customview.MultiImageView;
import com.garnedor.mp.uicore.customview.pasteedittext.PasteListenerEditText;
import com.garnedor.mp.zonekit.R;

public class ZoneDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null means the bindings have already been
   * released.
   */
  private ZoneDetailActivity target;

  /**
   * Kept only so unbind can remove the click listener from this view.
   */
  private View rlLikeView;

  private View btnSendCommentView;

  @UiThread
  public ZoneDetailActivity_ViewBinding(ZoneDetailActivity target) {
    // With no source given, views are looked up under the activity window's decor view, that is
    // the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZoneDetailActivity_ViewBinding(final ZoneDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: a missing id or a view of the wrong type throws, and the quoted
    // text names the field in that error.
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", AvatarImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvClub = Utils.findRequiredViewAsType(source, R.id.tv_club, "field 'tvClub'", TextView.class);
    target.deptType = Utils.findRequiredViewAsType(source, R.id.dept_type, "field 'deptType'", TextView.class);
    target.llZoneItemTop = Utils.findRequiredViewAsType(source, R.id.ll_zone_item_top, "field 'llZoneItemTop'", LinearLayout.class);
    target.ivTop = Utils.findRequiredViewAsType(source, R.id.iv_top, "field 'ivTop'", ImageView.class);
    target.ivZoneArtical = Utils.findRequiredViewAsType(source, R.id.iv_zone_artical, "field 'ivZoneArtical'", ImageView.class);
    target.etvContent = Utils.findRequiredViewAsType(source, R.id.etv_content, "field 'etvContent'", ExpandTextView.class);
    target.llZoneContent = Utils.findRequiredViewAsType(source, R.id.ll_zone_title, "field 'llZoneContent'", LinearLayout.class);
    target.mivContent = Utils.findRequiredViewAsType(source, R.id.miv_content, "field 'mivContent'", MultiImageView.class);
    target.lvFile = Utils.findRequiredViewAsType(source, R.id.lv_file, "field 'lvFile'", ListView.class);
    target.ivFile = Utils.findRequiredViewAsType(source, R.id.iv_file, "field 'ivFile'", ImageView.class);
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'tvFileName'", TextView.class);
    target.tvLike = Utils.findRequiredViewAsType(source, R.id.tv_like, "field 'tvLike'", TextView.class);
    target.tvPraise = Utils.findRequiredViewAsType(source, R.id.tv_praise, "field 'tvPraise'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    // Fetched as a plain View first so the same reference can be cast into the field, remembered
    // for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.rl_like, "field 'rlLike' and method 'startMyCollect'");
    target.rlLike = Utils.castView(view, R.id.rl_like, "field 'rlLike'", RelativeLayout.class);
    rlLikeView = view;
    // The debouncing listener filters rapid repeat clicks before calling startMyCollect.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startMyCollect();
      }
    });
    target.rlPraise = Utils.findRequiredViewAsType(source, R.id.rl_praise, "field 'rlPraise'", RelativeLayout.class);
    target.tlZoneDetail = Utils.findRequiredViewAsType(source, R.id.tl_zone_detail, "field 'tlZoneDetail'", TabLayout.class);
    target.vpZoneDetail = Utils.findRequiredViewAsType(source, R.id.vp_zone_detail_container, "field 'vpZoneDetail'", ViewPager.class);
    target.commentParentLayout = Utils.findRequiredViewAsType(source, R.id.rl_detail_layout, "field 'commentParentLayout'", RelativeLayout.class);
    target.rlFunctionBtns = Utils.findRequiredViewAsType(source, R.id.rl_function_btns, "field 'rlFunctionBtns'", LinearLayout.class);
    target.commenLayout = Utils.findRequiredViewAsType(source, R.id.ll_body_layout, "field 'commenLayout'", LinearLayout.class);
    target.etComment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'etComment'", PasteListenerEditText.class);
    // Same pattern as rl_like: stored, cast into btnSendComment and wired to sendComment.
    view = Utils.findRequiredView(source, R.id.btn_send_comment, "field 'btnSendComment' and method 'sendComment'");
    target.btnSendComment = Utils.castView(view, R.id.btn_send_comment, "field 'btnSendComment'", TextView.class);
    btnSendCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendComment();
      }
    });
    target.rlMore = Utils.findRequiredViewAsType(source, R.id.rl_more, "field 'rlMore'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZoneDetailActivity target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is released before the fields are cleared, so the binding no longer holds the
    // activity.
    this.target = null;

    // Every field set in the constructor is nulled here so the activity keeps no views after
    // unbind.
    target.ivHead = null;
    target.tvName = null;
    target.tvTime = null;
    target.tvClub = null;
    target.deptType = null;
    target.llZoneItemTop = null;
    target.ivTop = null;
    target.ivZoneArtical = null;
    target.etvContent = null;
    target.llZoneContent = null;
    target.mivContent = null;
    target.lvFile = null;
    target.ivFile = null;
    target.tvFileName = null;
    target.tvLike = null;
    target.tvPraise = null;
    target.tvLocation = null;
    target.rlLike = null;
    target.rlPraise = null;
    target.tlZoneDetail = null;
    target.vpZoneDetail = null;
    target.commentParentLayout = null;
    target.rlFunctionBtns = null;
    target.commenLayout = null;
    target.etComment = null;
    target.btnSendComment = null;
    target.rlMore = null;

    // The listeners are removed as well, since they keep a reference to the target through the
    // final constructor parameter.
    rlLikeView.setOnClickListener(null);
    rlLikeView = null;
    btnSendCommentView.setOnClickListener(null);
    btnSendCommentView = null;
  }
}
