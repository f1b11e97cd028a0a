/*
 * Abstract GET request for the bottom menu that sends the getbottommenu command. It builds one tab
 * item for each recognized entry of the response's list array, in server order. Each entry's ityp
 * picks the fragment and icon pair, itypdisc becomes the title, and url is used only by web tabs.
 * Entries with an unrecognized type are dropped, and the resulting list, possibly empty, goes to
 * the subclass's onComplete.
 */
package com.drararia.traveltoxinjiang.home.api;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.tabBar.TabBarItemInfo;
import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.base.api.HttpTask;
import com.drararia.traveltoxinjiang.base.fragment.AppWebFragment;
import com.drararia.traveltoxinjiang.home.fragment.HomeFragment;
import com.drararia.traveltoxinjiang.me.fragment.MeFragment;
import com.drararia.traveltoxinjiang.panorama.fragment.PanoramaFragment;
import com.drararia.traveltoxinjiang.scenicArea.fragment.ScenicAreaPageFragment;
import com.drararia.traveltoxinjiang.video.fragment.VideoListFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class TabTask extends HttpTask{
    public TabTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        params.put("c","getbottommenu");
        return params;
    }


    public abstract void onComplete(ArrayList<TabBarItemInfo> infos);

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject json) {

        JSONArray list = json.optJSONArray("list");
        // A response without the list fails as an unanswered request does.
        if (list == null) {
            onFail(task);
            return;
        }

        ArrayList<TabBarItemInfo> tabs = new ArrayList<>();

        for (int i=0;i<list.length();i++){

            JSONObject obj = list.optJSONObject(i);
            String type = obj.optString("ityp");
            String title = obj.optString("itypdisc");
            String url = obj.optString("url");

            TabBarItemInfo item = null;


            // Each tab gets a new fragment instance, and the five fixed types map to the icon
            // pairs tab_0 to tab_4.
            switch (type){
                case "index":
                    item = new TabBarItemInfo(title,R.drawable.tab_0_n,R.drawable.tab_0_s,new HomeFragment());
                    break;
                case "video":
                    item = new TabBarItemInfo(title,R.drawable.tab_1_n,R.drawable.tab_1_s,new VideoListFragment());
                    break;
                case "destination":
                    item = new TabBarItemInfo(title,R.drawable.tab_2_n,R.drawable.tab_2_s,new ScenicAreaPageFragment());
                    break;
                case "pano":
                    item = new TabBarItemInfo(title,R.drawable.tab_3_n,R.drawable.tab_3_s,new PanoramaFragment());
                    break;
                case "me":
                    item = new TabBarItemInfo(title,R.drawable.tab_4_n,R.drawable.tab_4_s,new MeFragment());
                    break;
                case "web":
                    // A web tab carries its title and url in the arguments of its own
                    // AppWebFragment and reuses the pano tab icons, so several web entries can
                    // each open a different page.
                    AppWebFragment fragment = new AppWebFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("com.lhx.WEB_TITLE",title);
                    bundle.putString("com.lhx.WEB_URL",url);
                    // 隐藏分享按钮
                    bundle.putBoolean("com.traveltoxinjiang.SHARE_ENABLE",false);
                    fragment.setArguments(bundle);
                    item = new TabBarItemInfo(title,R.drawable.tab_3_n,R.drawable.tab_3_s,fragment);
                    break;
            }

            // An unknown ityp leaves item null, so that entry is skipped and later tabs move up
            // one place. Example: the types index, foo, me give two tabs, home and then me.
            if (item != null) {
                tabs.add(item);
            }

        }
        onComplete(tabs);
    }

    @Override
    public String getHttpMethod() {
        return "GET";
    }
}
