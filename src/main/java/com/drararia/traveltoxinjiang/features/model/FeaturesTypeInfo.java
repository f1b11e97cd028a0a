/*
 * Reads a feature type's title and type strings from a JSON object; optString turns each missing
 * key into an empty string.
 */
package com.drararia.traveltoxinjiang.features.model;

import org.json.JSONObject;

public class FeaturesTypeInfo {

    public String title;
    public String type;

    public FeaturesTypeInfo(JSONObject infoObject){
        this.title = infoObject.optString("title");
        this.type = infoObject.optString("type");

    }
}
