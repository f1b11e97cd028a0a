/*
 * Login screen with mobile and password inputs; the mobile field is prefilled with the saved
 * account. The button is enabled only while both fields are non-empty. A click checks the mobile
 * format and a minimum password length of 6, then runs a LoginTask. On success the task stores the
 * user data, login flag, account and user id, then closes the hosting activity. The eye icon
 * toggles password visibility.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.util.StringUtil;
import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.Run;
import com.drararia.traveltoxinjiang.me.api.LoginTask;
import com.drararia.traveltoxinjiang.me.model.UserInfo;

import org.json.JSONObject;

/**
 * Acts as both the click listener for the eye and login views and the text watcher for both
 * inputs.
 */
public class LoginFragment extends AppBaseFragment implements View.OnClickListener, TextWatcher {
    EditText mMobileInput;
    EditText mPassWordInput;
    ImageView mShowPassImageView;
    Button mLoginButton;

    @Override
    protected boolean showNavigationBar() {
        return true;
    }

    @Override
    protected void initialize(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.login_fragment);
        setShowBackButton(true);
        setTitle(getString(R.string.login));
        getNavigationBar().setShadowColor(Color.TRANSPARENT);
        mMobileInput = findViewById(R.id.mobileInput);
        mPassWordInput = findViewById(R.id.password);
        mShowPassImageView = findViewById(R.id.eye);
        mShowPassImageView.setOnClickListener(this);
        mLoginButton = findViewById(R.id.login_btn);
        mLoginButton.setOnClickListener(this);
        mMobileInput.addTextChangedListener(this);
        mPassWordInput.addTextChangedListener(this);
        // Setting the text after the watchers are attached fires afterTextChanged, so the button
        // state is computed from the restored account and the empty password.
        mMobileInput.setText(UserInfo.getLoginAccount(mContext));
        final CornerBorderDrawable drawable = new CornerBorderDrawable();
        drawable.setBackgroundColor(getColor(R.color.fragment_gray_background));
        drawable.setBorderWidth(SizeUtil.pxFormDip(1, mContext));
        drawable.setBorderColor(getColor(R.color.text_gray_color));
        drawable.setCornerRadius(SizeUtil.pxFormDip(23, mContext) );
        // One drawable is attached to both the password layout and the mobile input, so both get
        // the same rounded 23 dip border.
        drawable.attachView(findViewById(R.id.passwordLayout), true);
        drawable.attachView(mMobileInput, true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.login_btn: {
                String password = mPassWordInput.getText().toString();
                // The mobile format is checked first; the first failed check alerts and returns
                // without starting the task.
                if (!StringUtil.isMoile(mMobileInput.getText().toString())) {
                    Run.alert(mContext, getString(R.string.validMobileTip));
                    return;
                }
                // For example, "12345" (5 characters) is refused here.
                if (password.length() < 6){
                    Run.alert(mContext, getString(R.string.validPassWordTip));
                    return;
                }
                LoginTask task = new LoginTask(mContext) {
                    @Override
                    public void loginSuccess(JSONObject json) {
                        // Fills the shared login user object from the returned JSON before
                        // persisting. mobile is the task field set below.
                        UserInfo userInfo = UserInfo.getLoginUserInfo();
                        userInfo.setObject(json);
                        UserInfo.setLogin(true);
                        UserInfo.saveLoginAccount(mContext, mobile);
                        UserInfo.saveLoginUserId(mContext, userInfo.userId);
                        // Closes the hosting activity, returning to the previous screen once
                        // logged in.
                        mActivity.finish();
                    }
                };
                task.mobile = mMobileInput.getText().toString();
                task.password = password;
                // a refused login shows the server's message
                task.setShouldAlertErrorMsg(true);
                task.start();
            }
                break;
            case R.id.eye: {
                // The selected state is the single source of truth; the icon and the input type
                // both follow it.
                mShowPassImageView.setSelected(!mShowPassImageView.isSelected());
                mShowPassImageView.setImageResource((mShowPassImageView.isSelected() ? R.drawable.show_pass : R.drawable.hide_pass));
                // The class TEXT flag is combined with the visible password or the password
                // variation to switch between plain and masked text.
                mPassWordInput.setInputType(mShowPassImageView.isSelected() ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT
                        : InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                // Keeps the cursor at the end of the text after the input type changes.
                mPassWordInput.setSelection(mPassWordInput.getText().length());
            }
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
        loginEnable();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ADJUST_RESIZE shrinks the layout above the keyboard, and STATE_HIDDEN keeps the keyboard
        // closed when the screen opens.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    /**
     * Checks only that both fields are non-empty; format and length are checked on click.
     */
    private void loginEnable() {
        boolean enable = !TextUtils.isEmpty(mMobileInput.getText().toString());
        if (TextUtils.isEmpty(mPassWordInput.getText().toString())){
            enable = false;
        }
        mLoginButton.setEnabled(enable);
    }
}
