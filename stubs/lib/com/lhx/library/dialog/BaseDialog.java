// Stand-in for com.lhx.library.dialog.BaseDialog, written from the app's calls.
package com.lhx.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.lhx.library.widget.AppBaseContainer;

/**
 * A title-less dialog on a transparent window. Its content comes from getContentView, placed in an
 * AppBaseContainer (with a navigation bar only if showNavigationBar), after onConfigure has had the
 * window and the content's layout params.
 */
public abstract class BaseDialog extends Dialog {

    protected Context mContext;
    private AppBaseContainer mContainer;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mContainer = new AppBaseContainer(mContext);
        mContainer.setShowNavigationBar(showNavigationBar());
        View contentView = getContentView(mContainer);
        RelativeLayout.LayoutParams params = contentView.getLayoutParams() instanceof RelativeLayout.LayoutParams
                ? (RelativeLayout.LayoutParams) contentView.getLayoutParams()
                : new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        onConfigure(getWindow(), params);
        mContainer.setContentView(contentView, params);
        setContentView(mContainer);
    }

    @NonNull
    public abstract View getContentView(AppBaseContainer container);

    public abstract void onConfigure(Window window, RelativeLayout.LayoutParams contentParams);

    public boolean showNavigationBar() {
        return false;
    }

    public AppBaseContainer getContainer() {
        return mContainer;
    }
}
