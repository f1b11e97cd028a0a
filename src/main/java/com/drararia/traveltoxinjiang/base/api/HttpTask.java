/*
 * Base class for the app's JSON API requests: it picks the request URL from saved preferences,
 * adds the "m=api" marker and paging parameters, and shows or dismisses a loading dialog around
 * each request. A response counts as successful when its "status" is true; otherwise its "message"
 * is kept and shown in onFail if alerts are on. For paged calls, set the page and page size before
 * running, then read hasMore and getTotalCount after a success. processResult hands subclasses the
 * "data" object when one is present.
 */
package com.drararia.traveltoxinjiang.base.api;

import android.content.ContentValues;
import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.util.CacheUtil;
import com.lhx.library.util.DialogUtil;
import com.drararia.traveltoxinjiang.Run;

import java.io.File;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class HttpTask extends HttpJsonAsyncTask {

    public static final String METHOD = "c";
    public static final String DATA = "data";

    boolean mShouldAlertErrorMsg = false;
    private boolean mShouldShowLoadingDialog;
    protected int mPage;
    protected int mPageSize;
    protected int mTotalCount;
    protected boolean mHasMore;
    String mErrorMsg;

    public Boolean isSpecial = false;

    public HttpTask(Context context) {
        super(context);
    }

    public void setShouldShowLoadingDialog(boolean showLoadingDialog) {
        this.mShouldShowLoadingDialog = showLoadingDialog;
    }

    public void setShouldAlertErrorMsg(boolean shouldAlertErrorMsg) {
        this.mShouldAlertErrorMsg = shouldAlertErrorMsg;
    }

    public void setPage(int page) {
        mPage = page;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    public boolean hasMore() {
        return mHasMore;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    @Override
    public String getRequestURL() {
        // Special tasks go to their own address and leave out the "m=api" parameter.
        if (isSpecial) {
            // A URL saved in preferences under these keys replaces the built-in default.
            return CacheUtil.loadPrefsString(mContext, "SPECIAL_API_URL", "http://203.0.113.10:10280/indexn.html");
        }
        return CacheUtil.loadPrefsString(mContext, "API_URL", "http://www.portal.example") + "/e/extend/api/index.php";
    }

    @CallSuper
    @Override
    public ContentValues getParams() {
        ContentValues params = new ContentValues(1);
        if (!isSpecial) {
            params.put("m", "api");
        }
        // Paging parameters are sent only for a positive page; a missing page size falls back to
        // 20, so page 2 with no size set sends page=2 and limit=20.
        if (mPage > 0) {
            if (mPageSize <= 0) {
                mPageSize = 20;
            }
            params.put("page", mPage);
            params.put("limit", mPageSize);
        }
        return params;
    }

    @Override
    public final void processParams(ContentValues params, Map<String, File> files) {

    }

    @Override
    public void onComplete(HttpJsonAsyncTask task) {
        // Dismisses whether or not onStart showed a dialog.
        DialogUtil.dismissLoadingDialog();
    }

    @Override
    public void onStart(HttpJsonAsyncTask task) {
        if (mShouldShowLoadingDialog){
            DialogUtil.showLoadingDialog(mContext);
        }
    }

    @CallSuper
    @Override
    public void onFail(HttpJsonAsyncTask task) {
        // mErrorMsg is filled by resultFromJSONObject when the status is false, so a response
        // without a message raises no alert.
        if (mShouldAlertErrorMsg && !TextUtils.isEmpty(mErrorMsg)){
            Run.alert(mContext, mErrorMsg);
        }
    }

    @Override
    public boolean resultFromJSONObject(JSONObject jsonObject) {
        if(jsonObject != null){
            // A missing "status" reads as false and is treated as a failure.
            if(jsonObject.optBoolean("status")){
                mHasMore = false;
                mTotalCount = 0;
                if(mPage > 0){
                    JSONObject data = jsonObject.optJSONObject("data");
                    if(data != null){
                        JSONArray list = data.optJSONArray("list");
                        mTotalCount = data.optInt("total");
                        // A full page suggests more rows may follow: with a page size of 20, a
                        // list of 20 gives true and a list of 13 gives false.
                        mHasMore = list != null && list.length() >= mPageSize;
                    }
                }
                return true;
            }
            // optString yields an empty string when "message" is absent.
            mErrorMsg = jsonObject.optString("message");
        }
        return false;
    }

    @NonNull
    @Override
    public JSONObject processResult(JSONObject source) {
        // Unwraps "data" when it is an object; otherwise the whole response is passed on.
        JSONObject jsonObject = source.optJSONObject("data");
        if (jsonObject != null){
            return jsonObject;
        }
        return source;
    }
}
