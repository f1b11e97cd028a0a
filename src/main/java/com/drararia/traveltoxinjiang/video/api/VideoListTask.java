/*
 * Fetches one page of videos, either as a keyword search or as a plain browse list, optionally
 * narrowed to a type. It parses the reply's "list" array into VideoInfo objects and hands them to
 * the subclass's onComplete. The type and search key must be set before the task starts; the page
 * and the total count live in HttpTask.
 */
package com.drararia.traveltoxinjiang.video.api;

import android.content.ContentValues;
import android.content.Context;

import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.util.StringUtil;
import com.drararia.traveltoxinjiang.base.api.HttpTask;
import com.drararia.traveltoxinjiang.video.model.VideoInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class VideoListTask extends HttpTask {
    private String mType;

    public void setType(String type) {
        this.mType = type;
    }

    private String mSearchKey;

    public void setSearchKey(String searchKey) {
        this.mSearchKey = searchKey;
    }


    public VideoListTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        // A non-empty search key selects the search endpoint. The type is added on either path
        // when it is set. Example: key "lake" and type "3" give c=getsearchindex, keyword=lake and
        // type=3, while no key gives c=getvideolist and type=3.
        if (!StringUtil.isEmpty(mSearchKey)) {
            params.put("c", "getsearchindex");
            params.put("keyword", mSearchKey);
            if (!StringUtil.isEmpty(mType)) {
                params.put("type", mType);
            }
        } else {
            params.put("c", "getvideolist");
            if (!StringUtil.isEmpty(mType)) {
                params.put("type", mType);
            }
        }
        return params;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask asyncTask, JSONObject obj) {
        ArrayList<VideoInfo> videoInfos = new ArrayList<>();
        // A reply without "list" yields an empty list rather than a failure.
        JSONArray array = obj.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                // A non-object entry makes optJSONObject return null, which is passed straight to
                // the VideoInfo constructor.
                VideoInfo info = new VideoInfo(jsonObject);
                videoInfos.add(info);
            }
        }
        // The task itself is passed on so the caller can read its total count for paging.
        onComplete(VideoListTask.this, videoInfos);
    }

    @Override
    public String getHttpMethod() {
        return "GET";
    }

    public abstract void onComplete(VideoListTask task, ArrayList<VideoInfo> videoInfos);
}
