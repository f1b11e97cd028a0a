package com.drararia.traveltoxinjiang.me.api;

import android.content.ContentValues;
import android.content.Context;

import com.lhx.library.http.HttpJsonAsyncTask;
import com.drararia.traveltoxinjiang.base.api.HttpTask;

import org.json.JSONObject;

/**
 * Registers a mobile number with a password. A refused registration comes back with status false
 * and its message.
 */
public abstract class RegisterTask extends HttpTask {
    public String mobile;
    public String password;

    public RegisterTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        params.put("c", "register");
        params.put("mobile", mobile);
        params.put("password", password);
        return params;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject json) {
        registerSuccess(json);
    }

    /**
     * Receives the data object, which holds the new "member".
     */
    public abstract void registerSuccess(JSONObject json);
}
