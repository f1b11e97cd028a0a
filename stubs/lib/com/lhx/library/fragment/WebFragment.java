// Stand-in for com.lhx.library.fragment.WebFragment, written from the app's calls.
package com.lhx.library.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lhx.library.util.StringUtil;

/**
 * A web page: a WebView loading the com.lhx.WEB_URL extra, titled by the com.lhx.WEB_TITLE extra,
 * or by the page's own title when mShouldUseWebTitle is set.
 */
public class WebFragment extends AppBaseFragment {

    protected boolean mShouldUseWebTitle;
    protected String mOriginTitle;
    protected String mOriginURL;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mOriginURL = getExtraStringFromBundle("com.lhx.WEB_URL");
        mOriginTitle = getExtraStringFromBundle("com.lhx.WEB_TITLE");
        setTitle(mOriginTitle);
        WebView webView = new WebView(mContext);
        webView.getSettings().setJavaScriptEnabled(true);
        // links open in this page rather than in a browser
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mShouldUseWebTitle) {
                    setTitle(title);
                }
            }
        });
        getContainer().setContentView(webView);
        if (!StringUtil.isEmpty(mOriginURL)) {
            webView.loadUrl(mOriginURL);
        }
    }
}
