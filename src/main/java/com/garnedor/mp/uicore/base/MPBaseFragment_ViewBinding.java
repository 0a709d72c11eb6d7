package com.garnedor.mp.uicore.base;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

/**
 * MPBaseFragment binds no views of its own. ButterKnife falls back to this binding for
 * subclasses that have none, so binding them is a no-op that can be unbound once.
 */
public class MPBaseFragment_ViewBinding implements Unbinder {
  private MPBaseFragment target;

  @UiThread
  public MPBaseFragment_ViewBinding(MPBaseFragment target, View source) {
    this.target = target;
  }

  @Override
  @CallSuper
  public void unbind() {
    MPBaseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
  }
}
