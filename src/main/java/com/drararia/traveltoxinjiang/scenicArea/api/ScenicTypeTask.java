/*
 * Fetches the category entries for a scenic listing and parses them into ScenicAreaTypeInfo
 * objects for the subclass callback. isCrossBoard and mType pick both the endpoint and which
 * fields are patched after each entry is parsed. The cross-border case is checked first, and
 * TYPE_DRIVE is the only constant the code compares against.
 */
package com.drararia.traveltoxinjiang.scenicArea.api;

import android.content.ContentValues;
import android.content.Context;

import com.lhx.library.http.HttpJsonAsyncTask;
import com.drararia.traveltoxinjiang.base.api.HttpTask;
import com.drararia.traveltoxinjiang.scenicArea.model.ScenicAreaTypeInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ScenicTypeTask extends HttpTask {
    public static final String TYPE_RECOMMEND = "good";
    public static final String TYPE_THEME = "theme";
    public static final String TYPE_SEASON = "season";
    public static final String TYPE_DRIVE = "scenery";
    public String crossType;
    public Boolean isCrossBoard;
    private String mType;
    @Override
    public String getHttpMethod() {
        return "GET";
    }

    public void setType(String type) {
        this.mType = type;
    }


    public ScenicTypeTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        // Branch order matters: cross-border wins even when mType is TYPE_DRIVE. Only the generic
        // category request sends mType as type.
        if(isCrossBoard){
            params.put("c", "getoverseascaregory");
            params.put("type", crossType);
        } else if (TYPE_DRIVE.equals(mType)) {
            params.put("c", "getdrivelist");
        } else {
            params.put("type", mType);
            params.put("c", "getjhcaregory");
        }
        return params;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject json) {
        ArrayList<ScenicAreaTypeInfo> scenicAreaTypes = new ArrayList<>();
        JSONArray dictsArr = json.optJSONArray("list");
        if (dictsArr != null) {
            for (int i = 0; i < dictsArr.length(); i++) {
                JSONObject dict = dictsArr.optJSONObject(i);
                ScenicAreaTypeInfo item = new ScenicAreaTypeInfo(dict);
                // The constructor fills the common fields first. Cross-border entries then take
                // url, and drive entries replace their title and picture from different keys and
                // get a fixed type label.
                if(isCrossBoard){
                    item.url = dict.optString("url");
                } else if (TYPE_DRIVE.equals(mType)) {
                    item.title = dict.optString("itypdisc");
                    item.imageURL = dict.optString("titlepic");
                    item.type = "自驾游";
                }
                scenicAreaTypes.add(item);
            }
        }
        onComplete(scenicAreaTypes);
    }

    public abstract void onComplete(ArrayList<ScenicAreaTypeInfo> scenicAreaTypes);

}
