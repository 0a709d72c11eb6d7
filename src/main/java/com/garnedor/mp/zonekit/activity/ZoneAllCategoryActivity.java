/*
 * Lists one department's zone categories for picking. getExras reads the department and current
 * type ids, and getZoneType fetches the list from ZoneClient and preselects the current type.
 * Tapping a row returns its name and typeID to the caller as RESULT_OK and finishes. The add
 * button opens ZoneAddCategoryActivity with request code 17; when that screen returns isRefresh,
 * mIsRefresh makes onResume fetch the list again.
 */
package com.garnedor.mp.zonekit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.zone.bean.ZoneTypeBean;
import com.garnedor.mp.sdk.zone.client.ZoneClient;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.util.AppDialogUtil;
import com.garnedor.mp.zonekit.R;
import com.garnedor.mp.zonekit.adapter.ZoneAllCategoryAdapter;

import java.util.List;

public class ZoneAllCategoryActivity extends ZoneBaseActivity {
    @BindView(R.id.tv_new_addca)
    TextView tvAddCategoryBtn;              //添加分类按钮
    @BindView(R.id.lv_all)
    ListView lvCategoryList;                //分类列表

    public String mName;
    /**
     * Set in onActivityResult and read in onResume, which Android calls afterwards when returning
     * from the launched screen. The reload therefore happens once, and the flag is then cleared.
     */
    private boolean mIsRefresh = false;

    private String sendToDeptId;
    private String sendToTypeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setupDataView() {
        return R.layout.zone_activity_all_category;
    }

    @Override
    protected void getExras() {
        sendToDeptId = getIntent().getStringExtra("SENDTO_DEPTID");
        sendToTypeId = getIntent().getStringExtra("SENDTO_TYPEID");
    }

    @Override
    protected void initDataView() {
        getZoneType();
        setTitle("选择分类");

        tvAddCategoryBtn.setOnClickListener(view -> {
            Intent intent1 = new Intent(ZoneAllCategoryActivity.this, ZoneAddCategoryActivity.class);
            intent1.putExtra("SENDTO_DEPTID", sendToDeptId);
            // Request code 17 is what onActivityResult checks before reading the isRefresh extra.
            startActivityForResult(intent1, 17);
        });
    }


    private void getZoneType() {
        ZoneClient.getInstance().getZoneTypeList(sendToDeptId, new ResultCallback<List<ZoneTypeBean>>() {
            @Override
            public void onStart() {
                // The progress dialog opened here is closed after the list is bound on success,
                // and also on error.
                AppDialogUtil.getInstance(ZoneAllCategoryActivity.this).showProgressDialog("加载中...");
            }

            @Override
            public void onSuccess(List<ZoneTypeBean> zoneTypeBeans) {
                // Finds the first category whose non-empty typeID equals sendToTypeId. For
                // example, ids A, B, C with sendToTypeId B gives 1; a null or unmatched id leaves
                // -1, and no row is preselected.
                int selectionNum = -1;
                for (int i = 0; i < zoneTypeBeans.size(); i++) {
                    ZoneTypeBean zoneTypeBean = zoneTypeBeans.get(i);
                    if (!TextUtils.isEmpty(zoneTypeBean.getTypeID()) && zoneTypeBean.getTypeID().equals(sendToTypeId)) {
                        selectionNum = i;
                        break;
                    }
                }
                // Each fetch builds a new adapter and item listener, so a reload replaces the
                // previous list entirely.
                final ZoneAllCategoryAdapter adapter = new ZoneAllCategoryAdapter(ZoneAllCategoryActivity.this, zoneTypeBeans);
                if (selectionNum > -1) {
                    adapter.setSelection(selectionNum);
                }
                lvCategoryList.setAdapter(adapter);

                lvCategoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // 当前选中分类名
                        TextView tvName = (TextView) view.findViewById(R.id.tv_c_name);
                        // The returned name is the trimmed text shown in the row's tv_c_name view,
                        // while the typeID comes from the bean at the tapped position.
                        mName = tvName.getText().toString().trim();
                        Intent intent = new Intent(ZoneAllCategoryActivity.this, SendZoneNewsActivity.class);
                        intent.putExtra("allCategoryName", mName);
                        intent.putExtra("typeID", zoneTypeBeans.get(i).getTypeID());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
                AppDialogUtil.getInstance(ZoneAllCategoryActivity.this).cancelProgressDialogImmediately();
            }

            @Override
            public void onError(Exception error) {
                ToastUtil.showShortToast(ZoneAllCategoryActivity.this, "出错了");
                AppDialogUtil.getInstance(ZoneAllCategoryActivity.this).cancelProgressDialogImmediately();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        // Only results from the add screen set the flag, and a missing isRefresh extra leaves it
        // false.
        if (requestCode == 17) {
            mIsRefresh = data.getBooleanExtra("isRefresh", false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    //添加新分类后,刷新一下分类列表
    @Override
    protected void onResume() {
        super.onResume();
        if (mIsRefresh){
            getZoneType();
            mIsRefresh = false;
        }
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
