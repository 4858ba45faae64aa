/*
 * Builds the merchant tab as a ViewPager of four child pages under a TabLayout strip. The titles
 * array fixes both the page count and the tab labels, and getItem must hand out pages in the same
 * order. ButterKnife binds the two views in onCreateView and the kept Unbinder releases them in
 * onDestroyView, so the bound fields are only usable between those two calls.
 */
package com.pribeno.loyaltyuser.view.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.view.fragment.merchant.OfflineCategoriesFragment;
import com.pribeno.loyaltyuser.view.fragment.merchant.OfflineFragment;
import com.pribeno.loyaltyuser.view.fragment.merchant.OnlineCategoriesFragment;
import com.pribeno.loyaltyuser.view.fragment.merchant.OnlineFragment;
import com.google.android.material.tabs.TabLayout;

/**
 * Merchant tab of the main screen: offline and online merchants by category, then each as one
 * grid. The pages build themselves when shown (setUserVisibleHint). Offline and online pages
 * alternate, so a page that is kept next to the shown one never gets a reply of its own kind
 * before it has been built.
 */
public class MerchantFragment extends Fragment {
    public static final String TAG = MerchantFragment.class.getSimpleName();
    @BindView(R.id.fragment_merchant_tabs)
    TabLayout tabLayout;
    @BindView(R.id.fragment_merchant_viewpager)
    ViewPager viewPager;
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_merchant, container, false);
        // Kept so onDestroyView can release the bindings made against this view.
        unbinder = ButterKnife.bind(this, view);

        // Index order must match the switch in getItem: 0 offline categories, 1 online categories,
        // 2 offline grid, 3 online grid.
        final int[] titles = {R.string.label_merchant_tab_offline, R.string.label_merchant_tab_online,
                R.string.label_merchant_tab_offline_all, R.string.label_merchant_tab_online_all};
        // The child fragment manager ties the pages to this fragment's lifecycle.
        // BEHAVIOR_SET_USER_VISIBLE_HINT makes the adapter call setUserVisibleHint on each page as
        // it is shown, and the pages need that call to build themselves; the resume-only behaviour
        // would not make it.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new OfflineCategoriesFragment();
                    case 1:
                        return new OnlineCategoriesFragment();
                    case 2:
                        return new OfflineFragment();
                    // Covers position 3; a title added to the array without its own case would
                    // also get an online grid.
                    default:
                        return new OnlineFragment();
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
