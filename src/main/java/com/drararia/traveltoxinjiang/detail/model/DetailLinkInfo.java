/*
 * Holds one linked item (id, title, image URL, link URL) and implements Parcelable so that lists
 * of these can travel in a Bundle, as WonderfulVideoFragment receives them. writeToParcel and the
 * Parcel constructor must handle the four strings in the same order, and CREATOR rebuilds items
 * through that constructor.
 */
package com.drararia.traveltoxinjiang.detail.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DetailLinkInfo implements Parcelable {
    public String id;
    public String title;
    public String imageURL;
    public String linkURL;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order id, title, imageURL, linkURL must match the reads below, or fields come back
        // swapped.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.imageURL);
        dest.writeString(this.linkURL);
    }

    public DetailLinkInfo() {
    }

    /**
     * Reached only through CREATOR.
     */
    protected DetailLinkInfo(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.imageURL = in.readString();
        this.linkURL = in.readString();
    }

    public static final Parcelable.Creator<DetailLinkInfo> CREATOR = new Parcelable.Creator<DetailLinkInfo>() {
        @Override
        public DetailLinkInfo createFromParcel(Parcel source) {
            return new DetailLinkInfo(source);
        }

        @Override
        public DetailLinkInfo[] newArray(int size) {
            return new DetailLinkInfo[size];
        }
    };
}
