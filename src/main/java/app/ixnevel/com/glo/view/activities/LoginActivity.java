/*
 * Collects a user name and password, checks that neither is empty, and sends a LoginRO through a
 * LoginController from ControllerFactory, but only when the network is available. The controller
 * reports back through the IResponseListener methods. On failure both fields get error
 * backgrounds, the password is cleared and an error banner shows for three seconds. On success the
 * token and profile fields of LoginResponseVO go into PrefHelper, then HomeActivity starts and
 * this activity finishes. The user name is cut at "@" both when sent and when saved, and the
 * lifecycle hooks report the screen to analytics and close the shared CommonUtils.dialog on pause.
 */
package app.ixnevel.com.glo.view.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.app.ConstantValues;
import app.ixnevel.com.glo.common.app.GloApp;
import app.ixnevel.com.glo.common.utility.FragmentOnScreen;
import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.common.utils.PrefHelper;
import app.ixnevel.com.glo.framework.controller.ControllerFactory;
import app.ixnevel.com.glo.framework.controller.LoginController;
import app.ixnevel.com.glo.framework.iface.IResponseListener;
import app.ixnevel.com.glo.view.FontUtility.RalewayBoldButton;
import app.ixnevel.com.glo.view.FontUtility.RalewayRegularEditText;
import app.ixnevel.com.glo.view.FontUtility.RalewayRegularTextView;
import app.ixnevel.com.glo.view.model.ro.LoginRO;
import app.ixnevel.com.glo.view.model.vo.LoginResponseVO;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.Gson;

/**
 * Login screen. It implements IResponseListener, so the result of the login request comes back
 * through updateViewOnSuccess or updateViewOnFailure.
 */
public class LoginActivity extends Activity implements IResponseListener {

    // UI references.
    private RalewayRegularEditText mEmailView;
    private RalewayRegularEditText mPasswordView;
    private LinearLayout mErrorToast;
    private RalewayRegularTextView mErrorMsg;
    /**
     * Created with no Looper argument, so it posts to the thread that builds the activity, which
     * is the main thread; the delayed banner hide in updateViewOnFailure runs there.
     */
    Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        // These casts require the layout to declare these IDs with these view classes; a mismatch
        // throws ClassCastException in onCreate.
        mEmailView = (RalewayRegularEditText) findViewById(R.id.et_username);
        mPasswordView = (RalewayRegularEditText) findViewById(R.id.et_password);
        mErrorToast = (LinearLayout) findViewById(R.id.error_toast);
        mErrorMsg = (RalewayRegularTextView) findViewById(R.id.error_msg);

