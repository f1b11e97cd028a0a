/*
 * Requests c=getpersoncode with type=android over GET and hands subclasses a single flag through
 * getShowSuccess.
 */
package com.drararia.traveltoxinjiang.news.api;

import android.content.ContentValues;
import android.content.Context;

import com.lhx.library.http.HttpJsonAsyncTask;
import com.drararia.traveltoxinjiang.base.api.HttpTask;

import org.json.JSONObject;

public abstract  class GetQRCodeTask extends HttpTask {

	public GetQRCodeTask(Context context) {
		super(context);
	}

	@Override
	public ContentValues getParams() {
		// Starts from the base task's parameters and adds the two fixed entries.
		ContentValues values = super.getParams();
		values.put("c","getpersoncode");
		values.put("type","android");
		return values;
	}

	@Override
	public void onSuccess(HttpJsonAsyncTask task, JSONObject jsonObject) {
		// A null response, or one without a "show" key, reports false.
		getShowSuccess(jsonObject!=null?jsonObject.optBoolean("show"):false);
	}

	@Override
	public String getHttpMethod() {
		return "GET";
	}
    public abstract void getShowSuccess(Boolean show);

}
