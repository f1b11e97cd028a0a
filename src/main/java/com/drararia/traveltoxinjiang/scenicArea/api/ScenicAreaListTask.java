/*
 * Builds the request for one of several scenic area listings (cross-border, search, road-trip or
 * category) from fields set before starting. It parses the returned entries into ScenicAreaInfo
 * objects for the subclass callback. getParams and onSuccess both branch on isCrossBoard, so that
 * one value decides both the request and how entries are parsed.
 */
package com.drararia.traveltoxinjiang.scenicArea.api;

import android.content.ContentValues;
import android.content.Context;

import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.util.StringUtil;
import com.drararia.traveltoxinjiang.base.api.HttpTask;
import com.drararia.traveltoxinjiang.scenicArea.model.ScenicAreaInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ScenicAreaListTask extends HttpTask {
    public String nationID;
    private String mType;
    private String mScenicAreaType;
    private String mSearchKey;
    public String crossType;
    public Boolean isCrossBoard;
    @Override
    public String getHttpMethod() {
        return "GET";
    }

    public void setType(String type) {
        this.mType = type;
    }

    public void setScenicAreaType(String scenicAreaType) {
        this.mScenicAreaType = scenicAreaType;
    }

    public void setSearchKey(String searchKey) {
        this.mSearchKey = searchKey;
    }

    public ScenicAreaListTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();

        // Cross-border takes priority: any search key or type is ignored here, and the request
        // carries the scenic area type, nation ID and cross type instead.
        if(isCrossBoard){
            params.put("c", "getoverseaslist");
            params.put("mdtyp", mScenicAreaType);
            params.put("nation", nationID);
            params.put("type", crossType);
        } else if (!StringUtil.isEmpty(mSearchKey)) {
            // For the scenery type, search goes to a separate endpoint and passes the type
            // through. Any other type searches the index with type area.
            if ("scenery".equals(mType)) {
                params.put("c", "getxjsearch");
                params.put("type", mType);
            }else {
                params.put("c", "getsearchindex");
                params.put("type", "area");
            }
            params.put("keyword", mSearchKey);
        } else if ("scenery".equals(mType)) {
            params.put("c", "getroadtripscenery");
        } else {
            params.put("c", "getjhlist");
            params.put("type", mType);
            if (!StringUtil.isEmpty(mScenicAreaType)) {
                params.put("sort", mScenicAreaType);
            }
        }
        return params;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject json) {
        ArrayList<ScenicAreaInfo> resultInfosArr = new ArrayList<>();
        JSONArray dictsArr = json.optJSONArray("list");
        if (dictsArr != null) {
            for (int i = 0; i < dictsArr.length(); i++) {
                JSONObject jsonObject = dictsArr.optJSONObject(i);
                // Cross-border entries carry different keys, so only id, title and the small
                // picture are copied. All other entries go through the JSON constructor.
                if(this.isCrossBoard){
                    ScenicAreaInfo scenicAreaInfo = new ScenicAreaInfo();
                    scenicAreaInfo.id = jsonObject.optString("id");
                    scenicAreaInfo.name = jsonObject.optString("title");
                    scenicAreaInfo.imageURL = jsonObject.optString("titlepic_s");
                    resultInfosArr.add(scenicAreaInfo);
                } else {
                    ScenicAreaInfo scenicAreaInfo = new ScenicAreaInfo(jsonObject);
                    resultInfosArr.add(scenicAreaInfo);
                }
            }
        }
        onComplete(this, resultInfosArr);
    }

    public abstract void onComplete(ScenicAreaListTask task, ArrayList<ScenicAreaInfo> scenicAreaInfos);
}
