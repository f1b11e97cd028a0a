/*
 * Shows the detail page of one scenic spot as a sectioned RecyclerView list. initialize reads the
 * spot's id, name and cross-border flag from the arguments and starts loadInfo. Its task returns a
 * list of section descriptors (mInfosArr) and one flat detail record (mDetailInfo), kept in fields
 * that every adapter callback reads by section index. ScenicDetailAdapter maps each section type
 * to a layout, an item count and a column count, binds views from those two fields, and sends
 * header and item taps to other screens. The web-text section starts collapsed, and onClick
 * expands it by refreshing the whole adapter.
 */
package com.drararia.traveltoxinjiang.detail.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.RecyclerViewFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.recyclerView.RecyclerViewAdapter;
import com.lhx.library.recyclerView.RecyclerViewGridAdapter;
import com.lhx.library.util.AppUtil;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.util.StringUtil;
import com.lhx.library.viewHoler.RecyclerViewHolder;
import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.base.fragment.AppWebFragment;
import com.drararia.traveltoxinjiang.base.fragment.ImagePreviewFragment;
import com.drararia.traveltoxinjiang.base.widget.ImageBannerView;
import com.drararia.traveltoxinjiang.detail.api.ScenicDetailTask;
import com.drararia.traveltoxinjiang.detail.model.DetailLinkInfo;
import com.drararia.traveltoxinjiang.detail.model.ScenicDetailInfo;
import com.drararia.traveltoxinjiang.detail.model.ScenicDetailViewInfo;

import java.util.ArrayList;

/**
 * The fragment is its own click listener, and only the expand link of the web-text section is
 * handled by it.
 */
public class ScenicDetailFragment extends RecyclerViewFragment implements View.OnClickListener {
	
	/**
	 * Null until the first successful load; loadInfo uses that null to tell the first result apart
	 * from a reload.
	 */
	public ScenicDetailAdapter mDetailAdapter;
	
	/**
	 * Both come from the fragment arguments in initialize: scenicID is copied onto each
	 * ScenicDetailTask, and scenicName becomes the title.
	 */
	public String scenicID,scenicName;
	
	@Override
	public void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.initialize(inflater, container, savedInstanceState);
		
		scenicName = getExtraStringFromBundle("com.drararia.EXTRA_VALUE");
		setTitle(scenicName);
		scenicID = getExtraStringFromBundle("com.drararia.EXTRA_ID");
		// The flag must be read before onReloadPage, because loadInfo copies mIsCrossBoard onto
		// the task it starts; read later, the first request would carry the default false.
		mIsCrossBoard = getExtraBooleanFromBundle("isCrossBoard", false);
		
