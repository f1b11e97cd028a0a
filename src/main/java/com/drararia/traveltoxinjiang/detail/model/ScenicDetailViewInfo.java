/*
 * Describes one section of the scenic detail screen: type picks the section kind, title is its
 * heading, and infos holds the section's items.
 */
package com.drararia.traveltoxinjiang.detail.model;

import java.util.ArrayList;

public class ScenicDetailViewInfo{

    public int type;//展示cell的类型
    public static final int TYPE_BANNER = 0;
    public static final int TYPE_WEB = 1;
    public static final int TYPE_SCENIC = 2;
    public static final int TYPE_OTHER_INFO = 3;
    public static final int TYPE_LOCATION = 4;
    public static final int TYPE_PANORAMIC = 5;
    public static final int TYPE_ATLAS = 6;
    public static final int TYPE_VIDEO = 7;
    public static final int TYPE_AIR_PANORAMIC = 8;
    public static final int TYPE_AROUND = 9;

    /**
     * Raw list: String elements for TYPE_BANNER and DetailLinkInfo elements for the other
     * sections, so readers cast by type.
     */
    public ArrayList infos;//ArrayList<String> 或 ArrayList<DetailLinkInfo>

    public String title;

    public String content;
}
