// Stand-in for com.lhx.library.http.MultiHttpAsyncTask, written from the app's calls.
package com.lhx.library.http;

import java.util.ArrayList;

/**
 * Starts several HttpJsonAsyncTasks at once and calls onAllTaskComplete once, on the main thread,
 * after every one of them has finished. Each task still gets its own callbacks first.
 */
public abstract class MultiHttpAsyncTask {

    private final ArrayList<HttpJsonAsyncTask> mTasks = new ArrayList<>();
    private int mFinishedCount;
    private boolean mHasFail;

    public MultiHttpAsyncTask() {

    }

    /**
     * @param hasFail true if any task failed, through a network or JSON error or because
     *                resultFromJSONObject returned false
     */
    public abstract void onAllTaskComplete(boolean hasFail);

    public void addTask(HttpJsonAsyncTask task) {
        task.mMultiHttpAsyncTask = this;
        mTasks.add(task);
    }

    public void startConcurrently() {
        for (HttpJsonAsyncTask task : mTasks) {
            task.start();
        }
    }

    void onTaskFinish(boolean success) {
        mHasFail |= !success;
        mFinishedCount++;
        if (mFinishedCount == mTasks.size()) {
            onAllTaskComplete(mHasFail);
        }
    }
}
