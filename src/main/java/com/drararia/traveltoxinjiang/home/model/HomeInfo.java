/*
 * Holds one section of the home list: a type (one of four constants) and a list of items. Only for
 * the hot scenic area type, the constructor also loads a title and subtitle from string resources;
 * other types leave both null.
 */
package com.drararia.traveltoxinjiang.home.model;

import com.drararia.traveltoxinjiang.BaseApplication;
import com.drararia.traveltoxinjiang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Home item info
 */

public class HomeInfo {

    public static final int TYPE_BANNER = 0;
    public static final int TYPE_CATE = 1;
    public static final int TYPE_DESTINATION = 2;
    public static final int TYPE_HOT_SCENIC_AREA = 3;


    public HomeInfo(int type) {
        this.type = type;
        this.infos = new ArrayList();

        if (type == TYPE_HOT_SCENIC_AREA) {
            title = BaseApplication.getContext().getString(R.string.hot_scenic_area);
            subtitle = BaseApplication.getContext().getString(R.string.hot_scenic_area_intro);
        }
    }




    public int type;
    public String title;
    public String subtitle;

    public List infos;

}
