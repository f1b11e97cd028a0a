/*
 * Requests the feature categories over GET with action getfwtitle and hands the parsed
 * FeaturesTypeInfo list to the abstract onComplete implemented by the caller.
 */
package com.drararia.traveltoxinjiang.features.api;

import android.content.ContentValues;
import android.content.Context;

import com.lhx.library.http.HttpJsonAsyncTask;
import com.drararia.traveltoxinjiang.base.api.HttpTask;
import com.drararia.traveltoxinjiang.features.model.FeaturesTypeInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class FeaturesTypeTask extends HttpTask {

    public FeaturesTypeTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        params.put("c", "getfwtitle");

        return params;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask asyncTask, JSONObject jsonObject) {
        ArrayList<FeaturesTypeInfo> infos = new ArrayList<>();

        JSONArray array = jsonObject.optJSONArray("list");
        // A missing "list" array gives an empty list, so onComplete always runs after success.
        if (array != null){
            for (int i = 0; i < array.length(); i++){
                FeaturesTypeInfo info = new FeaturesTypeInfo(array.optJSONObject(i));
                infos.add(info);
            }
        }

        onComplete(infos);
    }

    public abstract void onComplete(ArrayList<FeaturesTypeInfo> infos);

    @Override
    public String getHttpMethod() {
        return "GET";
    }
}
