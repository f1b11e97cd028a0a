/*
 * Abstract request task that adds no parameters or HTTP method of its own and whose success
 * handler leaves the response unused.
 */
package com.drararia.traveltoxinjiang.home.api;

import android.content.Context;

import com.lhx.library.http.HttpJsonAsyncTask;
import com.drararia.traveltoxinjiang.base.api.HttpTask;

import org.json.JSONObject;

public abstract class GetRequestURLTask extends HttpTask {

    public GetRequestURLTask(Context context) {
        super(context);
    }
    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject json) {


    }
}
