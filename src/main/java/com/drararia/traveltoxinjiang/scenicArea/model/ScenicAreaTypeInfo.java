/*
 * Holds one scenic-area category from JSON; url and tick are not read from JSON and are set
 * elsewhere.
 */
package com.drararia.traveltoxinjiang.scenicArea.model;

import org.json.JSONObject;

public class ScenicAreaTypeInfo {

    public String title;
    public String imageURL;
    public String type;
    public String url;
    public boolean tick;

    public ScenicAreaTypeInfo(JSONObject json){
        title = json.optString("title");
        imageURL = json.optString("pic");
        type = json.optString("type");
    }

}
