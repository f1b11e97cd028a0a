/*
 * Fetches the video categories and reuses the scenic-area type model for them, passing the parsed
 * list to the subclass's onComplete.
 */
package com.drararia.traveltoxinjiang.video.api;

import android.content.ContentValues;
import android.content.Context;

import com.lhx.library.http.HttpJsonAsyncTask;
import com.drararia.traveltoxinjiang.base.api.HttpTask;
import com.drararia.traveltoxinjiang.scenicArea.model.ScenicAreaTypeInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class VideoTypeListTask extends HttpTask {

    public VideoTypeListTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        // Only the command is added on top of the base parameters.
        params.put("c", "getvideomenutwo");
        return params;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask asyncTask, JSONObject obj) {
        ArrayList<ScenicAreaTypeInfo> typeInfos = new ArrayList<>();
        // A missing "list" gives an empty list, so callers see zero categories instead of a
        // failure.
        JSONArray array = obj.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                ScenicAreaTypeInfo info = new ScenicAreaTypeInfo(jsonObject);
                typeInfos.add(info);
            }
        }
        onComplete(typeInfos);
    }

    @Override
    public String getHttpMethod() {
        return "GET";
    }

    public abstract void onComplete(ArrayList<ScenicAreaTypeInfo> typeInfos);
}
