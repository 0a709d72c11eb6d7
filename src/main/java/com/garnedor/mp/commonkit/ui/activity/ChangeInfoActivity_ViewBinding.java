/*
 * ButterKnife binding for ChangeInfoActivity. It finds the edit_changinfo EditText under the given
 * root, which is the decor view when only the activity is passed, and stores it in etChangedInfo.
 * unbind nulls that field and the target, and a second unbind throws IllegalStateException.
 */
package com.garnedor.mp.commonkit.ui.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnedor.commonkit.R;

public class ChangeInfoActivity_ViewBinding implements Unbinder {
  private ChangeInfoActivity target;

  @UiThread
  public ChangeInfoActivity_ViewBinding(ChangeInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeInfoActivity_ViewBinding(ChangeInfoActivity target, View source) {
    this.target = target;

    target.etChangedInfo = Utils.findRequiredViewAsType(source, R.id.edit_changinfo, "field 'etChangedInfo'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etChangedInfo = null;
  }
}
