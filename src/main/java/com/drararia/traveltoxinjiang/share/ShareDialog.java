/*
 * A bottom action sheet that shares the title, content, link and image set through its setters to
 * the chosen ShareSDK platform: WeChat chat, WeChat Moments, QQ or QZone. The fields are read only
 * when a target is tapped, so the setters must be called before then. When no image URL is set,
 * the app icon is written once to a cached JPEG and its path is shared instead. Success shows an
 * alert, while errors and cancels give no feedback. Only the cancel button dismisses the dialog;
 * sharing leaves it open.
 */
package com.drararia.traveltoxinjiang.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lhx.library.dialog.BaseDialog;
import com.lhx.library.util.FileUtil;
import com.lhx.library.util.StringUtil;
import com.lhx.library.widget.AppBaseContainer;
import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.Run;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class ShareDialog extends BaseDialog implements View.OnClickListener {

    /**
     * All four fields may be null or empty; share() reads them at tap time, and only the image URL
     * is checked for emptiness.
     */
    private String mSharedTitle;
    private String mSharedContent;
    private String mSharedURL;
    private String mSharedImageURL;

    public void setSharedTitle(String sharedTitle) {
        this.mSharedTitle = sharedTitle;
    }

    public void setSharedContent(String sharedContent) {
        this.mSharedContent = sharedContent;
    }

    public void setSharedURL(String sharedURL) {
        this.mSharedURL = sharedURL;
    }

    public void setSharedImageURL(String sharedImageURL) {
        this.mSharedImageURL = sharedImageURL;
    }


    public ShareDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public boolean showNavigationBar() {
        return false;
    }

    @Override
    public void onConfigure(Window window, RelativeLayout.LayoutParams params) {
        // Both tapping outside the sheet and pressing back close the dialog.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        window.setWindowAnimations(R.style.action_sheet_animate);
        WindowManager.LayoutParams wl = window.getAttributes();
        // Anchoring to the bottom with full width and content height, together with the animation
        // style, makes the window act as an action sheet.
        wl.gravity = Gravity.BOTTOM;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);

    }

    @NonNull
    @Override
    public View getContentView(AppBaseContainer container) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.share_dialog, container, false);
        // All five buttons route to onClick, which tells them apart by view id.
        view.findViewById(R.id.weixin).setOnClickListener(this);
        view.findViewById(R.id.weixin_moment).setOnClickListener(this);
        view.findViewById(R.id.qq).setOnClickListener(this);
        view.findViewById(R.id.qq_zone).setOnClickListener(this);
        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // A click from any other view id falls through and does nothing.
        switch (view.getId()) {
            case R.id.qq:
                share(QQ.NAME);
                break;
            case R.id.qq_zone:
                share(QZone.NAME);
                break;
            case R.id.weixin_moment:
                share(WechatMoments.NAME);
                break;
            case R.id.weixin:
                share(Wechat.NAME);
                break;
            case R.id.cancel_btn:
                dismiss();
                break;
        }
    }

    private void share(String platformName) {
        Platform.ShareParams sp = new Platform.ShareParams();
        // The title is also used as the site name, and the URL as both the title link and the site
        // link.
        sp.setTitle(mSharedTitle);
        sp.setText(mSharedContent);
        sp.setTitleUrl(mSharedURL);
        sp.setSite(mSharedTitle);
        sp.setSiteUrl(mSharedURL);
        // A remote image URL wins; the local fallback is only prepared when no URL is set.
        if (!StringUtil.isEmpty(mSharedImageURL)) {
            sp.setImageUrl(mSharedImageURL);
        } else {
            // The fallback file sits at a fixed name in the image cache. Once it exists, later
            // shares reuse it without writing it again.
            String imagePath = FileUtil.getImageCacheFolder(mContext) + "share_image.jpg";
            File imageFile = new File(imagePath);
            if (!imageFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.icon);
                FileOutputStream fos = null;
                try {
                    FileUtil.createNewFileIfNotExist(imageFile);
                    fos = new FileOutputStream(imageFile);
                    // compress reports failure by returning false, so that case is turned into an
                    // IOException and reaches the same cleanup as a real I/O error.
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                        throw new IOException("share_image.jpg not written");
                    }
                    fos.flush();
                } catch (IOException e) {
                    // a failed write leaves no file, so the next share writes it again
                    imageFile.delete();
                } finally {
                    // The stream is closed in finally so it is released on both paths. A failure
                    // to close is ignored because the write has already succeeded or been handled.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                }

            }
            sp.setImagePath(imagePath);
        }
        Platform sharePlatform = ShareSDK.getPlatform(platformName);
        // A new listener is set on every share, so only the latest call's callbacks apply.
        sharePlatform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Success is the only outcome that reaches the user.
                Run.alert(mContext, getContext().getString(R.string.share_success));
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        sharePlatform.share(sp);
    }
}
