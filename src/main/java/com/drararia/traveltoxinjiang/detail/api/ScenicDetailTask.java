/*
 * Requests a scenic area's detail over GET and turns the JSON reply into a ScenicDetailInfo plus
 * its list of view entries, which it hands to the subclass's onComplete.
 */
package com.drararia.traveltoxinjiang.detail.api;

import android.content.ContentValues;
import android.content.Context;

import com.lhx.library.http.HttpJsonAsyncTask;
import com.drararia.traveltoxinjiang.base.api.HttpTask;
import com.drararia.traveltoxinjiang.detail.model.ScenicDetailInfo;
import com.drararia.traveltoxinjiang.detail.model.ScenicDetailViewInfo;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class ScenicDetailTask extends HttpTask {
    public Boolean isCrossBoard;
    public String scenicID;

    public ScenicDetailTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        // isCrossBoard must be set before this runs, since unboxing a null Boolean throws
        // NullPointerException; the same flag also picks the parsing mode in onSuccess.
        ContentValues params = super.getParams();
        params.put("c", isCrossBoard
                ? "getoverseasdetail" : "getscenerydetail");
        params.put("id", scenicID);
        return params;
    }

    @Override
    public String getHttpMethod() {
        return "GET";
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject json) {
        JSONObject dataJsonObject = json.optJSONObject("detail");
        ArrayList<ScenicDetailViewInfo> viewInfos = new ArrayList<>();
        // Without a "detail" object the subclass still gets a callback, with an empty list and
        // null info.
        if (dataJsonObject != null) {
            ScenicDetailInfo info = ScenicDetailInfo.parseInfoWithDict(dataJsonObject, isCrossBoard);
            viewInfos.addAll(ScenicDetailInfo.getViewInfosArr(info));
            onComplete(viewInfos, info);
        } else {
            onComplete(viewInfos, null);
        }
    }

    public abstract void onComplete(ArrayList<ScenicDetailViewInfo> dataArray,
                                    ScenicDetailInfo info);
}
