/*
 * Builds the GET request for a drive list and turns the response's "list" array into DriveInfo
 * objects handed to onComplete. A search keyword decides the query: without one, the type picks a
 * list command; with one, a search command carries both the type and the keyword. setType and
 * setSearchKey must be called before the request runs, because getParams reads both fields.
 */
package com.drararia.traveltoxinjiang.drive.api;

import android.content.ContentValues;
import android.content.Context;

import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.util.StringUtil;
import com.drararia.traveltoxinjiang.base.api.HttpTask;
import com.drararia.traveltoxinjiang.drive.model.DriveInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class DriveListTask extends HttpTask {
    private String mType;
    private String mSearchKey;

    public void setType(String type) {
        mType = type;
    }

    public void setSearchKey(String searchKey) {
        mSearchKey = searchKey;
    }

    public DriveListTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        // An empty or absent keyword means a plain list. Only "line" and "guide" map to a command
        // here, and any other type adds no "c" parameter.
        if (StringUtil.isEmpty(mSearchKey)) {
            switch (mType) {
                case "line":
                    params.put("c", "getdriveline");
                    break;
                case "guide":
                    params.put("c", "getguidelist");
                    break;
            }
        } else {
            params.put("c", "getxjsearch");
            params.put("type", mType);
            params.put("keyword", mSearchKey);
        }
        return params;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask httpTask, JSONObject response) {
        ArrayList<DriveInfo> infos = new ArrayList<>();
        JSONArray listArray = response.optJSONArray("list");
        // A response without "list" yields an empty list rather than an error.
        if (listArray != null) {
            for (int i = 0; i < listArray.length(); i++) {
                DriveInfo info = new DriveInfo(listArray.optJSONObject(i));
                infos.add(info);
            }
        }
        // The task itself is passed along so the caller can read its total count for paging.
        onComplete(this, infos);
    }

    public abstract void onComplete(DriveListTask task, ArrayList<DriveInfo> infos);

    @Override
    public String getHttpMethod() {
        return "GET";
    }
}
