/*
 * Checks a JSON update description and, if it carries a usable URL, downloads the APK and hands it
 * to the system installer. A non-cancelable notice dialog shows the version from "ityp" and the
 * notes from "keyword". Tapping its update button swaps it for a progress dialog and starts a
 * background thread that streams the URL into a fixed file in the download directory. That thread
 * shares the progress and mStringBuffer fields with a Handler, and signals it with DOWN_UPDATE,
 * DOWN_OVER or DOWN_FAIL. The Handler either refreshes the progress bar, or dismisses the dialog
 * and then either installs or shows an alert.
 */
package com.drararia.traveltoxinjiang.home.model;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lhx.library.dialog.BaseDialog;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.util.FileUtil;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.widget.AppBaseContainer;
import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.Run;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

/**
 * 自动升级实现
 */
public class AutoUpdateClient {
    private Context mContext;

    private BaseDialog noticeDialog;
    private BaseDialog downloadDialog;

    private String apkUrl;
    /**
     * Fixed target path, so each download overwrites the previous file, and installApk reads from
     * the same place.
     */
    private final String saveFileName = FileUtil.getDownLoadDirectory()
            + "UpdateRelease.apk";

    private ProgressBar mProgress;
    private TextView mTextProgress;
    private StringBuffer mStringBuffer;

    /**
     * Message codes sent from the download thread to mHandler; each one selects a branch in
     * handleMessage.
     */
    private final int DOWN_UPDATE = 1;
    private final int DOWN_OVER = 2;
    private final int DOWN_FAIL = 3;

    /**
     * Written by the download thread and read by mHandler; it holds the latest percentage, from 0
     * to 100.
     */
    private int progress;
    private Thread downLoadThread;
    private boolean interceptFlag = false;

    private JSONObject updateJSONObject;

    public AutoUpdateClient(Context context) {
        this.mContext = context;
    }

