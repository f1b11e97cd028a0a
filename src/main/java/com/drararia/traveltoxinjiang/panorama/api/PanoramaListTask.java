/*
 * Fetches either the panorama list or panorama search results and turns the response into
 * VideoInfo objects for a subclass callback. Callers set the search key before starting, and
 * getParams reads it to choose the request. onSuccess reports a list even when the response has no
 * list array, in which case the list is empty.
 */
package com.drararia.traveltoxinjiang.panorama.api;

import android.content.ContentValues;
import android.content.Context;

import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.util.StringUtil;
import com.drararia.traveltoxinjiang.base.api.HttpTask;
import com.drararia.traveltoxinjiang.video.model.VideoInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class PanoramaListTask extends HttpTask {
    private String mSearchKey;

    public PanoramaListTask(Context context) {
        super(context);
    }

    public void setSearchKey(String searchKey) {
        this.mSearchKey = searchKey;
    }

    @Override
    public String getHttpMethod() {
        return "GET";
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();

        // A non-empty key switches the request to the search endpoint, restricted to panoramas. A
        // null or empty key falls back to the plain list.
        if (!StringUtil.isEmpty(mSearchKey)) {
            params.put("c", "getsearchindex");
            params.put("keyword",mSearchKey);
            params.put("type", "pano");
        } else {
            params.put("c", "getpanolist");
        }
        return params;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject json) {
        ArrayList<VideoInfo> infos = new ArrayList<>();
        JSONArray dictsArr = json.optJSONArray("list");
        if (dictsArr != null) {
            for (int i = 0; i < dictsArr.length(); i++) {
                JSONObject obj = dictsArr.optJSONObject(i);
                VideoInfo info = new VideoInfo(obj);
                // The url key overwrites httpURL after construction, and PanoramaFragment opens
                // this address when an item is tapped.
                info.httpURL = obj.optString("url");
                infos.add(info);
            }
        }
        onComplete(this, infos);
    }

    public abstract void onComplete(PanoramaListTask task, ArrayList<VideoInfo> videoInfos);

}
