/*
 * Holds one video's cover URL, play URL and title, copied from the JSON keys titlepic, moviepath
 * and title.
 */
package com.drararia.traveltoxinjiang.video.model;

import org.json.JSONObject;

public class VideoInfo {
	/** 封面URL **/
	public String imageURL;
	/** 视频播放URL **/
	public String httpURL;
	/** 标题 **/
	public String name;
	
	public VideoInfo(JSONObject obj) {
		imageURL = obj.optString("titlepic");
		name = obj.optString("title");
		httpURL = obj.optString("moviepath");
	}
}
