/*
 * Holds the single comment TextView that each comment row keeps in its tag.
 */
package com.garnedor.mp.zonekit.adapter;

import android.widget.TextView;

/**
 * 朋友圈列表评论
 *
 */
class ZoneListCommentViewHolder {

    TextView comment;
}
