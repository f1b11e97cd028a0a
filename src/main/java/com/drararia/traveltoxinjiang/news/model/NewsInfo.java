/*
 * Holds one news article's display fields, built either from a JSON array returned by the server
 * or from a Parcel when the object is passed between Android components. The static parser maps
 * server keys to fields and formats the timestamp as a date string. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.drararia.traveltoxinjiang.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lhx.library.util.DateUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsInfo implements Parcelable{
    public String time;
    public String title;
    public String author;
    public String befrom;
    public String webContent;
    public String shareURL;
    
    public static ArrayList<NewsInfo> parseInfosArrWithDictsArr(JSONArray dictsArr){
        ArrayList<NewsInfo> arrayList = new ArrayList<>();
        
        for (int i = 0; i < dictsArr.length(); i++) {
            JSONObject json = dictsArr.optJSONObject(i);
            NewsInfo newsInfo = new NewsInfo();
            // newstime is read as seconds and multiplied by 1000 to get milliseconds before it is
            // formatted as yyyy-MM-dd. A missing key gives 0, which is the epoch start.
            newsInfo.time = DateUtil.formatTime(json.optLong("newstime")*1000, "yyyy-MM-dd");
            newsInfo.title = json.optString("title");
            newsInfo.author = json.optString("writer");
            newsInfo.befrom = json.optString("befrom");
            newsInfo.webContent = json.optString("newstext");
            newsInfo.shareURL = json.optString("titleurl");
            arrayList.add(newsInfo);
        }
        
        return arrayList;
    }
    
    public NewsInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the same order that the Parcel constructor reads them. Reordering
        // either side shifts every later value into the wrong field.
        dest.writeString(this.time);
        dest.writeString(this.title);
        dest.writeString(this.author);
        dest.writeString(this.befrom);
        dest.writeString(this.webContent);
        dest.writeString(this.shareURL);
    }

    protected NewsInfo(Parcel in) {
        this.time = in.readString();
        this.title = in.readString();
        this.author = in.readString();
        this.befrom = in.readString();
        this.webContent = in.readString();
        this.shareURL = in.readString();
    }

    public static final Creator<NewsInfo> CREATOR = new Creator<NewsInfo>() {
        @Override
        public NewsInfo createFromParcel(Parcel source) {
            return new NewsInfo(source);
        }

        @Override
        public NewsInfo[] newArray(int size) {
            return new NewsInfo[size];
        }
    };
    
}
