/*
 * Requests scenic areas filtered by the public fields and located against a position, then reports
 * the parsed list with the server's total count. Callers fill level, season, theme, recommend,
 * sort, keyWord and mLocation before the request is built, and getParams turns each set field into
 * a query parameter.
 */
package com.drararia.traveltoxinjiang.scenicArea.api;

import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.lhx.library.http.HttpJsonAsyncTask;
import com.drararia.traveltoxinjiang.base.api.HttpTask;
import com.drararia.traveltoxinjiang.scenicArea.model.ScenicAreaInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GetScenicAreaInfoTask extends HttpTask {
    public String level;
    public String season;
    public String theme;
    public String recommend;
    public String sort;
    public String keyWord;
    public Location mLocation;

    public GetScenicAreaInfoTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        params.put("c", "calscenerydistance");
        params.put("m", "rescue");

        // With no location set, the request still carries fixed coordinates, so lat and lon are
        // always sent.
        if (mLocation == null) {
            // fallback coordinates when no location is known
            params.put("lat", 39.92);
            params.put("lon", 116.46);
        } else {
            params.put("lat", mLocation.getLatitude());
            params.put("lon", mLocation.getLongitude());
        }

        // Each filter is sent only when it is non-empty, so a null or empty field leaves that
        // filter off the request.
        if(!TextUtils.isEmpty(this.level)){
            params.put("subtyp", this.level);
        }

        if(!TextUtils.isEmpty(this.season)){
            params.put("seasonrecom", this.season);
        }

        if(!TextUtils.isEmpty(this.theme)){
            params.put("lbl", this.theme);
        }

        if(!TextUtils.isEmpty(this.recommend)){
            params.put("recomlev", this.recommend);
        }

        // Unlike the filters, sort is put unconditionally, even when it is null.
        params.put("sort", this.sort);

        if(!TextUtils.isEmpty(this.keyWord)){
            params.put("title", this.keyWord);
        }

        return params;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject json) {
        int totalCount = 0;
        ArrayList<ScenicAreaInfo> resultInfosArr = new ArrayList<>();
        // A null response yields an empty list and a total of 0, and the callback still runs.
        if (json != null) {
            // The total comes from the response's own field, independent of how many entries this
            // page holds.
            totalCount = json.optInt("total");
            JSONArray dictsArr = json.optJSONArray("list");
            if (dictsArr != null) {
                for (int i = 0; i < dictsArr.length(); i++) {
                    JSONObject jsonObject = dictsArr.optJSONObject(i);
                    ScenicAreaInfo scenicAreaInfo = new ScenicAreaInfo(jsonObject);
                    resultInfosArr.add(scenicAreaInfo);
                }
            }
        }
        getScenicAreaInfosArrSuccess(resultInfosArr, totalCount);
    }

    @Override
    public String getHttpMethod() {
        return "GET";
    }

    public abstract void getScenicAreaInfosArrSuccess(ArrayList<ScenicAreaInfo> scenicAreaInfos, int totalCount);
}
