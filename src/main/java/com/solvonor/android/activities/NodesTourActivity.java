/*
 * Full-screen tour that pages through a fixed list of node types, one NodeTypeInfoActivityFragment
 * per page. A dots indicator follows the ViewPager, and a done button closes the activity. The
 * pager adapter takes the array directly, so its order sets the page order and its length the page
 * count.
 */
package com.solvonor.android.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norletra.android.R;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;
import com.solvonor.android.data.enums.ReleasedNodeType;

public class NodesTourActivity extends BaseActivity {


    @BindView(R.id.indicator)
    DotsIndicator springIndicator;
    @BindView(R.id.tutorialViewPager)
    ViewPager viewPager;

    /**
     * HUB comes first, so page one describes the hub. A type added here also needs a desc_ string
     * resource, or its page finishes this activity when it builds its text.
     */
    ReleasedNodeType[] nodeTypes = {
            ReleasedNodeType.HUB,
            ReleasedNodeType.T_2,
            ReleasedNodeType.MS_1,
            ReleasedNodeType.PA_1,
            ReleasedNodeType.P_1,
            ReleasedNodeType.P16_1,
            ReleasedNodeType.SSS_2,
            ReleasedNodeType.IWS_MC_2,
            ReleasedNodeType.IWS_16A_1,
            ReleasedNodeType.IWS_RGB_1,
            ReleasedNodeType.IWS_3D_2,
            ReleasedNodeType.IR_1,
            ReleasedNodeType.IWS_YLC_2,
            ReleasedNodeType.IWS_GC_2,
            ReleasedNodeType.IWS_SC_AC_1,
            ReleasedNodeType.IWS_SC_DC_1,
            ReleasedNodeType.IWS_2RC_1,
            ReleasedNodeType.IWS_3RC_1,
            ReleasedNodeType.RPTR_2};
    private PagerAdapter adapter;


    @OnClick(R.id.done)
    void done() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nodes_info);
        ButterKnife.bind(this);
        // FragmentPagerAdapter uses the support fragment manager to hold the page fragments it has
        // created.
        adapter = new NodeInfoPagerAdapter(getSupportFragmentManager(), nodeTypes);
        viewPager.setAdapter(adapter);
        springIndicator.setViewPager(viewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Static, so it keeps no reference to the activity and only sees the array it is given.
     */
    private static class NodeInfoPagerAdapter extends FragmentPagerAdapter {
        private final ReleasedNodeType[] nodeTypes;

        public NodeInfoPagerAdapter(FragmentManager fragmentManager, ReleasedNodeType[] nodeTypes) {
            super(fragmentManager);
            this.nodeTypes = nodeTypes;

        }

        @Override
        public int getCount() {
            return nodeTypes.length;
        }

        @Override
        public Fragment getItem(int position) {

            // Each call makes a new fragment for that position's type, with the type carried in
            // its arguments.
            return NodeTypeInfoActivityFragment.newInstance(nodeTypes[position]);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are 1-based, so position 0 gets the title "1".
            return String.valueOf(position + 1);
        }
    }

}
