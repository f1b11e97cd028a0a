/*
 * Holds one scenic area as flat string fields filled from a JSON object and can open its detail
 * screen. The JSON constructor copies fields by key. openScenicAreaDetail passes the id and name
 * to ScenicDetailFragment through intent extras. nationInfosArr is never filled by the
 * constructor, so callers must set it themselves.
 */
package com.drararia.traveltoxinjiang.scenicArea.model;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lhx.library.activity.AppBaseActivity;
import com.drararia.traveltoxinjiang.detail.fragment.ScenicDetailFragment;

import java.util.ArrayList;

import org.json.JSONObject;

public class ScenicAreaInfo {

    public String id;
    public String imageURL;
    public String name;
    public String address;
    public String tags;
    public String season;

    public String level;
    public String distance;
    public String shortIntro;
    public String linkURL;

    public ArrayList<NationInfo> nationInfosArr;

    public String lat;
    public String lon;

    public ScenicAreaInfo(){}

    /**
     * optString gives an empty string for a missing key, so every field is non-null after this
     * constructor, and lat, lon and distance stay as text.
     */
    public ScenicAreaInfo(JSONObject json){
        id = json.optString("id");
        // Uses "titlepic" when it is non-empty and otherwise falls back to "titlepic_s"; for
        // example {"titlepic":"", "titlepic_s":"a.jpg"} gives "a.jpg".
        imageURL = json.optString(TextUtils.isEmpty(json.optString("titlepic")) ? "titlepic_s" : "titlepic" );
        name = json.optString("title");
        address = json.optString("addr");
        tags = json.optString("lbl");
        season = json.optString("seasonrecom");
        level = json.optString("subtyp");
        shortIntro = json.optString("recom");
        linkURL = json.optString("titleurl");
        lat = json.optString("lat");
        lon = json.optString("lon");
        distance = json.optString("distance");
    }

    /**
     * Starts the fragment host activity with EXTRA_ID set to id and EXTRA_VALUE set to name.
     */
    public void openScenicAreaDetail(Context context){
        Bundle bundle = new Bundle();
        bundle.putString("com.drararia.EXTRA_ID", id);
        bundle.putString("com.drararia.EXTRA_VALUE", name);
        context.startActivity(AppBaseActivity.getIntentWithFragment(context, ScenicDetailFragment.class).putExtras(bundle));
    }
}
