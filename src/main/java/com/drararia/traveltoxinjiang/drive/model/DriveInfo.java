/*
 * Builds one list entry from a JSON object, copying its subtitle, image URL and link URL and
 * trimming a numbered title; the no-argument constructor leaves every field at its default.
 */
package com.drararia.traveltoxinjiang.drive.model;

import org.json.JSONObject;

public class DriveInfo {

    public String imageURL;
    public String httpURL;
    public String title;
    public String subtitle;
    public int type;
    public int drawable;

    public DriveInfo(JSONObject jsonObject){
        type = 0;
        String title = jsonObject.optString("title");
        // When the title holds the "、" mark, only the second piece is kept, so "a、b、c" gives "b";
        // a title without the mark is kept whole.
        String[] titles = title.split("、");
        if (titles.length > 1){
            this.title = titles[1];
        }else {
            this.title = title;
        }
        this.subtitle = jsonObject.optString("ftitle");
        this.imageURL = jsonObject.optString("titlepic");
        this.httpURL = jsonObject.optString("titleurl");
    }

    public DriveInfo() {
        
    }
}
