/*
 * Parses a scenic spot's JSON into strings and lists, then turns the parsed result into an ordered
 * list of display sections. parseInfoWithDict reads one of two key layouts chosen by isNewFormat
 * and fills a fresh instance. getViewInfosArr reads that instance and emits one
 * ScenicDetailViewInfo per section in a fixed order, skipping a section when its data is empty.
 * getViewInfosArr calls size() on the banner, panorama, picture, video, sky-panorama and nearby
 * lists, so an instance built some other way must also have them non-null.
 */
package com.drararia.traveltoxinjiang.detail.model;

import com.lhx.library.util.StringUtil;
import com.drararia.traveltoxinjiang.BaseApplication;
import com.drararia.traveltoxinjiang.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScenicDetailInfo {

    public ArrayList<String> bannerImageArr;//pic_slider / slider

    public String title;//标题
    public Double longitude;//经度
    public Double latitude;//纬度
    public String webContent;//newstext
    //景点信息
    public String city;//city / region
    public String level;//subtyp景区级别
    public String recommendLevel;//recomlev建议游览时间
    public String season;//seasonrecom最佳游览季节
    public String lines;//arvtyp到达方式
    public String scenicType;//sectyp景区类型

    public String otherTag;//lbl / grade其他标签
    public String recommendProject;//putitm推荐游览项目
    public String recommendGood;//charitm推荐特色商品

    public String tips;//tips文本
    public String paystan;//paystan费用标准
    public String payMethod;//paytyp门票支付方式

    public String prefinf;//prefinf

    public String mapURL;//map

    public ArrayList<String> morePic;//morepic图片集

    public ArrayList<DetailLinkInfo> panoramicsArr;//pano：titlepic、url、title
    public ArrayList<DetailLinkInfo> videosArr;//movie标题(title)视频截图：titlepic视频链接：moviepath
    public ArrayList<DetailLinkInfo> aroundInfosArr;//around：id、titlepic_s、title
    public ArrayList<DetailLinkInfo> skyPanoramicsArr;//skypano空中全景：titlepic、url、title

    /**
     * Missing string keys give an empty string from optString, not null, so later emptiness checks
     * cover both absent and blank values.
     */
    public static ScenicDetailInfo parseInfoWithDict(JSONObject jsonObject, Boolean isNewFormat) {
        ScenicDetailInfo info = new ScenicDetailInfo();

        // All six lists are created before any key is read, so a missing JSON array leaves an
        // empty list rather than null.
        info.bannerImageArr = new ArrayList<>();
        info.panoramicsArr = new ArrayList<>();
        info.videosArr = new ArrayList<>();
        info.aroundInfosArr = new ArrayList<>();
        info.skyPanoramicsArr = new ArrayList<>();
        info.morePic = new ArrayList<>();

        info.title = jsonObject.optString("title");

        // isNewFormat changes only three keys: slider or pic_slider, region or city, grade or lbl;
        // every other key is the same in both layouts.
        JSONArray pic_slider = jsonObject.optJSONArray( isNewFormat ? "slider" : "pic_slider" );
        if( null != pic_slider ){

            for (int i = 0; i < pic_slider.length(); i++) {
                String picture = pic_slider.optString( i );

                info.bannerImageArr.add( picture );
            }
        }

        // optDouble gives NaN when the key is absent or not numeric; boxed into Double, so these
        // fields are never null after parsing.
        info.longitude = jsonObject.optDouble( "lon" );
        info.latitude = jsonObject.optDouble( "lat" );
        info.webContent = jsonObject.optString( "newstext" );
        info.city = jsonObject.optString(isNewFormat ? "region" : "city");
        info.level = jsonObject.optString( "subtyp" );
        info.recommendLevel = jsonObject.optString( "recomlev" );
        info.season = jsonObject.optString( "seasonrecom" );
        info.lines = jsonObject.optString( "arvtyp" );
        info.scenicType = jsonObject.optString( "sectyp" );
        info.otherTag = jsonObject.optString( isNewFormat ? "grade" : "lbl" );
        info.recommendProject = jsonObject.optString( "putitm" );
        info.recommendGood = jsonObject.optString( "charitm" );
        info.tips = jsonObject.optString( "tips" );
        info.paystan = jsonObject.optString( "paystan" );
        info.payMethod = jsonObject.optString( "paytyp" );
        info.prefinf = jsonObject.optString( "prefinf" );

        JSONArray morepic = jsonObject.optJSONArray( "morepic" );
        if( null != morepic ){
            for (int i = 0; i < morepic.length(); i++) {
                String picture = morepic.optString( i );

                info.morePic.add( picture );
            }
        }

        info.mapURL = jsonObject.optString( "map" );

        JSONArray pano = jsonObject.optJSONArray( "pano" );
        if( null != pano ){
            for (int i = 0; i < pano.length(); i++) {
                // Each pano entry maps titlepic to imageURL, url to linkURL and title to title.
                JSONObject itemObject = pano.optJSONObject( i );

                DetailLinkInfo linkInfo = new DetailLinkInfo();
                linkInfo.imageURL = itemObject.optString( "titlepic" );
                linkInfo.linkURL = itemObject.optString( "url" );
                linkInfo.title = itemObject.optString( "title" );

                info.panoramicsArr.add( linkInfo );
            }
        }

        JSONArray skypano = jsonObject.optJSONArray( "skypano" );
        if( null != skypano ){
            for (int i = 0; i < skypano.length(); i++) {
                JSONObject itemObject = skypano.optJSONObject( i );

                // Sky panoramas use the same key mapping as pano.
                DetailLinkInfo detailLinkInfo = new DetailLinkInfo();

                detailLinkInfo.imageURL = itemObject.optString( "titlepic" );
                detailLinkInfo.linkURL = itemObject.optString( "url" );
                detailLinkInfo.title = itemObject.optString( "title" );

                info.skyPanoramicsArr.add( detailLinkInfo );
            }
        }

        JSONArray movie = jsonObject.optJSONArray( "movie" );
        if( null != movie ){
            for (int i = 0; i < movie.length(); i++) {
                JSONObject itemObject = movie.optJSONObject( i );

                DetailLinkInfo linkInfo = new DetailLinkInfo();

                linkInfo.imageURL = itemObject.optString( "titlepic" );
                // Videos take their link from moviepath rather than url.
                linkInfo.linkURL = itemObject.optString( "moviepath" );
                linkInfo.title = itemObject.optString( "title" );

                info.videosArr.add( linkInfo );
            }
        }

        JSONArray around = jsonObject.optJSONArray( "around" );
        if( null != around ){
            for (int i = 0; i < around.length(); i++) {
                JSONObject itemObject = around.optJSONObject( i );

                DetailLinkInfo aroundInfo = new DetailLinkInfo();
                // Nearby items keep an id and the small titlepic_s image but no link, so linkURL
                // stays null for them.
                aroundInfo.id = itemObject.optString( "id" );
                aroundInfo.imageURL = itemObject.optString( "titlepic_s" );
                aroundInfo.title = itemObject.optString( "title" );

                info.aroundInfosArr.add( aroundInfo );
            }
        }

        return info;
    }

    /**
     * Sections come out in a fixed order: banner, web text, scenic info, other info, map,
     * panorama, atlas, video, air panorama, nearby. Only scenic info is added unconditionally. For
     * example, banner images, empty newstext, empty arvtyp, no map and two videos give BANNER,
     * SCENIC, VIDEO.
     */
    public static ArrayList<ScenicDetailViewInfo> getViewInfosArr( ScenicDetailInfo info){
        ArrayList<ScenicDetailViewInfo> viewInfoArr = new ArrayList<>();
        if( info.bannerImageArr.size() > 0 ){
            ScenicDetailViewInfo viewInfo = new ScenicDetailViewInfo();
            viewInfo.type = ScenicDetailViewInfo.TYPE_BANNER;
            // The banner section carries the raw image URL strings; every other list-bearing
            // section carries DetailLinkInfo items.
            viewInfo.infos = info.bannerImageArr;

            viewInfoArr.add(viewInfo);
        }

        // The web section carries only the title; the page text stays in info.webContent.
        if( ! StringUtil.isEmpty( info.webContent ) ){
            ScenicDetailViewInfo viewInfo = new ScenicDetailViewInfo();
            viewInfo.type = ScenicDetailViewInfo.TYPE_WEB;
            viewInfo.title = info.title;
            viewInfoArr.add( viewInfo );
        }

        {
            // Added even when every scenic field is empty.
            ScenicDetailViewInfo viewInfo = new ScenicDetailViewInfo();
            viewInfo.type = ScenicDetailViewInfo.TYPE_SCENIC;
            // Titles are resolved from the application's string resources when the list is built,
            // so a later locale change needs the list rebuilt.
            viewInfo.title = BaseApplication.getContext().getString( R.string.scenicInfo );
            viewInfoArr.add( viewInfo );
        }

        {
            ScenicDetailViewInfo viewInfo = new ScenicDetailViewInfo();
            viewInfo.type = ScenicDetailViewInfo.TYPE_OTHER_INFO;
            viewInfo.title = BaseApplication.getContext().getString( R.string.otherInfo );
            // Shown only when the arrival method (arvtyp) is non-empty, even if tips, fees or
            // payment fields hold text.
            if( ! StringUtil.isEmpty( info.lines ) ){
                viewInfoArr.add( viewInfo );
            }
        }


        if( ! StringUtil.isEmpty( info.mapURL ) ) {
            ScenicDetailViewInfo viewInfo = new ScenicDetailViewInfo();
            viewInfo.type = ScenicDetailViewInfo.TYPE_LOCATION;
            viewInfo.title = BaseApplication.getContext().getString( R.string.mapLocation );
            viewInfoArr.add( viewInfo );
        }

        if( info.panoramicsArr.size() > 0) {
            ScenicDetailViewInfo viewInfo = new ScenicDetailViewInfo();
            viewInfo.type = ScenicDetailViewInfo.TYPE_PANORAMIC;
            viewInfo.infos = info.panoramicsArr;
            viewInfo.title = BaseApplication.getContext().getString( R.string.panoramic );
            viewInfoArr.add( viewInfo );
        }
        if( info.morePic.size() > 0) {
            ScenicDetailViewInfo viewInfo = new ScenicDetailViewInfo();
            viewInfo.type = ScenicDetailViewInfo.TYPE_ATLAS;
            // Each picture URL is wrapped in a DetailLinkInfo with only imageURL set, so the atlas
            // section holds DetailLinkInfo like the other link sections.
            ArrayList<DetailLinkInfo> array = new ArrayList<>();
            for (int i = 0; i < info.morePic.size(); i++) {
                DetailLinkInfo detailLinkInfo = new DetailLinkInfo();
                detailLinkInfo.imageURL = info.morePic.get(i);
                array.add(detailLinkInfo);
            }
            viewInfo.infos = array;
            viewInfo.title = BaseApplication.getContext().getString( R.string.beautifulAtlas );
            viewInfoArr.add( viewInfo );
        }
        if( info.videosArr.size() > 0){
            ScenicDetailViewInfo viewInfo = new ScenicDetailViewInfo();
            viewInfo.type = ScenicDetailViewInfo.TYPE_VIDEO;
            viewInfo.infos = info.videosArr;
            viewInfo.title = BaseApplication.getContext().getString( R.string.wonderfulVideo );
            viewInfoArr.add( viewInfo );
        }
        if( info.skyPanoramicsArr.size() > 0){
            ScenicDetailViewInfo viewInfo = new ScenicDetailViewInfo();
            viewInfo.type = ScenicDetailViewInfo.TYPE_AIR_PANORAMIC;
            viewInfo.infos = info.skyPanoramicsArr;
            viewInfo.title = BaseApplication.getContext().getString( R.string.airPanoramic );
            viewInfoArr.add( viewInfo );
        }

        if( info.aroundInfosArr.size() > 0 ){
            ScenicDetailViewInfo viewInfo = new ScenicDetailViewInfo();
            viewInfo.type = ScenicDetailViewInfo.TYPE_AROUND;
            viewInfo.infos = info.aroundInfosArr;
            viewInfo.title = BaseApplication.getContext().getString( R.string.attractionsNearby );
            viewInfoArr.add( viewInfo );
        }

        return viewInfoArr;
    }
}
