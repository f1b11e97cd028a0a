// Stand-in for com.lhx.library.bar.NavigationBar, written from the app's calls.
package com.lhx.library.bar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lhx.library.App;
import com.lhx.library.util.SizeUtil;

/**
 * The bar at the top of a page: a back button on the left, the title (or a title view) in the
 * middle, an item on either side and a shadow line at the bottom.
 */
public class NavigationBar extends RelativeLayout {

    // margin of the left and right items from the bar's edges, in px
    public static int LEFT_RIGHT_MARGIN = 0;

    private final LinearLayout mLeftLayout;
    private final LinearLayout mRightLayout;
    private final ImageView mBackButton;
    private final TextView mTitleTextView;
    private final View mShadowView;
    private View mTitleView;
    private final View[] mItems = new View[2];

    public NavigationBar(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        int padding = SizeUtil.pxFormDip(10, context);

        mLeftLayout = new LinearLayout(context);
        mLeftLayout.setId(View.generateViewId());
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.leftMargin = LEFT_RIGHT_MARGIN;
        addView(mLeftLayout, leftParams);

        mBackButton = new ImageView(context);
        mBackButton.setScaleType(ImageView.ScaleType.CENTER);
        mBackButton.setPadding(padding, 0, padding, 0);
        if (App.NavigationBarBackButtonIcon != 0) {
            mBackButton.setImageResource(App.NavigationBarBackButtonIcon);
        }
        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // back pops an overlay fragment first, otherwise it finishes the activity
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        mLeftLayout.addView(mBackButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        mRightLayout = new LinearLayout(context);
        mRightLayout.setId(View.generateViewId());
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.rightMargin = LEFT_RIGHT_MARGIN;
        addView(mRightLayout, rightParams);

        mTitleTextView = new TextView(context);
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleTextView.setTextColor(Color.BLACK);
        mTitleTextView.setTypeface(Typeface.DEFAULT_BOLD);
        mTitleTextView.setGravity(Gravity.CENTER);
        mTitleTextView.setSingleLine();
        mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
        setTitleView(mTitleTextView);

        mShadowView = new View(context);
        mShadowView.setBackgroundColor(Color.parseColor("#dddddd"));
        LayoutParams shadowParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        shadowParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mShadowView, shadowParams);
    }

    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    /**
     * Puts the view in place of the title, between the left and right items.
     */
    public void setTitleView(View titleView) {
        if (mTitleView != null) {
            removeView(mTitleView);
        }
        mTitleView = titleView;
        LayoutParams params;
        if (titleView == mTitleTextView) {
            // the text title is centred on the whole bar
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.leftMargin = params.rightMargin = SizeUtil.pxFormDip(60, getContext());
        } else {
            params = titleView.getLayoutParams() instanceof LayoutParams ? (LayoutParams) titleView.getLayoutParams()
                    : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RIGHT_OF, mLeftLayout.getId());
            params.addRule(LEFT_OF, mRightLayout.getId());
            params.addRule(CENTER_VERTICAL);
        }
        addView(titleView, params);
    }

    public void setShowBackButton(boolean show) {
        mBackButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShadowColor(int color) {
        mShadowView.setBackgroundColor(color);
    }

    public View setNavigationRightItem(String title, Drawable icon) {
        return setNavigationItem(title, icon, 1);
    }

    /**
     * Sets the item at a side (0 left, 1 right), replacing the one set there before, and returns it.
     */
    public View setNavigationItem(String title, Drawable icon, int position) {
        TextView item = new TextView(getContext());
        item.setText(title);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        item.setTextColor(Color.BLACK);
        item.setGravity(Gravity.CENTER);
        item.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        int padding = SizeUtil.pxFormDip(10, getContext());
        item.setPadding(padding, 0, padding, 0);
        LinearLayout layout = position == 0 ? mLeftLayout : mRightLayout;
        if (mItems[position] != null) {
            layout.removeView(mItems[position]);
        }
        mItems[position] = item;
        layout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return item;
    }
}
