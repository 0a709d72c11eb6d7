/*
 * Connects MineFragment to its inflated layout. The constructor looks up each required view by id
 * and stores it in the matching fragment field. Clickable views also get a debouncing listener
 * that forwards to the fragment's handler method. The clicked views are kept so that unbind can
 * detach their listeners; unbind then nulls every bound fragment field and stored view, and throws
 * if called a second time.
 */
package com.garnedor.mp.commonkit.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnedor.commonkit.R;
import com.garnedor.mp.uicore.customview.AvatarImageView;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; it is set to null by unbind, which is how a repeated unbind is
   * detected.
   */
  private MineFragment target;

  /**
   * Views that carry click listeners, held only so unbind can remove those listeners. Both
   * rl_myfile and rl_myfile_top lead to onOpenMyFile.
   */
  private View avatarClick;
  private View myFileClick;
  private View bindAccountClick;
  private View themeClick;
  private View changePwdClick;
  private View settingsClick;
  private View newMessagesSettingsClick;
  private View zoneClick;
  private View linkmanClick;
  private View myCollectClick;
  private View myFileTopClick;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the error raised when the layout lacks
    // this id, so a layout change that drops the view fails here.
    view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar' and method 'openMineInfo'");
    // The same looked-up view serves both as the typed field and as the click source, so it is
    // cast with a type check before being stored.
    target.ivAvatar = Utils.castView(view, R.id.iv_avatar, "field 'ivAvatar'", AvatarImageView.class);
    avatarClick = view;
    // The debouncing listener drops a second click that arrives before the first one has been
    // handled, so a double tap opens one screen, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openMineInfo();
      }
    });
    // Views without click handlers are found and cast in one step and are not kept for unbind.
    target.tvFriendCount = Utils.findRequiredViewAsType(source, R.id.tv_friend_count, "field 'tvFriendCount'", TextView.class);
    target.tvMyfileCount = Utils.findRequiredViewAsType(source, R.id.tv_myfile_count, "field 'tvMyfileCount'", TextView.class);
    target.tvLikeCount = Utils.findRequiredViewAsType(source, R.id.tv_like_count, "field 'tvLikeCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_myfile, "field 'rlMyfile' and method 'onOpenMyFile'");
    target.rlMyfile = Utils.castView(view, R.id.rl_myfile, "field 'rlMyfile'", RelativeLayout.class);
    myFileClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenMyFile();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_bind_account, "field 'rlBindAccount' and method 'onBindAccount'");
    target.rlBindAccount = Utils.castView(view, R.id.rl_bind_account, "field 'rlBindAccount'", RelativeLayout.class);
    bindAccountClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindAccount();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_theme, "field 'rlTheme' and method 'onTheme'");
    target.rlTheme = Utils.castView(view, R.id.rl_theme, "field 'rlTheme'", RelativeLayout.class);
    themeClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheme();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_change_pwd, "field 'rlChangepwd' and method 'onChangePwd'");
    target.rlChangepwd = Utils.castView(view, R.id.rl_change_pwd, "field 'rlChangepwd'", RelativeLayout.class);
    changePwdClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangePwd();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_settings, "field 'rlSettings' and method 'clickSetting'");
    target.rlSettings = Utils.castView(view, R.id.rl_settings, "field 'rlSettings'", RelativeLayout.class);
    settingsClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_new_messages_settings, "field 'rlNewMessagesSettings' and method 'startNewMessagesSettings'");
    target.rlNewMessagesSettings = Utils.castView(view, R.id.rl_new_messages_settings, "field 'rlNewMessagesSettings'", RelativeLayout.class);
    newMessagesSettingsClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startNewMessagesSettings();
      }
    });
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_name_mine, "field 'name'", TextView.class);
    target.position = Utils.findRequiredViewAsType(source, R.id.tv_position_mine, "field 'position'", TextView.class);
    target.department = Utils.findRequiredViewAsType(source, R.id.tv_department_mine, "field 'department'", TextView.class);
    target.zoneUnread = Utils.findRequiredViewAsType(source, R.id.tv_unreadcount, "field 'zoneUnread'", TextView.class);
    // ll_zone, rl_linkman and rl_mycollect have no field in the fragment; only their click
    // listener is wired.
    view = Utils.findRequiredView(source, R.id.ll_zone, "method 'clickZone'");
    zoneClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickZone();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_linkman, "method 'startLinkman'");
    linkmanClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startLinkman();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_mycollect, "method 'startMyCollect'");
    myCollectClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startMyCollect();
      }
    });
    // A second entry point to the file screen, running the same permission check as rl_myfile.
    view = Utils.findRequiredView(source, R.id.rl_myfile_top, "method 'onOpenMyFile'");
    myFileTopClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenMyFile();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is copied to a local before the field is cleared, so the rest of the method can still
    // reach the fragment while any later unbind throws.
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point, fragment code that reads these fields sees null, which the null checks in
    // MineFragment.onResume depend on.
    target.ivAvatar = null;
    target.tvFriendCount = null;
    target.tvMyfileCount = null;
    target.tvLikeCount = null;
    target.rlMyfile = null;
    target.rlBindAccount = null;
    target.rlTheme = null;
    target.rlChangepwd = null;
    target.rlSettings = null;
    target.rlNewMessagesSettings = null;
    target.name = null;
    target.position = null;
    target.department = null;
    target.zoneUnread = null;

    // Each anonymous listener captures the fragment, so removing it from its view drops that
    // reference before the stored view reference itself is cleared.
    avatarClick.setOnClickListener(null);
    avatarClick = null;
    myFileClick.setOnClickListener(null);
    myFileClick = null;
    bindAccountClick.setOnClickListener(null);
    bindAccountClick = null;
    themeClick.setOnClickListener(null);
    themeClick = null;
    changePwdClick.setOnClickListener(null);
    changePwdClick = null;
    settingsClick.setOnClickListener(null);
    settingsClick = null;
    newMessagesSettingsClick.setOnClickListener(null);
    newMessagesSettingsClick = null;
    zoneClick.setOnClickListener(null);
    zoneClick = null;
    linkmanClick.setOnClickListener(null);
    linkmanClick = null;
    myCollectClick.setOnClickListener(null);
    myCollectClick = null;
    myFileTopClick.setOnClickListener(null);
    myFileTopClick = null;
  }
}
