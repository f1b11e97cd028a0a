package com.drararia.traveltoxinjiang.home.model;

import android.content.Context;
import android.os.Bundle;

import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.util.StringUtil;
import com.drararia.traveltoxinjiang.MainActivity;
import com.drararia.traveltoxinjiang.base.fragment.AppWebFragment;
import com.drararia.traveltoxinjiang.drive.fragment.DriveSelfFragment;
import com.drararia.traveltoxinjiang.features.fragment.FeaturesPageFragment;
import com.drararia.traveltoxinjiang.news.fragment.NewsPageFragment;
import com.drararia.traveltoxinjiang.panorama.fragment.PanoramaFragment;
import com.drararia.traveltoxinjiang.scenicArea.fragment.CrossBoardListFragment;
import com.drararia.traveltoxinjiang.scenicArea.fragment.ScenicAreaPageFragment;
import com.drararia.traveltoxinjiang.video.fragment.VideoListFragment;

import org.json.JSONObject;

/**
 * One home entry parsed from JSON. optString yields an empty string for a missing key, so every
 * field starts non-null.
 */
public class AdInfo {
    public String imageURL;
    public String title;
    public String type;
    public String httpURL;

    public AdInfo(JSONObject jsonObject) {
        this.imageURL = jsonObject.optString("titlepic");
        this.title = jsonObject.optString("itypdisc");
        this.type = jsonObject.optString("ityp");
        this.httpURL = jsonObject.optString("url");
    }

    public void open(Context context) {
        // type is non-null when set by the constructor, so the switch cannot throw here unless the
        // public field is reassigned. Empty or unknown types open nothing.
        switch (type) {
            case "scenery":
                // When MainActivity.open returns false, the page is started in its own activity
                // instead.
                if (!MainActivity.open(ScenicAreaPageFragment.class)) {
                    context.startActivity(AppBaseActivity.getIntentWithFragment(context, ScenicAreaPageFragment.class));
                }
                break;

            case "panoramic":
                if (!MainActivity.open(PanoramaFragment.class)) {
                    context.startActivity(AppBaseActivity.getIntentWithFragment(context, PanoramaFragment.class));
                }
                break;

            case "web":
                // web, map and b2c all open the same web page with sharing turned off, and only
                // when a URL is present. Keep the extra keys identical across the three branches.
                if (!StringUtil.isEmpty(httpURL)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("com.lhx.WEB_TITLE", title);
                    bundle.putString("com.lhx.WEB_URL", httpURL);
                    bundle.putBoolean("com.traveltoxinjiang.SHARE_ENABLE", false);
                    context.startActivity(AppBaseActivity.getIntentWithFragment(context, AppWebFragment.class).putExtras(bundle));
                }
                break;

            case "video":
                if (!MainActivity.open(VideoListFragment.class)) {
                    context.startActivity(AppBaseActivity.getIntentWithFragment(context, VideoListFragment.class));
                }
                break;

            case "features":
                context.startActivity(AppBaseActivity.getIntentWithFragment(context, FeaturesPageFragment.class));
                break;

            case "map":
                if (!StringUtil.isEmpty(httpURL)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("com.lhx.WEB_TITLE", title);
                    bundle.putString("com.lhx.WEB_URL", httpURL);
                    bundle.putBoolean("com.traveltoxinjiang.SHARE_ENABLE", false);
                    context.startActivity(AppBaseActivity.getIntentWithFragment(context, AppWebFragment.class).putExtras(bundle));
                }
                break;

            case "new":
                if (!MainActivity.open(NewsPageFragment.class)) {
                    context.startActivity(AppBaseActivity.getIntentWithFragment(context, NewsPageFragment.class));
                }
                break;

            case "drive":
                context.startActivity(AppBaseActivity.getIntentWithFragment(context, DriveSelfFragment.class));
                break;

            case "crossboard":
                context.startActivity(AppBaseActivity.getIntentWithFragment(context, CrossBoardListFragment.class));
                break;

            case "b2c":
                if (!StringUtil.isEmpty(httpURL)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("com.lhx.WEB_TITLE", title);
                    bundle.putString("com.lhx.WEB_URL", httpURL);
                    bundle.putBoolean("com.traveltoxinjiang.SHARE_ENABLE", false);
                    context.startActivity(AppBaseActivity.getIntentWithFragment(context, AppWebFragment.class).putExtras(bundle));
                }
                break;
        }
    }
}
