/*
 * Fetches a page of news over GET, either a list of one type or a keyword search, and parses the
 * "list" array into NewsInfo objects for getListInfoSuccess.
 */
package com.drararia.traveltoxinjiang.news.api;

import android.content.ContentValues;
import android.content.Context;

import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.util.StringUtil;
import com.drararia.traveltoxinjiang.base.api.HttpTask;
import com.drararia.traveltoxinjiang.news.model.NewsInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class NewsListTask extends HttpTask {
	public NewsListTask(Context context) {
		super(context);
	}
	public String type;
	public String keyWord;
	@Override
	public ContentValues getParams() {
		ContentValues values = super.getParams();
		// An empty keyWord sends c=getnewslist with type; otherwise it sends c=getnewsearch with
		// keyword, and type is not sent.
		if(StringUtil.isEmpty(keyWord)){
			values.put("c", "getnewslist");
			values.put("type", type);
		}else{
			values.put("c", "getnewsearch");
			values.put("keyword", keyWord);
		}
		return values;
	}
	
	@Override
	public void onSuccess(HttpJsonAsyncTask task, JSONObject jsonObject) {
		JSONArray jsonArray = jsonObject.optJSONArray("list");
		// A response without "list" still reports success, with an empty list.
		ArrayList<NewsInfo> infosArr = new ArrayList<>();
		if(jsonArray  != null){
			infosArr.addAll(NewsInfo.parseInfosArrWithDictsArr(jsonArray));
		}
		// The task itself is passed along so the caller can read values such as getTotalCount from
		// it.
		getListInfoSuccess(this,infosArr);
	}
	@Override
	public String getHttpMethod() {
		return "GET";
	}
	public abstract void getListInfoSuccess(NewsListTask task , ArrayList<NewsInfo> infosArr);

}