    /**
     * A Handler built with no Looper binds to the Looper of the thread that constructs this
     * client. Build the client on the main thread so the dialog updates below run there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    // The handler reads whatever values are current when it runs, so several
                    // queued DOWN_UPDATE messages may show the same text.
                    mProgress.setProgress(progress);
                    mTextProgress.setText(mStringBuffer.toString());
                    break;
                case DOWN_OVER:
                    downloadDialog.dismiss();
                    // Dismissing first keeps the dialog from lingering, because installApk ends
                    // the process.
                    installApk();
                    break;
                case DOWN_FAIL:
                    downloadDialog.dismiss();
                    Run.alert(mContext, mContext.getString(R.string.download_fail));
                    break;
                default:
                    break;
            }
        };
    };


    public void checkUpdateInfo(JSONObject jsonObject) {
        String url = jsonObject.optString("url");
        if (TextUtils.isEmpty(url) || !url.contains("http")) {
            return;
        }

        // Stored before the dialog is built, because getContentView reads the version and notes
        // from this object.
        this.updateJSONObject = jsonObject;
        apkUrl = url;
        showNoticeDialog();
    }

    /**
     * 显示软件更新对话框
     */
    private void showNoticeDialog() {
        // 构造对话框
        noticeDialog = new BaseDialog(mContext) {
            @Override
            @NonNull
            public View getContentView(final AppBaseContainer container) {
                View view = View.inflate(mContext, R.layout.update_dialog, null);
                ((TextView) view.findViewById(R.id.version_label)).setText("V" + updateJSONObject.optString("ityp"));
                final TextView updateInfoView = view.findViewById(R.id.update_info);
                // The pipe is escaped because split takes a regex. "a|b|c" gives three lines
                // "a\nb\nc", with no newline after the last, and an empty keyword gives empty
                // text.
                final String[] splits = updateJSONObject.optString("keyword").split("\\|");
                String updateInfo = new String();
                for (int i = 0; i <  splits.length; ++i) {
                    String target = splits[i];
                    if (i == splits.length - 1) {
                        updateInfo += target;
                    }
                    else {
                        updateInfo += target + "\n";
                    }
                }
                updateInfoView.setText(updateInfo);
                final CornerBorderDrawable cornerBorderDrawable = new CornerBorderDrawable();
                cornerBorderDrawable.setBackgroundColor(ContextCompat.getColor(mContext, R.color.fragment_gray_background));
                cornerBorderDrawable.setCornerRadius(SizeUtil.pxFormDip(17, mContext));
                // Gives the update button a rounded gray background with a 17 dip radius.
                cornerBorderDrawable.attachView(view.findViewById(R.id.update_now_button));
                view.findViewById(R.id.update_now_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noticeDialog.dismiss();
                        showDownloadDialog();
                    }
                });

                view.findViewById(R.id.close_update_dialog).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noticeDialog.dismiss();
                    }
                });


                final CornerBorderDrawable backgroundCornerBorderDrawable = new CornerBorderDrawable();
                backgroundCornerBorderDrawable.setBackgroundColor(Color.WHITE);
                backgroundCornerBorderDrawable.setCornerRadius(SizeUtil.pxFormDip(8, mContext));
                // Rounds the dialog's own container with a white 8 dip background.
                backgroundCornerBorderDrawable.attachView(getContainer());
                return view;
            }

            @Override
            public boolean showNavigationBar() {
                return false;
            }

            @Override
            public void onConfigure(Window window, RelativeLayout.LayoutParams params) {

            }
        };
        // Back press can't close the notice; only the update and close buttons dismiss it.
        noticeDialog.setCancelable(false);
        noticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        noticeDialog.show();
    }

    private void showDownloadDialog() {
        // 构造软件下载对话框
        // 给下载对话框增加进度条
        downloadDialog = new BaseDialog(mContext) {
            @Override
            public void onConfigure(Window window, RelativeLayout.LayoutParams params) {
                // Subtracts 80 raw pixels, not dip, from the window width.
                params.width = SizeUtil.getWindowWidth(mContext) - 80;
            }

            @Override
            @NonNull
            public View getContentView(AppBaseContainer container) {
                View view = View.inflate(mContext, R.layout.down_dialog, null);
                final CornerBorderDrawable backgroundCornerBorderDrawable = new CornerBorderDrawable();
                backgroundCornerBorderDrawable.setBackgroundColor(Color.WHITE);
                backgroundCornerBorderDrawable.setCornerRadius(SizeUtil.pxFormDip(8, mContext));
                backgroundCornerBorderDrawable.attachView(getContainer());
                // The handler writes to these views, so they must be set here before the first
                // DOWN_UPDATE is handled.
                mProgress = view.findViewById(R.id.progress);
                mTextProgress = view.findViewById(R.id.text_progress);
                return view;
            }

            @Override
            public boolean showNavigationBar() {
                return false;
            }
        };
        // A fresh buffer is created before the thread starts, because the thread rewrites it on
        // every chunk.
        mStringBuffer = new StringBuffer();
        downloadDialog.setCancelable(false);
        downloadDialog.show();

        // 显示下载对话框 下载apk
        downloadApk();
    }

    /**
     * Runs on downLoadThread. It reads in 1 KB chunks and posts a DOWN_UPDATE after each read,
     * then ends the loop on end of stream with DOWN_OVER, or on an exception with DOWN_FAIL.
     */
    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                URL url = new URL(apkUrl);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.connect();
                // Byte count from the response header; HttpURLConnection returns -1 when the
                // server sends none.
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();

                File file = new File(FileUtil.getDownLoadDirectory());
                if (!file.exists()) {
                    // mkdir creates only the last directory level.
                    file.mkdir();
                }
                File apkFile = new File(saveFileName);
                FileOutputStream fos = new FileOutputStream(apkFile);
                int count = 0;
                byte buf[] = new byte[1024];

                do {
                    int numread = is.read(buf);
                    count += numread;
                    // The cast to float comes before the division so the integer ratio doesn't
                    // truncate to 0. For example, 512000 of 1024000 bytes gives 0.5 × 100 = 50.
                    progress = (int) (((float) count / length) * 100);
                    mStringBuffer.setLength(0);
                    // Builds text such as "500k/1000k": 512000 / 1024 = 500 and 1024000 / 1024 =
                    // 1000, both by integer division.
                    mStringBuffer
                            .append(count / 1024).append("k")
                            .append("/").append(length / 1024).append("k");
                    // 更新进度
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    // read returns -1 at end of stream; this is the normal exit that triggers
                    // installation.
                    if (numread <= 0) {
                        // 下载完成: the file is closed before the install reads it
                        fos.close();
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    // 写入文件
                    fos.write(buf, 0, numread);
                } while (!interceptFlag);

                fos.close();
                is.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // Each failure path posts DOWN_FAIL so the handler dismisses the progress dialog
                // and alerts the user.
                mHandler.sendEmptyMessage(DOWN_FAIL);
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWN_FAIL);
            }

        }
    };


    private void downloadApk() {
        // A new thread is created on each call; it runs mdownApkRunnable.
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    private void installApk() {
        File apkfile = new File(saveFileName);
        // If no file was saved, this returns silently with no installer and no alert.
        if (!apkfile.exists()) {
            return;
        }
        // 通过Intent安装APK文件
        Intent i = new Intent(Intent.ACTION_VIEW);
        // Starting an activity from a non-Activity Context requires FLAG_ACTIVITY_NEW_TASK.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24
            uri = FileProvider.getUriForFile(mContext, "com.drararia.traveltoxinjiang.provider", apkfile);
        } else {
            uri = Uri.fromFile(apkfile);
        }

        // Lets the installer read the content URI that the FileProvider branch produces.
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.setDataAndType(uri, "application/vnd.android.package-archive");
        mContext.startActivity(i);
        // Ends this app's process right after the installer is launched.
        System.exit(0);
    }
}
