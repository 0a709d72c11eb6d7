/*
 * Binds GuideActivity's views for Butter Knife. The constructor looks up tv_open_app in the given
 * view (by default the window's decor view) and stores it in the activity's tvOpenApp field.
 * unbind() clears that field and drops the activity.
 */
package jxd.eim.nra.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jxd.eim.nra.R;

public class GuideActivity_ViewBinding implements Unbinder {
  private GuideActivity target;

  @UiThread
  public GuideActivity_ViewBinding(GuideActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuideActivity_ViewBinding(GuideActivity target, View source) {
    this.target = target;

    target.tvOpenApp = Utils.findRequiredViewAsType(source, R.id.tv_open_app, "field 'tvOpenApp'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideActivity target = this.target;
    // A second unbind() throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOpenApp = null;
  }
}
