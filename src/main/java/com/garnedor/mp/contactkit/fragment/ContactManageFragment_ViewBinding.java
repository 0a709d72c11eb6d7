/*
 * Finds the search text and tab layout as required views, so a missing ID fails at bind time.
 * unbind clears both fields and throws IllegalStateException if called a second time.
 */
package com.garnedor.mp.contactkit.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.garnedor.mp.contactkit.R;

public class ContactManageFragment_ViewBinding implements Unbinder {
  private ContactManageFragment target;

  @UiThread
  public ContactManageFragment_ViewBinding(ContactManageFragment target, View source) {
    this.target = target;

    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tl_contact, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactManageFragment target = this.target;
    // The target is set to null below, so any later call reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSearch = null;
    target.tabLayout = null;
  }
}
