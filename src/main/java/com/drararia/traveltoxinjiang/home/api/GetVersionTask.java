/*
 * Abstract GET request that adds the getversion command and type android to the base parameters,
 * then passes the response's detail object to the subclass's getVersionSuccess.
 */
package com.drararia.traveltoxinjiang.home.api;

import android.content.ContentValues;
import android.content.Context;

import com.lhx.library.http.HttpJsonAsyncTask;
import com.drararia.traveltoxinjiang.base.api.HttpTask;

import org.json.JSONObject;

public abstract class GetVersionTask extends HttpTask {


    public GetVersionTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        params.put("c", "getversion");
        params.put("type","android");
        return params;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject o) {
        // optJSONObject yields null when detail is missing or not an object, so getVersionSuccess
        // must accept null.
        JSONObject detail = o.optJSONObject("detail");

        getVersionSuccess(detail);
    }

    /**
     * 获取版本信息成功
     *
     * @param detail
     */
    public abstract void getVersionSuccess(JSONObject detail);

    @Override
    public String getHttpMethod() {
        return "GET";
    }
}
