/*
 * Reads one feature entry's title, picture and link from a JSON object; optString turns each
 * missing key into an empty string.
 */
package com.drararia.traveltoxinjiang.features.model;

import org.json.JSONObject;

public class FeaturesInfo {

    public String title;
    public String imageURL;
    public String httpURL;

    public  FeaturesInfo(JSONObject infoObject){
        this.title = infoObject.optString("title");
        this.imageURL = infoObject.optString("titlepic");
        this.httpURL = infoObject.optString("titleurl");
    }
}
