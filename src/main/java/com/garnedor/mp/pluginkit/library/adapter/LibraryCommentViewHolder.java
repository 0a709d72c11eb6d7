/*
 * A plain holder with one package-private TextView and no behaviour.
 */
package com.garnedor.mp.pluginkit.library.adapter;

import android.widget.TextView;

/**
 * LibraryCommentAdapter 一行的视图
 */
class LibraryCommentViewHolder {
    TextView comment;
}
