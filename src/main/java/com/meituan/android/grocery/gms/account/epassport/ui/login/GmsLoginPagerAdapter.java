/*
 * Serves the login pager's two pages. getItem creates a page only when the fragment manager has
 * none. instantiateItem hands each page, new or restored, the listener stored by the setters.
 * Listeners must be set before the pages are instantiated; a page already built gets a new
 * listener only on its next instantiateItem.
 */
package com.meituan.android.grocery.gms.account.epassport.ui.login;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.meituan.epassport.base.login.MobileLoginPresenter;
import com.meituan.epassport.base.login.e;

import java.util.ArrayList;
import java.util.List;

/**
 * The two pages of GmsLoginFragment: account + password (page 0) and mobile + code (page 1). Each page gets the
 * listener its form reports to, also when the pager hands back a page it already had.
 */
public class GmsLoginPagerAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = {"账号登录", "手机号登录"};
    /**
     * Every distinct page the pager has handed out, in first-seen order; getFragments returns this
     * live list, not a copy.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private e accountLoginListener;
    private MobileLoginPresenter mobileLoginListener;

    public GmsLoginPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setAccountLoginListener(e listener) {
        accountLoginListener = listener;
    }

    public void setMobileLoginListener(MobileLoginPresenter listener) {
        mobileLoginListener = listener;
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gives the mobile page.
        return position == 0 ? GmsAccountLoginFragment.newInstance(false, false) : GmsMobileLoginFragment.newInstance();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (fragment instanceof GmsAccountLoginFragment) {
            ((GmsAccountLoginFragment) fragment).setLoginListener(accountLoginListener);
        } else if (fragment instanceof GmsMobileLoginFragment) {
            ((GmsMobileLoginFragment) fragment).setPresenter(mobileLoginListener);
        }
        // contains keeps a page that is instantiated again from being listed twice.
        if (!fragments.contains(fragment)) {
            fragments.add(fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Two titles make two pages; getPageTitle throws for a position outside 0 and 1.
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
