/*
 * Lists the members of a meeting passed in by the calling screen, and opens a contact page for a
 * tapped member. getExras reads the member list from the bean extra, and initDataView builds the
 * list view and its adapter. getData then either fills the adapter or shows the empty view. Row
 * taps go through ARouter to /contact/contactInfoactivity with the member's ID and name.
 */
package com.garnedor.mp.meetingrongrtc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.meetingrongrtc.adapter.SearchByNameAdapter;
import com.garnedor.mp.rongrtckit.R;
import com.garnedor.mp.sdk.meetingrtccore.bean.MeetingUserBean;
import com.garnedor.mp.uicore.base.ToolbarStyle;

import java.io.Serializable;
import java.util.List;

/**
 * 会议成员界面
 */
public class MeetingUserActivity extends MeetingBaseActivity {

    private ListView resultList;
    private SearchByNameAdapter searchByNameAdapter;
    private List<MeetingUserBean> meetingUserBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        setTitle("会议成员");
        // Runs after super.onCreate and needs searchByNameAdapter, which initDataView creates.
        // Without it, setDatas would be called on a null adapter.
        getData();
    }

    @Override
    protected void getExras() {
        Intent intent = getIntent();
        Serializable serializable = intent.getSerializableExtra("bean");
        if (serializable != null) {
            // Unchecked cast, so the extra must be a serialized List<MeetingUserBean>. A missing
            // extra leaves the list null, and getData then shows the empty view.
            meetingUserBeans = (List<MeetingUserBean>) serializable;
        }

    }

    private void getData() {
        // A missing list and an empty list both end in the empty view.
        if(meetingUserBeans!=null&&meetingUserBeans.size()>0){
            hideNoticeView();
            searchByNameAdapter.setDatas(meetingUserBeans);
        }else{
            showEmptyView();
        }

    }

    @Override
    protected int setupDataView() {
        return R.layout.activity_meeting_user;
    }

    @Override
    protected void initDataView() {
        resultList = (ListView) findViewById(R.id.list_searchbyNameActivity);
        searchByNameAdapter = new SearchByNameAdapter(getApplicationContext(), false, false, "", true);
        resultList.setAdapter(searchByNameAdapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's current data, and the tapped member's ID is
                // passed as userID and their name as title.
                ARouter.getInstance().build("/contact/contactInfoactivity")
                        .withString("userID", searchByNameAdapter.getDatas().get(position).getUserID())
                        .withString("title",searchByNameAdapter.getDatas().get(position).getUserName())
                        .navigation();
            }
        });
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
