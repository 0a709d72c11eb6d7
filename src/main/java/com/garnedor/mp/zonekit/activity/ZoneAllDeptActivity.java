/*
 * Shows a list of department entries that the caller passes in as JSON, and returns the one the
 * user taps. getExras reads the JSON under "dataOrg", parses it with Gson into a list of
 * ZoneSendPermisstionBean, and reads the preselected value under "zoneDepartName". initDataView
 * hands both to ZoneAllDeptAdapter, so it relies on the fields that getExras has already set. A
 * tap returns the row's shown name as "allcompanyName" and that bean's dept id as "deptID" with
 * RESULT_OK, then closes the screen.
 */
package com.garnedor.mp.zonekit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.zone.bean.ZoneSendPermisstionBean;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.zonekit.R;
import com.garnedor.mp.zonekit.adapter.ZoneAllDeptAdapter;

import java.util.List;

public class ZoneAllDeptActivity extends ZoneBaseActivity {

    @BindView(R.id.lv_all)
    ListView lvDeptList;
    /**
     * Parsed from the "dataOrg" extra; the click handler indexes this same list by the clicked
     * position to find the dept id.
     */
    List<ZoneSendPermisstionBean> zoneSendPermisstionBeans;
    private String deptList;
    /**
     * Read from the "zoneDepartName" extra and given to the adapter along with the list.
     */
    private String selectDeptId = null;
    /**
     * Holds the trimmed text of the last tapped row, which is the value returned as
     * "allcompanyName".
     */
    public String mName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setupDataView() {
        return R.layout.zone_activity_all_company;
    }

    @Override
    protected void getExras() {
        Bundle bundle = getIntent().getExtras();
        deptList = getIntent().getStringExtra("dataOrg");
        // The TypeToken carries the generic List<ZoneSendPermisstionBean> type to Gson, which a
        // plain class literal cannot express.
        zoneSendPermisstionBeans = GsonUtil.getInstance().fromJson(deptList, new TypeToken<List<ZoneSendPermisstionBean>>() {
        }.getType());
        selectDeptId = bundle.getString("zoneDepartName");
    }

    @Override
    protected void initDataView() {
        setTitle(getString(R.string.zone_send_to));
        ZoneAllDeptAdapter adapter = new ZoneAllDeptAdapter(this, zoneSendPermisstionBeans, selectDeptId);
        lvDeptList.setAdapter(adapter);
        lvDeptList.setOnItemClickListener((parent, view, position, id) -> {
                    // The name is read from the row's text view rather than from the bean, and
                    // trimmed, while the id below comes from the list at the same position.
                    TextView tvName = view.findViewById(R.id.tv_co_name);
                    mName = tvName.getText()
                            .toString()
                            .trim();
                    Intent intent = new Intent(ZoneAllDeptActivity.this, SendZoneNewsActivity.class);
                    intent.putExtra("allcompanyName", mName);
                    intent.putExtra("deptID", zoneSendPermisstionBeans.get(position)
                            .getDeptId());
                    // The result is set before finish so that the caller receives it together with
                    // RESULT_OK.
                    ZoneAllDeptActivity.this.setResult(RESULT_OK, intent);
                    ZoneAllDeptActivity.this.finish();
                }
        );
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }

    @Override
    protected boolean onKeyBack() {
        return false;
    }
}
