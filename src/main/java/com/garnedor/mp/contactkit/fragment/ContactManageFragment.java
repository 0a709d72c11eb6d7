/*
 * Builds a three-tab contact screen whose tabs swap the fragment in R.id.contact_fragment. Tab 0
 * shows ContactFragment and tab 2 shows OrganizationFragment. Tab 1 gets the group list fragment
 * from ARouter by path and passes its class to toggleFragment. The tabs and first child are
 * created once, and the search text opens the global search screen through ARouter.
 */
package com.garnedor.mp.contactkit.fragment;

import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.garnedor.mp.contactkit.R;
import com.garnedor.mp.uicore.base.MPBaseFragment;

@Route(path = "/contact/contactmanagerfragment")
public class ContactManageFragment extends MPBaseFragment{
	/**
	 * Keeps loadData from adding the three tabs again if initDataView repeats.
	 */
	private boolean isFirst = true;

	@BindView(2131493369)
	protected TabLayout tabLayout;
	@BindView(2131493418)
	protected TextView tvSearch;

	@Override
	protected int setupDataView() {
		return R.layout.mp_contact_fragment_contact_manage;
	}

	private void loadData() {
		if (isFirst){
			// Tab order must match the switch below: position 0 is the contact list, 1 is groups
			// and 2 is the organization.
			tabLayout.setTabMode(TabLayout.MODE_FIXED);
			tabLayout.addTab(tabLayout.newTab().setText(R.string.mp_contact_linkman_title));
			tabLayout.addTab(tabLayout.newTab().setText(R.string.mp_contact_group_title));
			tabLayout.addTab(tabLayout.newTab().setText(R.string.mp_contact_organization_title));

			// Shows the contact list at once, because adding tabs before the listener is set does
			// not trigger a swap.
			toggleFragment(ContactFragment.class,R.id.contact_fragment);
			isFirst = false;
		}
	}

	@Override
	protected void initDataView() {
		loadData();
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				switch (tab.getPosition()){
					case 0:
						toggleFragment(ContactFragment.class,R.id.contact_fragment);
						break;
					case 1:
						// Only the class of the routed instance is used, so toggleFragment
						// receives a class like the other cases.
						MPBaseFragment fragment = ((MPBaseFragment)ARouter.getInstance()
								.build("/im/grouplist/grouplist").navigation());
						toggleFragment(fragment.getClass(),R.id.contact_fragment);
						break;
					case 2:
						toggleFragment(OrganizationFragment.class,R.id.contact_fragment);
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
		// Opens the global search page by its route path, with no extras.
		tvSearch.setOnClickListener(v->{
			ARouter.getInstance().build("/common/globalSearchActivity").navigation();
		});
	}

}
