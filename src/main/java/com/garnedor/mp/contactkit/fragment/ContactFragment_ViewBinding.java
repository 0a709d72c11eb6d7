/*
 * Connects ContactFragment to its layout. The constructor finds the side bar and letter view as
 * optional views and the contact list as a required view, then adds click and long-click listeners
 * that pass only the row position to the fragment. unbind clears those fields and listeners, and a
 * second call throws IllegalStateException.
 */
package com.garnedor.mp.contactkit.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnedor.mp.contactkit.R;
import com.garnedor.mp.uicore.customview.contactsidebar.SideBar;

public class ContactFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private ContactFragment target;

  /**
   * Kept so that unbind can remove the listeners from the same list view.
   */
  private View linkManView;

  @UiThread
  public ContactFragment_ViewBinding(final ContactFragment target, View source) {
    this.target = target;

    target.sideBar = Utils.findOptionalViewAsType(source, R.id.side_bar, "field 'sideBar'", SideBar.class);
    target.checkedLetter = Utils.findOptionalViewAsType(source, R.id.tv_checkedLetter, "field 'checkedLetter'", TextView.class);
    View view;
    // One lookup serves both the field and the two listeners. It fails if R.id.lv_linkman is
    // absent, unlike the optional lookups above.
    view = Utils.findRequiredView(source, R.id.lv_linkman, "method 'onItemClick' and method 'onItemLongClick'");
    target.linkManList = Utils.castView(view, R.id.lv_linkman, "field 'linkManList'", ListView.class);
    linkManView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p2);
      }
    });
    ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> p0, View p1, int p2, long p3) {
        return target.onItemLongClick(p2);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactFragment target = this.target;
    // The fragment's fields are cleared only once; after that, every call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sideBar = null;
    target.checkedLetter = null;
    target.linkManList = null;

    ((AdapterView<?>) linkManView).setOnItemClickListener(null);
    ((AdapterView<?>) linkManView).setOnItemLongClickListener(null);
    linkManView = null;
  }
}
