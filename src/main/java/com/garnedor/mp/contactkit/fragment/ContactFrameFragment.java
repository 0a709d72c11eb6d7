/*
 * Hosts one swappable child fragment in R.id.content_frame below a search area. onCreate publishes
 * the live instance through a static field for getInstance, and onDestroy clears it only if no
 * newer instance has replaced it. toggleFragment swaps in a child and records it as currFragment.
 * A tap on the search area opens ChoosePersonSearchActivity and passes the org ID when the current
 * child is a ListDataFragment.
 */
package com.garnedor.mp.contactkit.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.garnedor.mp.contactkit.R;
import com.garnedor.mp.contactkit.activity.ChoosePersonSearchActivity;
import com.garnedor.mp.uicore.base.MPBaseFragment;

import java.util.ArrayList;

public class ContactFrameFragment extends MPBaseFragment implements View.OnClickListener {


    private View searchArea;

    /**
     * Holds the most recently created instance. getInstance returns null before onCreate and after
     * that instance is destroyed.
     */
    private static ContactFrameFragment contactFrameFragment;

    private Fragment currFragment = null;

    private ArrayList<Fragment> allFragments = new ArrayList<>();

    public static ContactFrameFragment getInstance() {
        return contactFrameFragment;
    }

    public ArrayList<Fragment> getAllFragments() {
        return allFragments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        contactFrameFragment = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The check stops a destroyed older instance from clearing a newer one that has already
        // registered.
        if (contactFrameFragment == this) {
            contactFrameFragment = null;
        }
        super.onDestroy();
    }

    @Override
    protected int setupDataView() {
        return R.layout.mp_contact_fragment_contact_frame;
    }

    @Override
    protected void initDataView() {
        findView();
        setListener();
    }

    protected void findView() {
        searchArea = findViewById(R.id.searchArea);
    }

    protected void setListener() {
        searchArea.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.searchArea) {
            Intent intent = new Intent(getActivity(), ChoosePersonSearchActivity.class);
            // With any other child, or none, the search opens without an "orgId" extra.
            if (currFragment != null && currFragment instanceof ListDataFragment) {
                intent.putExtra("orgId", ((ListDataFragment) currFragment).getOrgId());
            }
            startActivity(intent);
        }
    }

    /**
     * currFragment is updated only after the replace call, so getCurrFragment reports the fragment
     * just shown.
     */
    public void toggleFragment(Fragment newFragment) {
        toogleReplaceFragment(newFragment, R.id.content_frame);
        currFragment = newFragment;
    }

    public Fragment getCurrFragment() {
        return currFragment;
    }

    public void setCurrFragment(Fragment currFragment) {
        this.currFragment = currFragment;
    }
}
