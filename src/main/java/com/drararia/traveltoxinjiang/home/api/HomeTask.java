/*
 * Abstract GET request for the home screen that sends the getindex command together with the
 * current season name. It turns the response's list object into an ordered list of HomeInfo
 * sections for the subclass's onComplete. Sections come in the fixed order banner, category,
 * seasonal destinations, hot scenic areas. Any missing or empty part is left out, so the result
 * holds from zero to four sections.
 */
package com.drararia.traveltoxinjiang.home.api;

import android.content.ContentValues;
import android.content.Context;

import com.lhx.library.http.HttpJsonAsyncTask;
import com.drararia.traveltoxinjiang.base.api.HttpTask;
import com.drararia.traveltoxinjiang.home.model.AdInfo;
import com.drararia.traveltoxinjiang.home.model.HomeInfo;
import com.drararia.traveltoxinjiang.scenicArea.model.ScenicAreaInfo;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class HomeTask extends HttpTask {

    public HomeTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        Calendar now = Calendar.getInstance();

        // Calendar.MONTH counts from 0, so 1 is added to get 1 to 12. Example: in January MONTH is
        // 0, so month is 1, which falls to the final else as winter, as December does.
        int month = now.get(Calendar.MONTH) + 1;
        String season;
        if (month >= 3 && month <= 5) {
            season = "春";
        } else if (month >= 6 && month <= 8) {
            season = "夏";
        } else if (month >= 9 && month <= 11) {
            season = "秋";
        } else {
            season = "冬";
        }
        params.put("season", season);

        params.put("c", "getindex");

        return params;
    }

    @Override
    public String getHttpMethod() {
        return "GET";
    }

    public abstract void onComplete(ArrayList<HomeInfo> infos);

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject json) {
        ArrayList<HomeInfo> infos = new ArrayList<>();

        JSONObject result = json.optJSONObject("list");

        // Without the list object the subclass still gets onComplete, with an empty list, rather
        // than no call at all.
        if (result == null) {
            onComplete(infos);
            return;
        }

        JSONArray bannerArr = result.optJSONArray("banner");
        if (bannerArr != null && bannerArr.length() > 0) {
            HomeInfo info = new HomeInfo(HomeInfo.TYPE_BANNER);
            for (int i = 0; i < bannerArr.length(); i++) {
                info.infos.add(new ScenicAreaInfo(bannerArr.optJSONObject(i)));
            }
            infos.add(info);
        }

        // The key is read as caregory. Its entries become AdInfo, unlike the other sections, which
        // hold ScenicAreaInfo.
        JSONArray categoryArr = result.optJSONArray("caregory");
        if (categoryArr != null && categoryArr.length() > 0) {
            HomeInfo info = new HomeInfo(HomeInfo.TYPE_CATE);
            for (int i = 0; i < categoryArr.length(); i++) {
                info.infos.add(new AdInfo(categoryArr.optJSONObject(i)));
            }
            infos.add(info);
        }

        JSONObject nowseason = result.optJSONObject("nowseason");
        if (nowseason != null) {
            JSONArray nowseasonArr = nowseason.optJSONArray("list");
            if (nowseasonArr != null && nowseasonArr.length() > 0) {
                HomeInfo info = new HomeInfo(HomeInfo.TYPE_DESTINATION);
                // Only this section carries a title and subtitle, taken from the nowseason
                // object's title and description fields.
                info.title = nowseason.optString("title");
                info.subtitle = nowseason.optString("description");
                for (int i = 0; i < nowseasonArr.length(); i++) {
                    info.infos.add(new ScenicAreaInfo(nowseasonArr.optJSONObject(i)));
                }
                infos.add(info);
            }
        }

        JSONArray hotareaArr = result.optJSONArray("hotarea");
        if (hotareaArr != null && hotareaArr.length() > 0) {
            HomeInfo info = new HomeInfo(HomeInfo.TYPE_HOT_SCENIC_AREA);
            for (int i = 0; i < hotareaArr.length(); i++) {
                info.infos.add(new ScenicAreaInfo(hotareaArr.optJSONObject(i)));
            }
            infos.add(info);
        }

        onComplete(infos);

    }
}
