package com.drararia.traveltoxinjiang.me.api;

import android.content.ContentValues;
import android.content.Context;

import com.lhx.library.http.HttpJsonAsyncTask;
import com.drararia.traveltoxinjiang.base.api.HttpTask;

import org.json.JSONObject;

/**
 * Logs in with a mobile number and password. A refused login (unknown number, wrong password)
 * comes back with status false and its message.
 */
public abstract class LoginTask extends HttpTask {
    public String mobile;
    public String password;

    public LoginTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        params.put("c", "login");
        params.put("mobile", mobile);
        params.put("password", password);
        return params;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask task, JSONObject json) {
        loginSuccess(json);
    }

    /**
     * Receives the data object, which holds the logged-in "member" for UserInfo.setObject.
     */
    public abstract void loginSuccess(JSONObject json);
}
