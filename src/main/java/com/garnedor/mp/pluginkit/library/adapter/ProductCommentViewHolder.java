/*
 * A plain holder with one package-private TextView and no behaviour.
 */
package com.garnedor.mp.pluginkit.library.adapter;

import android.widget.TextView;

/**
 * ProductCommentAdapter 一行的视图
 */
class ProductCommentViewHolder {
    TextView comment;
}
