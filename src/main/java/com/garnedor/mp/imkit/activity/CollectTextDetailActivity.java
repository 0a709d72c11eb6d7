/*
 * Shows a collected text item on its own screen, reached through the route
 * "/im/textDetailActivity". getExras reads the "detail" extra, and initDataView renders it with
 * SpanStringUtils.getEmotionContent using the classic emotion type, so emoticon markup in the text
 * appears as emoji spans in tv_content.
 */
package com.garnedor.mp.imkit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.customview.emoji.SpanStringUtils;
import com.garnedor.mp.uicore.base.ToolbarStyle;

@Route(path = "/im/textDetailActivity")
public class CollectTextDetailActivity extends ChatBaseActivity {

    private TextView tvDetail;
    private String detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        setTitle("详情");
    }

    @Override
    protected int setupDataView() {
        return R.layout.im_activity_collect_text_detail;
    }

    @Override
    protected void getExras() {
        Intent intent = getIntent();
        // This is null when the caller omits the extra, and it is passed to getEmotionContent
        // unchanged.
        detail = intent.getStringExtra("detail");

    }

    @Override
    protected void initDataView() {
        tvDetail = (TextView) findViewById(R.id.tv_content);
        tvDetail.setText(SpanStringUtils.getEmotionContent(SpanStringUtils.EMOTION_CLASSIC_TYPE, this, tvDetail, detail, false,false, 11,true));


    }

    @Override
    public void initToolbar() {
        super.initToolbar();
    }

    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }

}
