/*
 * Requests hot search keywords from the server for one content category and returns them as
 * strings. getParams adds the "gethotsearch" command and maps the local type to the server's type
 * code. onSuccess pulls the "list" array and passes it to the subclass through getHotSuccess.
 */
package com.drararia.traveltoxinjiang.search.api;

import android.content.ContentValues;
import android.content.Context;

import com.lhx.library.http.HttpJsonAsyncTask;
import com.drararia.traveltoxinjiang.base.api.HttpTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GetHotSearchTask extends HttpTask {

    public String type;

    public GetHotSearchTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();

        params.put("c", "gethotsearch");
        // type must be set before the request builds its params, since a null string in a switch
        // throws NullPointerException; a value with no case sends no "type" parameter. "features_"
        // maps to "food", and the other cases map to short codes such as "area" and "pano".
        switch (type){
            case "scenic_area":
                params.put("type", "area");
                break;
            case "panorama":
                params.put("type", "pano");
                break;
            case "features_":
                params.put("type", "food");
                break;
            case "news":
                params.put("type", "news");
                break;
            case "video":
                params.put("type", "video");
                break;
            case "drive":
                params.put("type", "drive");
                break;
        }

        return params;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject result) {
        // A null result or a missing "list" still calls getHotSuccess, but with an empty list.
        ArrayList<String> hotKeys = new ArrayList<>();
        if (result != null){
            JSONArray list = result.optJSONArray("list");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    hotKeys.add(list.optString(i));
                }
            }
        }
        getHotSuccess(hotKeys);
    }

    @Override
    public String getHttpMethod() {
        return "GET";
    }

    /**
     * Subclasses receive the keywords in server order.
     */
    public abstract void getHotSuccess(ArrayList<String> hotKeys);
}
