// Stand-in for com.lhx.library.widget.AppBaseContainer, written from the app's calls.
package com.lhx.library.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lhx.library.bar.NavigationBar;
import com.lhx.library.util.SizeUtil;

/**
 * The page scaffold behind fragments, activities and dialogs: a navigation bar, the content below
 * it, and the loading, load-failed and empty overlays over the content.
 */
public class AppBaseContainer extends RelativeLayout {

    private final NavigationBar mNavigationBar;
    private View mContentView;
    private View mPageLoadingView;
    private TextView mPageLoadFailView;
    private TextView mEmptyView;
    private Runnable mOnReloadPage;

    public AppBaseContainer(Context context) {
        super(context);
        mNavigationBar = new NavigationBar(context);
        mNavigationBar.setId(View.generateViewId());
        addView(mNavigationBar, new LayoutParams(LayoutParams.MATCH_PARENT, SizeUtil.pxFormDip(45, context)));
    }

    public NavigationBar getNavigationBar() {
        return mNavigationBar;
    }

    public void setShowNavigationBar(boolean show) {
        mNavigationBar.setVisibility(show ? VISIBLE : GONE);
    }

    public View getContentView() {
        return mContentView;
    }

    public void setContentView(View view) {
        setContentView(view, view.getLayoutParams() instanceof LayoutParams ? (LayoutParams) view.getLayoutParams()
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContentView(View view, LayoutParams params) {
        if (mContentView != null) {
            removeView(mContentView);
        }
        mContentView = view;
        params.addRule(BELOW, mNavigationBar.getId());
        // right after the navigation bar, so that the overlays stay above it
        addView(view, 1, params);
    }

    /**
     * Run when the load-failed view is tapped.
     */
    public void setOnReloadPage(Runnable onReloadPage) {
        mOnReloadPage = onReloadPage;
    }

    public void setPageLoading(boolean loading) {
        if (loading) {
            setPageLoadFail(false);
            setShowEmptyView(null);
            if (mPageLoadingView == null) {
                FrameLayout layout = new FrameLayout(getContext());
                layout.setBackgroundColor(Color.WHITE);
                layout.setClickable(true);
                layout.addView(new ProgressBar(getContext()), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                mPageLoadingView = addOverlay(layout);
            }
        }
        if (mPageLoadingView != null) {
            mPageLoadingView.setVisibility(loading ? VISIBLE : GONE);
        }
    }

    /**
     * Shows or hides the load-failed view; showing it ends the loading state.
     */
    public void setPageLoadFail(boolean fail) {
        if (fail) {
            setPageLoading(false);
            if (mPageLoadFailView == null) {
                mPageLoadFailView = addOverlay(newOverlayText());
                mPageLoadFailView.setText("加载失败，点击屏幕重试");
                mPageLoadFailView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setPageLoadFail(false);
                        if (mOnReloadPage != null) {
                            mOnReloadPage.run();
                        }
                    }
                });
            }
        }
        if (mPageLoadFailView != null) {
            mPageLoadFailView.setVisibility(fail ? VISIBLE : GONE);
        }
    }

    /**
     * Shows the text in place of the content, or hides it when the text is null.
     */
    public void setShowEmptyView(String text) {
        if (text != null && mEmptyView == null) {
            mEmptyView = addOverlay(newOverlayText());
        }
        if (mEmptyView != null) {
            mEmptyView.setText(text);
            mEmptyView.setVisibility(text != null ? VISIBLE : GONE);
        }
    }

    private TextView newOverlayText() {
        TextView textView = new TextView(getContext());
        textView.setBackgroundColor(Color.WHITE);
        textView.setTextColor(Color.GRAY);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setGravity(Gravity.CENTER);
        textView.setClickable(true);
        return textView;
    }

    private <T extends View> T addOverlay(T view) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(BELOW, mNavigationBar.getId());
        addView(view, params);
        return view;
    }
}
