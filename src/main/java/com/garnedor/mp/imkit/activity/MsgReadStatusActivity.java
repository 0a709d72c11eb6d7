/*
 * Lists who has and hasn't read a message in two tabs: unread at position 0 and read at position
 * 1. Each tab is backed by a lazily created ReadListFragment placed in the same container. The
 * fragments receive the message bid, its time and a type of "0" or "1". Counts reach the tabs
 * through noticeCount, which works out the other tab's count from totalNum. totalNum starts from
 * the "num" extra (default 0) and is replaced when event 20020 carries an Integer.
 */
package com.garnedor.mp.imkit.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.material.tabs.TabLayout;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.fragment.ReadListFragment;
import com.garnedor.mp.sdk.core.utils.event.MessageEventSDK;
import com.garnedor.mp.uicore.base.ToolbarStyle;

public class MsgReadStatusActivity extends ChatBaseActivity {
    private String bid;
    private String msgTime;
    private TabLayout mTabLayout;
    private ReadListFragment readFragment;
    private ReadListFragment unReadFragment;
    /**
     * After each noticeCount call, read plus unread equals totalNum unless the reported count is
     * larger than totalNum, in which case the other count is clamped to 0.
     */
    private int totalNum;
    private int readCount;
    private int unreadCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        setTitle("消息接收人列表");
    }

    @Override
    protected int setupDataView() {
        return R.layout.activity_msg_read_status;
    }

    @Override
    protected void getExras() {
        bid = getIntent().getStringExtra("bid");
        msgTime = getIntent().getStringExtra("msgTime");
        totalNum = getIntent().getIntExtra("num", 0);

    }

    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }

    @Override
    protected void initDataView() {
        mTabLayout = (TabLayout) findViewById(R.id.tab_bar);
        // Both labels start at zero because the counts are filled in only by noticeCount.
        mTabLayout.addTab(mTabLayout.newTab().setText("未读（" + unreadCount + "）"));
        mTabLayout.addTab(mTabLayout.newTab().setText("已读（" + readCount + "）"));
        mTabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        toogleUnreadFragment();
                        break;
                    case 1:
                        toogleReadFragment();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The first tab is already selected when it is added, before the listener exists, so no
        // callback shows its fragment; this call does.
        toogleUnreadFragment();
    }

    /**
     * The arguments bundle is built only on first creation; later switches reuse the same fragment
     * instance.
     */
    private void toogleReadFragment() {
        if (readFragment == null) {
            readFragment = new ReadListFragment();
            Bundle readBund = new Bundle();
            readBund.putString("bid", bid);
            readBund.putString("msgTime", msgTime);
            readBund.putString("type", "1");
            readFragment.setArguments(readBund);
        }
        toggleFragment(readFragment, R.id.fl_container);
    }

    private void toogleUnreadFragment() {
        if (unReadFragment == null) {
            unReadFragment = new ReadListFragment();
            Bundle unreadBund = new Bundle();
            unreadBund.putString("bid", bid);
            unreadBund.putString("msgTime", msgTime);
            unreadBund.putString("type", "0");
            unReadFragment.setArguments(unreadBund);
        }
        toggleFragment(unReadFragment, R.id.fl_container);
    }

    /**
     * Takes one tab's count, sets it, and gives the other tab totalNum minus that count, floored
     * at 0. For example, with totalNum 10, type "0" and count 3, the read count becomes 7; if
     * readCount was 6, an already created read fragment refreshes. The old count is compared
     * before the fields are overwritten, so this order must stay. An empty or unknown type does
     * nothing.
     */
    public void noticeCount(String type, int count) {
        if (!TextUtils.isEmpty(type)) {
            int readTemp;
            switch (type) {
                case "0"://未读
                    mTabLayout.getTabAt(0).setText("未读（" + count + "）");
                    readTemp = totalNum - count;
                    if (readTemp < 0) readTemp = 0;
                    if (readCount != readTemp) {
                        if (readFragment != null) {
                            readFragment.refresh(false);
                        }
                    }

                    unreadCount = count;
                    readCount = readTemp;
                    mTabLayout.getTabAt(1).setText("已读（" + readTemp + "）");

                    break;
                case "1"://已读
                    int unreadTemp = totalNum - count;
                    if (unreadTemp < 0) unreadTemp = 0;
                    if (unreadCount != unreadTemp) {
                        if (unReadFragment != null) {
                            unReadFragment.refresh(false);
                        }
                    }
                    readCount = count;
                    unreadCount = unreadTemp;
                    mTabLayout.getTabAt(1).setText("已读（" + count + "）");
                    mTabLayout.getTabAt(0).setText("未读（" + unreadTemp + "）");

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void receiveEvent(MessageEventSDK event) {
        switch (event.eventType) {
            // Only the total changes here; the tab labels keep their text until the next
            // noticeCount call.
            case 20020:
                Object data = event.data;
                if (data != null && data instanceof Integer) {
                    totalNum = (Integer) data;
                }
                break;
            default:
                break;
        }
    }
}
