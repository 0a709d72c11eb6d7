/*
 * Shows a breadcrumb of organisation names, one OrganiseBean per level, in a single-layout list.
 * Every entry but the last gets a " > " separator and stays enabled, while the last, the current
 * level, is plain and disabled.
 */
package com.garnedor.mp.contactkit.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garnedor.mp.contactkit.R;
import com.garnedor.mp.sdk.core.bean.OrganiseBean;

public class OrganizationNameAdapter extends BaseQuickAdapter<OrganiseBean, BaseViewHolder> {

    public OrganizationNameAdapter() {
        super(R.layout.mp_contact_org_name_rv_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, OrganiseBean item) {
        String orgName = item.getOrgName();
        // For three entries A, B, C, positions 0 and 1 show "A > " and "B > ", and position 2
        // shows "C" disabled.
        if (holder.getAdapterPosition() == getData().size() - 1) {
            holder.setText(R.id.tv_organization_name, orgName);
            holder.getView(R.id.tv_organization_name).setEnabled(false);
        } else {
            if (getData().size() > 1){
                holder.setText(R.id.tv_organization_name, orgName + " > ");
            }else {
                holder.setText(R.id.tv_organization_name, orgName);
            }

            holder.getView(R.id.tv_organization_name).setEnabled(true);
        }

    }

    /**
     * 组织名称返回*/
    public void back(){
        // Keeps at least the root entry, so a null list or a single level is left unchanged;
        // rebinding everything makes the new last entry lose its separator and become disabled.
        if (getData() != null && getData().size() > 1){
            getData().remove(getData().size() - 1);
            notifyDataSetChanged();
        }
    }

}
