/*
 * Serves pages from the public fragments list: getItem indexes it and getCount reports its size.
 * Pages appear only after fragments are added, and a position past the end throws
 * IndexOutOfBoundsException.
 */
package com.ti2.okitoki.ui.setting;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class UsageFAQPageAdapter extends FragmentPagerAdapter {
    public final String TAG = UsageFAQPageAdapter.class.getSimpleName();

    public Context mContext;

    public final List<Fragment> fragments = new ArrayList<Fragment>();

    public UsageFAQPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
