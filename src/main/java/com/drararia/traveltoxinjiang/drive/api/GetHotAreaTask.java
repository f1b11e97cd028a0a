/*
 * Requests the index data for the current season and hands the hot-area entries to
 * getHotAreaSuccess as ScenicAreaInfo objects. The season parameter comes from the device clock
 * each time getParams runs. The response nests the array under "list" and then "hotarea".
 */
package com.drararia.traveltoxinjiang.drive.api;

import android.content.ContentValues;
import android.content.Context;

import com.lhx.library.http.HttpJsonAsyncTask;
import com.drararia.traveltoxinjiang.base.api.HttpTask;
import com.drararia.traveltoxinjiang.scenicArea.model.ScenicAreaInfo;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GetHotAreaTask extends HttpTask {
    public GetHotAreaTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        // season
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        if (month >= 3 && month <= 5) {
            params.put("season", "春");
        } else if (month >= 6 && month <= 8) {
            params.put("season", "夏");
        } else if (month >= 9 && month <= 11) {
            params.put("season", "秋");
        } else {
            params.put("season", "冬");
        }
        params.put("c", "getindex");
        return params;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask httpTask, JSONObject response) {
        ArrayList<ScenicAreaInfo> infos = new ArrayList<>();
        JSONObject object = response.optJSONObject("list");
        // If either the object or the array is missing, the list stays empty and the callback
        // still runs.
        if (object != null) {
            JSONArray hotAreaArray = object.optJSONArray("hotarea");
            if (hotAreaArray != null && hotAreaArray.length() > 0) {
                for (int i = 0; i < hotAreaArray.length(); i++) {
                    ScenicAreaInfo info = new ScenicAreaInfo(hotAreaArray.optJSONObject(i));
                    infos.add(info);
                }
            }
        }
        getHotAreaSuccess(infos);
    }

    public abstract void getHotAreaSuccess(ArrayList<ScenicAreaInfo> infos);

    @Override
    public String getHttpMethod() {
        return "GET";
    }
}
