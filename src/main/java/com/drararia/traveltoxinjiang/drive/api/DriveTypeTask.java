/*
 * Fetches the road-trip menu and reports only the entries whose type is "scenery", "line" or
 * "guide", in server order. Entries of any other type are dropped here, so code that switches on
 * the type sees only these three.
 */
package com.drararia.traveltoxinjiang.drive.api;

import android.content.ContentValues;
import android.content.Context;

import com.lhx.library.http.HttpJsonAsyncTask;
import com.drararia.traveltoxinjiang.base.api.HttpTask;
import com.drararia.traveltoxinjiang.drive.model.DriveTypeInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class DriveTypeTask extends HttpTask {

    public DriveTypeTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        params.put("c", "getroadtripmenu");
        return params;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask httpTask, JSONObject response) {
        ArrayList<DriveTypeInfo> infos = new ArrayList<>();
        JSONArray listArray = response.optJSONArray("list");
        if (listArray != null) {
            for (int i = 0; i < listArray.length(); i++) {
                DriveTypeInfo info = new DriveTypeInfo(listArray.optJSONObject(i));
                // This filter is what lets the tab switch in DrivePageFragment give every kept
                // entry a fragment.
                switch (info.type) {
                    case "scenery":
                    case "line":
                    case "guide":
                        infos.add(info);
                        break;
                }
            }
        }
        // If "list" is missing, onComplete still runs, with an empty list and never null.
        onComplete(infos);
    }

    public abstract void onComplete(ArrayList<DriveTypeInfo> infos);

    @Override
    public String getHttpMethod() {
        return "GET";
    }
}
