/*
 * Provides the two pages of a topic's detail pager: position 0 is a LabelDetailFeedFragment and
 * position 1 is a LabelDetailUserFragment. Each is created with the topicId in its arguments under
 * the key "topicId". As a FragmentStatePagerAdapter, it may call getItem again for a page whose
 * fragment was removed and so get a new fragment.
 */
package com.fenvitec.shantu.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.fenvitec.shantu.fragement.LabelDetailFeedFragment;
import com.fenvitec.shantu.fragement.LabelDetailUserFragment;

public class LabelDetailAdapter extends FragmentStatePagerAdapter {

    private String topicId = "";

    public LabelDetailAdapter(FragmentManager fragmentManager, String topicId) {
        super(fragmentManager);
        this.topicId = topicId;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        Bundle bundle = null;
        // Only 0 and 1 create a fragment; getCount returns 2, so other positions are not
        // requested.
        switch (position) {
            case 0:
                fragment = new LabelDetailFeedFragment();
                bundle = new Bundle();
                // Arguments are kept with the fragment's saved state, so the topic stays available
                // after the fragment is recreated.
                bundle.putString("topicId", topicId);
                fragment.setArguments(bundle);
                break;
            case 1:
                fragment = new LabelDetailUserFragment();
                bundle = new Bundle();
                bundle.putString("topicId", topicId);
                fragment.setArguments(bundle);
                break;
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public int getCount() {
        // Must stay in step with the cases in getItem.
        return 2;
    }

}
