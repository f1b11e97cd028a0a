/*
 * Requests the home index data for the current season and passes the banner entries, parsed as
 * ScenicAreaInfo, to the subclass callback. The season parameter is derived from the device's
 * calendar month each time the parameters are built.
 */
package com.drararia.traveltoxinjiang.scenicArea.api;

import android.content.ContentValues;
import android.content.Context;

import com.lhx.library.http.HttpJsonAsyncTask;
import com.drararia.traveltoxinjiang.base.api.HttpTask;
import com.drararia.traveltoxinjiang.scenicArea.model.ScenicAreaInfo;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class NavigationBannerTask extends HttpTask {

    public NavigationBannerTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues contentValues = super.getParams();
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH)+1; //month从0开始
        // Months 3–5, 6–8 and 9–11 each map to one season label, and every other month (12, 1 and
        // 2) falls to the last branch. For example, November gives Calendar.MONTH 10, so
        // currentMonth is 11 and the third label is sent.
        if (currentMonth >= 3 && currentMonth <= 5){
            contentValues.put("season","春");
        } else if(currentMonth >= 6 && currentMonth <= 8){
            contentValues.put("season","夏");
        } else if(currentMonth >= 9 && currentMonth <= 11){
            contentValues.put("season","秋");
        } else {
            contentValues.put("season","冬");
        }

        contentValues.put("c", "getindex");
        return contentValues;
    }

    @Override
    public String getHttpMethod() {
        return "GET";
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject json) {
        ArrayList<ScenicAreaInfo> resultInfosArr = new ArrayList<>();
        // Banners sit in a nested array at list.banner. A missing list object or banner array
        // produces an empty list, which is still passed to the callback.
        JSONObject jsonObjectList = json.optJSONObject("list");
        if(jsonObjectList != null){
            JSONArray dictsArr = jsonObjectList.optJSONArray("banner");
            if (dictsArr != null) {
                for (int i = 0; i < dictsArr.length(); i++) {
                    JSONObject jsonObject = dictsArr.optJSONObject(i);
                    ScenicAreaInfo scenicAreaInfo = new ScenicAreaInfo(jsonObject);
                    resultInfosArr.add(scenicAreaInfo);
                }
            }
        }
        getBannerInfosArrSuccess(resultInfosArr);
    }
    public abstract void getBannerInfosArrSuccess(ArrayList<ScenicAreaInfo> scenicAreaInfos);
}
