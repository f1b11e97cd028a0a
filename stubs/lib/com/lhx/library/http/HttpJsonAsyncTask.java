// Stand-in for com.lhx.library.http.HttpJsonAsyncTask, written from the app's calls.
package com.lhx.library.http;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP request whose body is a JSON object. The request runs on a background thread; onStart,
 * onSuccess / onFail and onComplete run on the main thread. After cancel() no callback runs.
 */
public abstract class HttpJsonAsyncTask {

    private static final int TIMEOUT = 15000;

    protected Context mContext;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mCancelled;
    private volatile HttpURLConnection mConnection;

    // Set by MultiHttpAsyncTask.addTask; told when this task has finished.
    MultiHttpAsyncTask mMultiHttpAsyncTask;

    public HttpJsonAsyncTask(Context context) {
        mContext = context;
    }

    public abstract String getRequestURL();

    public abstract ContentValues getParams();

    public void processParams(ContentValues params, Map<String, File> files) {

    }

    public String getHttpMethod() {
        return "POST";
    }

    public void onStart(HttpJsonAsyncTask task) {

    }

    /**
     * Whether the raw response counts as a success.
     */
    public boolean resultFromJSONObject(JSONObject jsonObject) {
        return true;
    }

    /**
     * What onSuccess receives, made from the raw response.
     */
    @NonNull
    public JSONObject processResult(JSONObject jsonObject) {
        return jsonObject;
    }

    public abstract void onSuccess(HttpJsonAsyncTask task, JSONObject jsonObject);

    public void onFail(HttpJsonAsyncTask task) {

    }

    public void onComplete(HttpJsonAsyncTask task) {

    }

    public HttpJsonAsyncTask getTask() {
        return this;
    }

    public void start() {
        onStart(this);
        final String url = getRequestURL();
        ContentValues params = getParams();
        if (params == null) {
            params = new ContentValues();
        }
        processParams(params, new HashMap<String, File>());
        final String method = getHttpMethod();
        final String query = encode(params);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                try {
                    json = new JSONObject(request(url, method, query));
                } catch (IOException | JSONException e) {
                    // A network or JSON error leaves json null, which ends in onFail.
                }
                final JSONObject result = json;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish(result);
                    }
                });
            }
        });
    }

    public void cancel() {
        mCancelled = true;
        HttpURLConnection connection = mConnection;
        if (connection != null) {
            connection.disconnect();
        }
    }

    private void finish(JSONObject json) {
        if (mCancelled) {
            return;
        }
        boolean success = json != null && resultFromJSONObject(json);
        if (success) {
            onSuccess(this, processResult(json));
        } else {
            onFail(this);
        }
        onComplete(this);
        if (mMultiHttpAsyncTask != null) {
            mMultiHttpAsyncTask.onTaskFinish(success);
        }
    }

    /**
     * GET puts the params in the query string; any other method sends them as a form body.
     */
    private String request(String url, String method, String query) throws IOException {
        boolean isGet = "GET".equalsIgnoreCase(method);
        if (isGet && query.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        mConnection = connection;
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(method.toUpperCase());
            if (!isGet) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                body.write(buffer, 0, length);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * key=value pairs joined by '&', URL-encoded; a null value is sent as empty.
     */
    private static String encode(ContentValues params) {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : params.valueSet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                if (entry.getValue() != null) {
                    builder.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return builder.toString();
    }
}
