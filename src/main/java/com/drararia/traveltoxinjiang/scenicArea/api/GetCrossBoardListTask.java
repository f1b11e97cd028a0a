/*
 * Requests the cross-border listing and converts each entry into a ScenicAreaInfo, including its
 * nation list when one is present. It then hands the full list and this task to the subclass
 * callback. Entries are filled field by field from response keys, not through the JSON
 * constructor.
 */
package com.drararia.traveltoxinjiang.scenicArea.api;

import android.content.ContentValues;
import android.content.Context;

import com.lhx.library.http.HttpJsonAsyncTask;
import com.drararia.traveltoxinjiang.base.api.HttpTask;
import com.drararia.traveltoxinjiang.scenicArea.model.NationInfo;
import com.drararia.traveltoxinjiang.scenicArea.model.ScenicAreaInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GetCrossBoardListTask extends HttpTask {
    public GetCrossBoardListTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues contentValues = super.getParams();
        contentValues.put("c", "getoverseas");
        return contentValues;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject json) {
        ArrayList<ScenicAreaInfo> resultInfosArr = new ArrayList<>();
        JSONArray dictsArr = json.optJSONArray("list");
        if (dictsArr != null) {
            for (int i = 0; i < dictsArr.length(); i++) {
                JSONObject dict = dictsArr.optJSONObject(i);
                ScenicAreaInfo scenicAreaInfo = new ScenicAreaInfo();
                // Server keys map to different field names: classid to id, classpic to imageURL,
                // classname to name, intro to address, and type to tags.
                scenicAreaInfo.id = dict.optString("classid");
                scenicAreaInfo.imageURL = dict.optString("classpic");
                scenicAreaInfo.name = dict.optString("classname");
                scenicAreaInfo.address = dict.optString("intro");
                scenicAreaInfo.tags = dict.optString("type");
                JSONArray nationsArr = dict.optJSONArray("nation");
                // When an entry has no nation array, nationInfosArr keeps its default value.
                if (nationsArr != null) {
                    scenicAreaInfo.nationInfosArr = NationInfo.getNationInfosArr(nationsArr);
                }
                resultInfosArr.add(scenicAreaInfo);
            }
        }
        // This is called even when the response has no list, and then passes an empty array.
        getCrossBoardListSuccess(resultInfosArr, this);
    }

    public abstract void getCrossBoardListSuccess(ArrayList<ScenicAreaInfo> scenicAreaInfosArr, GetCrossBoardListTask task);

}
