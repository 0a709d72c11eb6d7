/*
 * Binds the ad screen's three views by id from the window's decor view into the activity's fields,
 * and clears them on unbind.
 */
package jxd.eim.nra.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jxd.eim.nra.R;

public class AdvertisementActivity_ViewBinding implements Unbinder {
  private AdvertisementActivity target;

  @UiThread
  public AdvertisementActivity_ViewBinding(AdvertisementActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdvertisementActivity_ViewBinding(AdvertisementActivity target, View source) {
    this.target = target;

    // Required lookups throw if a view with that id is missing or has another type, so the layout
    // must contain all three.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.start, "field 'imageView'", ImageView.class);
    target.tvSkipAdvertisement = Utils.findRequiredViewAsType(source, R.id.tv_skip_advertisement, "field 'tvSkipAdvertisement'", TextView.class);
    target.ivAdvertisement = Utils.findRequiredViewAsType(source, R.id.iv_advertisement_page, "field 'ivAdvertisement'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvertisementActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.tvSkipAdvertisement = null;
    target.ivAdvertisement = null;
  }
}
