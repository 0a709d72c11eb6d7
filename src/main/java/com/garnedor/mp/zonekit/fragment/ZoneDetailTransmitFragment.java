/*
 * Reads a zone item from its arguments, inflates the transmit layout (whose list uses the
 * rv_praise id) and turns pull-to-refresh off; it loads no data itself.
 */
package com.garnedor.mp.zonekit.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.garnedor.mp.sdk.core.bean.zone.ZoneBean;
import com.garnedor.mp.uicore.base.MPBaseFragment;
import com.garnedor.mp.zonekit.R;
import com.garnedor.mp.zonekit.R2;

/**
 * 协同转发列表
 */
public class ZoneDetailTransmitFragment extends MPBaseFragment {
    @BindView(R2.id.rv_praise)
    RecyclerView rvPraise;

    @BindView(R2.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    ZoneBean zoneBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Needs a serializable ZoneBean under "ZONEBEAN" in the arguments; without a Bundle this
        // throws.
        zoneBean = (ZoneBean) getArguments().getSerializable("ZONEBEAN");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setupDataView() {
        return R.layout.zone_fragment_detail_transmit;
    }

    @Override
    protected void initDataView() {
        // Only the refresh gesture is disabled here; the list is given no adapter.
        swipeRefreshLayout.setEnabled(false);
    }
}
