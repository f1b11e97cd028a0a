/*
 * Holds one category read from JSON, a display title and its type code, plus the two type codes
 * named as constants.
 */
package com.drararia.traveltoxinjiang.drive.model;

import org.json.JSONObject;

public class DriveTypeInfo {
    public String title;
    public String type;

    public DriveTypeInfo(JSONObject jsonObject){
        this.title = jsonObject.optString("itypdisc");
        this.type = jsonObject.optString("ityp");
    }

    public static final String TYPE_LINE = "line";
    public static final String TYPE_STRATEGY = "guide";
}