        // Any edit to either field sets both fields back to the normal background, clearing the
        // error style set in updateViewOnFailure.
        mEmailView.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                mEmailView.setBackgroundResource(R.drawable.rounded_edittext_bg);
                mPasswordView.setBackgroundResource(R.drawable.rounded_edittext_bg);

            }
        });
        mPasswordView.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                mEmailView.setBackgroundResource(R.drawable.rounded_edittext_bg);
                mPasswordView.setBackgroundResource(R.drawable.rounded_edittext_bg);

            }
        });

        // Lets the keyboard's done or enter action on the password field submit the form without
        // tapping the button.
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Only the Enter key (IME_NULL) or the custom login action is handled; the
                // action comes without a key event. Returning true consumes the event; anything
                // else falls through to the default IME handling.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        // The button and the keyboard action both go through attemptLogin, so validation and the
        // network check are the same for each.
        RalewayBoldButton mUserSignInButton = (RalewayBoldButton) findViewById(R.id.login_button);
        mUserSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });
        // A value stored under "userName" fills the field and moves focus to the password, so a
        // returning user only types the password; when nothing is stored the field stays empty.
        String storedUserName = PrefHelper.getInstance().getValue("userName");
        if (storedUserName != null) {
            mEmailView.setText(storedUserName);
            mPasswordView.requestFocus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, not only in onCreate, so the shared static reads LOGIN again each
        // time this screen comes back to the foreground.
        CommonUtils.CURRENT_FRAGMENT = FragmentOnScreen.LOGIN;
        CommonUtils.sendScreenName(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // reportActivityStart here is paired with reportActivityStop in onStop; both are needed
        // for analytics to see the screen's visible span.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Attempts to sign in with the account specified by the login form. If a required field
     * is empty, the error is presented and no actual login attempt is made.
     */
    private void attemptLogin() {
        // Reset errors.
        mEmailView.setError(null);
        // Clears error markers left by an earlier attempt before the fields are checked again.
        mPasswordView.setError(null);

        // Use only the part of the user name before "@", if any.
        String email;
        // For example "abc@xyz" is sent as "abc", and "@xyz" becomes "", which then fails the
        // empty check below.
        if (mEmailView.getText().toString().indexOf("@") >= 0) {
            email = mEmailView.getText().toString().substring(0, mEmailView.getText().toString().indexOf("@"));
        } else {
            email = mEmailView.getText().toString();
        }
        String password = mPasswordView.getText().toString();

        // Because of the else-if, the password is checked only when the user name is present, so
        // at most one field is marked and focused per attempt.
        boolean cancel = false;
        View focusView = null;

        // Check that the user name and password were entered.
        if (TextUtils.isEmpty(email)) {
            mEmailView.setError(getString(R.string.error_field_required));
            focusView = mEmailView;
            cancel = true;
        } else if (TextUtils.isEmpty(password)) {
            mPasswordView.setError(getString(R.string.error_field_required));
            focusView = mPasswordView;
            cancel = true;
        }


        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off the login request.
            LoginRO loginRequestObj = new LoginRO();
            // The request carries the trimmed name, not the raw field text.
            loginRequestObj.setUserName(email);
            loginRequestObj.setPassword(password);
            if (CommonUtils.isNetworkAvailable()) {
                // The dialog is closed in updateViewOnFailure, or by onPause when finish() leaves
                // the screen after success.
                CommonUtils.showProgressDialog(ConstantValues.PROGRESS_DIALOG_DEFAULT, false, false, false, LoginActivity.this);
                LoginController loginController = ControllerFactory.getLoginController(LoginActivity.this);
                loginController.doLogin(loginRequestObj);
            } else {
                // When offline, no request is sent and no progress dialog is shown; only a toast
                // appears.
                CommonUtils.showToast(GloApp.getContext().getString(R.string.network_unavailable), 2000);
            }
        }
    }

    @Override
    public void updateViewOnFailure(app.ixnevel.com.glo.Error.Error error) {
        // The progress dialog opened in attemptLogin is closed before the error state is shown.
        CommonUtils.dismissDialog(LoginActivity.this);
        mErrorToast.setVisibility(View.VISIBLE);
        mErrorMsg.setText("The username and password you entered is incorrect");
        // setText fires the password TextWatcher, which sets both backgrounds back to normal; the
        // error backgrounds are applied after it so they stay.
        mPasswordView.setText("");
        mEmailView.setBackgroundResource(R.drawable.rounded_error_edittext_bg);
        mPasswordView.setBackgroundResource(R.drawable.rounded_error_edittext_bg);
        // postDelayed takes milliseconds, so the banner hides after about three seconds; INVISIBLE
        // keeps its layout space, so the form does not shift.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mErrorToast.setVisibility(View.INVISIBLE);
            }
        }, 3000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The static dialog is dismissed only if it is showing, but the reference is cleared
        // either way.
        if (CommonUtils.dialog != null && CommonUtils.dialog.isShowing())
            CommonUtils.dialog.dismiss();
        CommonUtils.dialog = null;
    }

    @Override
    public void updateViewOnSuccess(Object loginResponseVO) {
        // A response of any other type is ignored, and the user stays on this screen.
        if (loginResponseVO instanceof LoginResponseVO) {
            LoginResponseVO responseObject = (LoginResponseVO) loginResponseVO;
            String app_token = responseObject.getApp_token();
            PrefHelper prefHelper = PrefHelper.getInstance();
            prefHelper.saveAppToken(app_token);
            String email;

            // Same "@" cut as in attemptLogin, applied again to the current field text, so the
            // saved name matches the one that was sent.
            if (mEmailView.getText().toString().indexOf("@") >= 0) {
                email = mEmailView.getText().toString().substring(0, mEmailView.getText().toString().indexOf("@"));
            } else {
                email = mEmailView.getText().toString();
            }
            prefHelper.saveUserName(email);


            // A null first or last name becomes "", so the display name is never "null"; first
            // "Ann" with a null last name gives "Ann " with a trailing space.
            String firstName = "";
            String lastName;

            if (responseObject.getUserInfo().getFirst_name() != null) {
                firstName = responseObject.getUserInfo().getFirst_name();
            }

            if (responseObject.getUserInfo().getLast_name() != null) {
                lastName = responseObject.getUserInfo().getLast_name();
            } else
                lastName = "";


            prefHelper.saveUserDisplayName(firstName + " " + lastName);
            prefHelper.saveEmpId(responseObject.getUserInfo().getEcode());
            prefHelper.saveAppreciationsCount(responseObject.getUserInfo().getAppreciations_count());
            prefHelper.saveNoOfFollowers(responseObject.getUserInfo().getFollowers_count());
            prefHelper.saveNoOfFollowings(responseObject.getUserInfo().getFollowings_count());
            prefHelper.saveProfilePicUrl(responseObject.getUserInfo().getOriginal_avatar());
            prefHelper.saveUserDesignation(responseObject.getUserInfo().getTitle());
            // The whole user info object is also stored as Gson JSON, next to the single fields
            // saved above.
            PrefHelper.getInstance().saveUserInfo(new Gson().toJson(((LoginResponseVO) loginResponseVO).getUserInfo()));

            Intent homeScreen = new Intent(getApplicationContext(), HomeActivity.class);
            startActivity(homeScreen);
            // finish() takes the login screen off the back stack, so Back from HomeActivity does
            // not return here.
            finish();
        }
    }


}
