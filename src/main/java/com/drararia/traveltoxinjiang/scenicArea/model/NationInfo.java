/*
 * Turns a JSON array of nation entries into a list of NationInfo objects, copying the "nation",
 * "id" and "flag" strings into name, nationID and imageURL.
 */
package com.drararia.traveltoxinjiang.scenicArea.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NationInfo {

    public String name;
    public String nationID;
    public String imageURL;


    public static ArrayList<NationInfo> getNationInfosArr(JSONArray jsonArray){
        ArrayList<NationInfo> arr = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // Each element is read as an object, and the output list keeps the input order.
            JSONObject json = jsonArray.optJSONObject(i);
            NationInfo info = new NationInfo();
            info.name = json.optString("nation");
            info.nationID = json.optString("id");
            info.imageURL = json.optString("flag");
            arr.add(info);
        }
        return arr;
    }
}