		// Shows the loading state and sends the first request; the list stays empty until
		// onComplete attaches the adapter.
		onReloadPage();
		setShowBackButton(true);
	}
	
	@Override
	protected void onReloadPage() {
		// Also used for retries: it turns the loading state back on, and the task's onComplete or
		// onFail later clears it or marks the failure.
		setPageLoading(true);
		loadInfo();
	}
	
	/**
	 * View type for section headers, returned for kind 1 by getItemViewTypeForIndexPath and
	 * matched in onCreateViewHolderForViewType.
	 */
	public static final int TYPE_SECTION_HEADER = 10;

    /**
     * Only onClick sets this, to true, and nothing here sets it back, so a reload keeps the web
     * section expanded.
     */
    public boolean isExpand = false;
    /**
     * When true the basic-info section hides level, recommendation and season, and the flag is
     * passed to the task as isCrossBoard.
     */
    public boolean mIsCrossBoard = false;
	
	/**
	 * Filled by onComplete. Banner, atlas, video and list sections bind from mInfosArr entries,
	 * while web text, city, level, map URL and coordinates come from mDetailInfo.
	 */
	ScenicDetailInfo mDetailInfo;
	ArrayList<ScenicDetailViewInfo> mInfosArr;
	/**
	 * Each section is one mInfosArr entry and every callback looks it up by section index, so
	 * mInfosArr must be set before the adapter is attached, as onComplete does.
	 */
	private class ScenicDetailAdapter extends RecyclerViewGridAdapter{

		public ScenicDetailAdapter(@NonNull RecyclerView recyclerView) {
			super(recyclerView);
		}
		
		@Override
		public int getDifferentColumnProduct() {
			// 4 is a multiple of each column count numberOfColumnInSection returns (1 and 2).
			return 4;
		}
		
		@Override
		public int numberOfSection() {
			// A null list before the first result gives an empty grid.
			return mInfosArr == null ? 0 : mInfosArr.size();
		}
		
		@Override
		public int numberOfItemInSection(int sectionNum) {
			// Example: an atlas with 9 images gives 6 items, one with 3 images gives 3.
			ScenicDetailViewInfo detailInfo = mInfosArr.get(sectionNum);
            switch (detailInfo.type){
                case ScenicDetailViewInfo.TYPE_ATLAS:
                    // Sections with a list are capped: the atlas shows at most 6 images (3 rows of
                    // 2), videos at most 2 and air panoramas at most 4 (2 rows of 2). The header click
                    // opens the full list.
                    return detailInfo.infos.size() <= 6 ? detailInfo.infos.size() : 6;
                case ScenicDetailViewInfo.TYPE_VIDEO:
                	return detailInfo.infos.size() <= 2 ? detailInfo.infos.size() : 2;
                case ScenicDetailViewInfo.TYPE_AIR_PANORAMIC:
                	return detailInfo.infos.size() <= 4 ? detailInfo.infos.size() : 4;
            }
			// Every other type is a single item that draws the whole section, such as the banner
			// or a horizontal list.
			return 1;
		}
		
		@Override
		public int numberOfColumnInSection(int sectionNum) {
            // Atlas and air panoramas use two columns, so with their caps they take at most 3 rows
            // and 2 rows.
            int type = mInfosArr.get(sectionNum).type;
            switch (type){
                case ScenicDetailViewInfo.TYPE_ATLAS:
                	return 2;
                case ScenicDetailViewInfo.TYPE_AIR_PANORAMIC:
                	return 2;
                default:
                    return 1;
            }
		}

		@Override
		public boolean shouldExistSectionHeaderForSection(int sectionNum) {
			// A null title removes the header; an empty string still gets one.
			return mInfosArr.get(sectionNum).title != null;
		}
		
		/**
		 * The row kind picks the view type: 0 gives the type of the section's mInfosArr entry, 1
		 * gives the section header, and any other value falls back to view type 0.
		 */
		@Override
		public int getItemViewTypeForIndexPath(int position, int section, int kind) {
			switch (kind) {
			case 0:
				return mInfosArr.get(section).type;
			case 1:
				return TYPE_SECTION_HEADER;
			}
			return 0;
		}
		
		@Override
		public RecyclerViewHolder onCreateViewHolderForViewType(int viewType, ViewGroup parent) {
			// A view type not matched below leaves the holder null.
			RecyclerViewHolder viewHolder = null;
			switch (viewType) {
				case ScenicDetailViewInfo.TYPE_BANNER:
					viewHolder = new RecyclerViewHolder(View.inflate(mContext, R.layout.detail_banner, null));
					break;
				case ScenicDetailViewInfo.TYPE_WEB:
					viewHolder = new RecyclerViewHolder(View.inflate(mContext, R.layout.detail_web_info, null));
					break;
				case ScenicDetailViewInfo.TYPE_SCENIC:
					viewHolder = new RecyclerViewHolder(View.inflate(mContext, R.layout.scenic_basic_info_layout, null));
					break;
				case ScenicDetailViewInfo.TYPE_OTHER_INFO:
					viewHolder = new RecyclerViewHolder(View.inflate(mContext, R.layout.scenic_other_info_layout, null));
					break;
				case ScenicDetailViewInfo.TYPE_LOCATION:
					viewHolder = new RecyclerViewHolder(View.inflate(mContext, R.layout.detail_map_web_view, null));
					break;
				case ScenicDetailViewInfo.TYPE_PANORAMIC:
				case ScenicDetailViewInfo.TYPE_AROUND:
					// Panoramas and nearby areas are horizontal lists. They differ only in what a tap opens in
					// HorizontalAdapter.
					viewHolder = new RecyclerViewHolder(View.inflate(mContext, R.layout.horizontal_list_view, null));
					break;
				case ScenicDetailViewInfo.TYPE_VIDEO:
					viewHolder = new RecyclerViewHolder(View.inflate(mContext, R.layout.scenic_area_list_item, null));
					// Videos and air panoramas share one layout with rounded 3dp bottom corners.
					// Only videos show the play icon.
					CornerBorderDrawable videoDrawable = new CornerBorderDrawable();
					videoDrawable.setRightBottomCornerRadius(pxFromDip(3));
					videoDrawable.setLeftBottomCornerRadius(pxFromDip(3));
					videoDrawable.setBackgroundColor(getColor(R.color.white));
					videoDrawable.attachView(viewHolder.getView(R.id.container));
					viewHolder.getView(R.id.play).setVisibility(View.VISIBLE);
					break;
				case ScenicDetailViewInfo.TYPE_AIR_PANORAMIC:
					viewHolder = new RecyclerViewHolder(View.inflate(mContext, R.layout.scenic_area_list_item, null));
					CornerBorderDrawable airPanoDrawable = new CornerBorderDrawable();
					airPanoDrawable.setRightBottomCornerRadius(pxFromDip(3));
					airPanoDrawable.setLeftBottomCornerRadius(pxFromDip(3));
					airPanoDrawable.setBackgroundColor(getColor(R.color.white));
					airPanoDrawable.attachView(viewHolder.getView(R.id.container));
					// The play icon is hidden explicitly because air panoramas share the video
					// item layout.
					viewHolder.getView(R.id.play).setVisibility(View.GONE);
					break;	
				case ScenicDetailViewInfo.TYPE_ATLAS:
					viewHolder = new RecyclerViewHolder(View.inflate(mContext, R.layout.image_cell, null));
					break;	
					
				case TYPE_SECTION_HEADER:
					viewHolder =  new RecyclerViewHolder(View.inflate(mContext, R.layout.detail_header_view, null));
					break;
			}
			return viewHolder;
		}
		
		/**
		 * Shared by the web-text and map sections. Returning true from shouldOverrideUrlLoading
		 * keeps the WebView on its first page, so a tapped link is not loaded. JavaScript is
		 * turned off here, so a caller that needs it must enable it after this call, as the map
		 * section does.
		 */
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
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return true;
				}
			});
			
			webView.setWebChromeClient(new WebChromeClient(){
				@Override
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
				}
			});
			
			// Color 0 is fully transparent, so the section's own background shows through the
			// page.
			webView.setBackgroundColor(0); 
			webView.getBackground().setAlpha(0);
			
			WebSettings webSetting = webView.getSettings(); 
			webSetting.setUseWideViewPort(true);
			webSetting.setLoadWithOverviewMode(true);
			webSetting.setJavaScriptEnabled(false);
			webSetting.setBuiltInZoomControls(false);
			webSetting.setSupportZoom(false);
			webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			webSetting.supportMultipleWindows();
			// LOAD_NO_CACHE makes every load fetch the content again instead of reading the
			// WebView cache.
			webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
			webSetting.setLoadWithOverviewMode(true);
			webSetting.setLoadsImagesAutomatically(true);
		}
		
		@Override
		public void onBindItemViewHolderForIndexPath(RecyclerViewHolder holder, int position, int section) {
			// The section selects the mInfosArr entry and the position the item inside that entry's
			// infos. The click and header handlers below use the same pairing.
			final ScenicDetailViewInfo detailInfo = mInfosArr.get(section);
			switch (detailInfo.type) {
				case ScenicDetailViewInfo.TYPE_BANNER:
					((ImageBannerView)holder.getView(R.id.banner)).setInfos(detailInfo.infos);
					break;
				case ScenicDetailViewInfo.TYPE_WEB:
					LinearLayout detailMoreLayout = (LinearLayout)holder.getView(R.id.detailMoreLayout);
					detailMoreLayout.setOnClickListener(ScenicDetailFragment.this);
					// Collapsed, the content box is held at 250dp and the more link is shown;
					// expanded, the box wraps the page height and the link is hidden.
					detailMoreLayout.setVisibility(isExpand ? View.GONE : View.VISIBLE);
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.getView(R.id.infoWapContent).getLayoutParams();
					layoutParams.height = isExpand ? LinearLayout.LayoutParams.WRAP_CONTENT : pxFromDip(250);
					// The page is loaded only in the collapsed state; the expanded bind changes
					// just the height and the link.
					if(!isExpand){
						WebView webView = (WebView) holder.getView(R.id.detailWebView);
						initWebsettings(webView);
						// The prefix sizes the page to the device width and caps every element at
						// 100% width, so wide images do not spill sideways; it is prepended to
						// webContent with a null base URL.
						String data = "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\" /><style>* {max-width:100%;}* {font-size:1.0em;}</style>";
						webView.loadDataWithBaseURL(null, data + mDetailInfo.webContent, "text/html", "utf8", null);
					}
					break;
					
				case ScenicDetailViewInfo.TYPE_SCENIC:
					((TextView)holder.getView(R.id.scenicLocation)).setText(getString(R.string.scenicLocation) + mDetailInfo.city);
					if (!mIsCrossBoard) {
						TextView levelTextView = (TextView)holder.getView(R.id.scenicLevel);
						// Only the first character of level is parsed. Example: "5A" gives 5 and
						// the text reads the grade label plus "AAAAA"; a result of 0 or less shows
						// level exactly as received.
						Integer level = StringUtil.parseInt(mDetailInfo.level.substring(0, Math.min(1, mDetailInfo.level.length())));
						if (level > 0) {
							String stars = new String();
							for (int i = 0; i < level; i++) {
								stars += "A";
							}
							levelTextView.setText(getString(R.string.scenicGrade) + stars);
						}else {
							levelTextView.setText(getString(R.string.scenicGrade) + mDetailInfo.level);
						}
						LinearLayout view = (LinearLayout)holder.getView(R.id.recommendLevelImage);
						// Cleared first so that rebinding a reused holder does not stack new icons
						// on old ones; recommendLevel "3" gives three 20dp icons.
						view.removeAllViewsInLayout();
						int recommendLevel = StringUtil.parseInt(mDetailInfo.recommendLevel);
						for (int i = 0; i < recommendLevel; i++) {
							Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.recommend_level);
							ImageView imageView = new ImageView(mContext);
							imageView.setImageDrawable(drawable);
							imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
							imageView.setLayoutParams (new LinearLayout.LayoutParams(SizeUtil.pxFormDip(20, mContext), SizeUtil.pxFormDip(20, mContext)));
							view.addView(imageView);
						}
						((TextView)holder.getView(R.id.scenicSeason)).setText(getString(R.string.travelSeason) + mDetailInfo.season);
					}else {
						holder.getView(R.id.scenicLevel).setVisibility(View.GONE);
						holder.getView(R.id.recommendLevel).setVisibility(View.GONE);
						holder.getView(R.id.scenicSeason).setVisibility(View.GONE);
					}
					break;
				case ScenicDetailViewInfo.TYPE_OTHER_INFO:
					// Each optional row is made visible only when its text is non-empty, and
					// TextUtils.isEmpty treats null and "" alike; the bind never hides a row
					// again.
					if (!TextUtils.isEmpty(mDetailInfo.lines)) {
						holder.getView(R.id.scenicLineLayout).setVisibility(View.VISIBLE);
						((TextView)holder.getView(R.id.lineInfo)).setText(mDetailInfo.lines);
					}
					if (!TextUtils.isEmpty(mDetailInfo.scenicType)) {
						holder.getView(R.id.scenicTypeLayout).setVisibility(View.VISIBLE);
						((TextView)holder.getView(R.id.scenicCategory)).setText(mDetailInfo.scenicType);
					}
					if (!TextUtils.isEmpty(mDetailInfo.otherTag)) {
						holder.getView(R.id.scenicTagLayout).setVisibility(View.VISIBLE);
						((TextView)holder.getView(R.id.scenicTag)).setText(mDetailInfo.otherTag);
					}
					if (!TextUtils.isEmpty(mDetailInfo.recommendProject)) {
						holder.getView(R.id.scenicProjectLayout).setVisibility(View.VISIBLE);
						((TextView)holder.getView(R.id.recommendProject)).setText(mDetailInfo.recommendProject);
					}
					if (!TextUtils.isEmpty(mDetailInfo.recommendGood)) {
						holder.getView(R.id.scenicGoodLayout).setVisibility(View.VISIBLE);
						((TextView)holder.getView(R.id.recommendGood)).setText(mDetailInfo.recommendGood);
					}
					break;
				case ScenicDetailViewInfo.TYPE_LOCATION:
					WebView webView = (WebView) holder.getView(R.id.map_web_view);
					initWebsettings(webView);
					// JavaScript is enabled after initWebsettings, which turns it off; with these
					// two lines swapped the map page would run without scripts.
					webView.getSettings().setJavaScriptEnabled(true);
					webView.loadUrl(mDetailInfo.mapURL);
					break;
				case ScenicDetailViewInfo.TYPE_PANORAMIC:
				case ScenicDetailViewInfo.TYPE_AROUND:
					RecyclerView recyclerView = (RecyclerView)holder.getView(R.id.recycler_view);
					recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
					// This is the layoutParams variable declared under TYPE_WEB, because all cases
					// of a switch share one scope.
					layoutParams = (LinearLayout.LayoutParams)recyclerView.getLayoutParams();
					// Cells are two thirds of the width inside 10dp side margins and 0.5625 (9/16)
					// as tall, plus 44dp for the title. Example: a 1080px window at 3x density
					// gives 1020px, a 680 by 382.5 cell and a list height of (int)(382.5 + 132) =
					// 514px.
					int width = SizeUtil.getWindowWidth(mContext)-pxFromDip(10) * 2 ;
					double cellWidth = width/1.5;
					double cellHeight = cellWidth * 0.5625;
					layoutParams.height = (int) (cellHeight+pxFromDip(44));
					// A new HorizontalAdapter is set on every bind and holds this section's
					// descriptor, so its taps know whether the list is panoramas or nearby spots.
					recyclerView.setAdapter(new HorizontalAdapter(recyclerView, detailInfo));
					break;
				case ScenicDetailViewInfo.TYPE_ATLAS:
					// position indexes the full infos list; because of the cap it only reaches the
					// first 6 entries.
					ImageLoaderUtil.displayImage((ImageView)holder.getView(R.id.adImage), ((DetailLinkInfo)detailInfo.infos.get(position)).imageURL);
					break;
                case ScenicDetailViewInfo.TYPE_VIDEO:
                case ScenicDetailViewInfo.TYPE_AIR_PANORAMIC:
					DetailLinkInfo detailLinkInfo = (DetailLinkInfo) detailInfo.infos.get(position);
					ImageLoaderUtil.displayPartialRoundImage((ImageView)holder.getView(R.id.img), detailLinkInfo.imageURL, new ImageLoaderUtil.PartialRound(pxFromDip(3), pxFromDip(3), 0, 0));
					// The shared item layout's subtitle is not used by either type.
					holder.getView(R.id.subtitle).setVisibility(View.GONE);
					((TextView)holder.getView(R.id.title)).setText(detailLinkInfo.title);
					break;
			}
		}
		
		@Override
		public void onBindHeaderViewHolderForSection(RecyclerViewHolder holder, int sectionNum) {
			final ScenicDetailViewInfo detailInfo = mInfosArr.get(sectionNum);
			// The more icon is hidden for single-view sections and horizontal lists and shows for
			// the rest, which include the three types onHeaderClick opens.
			holder.getView(R.id.moreIcon).setVisibility(detailInfo.type == ScenicDetailViewInfo.TYPE_SCENIC || detailInfo.type == ScenicDetailViewInfo.TYPE_OTHER_INFO ||
					detailInfo.type == ScenicDetailViewInfo.TYPE_WEB || detailInfo.type == ScenicDetailViewInfo.TYPE_LOCATION || detailInfo.type == ScenicDetailViewInfo.TYPE_LOCATION
					|| detailInfo.type == ScenicDetailViewInfo.TYPE_AROUND || detailInfo.type == ScenicDetailViewInfo.TYPE_PANORAMIC
					? View.GONE : View.VISIBLE);
			((TextView)holder.getView(R.id.header_title)).setText(detailInfo.title);
		}
		
		@Override
		public void onHeaderClick(int sectionNum) {
			final ScenicDetailViewInfo detailInfo = mInfosArr.get(sectionNum);
			// Headers of other types do nothing on tap. Each list screen gets the whole infos
			// list, not the capped part the grid shows.
			switch (detailInfo.type) {
				case ScenicDetailViewInfo.TYPE_AIR_PANORAMIC:
					Bundle airPanoBundle = new Bundle();
					airPanoBundle.putParcelableArrayList("com.drararia.EXTRA_VALUE", detailInfo.infos);
					startActivity(AirPanoFragment.class, airPanoBundle);
					break;
				case ScenicDetailViewInfo.TYPE_VIDEO:
					Bundle videoBundle = new Bundle();
					videoBundle.putParcelableArrayList("com.drararia.EXTRA_VALUE", detailInfo.infos);
					startActivity(WonderfulVideoFragment.class, videoBundle);
					break;
				case ScenicDetailViewInfo.TYPE_ATLAS:
					Bundle atlasBundle = new Bundle();
					atlasBundle.putParcelableArrayList("com.drararia.EXTRA_VALUE", detailInfo.infos);
					startActivity(AtlasListFragment.class, atlasBundle);
					break;
			}
		}
		
		@Override
		public void onItemClick(final int position, int section, View view) {
			final ScenicDetailViewInfo detailInfo = mInfosArr.get(section);
            switch (detailInfo.type) {
                case ScenicDetailViewInfo.TYPE_VIDEO:
                case ScenicDetailViewInfo.TYPE_AIR_PANORAMIC:
                    DetailLinkInfo detailLinkInfo = (DetailLinkInfo) detailInfo.infos.get(position);
                    AppWebFragment.open(mContext, detailLinkInfo.title, detailLinkInfo.linkURL, false);
                    break;
                case ScenicDetailViewInfo.TYPE_ATLAS:
                	// The preview gets every atlas URL, not only the six shown, and starts at the
                	// tapped position; that index lines up because the shown cells are the first
                	// entries.
                	ArrayList<String> imageURLS = new ArrayList<String>();
                	for(int i = 0;i < detailInfo.infos.size();i++){
                		imageURLS.add(((DetailLinkInfo)detailInfo.infos.get(i)).imageURL);
                	}
					// The tapped cell's image view is passed so that the preview opens from it.
					new ImagePreviewFragment(mActivity, imageURLS, position, false).showFromImageView((ImageView)view.findViewById(R.id.adImage));
                    break;       
            }
		}
		
		/**
		 * Feeds the horizontal list inside a panorama or nearby section: one item per infos entry
		 * with no cap, and a tap action chosen by the descriptor's type.
		 */
		private class HorizontalAdapter extends RecyclerViewAdapter {
			
			ScenicDetailViewInfo mInfo;
			
			public HorizontalAdapter(@NonNull RecyclerView recyclerView, ScenicDetailViewInfo info) {
				super(recyclerView);
				mInfo = info;
			}

			@Override
	        public RecyclerViewHolder onCreateViewHolderForViewType(int iType, ViewGroup parent) {
	            // Inflated against the parent without attaching, so the cell's XML layout params
	            // apply; the container gets a white background with 3dp rounded bottom corners.
	            RecyclerViewHolder holder = new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.horizontal_list_cell_layout, parent, false));
	            CornerBorderDrawable drawable = new CornerBorderDrawable();
				drawable.setRightBottomCornerRadius(pxFromDip(3));
				drawable.setLeftBottomCornerRadius(pxFromDip(3));
				drawable.setBackgroundColor(getColor(R.color.white));
				drawable.attachView(holder.getView(R.id.container));
	            return holder;
	        }

			@Override
	        public int numberOfItemInSection(int sectionNum) {
	            return mInfo.infos.size();
	        }

			@Override
	        public void onBindItemViewHolderForIndexPath(RecyclerViewHolder holder, int position, int section) {
				DetailLinkInfo info = (DetailLinkInfo) mInfo.infos.get(position);
				// The image gets partial rounding with two 3dp radii and two zero radii, matching
				// the item cells of the grid.
				ImageLoaderUtil.displayPartialRoundImage((ImageView)holder.getView(R.id.list_image), info.imageURL, new ImageLoaderUtil.PartialRound(pxFromDip(3), pxFromDip(3), 0, 0));
				((TextView)holder.getView(R.id.title)).setText(info.title);
	        }
			
			@Override
			public void onItemClick(int position, int section) {
				switch (mInfo.type) {
					case ScenicDetailViewInfo.TYPE_PANORAMIC:
						DetailLinkInfo panoramaInfo = (DetailLinkInfo) mInfo.infos.get(position);
						AppWebFragment.open(mContext, panoramaInfo.title, panoramaInfo.linkURL, false);
						break;
					case ScenicDetailViewInfo.TYPE_AROUND:
						DetailLinkInfo aroundInfo = (DetailLinkInfo) mInfo.infos.get(position);
						Bundle bundle = new Bundle();
						// A nearby spot opens another ScenicDetailFragment under the same id and
						// title keys initialize reads; no isCrossBoard value is put in, so the new
						// page reads false.
						bundle.putString("com.drararia.EXTRA_ID", aroundInfo.id);
						bundle.putString("com.drararia.EXTRA_VALUE", aroundInfo.title);
						startActivity(ScenicDetailFragment.class, bundle);
						break;
				}
			}
		}
	}


	
	@Override
	public void onClick(View v) {
		// Only the expand link of the web section reaches here, and the full refresh rebinds that
		// section with its new height.
		if(v.getId() == R.id.detailMoreLayout){
			isExpand = true;
			mDetailAdapter.notifyDataSetChanged();
		}
	}
	
	private void loadInfo() {
		ScenicDetailTask detailTask = new ScenicDetailTask(mContext){
			@Override
			public void onComplete(ArrayList<ScenicDetailViewInfo> result, final ScenicDetailInfo detailInfo) {
				// Both fields are replaced before any refresh, because the adapter reads them on
				// every bind.
				mInfosArr = result;
				mDetailInfo = detailInfo;
				mRecyclerView.setBackgroundColor(getColor(R.color.fragment_gray_background));
				// 初始化界面
				if(mDetailAdapter == null){
					// The navigation button and the adapter are set up only for the first result;
					// the click reads mDetailInfo at tap time, so it follows later reloads.
					getNavigationBar().setNavigationRightItem("导航", null).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							AppUtil.openMapForNavigation(mContext, mDetailInfo.title, mDetailInfo.latitude, mDetailInfo.longitude);
						}
					});
					mDetailAdapter = new ScenicDetailAdapter(mRecyclerView);
					mRecyclerView.setAdapter(mDetailAdapter);
				}else{
					// Later results reuse the adapter and rebind every section from the new
					// fields.
					mDetailAdapter.notifyDataSetChanged();
				}
				setPageLoading(false);
			}
			
			@Override
			public void onFail(HttpJsonAsyncTask asyncTask) {
				super.onFail(asyncTask);
				// A failure marks the page as failed, and mInfosArr and mDetailInfo keep any
				// earlier result.
				setPageLoadFail(true);
			}
		};
		// Each load builds a new task and copies the current flag and id onto it before starting
		// it.
		detailTask.isCrossBoard = mIsCrossBoard;
		detailTask.scenicID = scenicID;
		detailTask.start();
	}
}
