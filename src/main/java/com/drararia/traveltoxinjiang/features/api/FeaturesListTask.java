/*
 * Fetches one page of feature entries over GET, either the plain list for a type or a keyword
 * search. getParams picks the server action from whether a search key is set, and onSuccess turns
 * the response's "list" array into FeaturesInfo objects and passes them to the abstract onComplete
 * implemented by the caller.
 */
package com.drararia.traveltoxinjiang.features.api;

import android.content.ContentValues;
import android.content.Context;

import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.util.StringUtil;
import com.drararia.traveltoxinjiang.base.api.HttpTask;
import com.drararia.traveltoxinjiang.features.model.FeaturesInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class FeaturesListTask extends HttpTask {

    private String mType;
    private String mSearchKey;

    public FeaturesListTask(Context context) {
        super(context);
    }

    public void setType(String type) {
        this.mType = type;
    }

    public void setSearchKey(String searchKey) {
        mSearchKey = searchKey;
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        // A search sends action getsearchindex with the keyword and the type, even a null type;
        // otherwise getfwlist is sent, with the type only when it is non-empty.
        if (!StringUtil.isEmpty(mSearchKey)){
            params.put("c", "getsearchindex");
            params.put("keyword", mSearchKey);
            params.put("type", mType);

        }else{
            params.put("c", "getfwlist");
            if (!StringUtil.isEmpty(mType))
                params.put("type", mType);

        }
        return params;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask asyncTask, JSONObject jsonObject) {
        ArrayList<FeaturesInfo> infos = new ArrayList<>();
        JSONArray array = jsonObject.optJSONArray("list");
        // A missing "list" array yields an empty list, and onComplete is still called.
        if (array != null){
            for (int i = 0; i < array.length(); i++){
                FeaturesInfo info = new FeaturesInfo(array.optJSONObject(i));
                infos.add(info);
            }
        }
        onComplete(this, infos);
    }

    public abstract void onComplete(FeaturesListTask task, ArrayList<FeaturesInfo> infos);

    @Override
    public String getHttpMethod() {
        return "GET";
    }
}
