/*
 * Sends a rescue request as GET parameters: the caller's position, message, phone number and
 * title. getParams reads the public fields directly, so all of them, location above all, must be
 * set before the task starts.
 */
package com.drararia.traveltoxinjiang.drive.api;

import android.content.ContentValues;
import android.content.Context;
import android.location.Location;

import com.lhx.library.http.HttpJsonAsyncTask;
import com.drararia.traveltoxinjiang.base.api.HttpTask;

import org.json.JSONObject;

public abstract class SendHelpTask extends HttpTask {
    public Location location;
    public String content;
    public String mobile;
    public String title;

    public SendHelpTask(Context context) {
        super(context);
    }

    @Override
    public ContentValues getParams() {
        ContentValues params = super.getParams();
        params.put("c", "gpsrescueinsert");
        params.put("m", "rescue");
        params.put("usrid", "1");
        params.put("lat", location.getLatitude());
        params.put("lon", location.getLongitude());
        params.put("content", content);
        params.put("mobile", mobile);
        params.put("title", title);
        return params;
    }

    @Override
    public void onSuccess(HttpJsonAsyncTask httpTask, JSONObject response) {
        // Any response that reaches onSuccess is reported as true; this class does not inspect the
        // response body.
        sendHelpSuccess(true);
    }

    public abstract void sendHelpSuccess(Boolean isSuccess);

    @Override
    public String getHttpMethod() {
        return "GET";
    }
}
