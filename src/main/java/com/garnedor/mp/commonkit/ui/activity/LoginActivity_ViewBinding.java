/*
 * Binds LoginActivity's view fields by resource id when constructed and sets them all back to null
 * on unbind. The one-argument constructor searches the activity's whole decor view.
 */
package com.garnedor.mp.commonkit.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnedor.commonkit.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards marks the binding as cleared.
   */
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Searches the whole window decor view, so every id must be somewhere in the activity's
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Each required lookup fails at bind time if its id is missing or has the wrong view type; the
    // quoted field name identifies which one failed.
    target.ivShowPwd = Utils.findRequiredViewAsType(source, R.id.iv_show_pwd, "field 'ivShowPwd'", ImageView.class);
    target.platElse = Utils.findRequiredViewAsType(source, R.id.ll_binding_else, "field 'platElse'", LinearLayout.class);
    target.platWX = Utils.findRequiredViewAsType(source, R.id.ll_binding_wx, "field 'platWX'", LinearLayout.class);
    target.iv_wxLogin = Utils.findRequiredViewAsType(source, R.id.iv_wxLogin, "field 'iv_wxLogin'", ImageView.class);
    // The two underline views are looked up as plain Views, so no type check is made.
    target.viewLineAccount = Utils.findRequiredView(source, R.id.view_line_account, "field 'viewLineAccount'");
    target.viewLinePwd = Utils.findRequiredView(source, R.id.view_line_pwd, "field 'viewLinePwd'");
    target.ivClearUsername = Utils.findRequiredViewAsType(source, R.id.iv_clear_username, "field 'ivClearUsername'", ImageView.class);
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'etAccount'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    target.tvLoginBtn = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'tvLoginBtn'", TextView.class);
    target.tvTryBtn = Utils.findRequiredViewAsType(source, R.id.try_button, "field 'tvTryBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields are nulled, so a repeated call is caught
    // by the check above.
    this.target = null;

    target.ivShowPwd = null;
    target.platElse = null;
    target.platWX = null;
    target.iv_wxLogin = null;
    target.viewLineAccount = null;
    target.viewLinePwd = null;
    target.ivClearUsername = null;
    target.etAccount = null;
    target.etPwd = null;
    target.tvLoginBtn = null;
    target.tvTryBtn = null;
  }
}
