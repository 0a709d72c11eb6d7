/*
 * ButterKnife binding for ChangePwdActivity. It finds the three password EditTexts by id under the
 * given root, which is the decor view when only the activity is passed, and assigns them to
 * etOldPwd, etNewPwd and etEnsurePwd. findRequiredViewAsType fails at bind time if a view is
 * missing or of another type. unbind nulls the fields and the target, and a second call throws
 * IllegalStateException.
 */
package com.garnedor.mp.commonkit.ui.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnedor.commonkit.R;

public class ChangePwdActivity_ViewBinding implements Unbinder {
  private ChangePwdActivity target;

  @UiThread
  public ChangePwdActivity_ViewBinding(ChangePwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePwdActivity_ViewBinding(ChangePwdActivity target, View source) {
    this.target = target;

    target.etOldPwd = Utils.findRequiredViewAsType(source, R.id.edit_oldpw_changePwActicity, "field 'etOldPwd'", EditText.class);
    target.etNewPwd = Utils.findRequiredViewAsType(source, R.id.edit_newpw_changePwActicity, "field 'etNewPwd'", EditText.class);
    target.etEnsurePwd = Utils.findRequiredViewAsType(source, R.id.edit_newpw2_changePwActicity, "field 'etEnsurePwd'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etOldPwd = null;
    target.etNewPwd = null;
    target.etEnsurePwd = null;
  }
}
