/*
 * Shows one news article: the NewsInfo passed in the bundle fills the title, time, author and
 * source header. Its HTML body is rendered in a WebView that initWebsettings configures before any
 * content is loaded.
 */
package com.drararia.traveltoxinjiang.news.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lhx.library.fragment.AppBaseFragment;
import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.news.model.NewsInfo;

public class NewsDetailFragment extends AppBaseFragment {
	public NewsInfo  mNewsInfo;
	@Override
	protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setContentView(R.layout.detail_web_with_header_fragment);
        // The article arrives as a Parcelable under the same key that NewsListFragment uses when
        // it opens this screen.
        mNewsInfo  = getBundle().getParcelable("com.drararia.EXTRA_VALUE");
        ((TextView) findViewById(R.id.detailTitle)).setText(mNewsInfo.title);
        ((TextView) findViewById(R.id.detailTime)).setText(mNewsInfo.time);
        ((TextView) findViewById(R.id.detailAutho)).setText(mNewsInfo.author);
        ((TextView) findViewById(R.id.detailMark)).setText(mNewsInfo.befrom);

		WebView webView = findViewById(R.id.detailWebView);

		initWebsettings(webView);
		
		setTitle(mNewsInfo.title);
		String baseUrl = null;
		String webMime = "text/html";
		String webCode = "utf8";
		String historyUrl = null;
		// The viewport meta sizes the page to the device width, and the max-width rule caps every
		// element, images included, at the width of its container so nothing scrolls sideways.
		String cssStyle = "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\" /><style>* {max-width:100%;}* {font-size:1.0em;}</style>";

		// The content is loaded from a string with no base URL rather than fetched from the
		// network.
		webView.loadDataWithBaseURL(baseUrl, cssStyle + mNewsInfo.webContent, webMime, webCode, historyUrl);
	}

	void initWebsettings(WebView webView) {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			// Returning true consumes every link tap, so the WebView never leaves the article.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			};
		});

		// A transparent colour plus zero background alpha lets the layout's own background show
		// through the page.
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.getBackground().setAlpha(0);

		WebSettings webSetting = webView.getSettings();

		webSetting.setUseWideViewPort(true);

		webSetting.setLoadWithOverviewMode(true);
		webSetting.setJavaScriptEnabled(false);
		webSetting.setBuiltInZoomControls(false);
		webSetting.setSupportZoom(false);
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSetting.supportMultipleWindows();
		// Loads skip the HTTP cache, so images are fetched again each time the article opens.
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

		webSetting.setLoadWithOverviewMode(true);

		webSetting.setLoadsImagesAutomatically(true);

	}
}
