// Stand-in for com.lhx.library.activity.AppBaseActivity, written from the app's calls.
package com.lhx.library.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.lhx.library.widget.AppBaseContainer;

/**
 * The container activity. Started through getIntentWithFragment, it shows the named fragment, with
 * the intent's extras as its arguments. It has page-level loading and load-failed overlays, and
 * can lay a fragment over the whole screen (addFragment) until back or removeFragment.
 */
public class AppBaseActivity extends AppCompatActivity {

    private static final String EXTRA_FRAGMENT_CLASS = "com.lhx.library.EXTRA_FRAGMENT_CLASS";
    // a fixed id, so that a restored fragment finds its container again
    private static final int FRAGMENT_CONTAINER_ID = 0x00fa0001;

    private AppBaseContainer mContainer;

    public static Intent getIntentWithFragment(Context context, Class<? extends Fragment> fragmentClass) {
        return new Intent(context, AppBaseActivity.class).putExtra(EXTRA_FRAGMENT_CLASS, fragmentClass.getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.add(this);
        mContainer = new AppBaseContainer(this);
        mContainer.setShowNavigationBar(false);
        mContainer.setOnReloadPage(new Runnable() {
            @Override
            public void run() {
                onReloadPage();
            }
        });
        FrameLayout fragmentContainer = new FrameLayout(this);
        fragmentContainer.setId(FRAGMENT_CONTAINER_ID);
        mContainer.setContentView(fragmentContainer);
        setContentView(mContainer);

        String fragmentClass = getIntent().getStringExtra(EXTRA_FRAGMENT_CLASS);
        if (fragmentClass != null && savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(FRAGMENT_CONTAINER_ID, Fragment.instantiate(this, fragmentClass, getIntent().getExtras()))
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        ActivityStack.remove(this);
        super.onDestroy();
    }

    protected AppBaseContainer getContainer() {
        return mContainer;
    }

    /**
     * Lays the fragment over the whole screen; back removes it again.
     */
    public void addFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment)
                .addToBackStack(backStackName(fragment))
                .commit();
    }

    public void removeFragment(Fragment fragment) {
        getSupportFragmentManager().popBackStack(backStackName(fragment), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    private static String backStackName(Fragment fragment) {
        return "overlay@" + System.identityHashCode(fragment);
    }

    public void setPageLoading(boolean loading) {
        mContainer.setPageLoading(loading);
    }

    public void setPageLoadFail(boolean fail) {
        mContainer.setPageLoadFail(fail);
    }

    /**
     * Called when the load-failed view is tapped.
     */
    protected void onReloadPage() {

    }
}
