/*
 * Web page screen: the static open method packs the URL, title and a share flag into extras and
 * starts a host activity that carries this fragment. On initialize, the fragment falls back to the
 * page's own title when none was given, sets a gray background, and, unless sharing is turned off,
 * adds a navigation-bar share button. Tapping that button opens a ShareDialog filled with the app
 * name and the page's original title and URL.
 */
package com.drararia.traveltoxinjiang.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.fragment.WebFragment;
import com.lhx.library.util.StringUtil;
import com.lhx.library.widget.OnSingleClickListener;
import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.share.ShareDialog;

public class AppWebFragment extends WebFragment{

    public static final String SHARE_ENABLE = "com.traveltoxinjiang.SHARE_ENABLE";

    public static void open(Context context, String title, String url, boolean shareEnable) {
        Bundle bundle = new Bundle();
        bundle.putString("com.lhx.WEB_URL", url);
        bundle.putString("com.lhx.WEB_TITLE", title);
        bundle.putBoolean(SHARE_ENABLE, shareEnable);
        context.startActivity(AppBaseActivity.getIntentWithFragment(context, AppWebFragment.class).putExtras(bundle));
    }

    @Override
    public void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);
        // With no title passed in, the title bar shows the web page's title instead.
        if(StringUtil.isEmpty(getTitle())){
            mShouldUseWebTitle = true;
        }
        getContentView().setBackgroundColor(getColor(R.color.fragment_gray_background));
        // Defaults to true, so the share button also appears when the extras carry no share flag.
        boolean shareEnable = getExtraBooleanFromBundle(SHARE_ENABLE, true);
        if (shareEnable) {
            // share button on the right of the navigation bar
            getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.black_share), 1)
                    .setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            // A new dialog is built on each tap, so it always carries the current
                            // title and URL.
                            ShareDialog shareDialog = new ShareDialog(mContext);
                            shareDialog.setSharedTitle(getString(R.string.app_name));
                            shareDialog.setSharedContent(mOriginTitle);
                            shareDialog.setSharedURL(mOriginURL);
                            shareDialog.show();
                        }
                    });
        }
    }
}
