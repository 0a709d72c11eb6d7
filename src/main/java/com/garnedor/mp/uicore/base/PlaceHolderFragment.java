/*
 * Sample fragment that shows fifty numbered strings in a vertical list with dividers through
 * ItemAdapter, with the refresh gesture switched off.
 */
package com.garnedor.mp.uicore.base;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import com.garnedor.mp.uicore.R;
import com.garnedor.mp.uicore.R2;

public class PlaceHolderFragment extends MPBaseFragment {

    /**
     * Annotations use R2 ids while the binding class looks the views up by the matching R ids.
     */
    @BindView(R2.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R2.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;


    @Override
    protected int setupDataView() {
        return R.layout.mp_uicore_activity_placeholder;
    }

    @Override
    protected void initDataView() {
        // Disabled so the swipe gesture never starts a refresh; the layout only holds the list.
        mSwipeRefreshLayout.setEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(itemDecoration);
        // Without a layout manager the RecyclerView lays out no items.
        mRecyclerView.setLayoutManager(manager);

        List<String> strings = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            // Yields items numbered 0 through 49.
            strings.add(String.format("我是第%d个", i));
        }
        ItemAdapter adapter = new ItemAdapter(getActivity());
        adapter.setNewData(strings);
        mRecyclerView.setAdapter(adapter);
    }
}
