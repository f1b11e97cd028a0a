// Stand-in for com.lhx.library.tabBar.TabBarItemInfo, written from the app's calls.
package com.lhx.library.tabBar;

import android.support.v4.app.Fragment;

/**
 * One tab of a TabBarActivity: its title, its icons when not checked and when checked, and the
 * fragment it shows.
 */
public class TabBarItemInfo {

    final String mTitle;
    final int mNormalIconRes;
    final int mCheckedIconRes;
    final Fragment mFragment;

    public TabBarItemInfo(String title, int normalIconRes, int checkedIconRes, Fragment fragment) {
        mTitle = title;
        mNormalIconRes = normalIconRes;
        mCheckedIconRes = checkedIconRes;
        mFragment = fragment;
    }
}
