/*
 * Fills the header view's four view fields from its inflated layout and clears them again on
 * unbind. The one-argument constructor looks the views up inside the header itself. Each lookup by
 * ID throws an exception if the view is absent or of another type.
 */
package com.garnedor.mp.newskit.customview;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnedor.mp.newskit.R;
import com.garnedor.mp.uicore.customview.MyWebView;

public class NewsDetailHeaderView_ViewBinding implements Unbinder {
  private NewsDetailHeaderView target;

  @UiThread
  public NewsDetailHeaderView_ViewBinding(NewsDetailHeaderView target) {
    this(target, target);
  }

  @UiThread
  public NewsDetailHeaderView_ViewBinding(NewsDetailHeaderView target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", MyWebView.class);
    target.newsReadNum = Utils.findRequiredViewAsType(source, R.id.tv_news_read_num, "field 'newsReadNum'", TextView.class);
    target.tvPraiseCount = Utils.findRequiredViewAsType(source, R.id.tv_praise_count, "field 'tvPraiseCount'", TextView.class);
    target.rvPraiseList = Utils.findRequiredViewAsType(source, R.id.rv_praise_list, "field 'rvPraiseList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsDetailHeaderView target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The header's view fields are nulled, so the header must not use them after unbind.
    target.webView = null;
    target.newsReadNum = null;
    target.tvPraiseCount = null;
    target.rvPraiseList = null;
  }
}
