/*
 * Wires ShareFilesActivity's views and listeners to its layout, and removes them again in unbind.
 * The constructor looks up lv_history_msg and tv_search as required views and ll_nomsg as
 * optional, then stores them in the activity's fields. Row taps forward only the position to
 * onItemClick, and search taps reach toSearch through a debouncing listener. unbind nulls those
 * fields and detaches both listeners.
 */
package com.garnedor.mp.imkit.activity;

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

public class ShareFilesActivity_ViewBinding implements Unbinder {
  private ShareFilesActivity target;

  private View msgListItemView;

  private View searchAreaView;

  @UiThread
  public ShareFilesActivity_ViewBinding(ShareFilesActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareFilesActivity_ViewBinding(final ShareFilesActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.lv_history_msg, "method 'onItemClick'");
    target.msgListView = Utils.castView(view, R.id.lv_history_msg, "field 'msgListView'", ListView.class);
    msgListItemView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the row position reaches the activity; the view and id arguments are dropped.
        target.onItemClick(p2);
      }
    });
    target.noMsg = Utils.findOptionalViewAsType(source, R.id.ll_nomsg, "field 'noMsg'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_search, "method 'toSearch'");
    target.searchArea = view;
    searchAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSearch(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareFilesActivity target = this.target;
    // A second unbind throws, because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgListView = null;
    target.noMsg = null;
    target.searchArea = null;

    ((AdapterView<?>) msgListItemView).setOnItemClickListener(null);
    msgListItemView = null;
    searchAreaView.setOnClickListener(null);
    searchAreaView = null;
  }
}
