/*
 * Runs the sign-up screen: a mobile field, a password field, a confirmation field, a protocol
 * toggle and two eye icons that reveal each password. Every edit in the three fields passes
 * through afterTextChanged to registerEnable, which enables the register button only while none of
 * them is empty. Clicking register applies stricter checks in order and stops at the first failure
 * with an alert. When all pass, it sends the number and password through a RegisterTask. On
 * success the number is stored as the login account and the hosting activity finishes.
 */
package com.drararia.traveltoxinjiang.me.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.util.StringUtil;
import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.Run;
import com.drararia.traveltoxinjiang.me.api.RegisterTask;
import com.drararia.traveltoxinjiang.me.model.UserInfo;

import org.json.JSONObject;

/**
 * Acts as its own click listener and text watcher, so one onClick dispatches by view id and all
 * three inputs share the same watcher.
 */
public class RegisterFragment extends AppBaseFragment implements View.OnClickListener, TextWatcher {
    @Override
    protected boolean showNavigationBar() {
        return true;
    }

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.register_fragment);
        setShowBackButton(true);
        setTitle(getString(R.string.register));
        getNavigationBar().setShadowColor(Color.TRANSPARENT);

        mMobileInput = findViewById(R.id.mobileInput);
        mPassWordInput = findViewById(R.id.password);
        mSecPassWordInput = findViewById(R.id.secPassword);
        mSelectProtocol = findViewById(R.id.selectProtocol);

        mSecEyeImageView = findViewById(R.id.secEye);
        mSecEyeImageView.setOnClickListener(this);

        mEyeImageView = findViewById(R.id.eye);
        mEyeImageView.setOnClickListener(this);

        mRegisterButton = findViewById(R.id.register_btn);
        mRegisterButton.setOnClickListener(this);

        mMobileInput.addTextChangedListener(this);
        mPassWordInput.addTextChangedListener(this);
        mSecPassWordInput.addTextChangedListener(this);
        mSelectProtocol.setOnClickListener(this);

        findViewById(R.id.protocolOne).setOnClickListener(this);
        findViewById(R.id.protocolTwo).setOnClickListener(this);

        // One drawable instance, with a 1dp grey border and a 23dp corner radius over the gray
        // background, is attached to both password rows and to the mobile input.
        CornerBorderDrawable drawable = new CornerBorderDrawable();
        drawable.setBackgroundColor(getColor(R.color.fragment_gray_background));
        drawable.setBorderWidth(SizeUtil.pxFormDip(1, mContext));
        drawable.setBorderColor(getColor(R.color.text_gray_color));

        drawable.setCornerRadius(SizeUtil.pxFormDip(23, mContext));
        drawable.attachView(findViewById(R.id.passwordLayout), true);
        drawable.attachView(findViewById(R.id.secPasswordLayout), true);
        drawable.attachView(mMobileInput, true);

    }

    /**
     * All view fields are assigned in initialize before any listener is attached, so the click and
     * text callbacks always find them set.
     */
    EditText mMobileInput;
    EditText mPassWordInput;
    EditText mSecPassWordInput;
    ImageView mSelectProtocol;
    ImageView mEyeImageView;
    ImageView mSecEyeImageView;
    TextView mRegisterButton;


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Each eye icon's selected state is the only record of whether its password is shown,
            // and it picks the icon and the input type together.
            case R.id.eye:
                mEyeImageView.setSelected(!mEyeImageView.isSelected());
                mEyeImageView.setImageResource(mEyeImageView.isSelected() ? R.drawable.show_pass : R.drawable.hide_pass);
                mPassWordInput.setInputType(mEyeImageView.isSelected() ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT
                        : InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                // Puts the cursor back at the end of the text after the input type changes, so
                // typing continues where it left off.
                mPassWordInput.setSelection(mPassWordInput.getText().length());
                break;
            case R.id.secEye:
                mSecEyeImageView.setSelected(!mSecEyeImageView.isSelected());
                mSecEyeImageView.setImageResource(mSecEyeImageView.isSelected() ? R.drawable.show_pass : R.drawable.hide_pass);
                mSecPassWordInput.setInputType(mSecEyeImageView.isSelected() ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT
                        : InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                mSecPassWordInput.setSelection(mSecPassWordInput.getText().length());
                break;

            // Toggling only swaps the selected state and its image; the register branch below does
            // not read it.
            case R.id.selectProtocol:
                mSelectProtocol.setSelected(!mSelectProtocol.isSelected());
                mSelectProtocol.setImageResource(mSelectProtocol.isSelected() ? R.drawable.select : R.drawable.un_select);
                break;
            case R.id.register_btn:
                String password = mPassWordInput.getText().toString();
                String mobile = mMobileInput.getText().toString();
                String secPass = mSecPassWordInput.getText().toString();
                // Checks run in this order and each stops at the first failure: the number must
                // pass StringUtil.isMoile, both passwords need at least 6 characters, and then
                // they must match. For example, "abcde" in both fields fails the length check
                // before equality is tried.
                if (!StringUtil.isMoile(mobile)) {
                    Run.alert(mContext, getString(R.string.validMobileTip));
                    return;
                }
                if (password.length() < 6 || secPass.length() < 6) {
                    Run.alert(mContext, getString(R.string.validPassWordTip));
                    return;
                }
                if(!password.equals(secPass)){
                    Run.alert(mContext, getString(R.string.samePassWordTip));
                    return;
                }
                // The anonymous subclass captures mobile, so the saved account is exactly the
                // number that was sent.
                RegisterTask task = new RegisterTask(mContext) {
                    @Override
                    public void registerSuccess(JSONObject json) {
                        // the login screen starts with the registered number
                        UserInfo.saveLoginAccount(mContext, mobile);
                        Run.alert(mContext, mContext.getString(R.string.registerSuccess));
                        mActivity.finish();
                    }
                };
                task.mobile = mobile;
                task.password = password;
                // a refused registration shows the server's message
                task.setShouldAlertErrorMsg(true);
                task.start();

                break;

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        registerEnable();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts with the keyboard hidden and resizes the window when it opens, so the form is not
        // covered by the keyboard.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Only tests for empty text; length and equality are left to the click handler, so "12345" in
     * both password fields enables the button yet is still refused on click.
     */
    private void registerEnable() {
        boolean hasMobile = !TextUtils.isEmpty(mMobileInput.getText().toString());
        boolean hasPassword = !TextUtils.isEmpty(mPassWordInput.getText().toString());
        boolean hasSecPassword = !TextUtils.isEmpty(mSecPassWordInput.getText().toString());
        mRegisterButton.setEnabled(hasMobile && hasPassword && hasSecPassword);
    }

}
