/*
 * Binds ChatFragment to its layout. It finds the views by id, assigns them to the fragment's
 * fields, and routes row clicks, row long presses and search-area clicks to the fragment's
 * handlers. The constructor does the binding and unbind reverses it by clearing the fields and
 * listeners. A second unbind throws IllegalStateException.
 */
package com.garnedor.mp.imkit.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnedor.mp.imkit.R;

public class ChatFragment_ViewBinding implements Unbinder {
  private ChatFragment target;

  /**
   * These references are kept so unbind can detach the listeners after the fragment's fields are
   * nulled.
   */
  private View msgListViewRef;
  private View searchAreaRef;

  @UiThread
  public ChatFragment_ViewBinding(final ChatFragment target, View source) {
    this.target = target;

    View view;
    // The history list and search area are required, so the lookup fails if the layout lacks them;
    // noMsg and netError are optional and stay null when absent.
    view = Utils.findRequiredView(source, R.id.lv_history_msg, "method 'onItemClick' and method 'onItemLongClick'");
    target.msgListView = Utils.castView(view, R.id.lv_history_msg, "field 'msgListView'", ListView.class);
    msgListViewRef = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p2);
      }
    });
    ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the position is forwarded, and the fragment's return value decides whether the long
        // press is consumed.
        return target.onItemLongClick(p2);
      }
    });
    target.noMsg = Utils.findOptionalViewAsType(source, R.id.ll_nomsg, "field 'noMsg'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_search, "method 'toSearch'");
    target.searchArea = view;
    searchAreaRef = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the next frame, so a quick
    // double tap opens search once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSearch(p0);
      }
    });
    target.netError = Utils.findOptionalViewAsType(source, R.id.ll_net_error, "field 'netError'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so any later call fails the check above.
    this.target = null;

    target.msgListView = null;
    target.noMsg = null;
    target.searchArea = null;
    target.netError = null;

    ((AdapterView<?>) msgListViewRef).setOnItemClickListener(null);
    ((AdapterView<?>) msgListViewRef).setOnItemLongClickListener(null);
    msgListViewRef = null;
    searchAreaRef.setOnClickListener(null);
    searchAreaRef = null;
  }
}
