/*
 * Profile tab. It shows the login and register buttons or the user name depending on the login
 * state, re-read on every resume. On creation it asks the server through GetQRCodeTask whether to
 * show the QR-code and download rows, and hides them on failure. Clicks open a web page for the
 * about entry, the login or register screens, a background image-cache wipe that ends in an alert,
 * a bottom QR-code sheet whose image depends on the tapped row, or a share dialog.
 */
package com.drararia.traveltoxinjiang.me.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.dialog.AlertController;
import com.lhx.library.dialog.BaseDialog;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.util.FileUtil;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.widget.AppBaseContainer;
import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.base.fragment.AppWebFragment;
import com.drararia.traveltoxinjiang.me.model.UserInfo;
import com.drararia.traveltoxinjiang.news.api.GetQRCodeTask;
import com.drararia.traveltoxinjiang.share.ShareDialog;

import java.io.File;

public class MeFragment extends AppBaseFragment implements View.OnClickListener {
    View mLoginRegisterView;

    @Override
    protected boolean showNavigationBar() {
        return false;
    }

    ImageView mAvatarImageView;
    TextView mUserNameView;

    @Override
    protected void initialize(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.me_fragment);
        mLoginRegisterView = findViewById(R.id.loginRegisterLayout);
        mUserNameView = findViewById(R.id.userName);
        mAvatarImageView = findViewById(R.id.userAvatarImage);
        // One drawable, green with a white 1 dip border, is attached to both the login and
        // register buttons.
        CornerBorderDrawable drawable = new CornerBorderDrawable();
        drawable.setBackgroundColor(getColor(R.color.theme_green_color));
        drawable.setBorderWidth(SizeUtil.pxFormDip(1, mContext));
        drawable.setBorderColor(Color.WHITE);
        drawable.setCornerRadius(SizeUtil.pxFormDip(5, mContext));
        drawable.attachView(mLoginRegisterView.findViewById(R.id.login_button), true);
        drawable.attachView(mLoginRegisterView.findViewById(R.id.register_button), true);

        CornerBorderDrawable avatarDrawable = new CornerBorderDrawable();
        // A 40 dip corner radius rounds the avatar image.
        avatarDrawable.setCornerRadius(SizeUtil.pxFormDip(40, mContext));
        avatarDrawable.attachView(mAvatarImageView);

        findViewById(R.id.clear_cache_layout).setOnClickListener(this);
        findViewById(R.id.share_layout).setOnClickListener(this);

        findViewById(R.id.about_us_layout).setOnClickListener(this);

        findViewById(R.id.wechat_code_layout).setOnClickListener(this);
        findViewById(R.id.android_download_layout).setOnClickListener(this);
        findViewById(R.id.wap_code_layout).setOnClickListener(this);
        findViewById(R.id.ios_download_layout).setOnClickListener(this);

