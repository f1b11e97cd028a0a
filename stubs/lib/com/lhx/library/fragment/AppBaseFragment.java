// Stand-in for com.lhx.library.fragment.AppBaseFragment, written from the app's calls.
package com.lhx.library.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.bar.NavigationBar;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.widget.AppBaseContainer;

/**
 * A page: a navigation bar with a title and a back button, the content, and loading, load-failed
 * (tap to reload through onReloadPage) and empty overlays. Subclasses build the content in
 * initialize. The page is built once and kept when the fragment's view is recreated.
 */
public abstract class AppBaseFragment extends Fragment {

    protected Context mContext;
    protected Activity mActivity;
    private AppBaseContainer mContainer;
    private String mTitle;
    private boolean mShowBackButton = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContainer != null) {
            if (mContainer.getParent() != null) {
                ((ViewGroup) mContainer.getParent()).removeView(mContainer);
            }
            return mContainer;
        }
        mContainer = new AppBaseContainer(mContext);
        mContainer.setBackgroundColor(Color.WHITE);
        // an overlaid page must not pass taps to the page below
        mContainer.setClickable(true);
        mContainer.setShowNavigationBar(showNavigationBar());
        mContainer.getNavigationBar().setShowBackButton(mShowBackButton);
        mContainer.setOnReloadPage(new Runnable() {
            @Override
            public void run() {
                onReloadPage();
            }
        });
        initialize(inflater, mContainer, savedInstanceState);
        return mContainer;
    }

    protected abstract void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Called when the load-failed view is tapped.
     */
    protected void onReloadPage() {

    }

    protected boolean showNavigationBar() {
        return true;
    }

    public void setPageLoading(boolean loading) {
        mContainer.setPageLoading(loading);
    }

    public void setPageLoadFail(boolean fail) {
        mContainer.setPageLoadFail(fail);
    }

    public void setShowEmptyView(String text) {
        mContainer.setShowEmptyView(text);
    }

    public AppBaseContainer getContainer() {
        return mContainer;
    }

    public NavigationBar getNavigationBar() {
        return mContainer.getNavigationBar();
    }

    public View getContentView() {
        return mContainer.getContentView();
    }

    public void setContentView(int layoutRes) {
        mContainer.setContentView(LayoutInflater.from(mContext).inflate(layoutRes, mContainer, false));
    }

    public <T extends View> T findViewById(int id) {
        return mContainer.findViewById(id);
    }

    public void setTitle(String title) {
        mTitle = title;
        mContainer.getNavigationBar().setTitle(title);
    }

    public String getTitle() {
        return mTitle;
    }

    public void setShowBackButton(boolean show) {
        mShowBackButton = show;
        if (mContainer != null) {
            mContainer.getNavigationBar().setShowBackButton(show);
        }
    }

    public int getColor(int colorRes) {
        return ContextCompat.getColor(mContext, colorRes);
    }

    public Drawable getDrawable(int drawableRes) {
        return ContextCompat.getDrawable(mContext, drawableRes);
    }

    public int pxFromDip(int dip) {
        return SizeUtil.pxFormDip(dip, mContext);
    }

    public Bundle getBundle() {
        return getArguments();
    }

    public String getExtraStringFromBundle(String key) {
        Bundle bundle = getBundle();
        return bundle != null ? bundle.getString(key) : null;
    }

    public boolean getExtraBooleanFromBundle(String key, boolean defaultValue) {
        Bundle bundle = getBundle();
        return bundle != null ? bundle.getBoolean(key, defaultValue) : defaultValue;
    }

    public void startActivity(Class<? extends Fragment> fragmentClass) {
        startActivity(AppBaseActivity.getIntentWithFragment(mContext, fragmentClass));
    }

    public void startActivity(Class<? extends Fragment> fragmentClass, Bundle extras) {
        startActivity(AppBaseActivity.getIntentWithFragment(mContext, fragmentClass).putExtras(extras));
    }
}