        ((TextView) findViewById(R.id.version_label)).setText(getString(R.string.version_name) + getString(R.string.app_version_name));
        mLoginRegisterView.findViewById(R.id.login_button).setOnClickListener(this);
        mLoginRegisterView.findViewById(R.id.register_button).setOnClickListener(this);
        // Initialization ends by fetching the QR-row visibility, the same path a page reload uses.
        onReloadPage();
    }

    @Override
    protected void onReloadPage() {
        // The loading state stays on until one of the two callbacks below clears it.
        setPageLoading(true);
        final GetQRCodeTask task = new GetQRCodeTask(mContext) {
            @Override
            public void getShowSuccess(Boolean enabled) {
                setPageLoading(false);
                showOrHideCode(enabled);
            }

            @Override
            public void onFail(HttpJsonAsyncTask task) {
                super.onFail(task);
                setPageLoading(false);
                showOrHideCode(false);
            }
        };
        task.start();
    }

    /**
     * Toggles the four rows and their separator lines together, so no separator remains beside a
     * hidden row.
     */
    public void showOrHideCode(Boolean enabled) {
        findViewById(R.id.wap_code_layout).setVisibility(enabled ? View.VISIBLE : View.GONE);
        findViewById(R.id.wap_code_line).setVisibility(enabled ? View.VISIBLE : View.GONE);
        findViewById(R.id.android_download_layout).setVisibility(enabled ? View.VISIBLE : View.GONE);
        findViewById(R.id.android_download_line).setVisibility(enabled ? View.VISIBLE : View.GONE);
        findViewById(R.id.ios_download_layout).setVisibility(enabled ? View.VISIBLE : View.GONE);
        findViewById(R.id.ios_download_line).setVisibility(enabled ? View.VISIBLE : View.GONE);
        findViewById(R.id.wechat_code_layout).setVisibility(enabled ? View.VISIBLE : View.GONE);
        findViewById(R.id.wechat_code_line).setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the login screen updates the header. The name
        // text is set even when it is hidden.
        mLoginRegisterView.setVisibility(UserInfo.isLogin() ? View.GONE : View.VISIBLE);
        mUserNameView.setVisibility(UserInfo.isLogin() ? View.VISIBLE : View.GONE);
        mUserNameView.setText(UserInfo.getLoginUserInfo().name);
    }

    @Override
    public void onClick(View v) {
        final int viewID = v.getId();
        switch (viewID) {
            case R.id.about_us_layout:
                Bundle bundle = new Bundle();
                // Title, page URL and a disabled-share flag are passed as extras to the activity
                // that hosts AppWebFragment.
                bundle.putString("com.lhx.WEB_TITLE", "关于我们");
                bundle.putString("com.lhx.WEB_URL", "http://203.0.113.10:11480/XJTA_Web/ZH_CN/Public_Infomation/AboutUS/e854c3c3efdba12c7ed923fe5151505c.html?xjta=0.35548131092747015");
                bundle.putBoolean("com.traveltoxinjiang.SHARE_ENABLE", false);
                startActivity(AppBaseActivity.getIntentWithFragment(mContext,AppWebFragment.class).putExtras(bundle));
                break;
            case R.id.login_button:
                startActivity(LoginFragment.class);
                break;
            case R.id.register_button:
                startActivity(RegisterFragment.class);
                break;
            case R.id.clear_cache_layout:
                // The file deletion runs off the main thread; the alert is posted back with
                // runOnUiThread because views are touched only on the UI thread.
                new Thread() {
                    @Override
                    public void run() {
                        FileUtil.deleteAllFiles(new File(FileUtil.getImageCacheFolder(mContext)));
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertController alertController = AlertController.buildAlert(mContext, getString(R.string.clearCacheSuccess), getString(R.string.confirm));
                                alertController.setOnItemClickListener(new AlertController.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AlertController alertController, int index) {
                                        alertController.dismiss();
                                    }
                                });
                                alertController.show();
                            }
                        });

                    }
                }.start();
                break;
            // Four rows share one dialog; viewID is final so the anonymous dialog can read it to
            // pick the image.
            case R.id.wechat_code_layout:
            case R.id.android_download_layout:
            case R.id.ios_download_layout:
            case R.id.wap_code_layout:
                BaseDialog baseDialog = new BaseDialog(mContext) {
                    @Override
                    public boolean showNavigationBar() {
                        return false;
                    }

                    @Override
                    public void onConfigure(Window window, RelativeLayout.LayoutParams params) {
                        // Unlike the update dialogs, this sheet closes on an outside tap or a back
                        // press.
                        setCanceledOnTouchOutside(true);        //外部点击取消
                        setCancelable(true);
                        window.setWindowAnimations(R.style.action_sheet_animate);  //设置窗口弹出动画
                        WindowManager.LayoutParams lp = window.getAttributes();
                        // Anchored to the bottom at full width with wrapped height, and it slides
                        // with the action sheet animation style.
                        lp.gravity = Gravity.BOTTOM;
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;         //设置宽度
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;        //设置高度
                        window.setAttributes(lp);
                    }

                    @Override
                    @NonNull
                    public View getContentView(AppBaseContainer container) {
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.qrcode_dialog, container, false);
                        ImageView qrcodeImageView = view.findViewById(R.id.qrcode_image);
                        if (viewID == R.id.wechat_code_layout) {
                            qrcodeImageView.setImageResource(R.drawable.weixin_code);
                        }
                        else if (viewID == R.id.android_download_layout) {
                            qrcodeImageView.setImageResource(R.drawable.android_code);
                        }
                        else if (viewID == R.id.ios_download_layout) {
                            qrcodeImageView.setImageResource(R.drawable.ios_qrcode);
                        }
                        else {
                            qrcodeImageView.setImageResource(R.drawable.web_code);
                        }

                        view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismiss();
                            }
                        });
                        return view;
                    }
                };
                baseDialog.show();
                break;

            case R.id.share_layout:
                ShareDialog shareDialog = new ShareDialog(mContext);
                shareDialog.setSharedTitle(getString(R.string.app_name));
                // Shares the app name as the title, with empty content and URL.
                shareDialog.setSharedContent("");
                shareDialog.setSharedURL("");
                shareDialog.show();
                break;
        }
    }
}
