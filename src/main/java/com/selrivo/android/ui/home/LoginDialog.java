/*
 * Runs a login dialog where a user signs in with an id and password or through Kakao, Naver or
 * Facebook, and reports a completed login to a listener. show() inflates the layout, looks up the
 * views and wires each button. Every sign-in path ends by building a LogInRequest and handing it
 * to loginAsync, which posts it to the server API. On success, loginAsync starts an adult-status
 * lookup and a subscription lookup, and the subscription response alone finishes the login. Errors
 * on any path go through failedLogin, which returns the views to their idle state and writes a
 * message into the help text.
 */
package com.selrivo.android.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.common.model.AuthError;
import com.kakao.sdk.common.model.AuthErrorCause;
import com.kakao.sdk.common.model.ClientError;
import com.kakao.sdk.common.model.ClientErrorCause;
import com.kakao.sdk.user.UserApiClient;
import com.selrivo.android.R;
import com.selrivo.android.api.ApiFactory;
import com.selrivo.android.api.MaximApi;
import com.selrivo.android.api.MaximApiWrapper;
import com.selrivo.android.api.login.LogInRequest;
import com.selrivo.android.api.login.LogInResponse;
import com.selrivo.android.api.subscr.SubscriptionListRequest;
import com.selrivo.android.api.subscr.SubscriptionListResponse;
import com.selrivo.android.api.userinfo.UserInfoFields;
import com.selrivo.android.api.userinfo.UserInfoRequest;
import com.selrivo.android.api.userinfo.UserInfoResponse;
import com.selrivo.android.helper.OpenUrlHelper;
import com.navercorp.nid.NaverIdLoginSDK;
import com.navercorp.nid.oauth.NidOAuthLogin;
import com.navercorp.nid.oauth.OAuthLoginCallback;
import com.navercorp.nid.profile.NidProfileCallback;
import com.navercorp.nid.profile.data.NidProfileResponse;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kr.co.telredex.magazine.common.util.ConfigUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All view fields stay null until show() runs initView, so the private helpers that touch views
 * only work after show() has been called.
 */
public class LoginDialog {

    private Activity mContext;

    private Logger log = LoggerFactory.getLogger(LoginDialog.class);

    /**
     * Kept so that closeDialog can dismiss the same dialog that show() created.
     */
    private Dialog dialog;

    // 회원가입
    private static final String signUpUrl = "https://www.magazine.example/members/members_new.php";

    private TextView tvUserName;    // User 계정
    private TextView tvPassWord;    // User 패스워드
    private TextView tvHelpMessage; // 로그인 상태 메시지
    private TextView tvFindPassWord;    // 계정찾기
    private TextView tvSignUp;      // 회원가입
    private Button btnLogin;        // 로그인 버튼
    private View btnSnsLoginad;       // 로그인 광고 버튼
    private ProgressBar progressBar;
    private View loginTitleSeparator;
    private View btnLoginKakao;
    private View btnLoginNaver;
    private View btnLoginFacebook;

    /**
     * Called only after both the login and the subscription request have answered; failure paths
     * never reach it.
     */
    private LoginDialogListener listener;

    public LoginDialog(Activity context, LoginDialogListener listener) {
        this.mContext = context;
        this.listener = listener;
    }


    /**
     * One manager per LoginDialog; the Facebook callback registered in show() is bound to it, and
     * the getter lets the host activity forward its activity results, which the Facebook SDK
     * delivers through this manager.
     */
    CallbackManager callbackManager = CallbackManager.Factory.create();

    public CallbackManager getFacebookCallbackManager() {
        return this.callbackManager;
    }

    public void show() {
        final Dialog dialog = new Dialog(mContext);

        // Android requires window features to be requested before setContentView, so this call
        // must stay ahead of the layout being set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_login);
        dialog.show();

        this.dialog = dialog;

        // Must run before the set*Event calls and the listeners below, because they all
        // dereference the view fields that initView fills.
        initView(dialog);
        setLoginBtnEvent();
        setBtnLoginAD();
        setFindAccountEvent();
        setSignUpEvent();

        btnLoginKakao.setOnClickListener(new View.OnClickListener() {

            final UserApiClient api = UserApiClient.getInstance();

            @Override
            public void onClick(View v) {
                OpenUrlHelper.openWebPage(mContext, "https://partner.example/spm/join?regSiteCode=FL&ctgCode=3");
            }});
        // Kakao sign-in: the callback is built per click and shared by both Kakao login methods
        // chosen below.
        btnLoginKakao .setOnClickListener(new View.OnClickListener() {

            final UserApiClient api = UserApiClient.getInstance();

            @Override
            public void onClick(View v) {
                Function2<OAuthToken, Throwable, Unit> callback = (oAuthToken, error) -> {
                    if (error == null) {
                        log.info("Kakao login is successful.");
                        // After a successful Kakao login, the user profile is fetched and its
                        // numeric id becomes the social id string, e.g. 12345 becomes "12345".
                        api.me((user, meError) -> {
                            log.info("Kakao user.id={}", user.getId());
                            LogInRequest request = new LogInRequest();
                            request.setType(LogInRequest.LoginType.KAKAO);
                            request.setSocialId(String.valueOf(user.getId()));
                            loginAsync(request);
                            return null;
                        });
                    } else {
                        log.warn("Kakao login is failed. token={}", oAuthToken, error);
                        // A Kakao AuthError with AccessDenied or a ClientError with Cancelled
                        // counts as a user cancel, and the localized cancel text replaces the raw
                        // error message. failedLogin treats its first argument as a code, so the
                        // help text reads as the fatal message followed by the cancel text in
                        // parentheses.
                        boolean cancelled = false;
                        if (error instanceof AuthError) {
                            cancelled =((AuthError)error).getReason() == AuthErrorCause.AccessDenied;
                        } else if (error instanceof ClientError) {
                            cancelled =((ClientError)error).getReason() == ClientErrorCause.Cancelled;
                        }
                        failedLogin(cancelled? mContext.getString(R.string.social_login_user_cancel) : error.getMessage(), mContext.getString(R.string.failed_login_fatal));
                    }
                    return null;
                };

                // Uses the KakaoTalk app when it is installed and able to log in, and otherwise
                // falls back to Kakao account login.
                if (api.isKakaoTalkLoginAvailable(mContext)) {
                    api.loginWithKakaoTalk(mContext, callback);
                } else {
                    api.loginWithKakaoAccount(mContext, callback);
                }
            }
        });

        btnLoginNaver.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Naver sign-in is two steps: OAuth authentication, then a profile API call whose
                // profile id is sent as the social id.
                NaverIdLoginSDK.INSTANCE.authenticate(mContext, new OAuthLoginCallback() {

                    @Override
                    public void onSuccess() {
                        new NidOAuthLogin().callProfileApi(new NidProfileCallback<NidProfileResponse>() {

                            @Override
                            public void onSuccess(NidProfileResponse nidProfileResponse) {
                                LogInRequest request = new LogInRequest();
                                request.setType(LogInRequest.LoginType.NAVER);
                                request.setSocialId(nidProfileResponse.getProfile().getId());
                                loginAsync(request);
                            }

                            @Override
                            public void onFailure(int httpStatus, String message) {
                                failedLogin("네이버 로그인 실패", message);
                            }

                            @Override
                            public void onError(int errorCode, String message) {
                                failedLogin("네이버 로그인 에러", message);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int httpStatus, String message) {
                        // The outer failure and error handlers show the SDK's last error
                        // description instead of the message passed to the callback.
                        failedLogin("네이버 로그인 실패", NaverIdLoginSDK.INSTANCE.getLastErrorDescription());
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        failedLogin("네이버 로그인 에러", NaverIdLoginSDK.INSTANCE.getLastErrorDescription());
                    }

                });
            }
        });

        // Registered on the LoginManager singleton each time show() runs; results reach it only
        // through callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                // With no cached profile, the access token from the login result is made current
                // and a profile fetch is requested; the check below then reads the current profile
                // again.
                if (Profile.getCurrentProfile() == null) {
                    // 현재 로그인 정보를 받아오기 위해 토큰을 설정하고 프로필을 요청
                    AccessToken.setCurrentAccessToken(loginResult.getAccessToken());
                    Profile.fetchProfileForCurrentAccessToken();
                }
                if (Profile.getCurrentProfile() != null) {
                    String userId = Profile.getCurrentProfile().getId();
                    if (log.isInfoEnabled()) {
                        log.info("Facebook user.id={}", userId);
                    }
                    LogInRequest request = new LogInRequest();
                    request.setType(LogInRequest.LoginType.FACEBOOK);
                    request.setSocialId(String.valueOf(userId));
                    loginAsync(request);
                } else {
                    log.warn("Failed to login to facebook. loginResult={}", loginResult);
                    failedLogin("연동 실패", mContext.getString(R.string.failed_login_fatal));
                }
            }

            @Override
            public void onCancel() {
                log.info("Failed to login to facebook. user cancel");
                failedLogin(mContext.getString(R.string.social_login_user_cancel), mContext.getString(R.string.failed_login_fatal));
            }

            @Override
            public void onError(FacebookException e) {
                log.error("Failed to login to facebook", e);
                failedLogin(e.getMessage(), mContext.getString(R.string.failed_login_fatal));
            }

        });
        btnLoginFacebook.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Asks only for the public_profile permission, which is all that is needed
                        // to read the user id used as the social id.
                        LoginManager.getInstance().logInWithReadPermissions(mContext, Arrays.asList("public_profile"));
                    }
                }
        );

    }

    /**
     * The casts must match the widget types in dialog_login, otherwise a ClassCastException is
     * thrown when the dialog opens.
     */
    private void initView(Dialog dialog) {

        tvUserName = (TextView) dialog.findViewById(R.id.tvUserName);
        tvPassWord = (TextView) dialog.findViewById(R.id.tvPassWord);
        tvHelpMessage = (TextView) dialog.findViewById(R.id.tvHelpMessage);
        btnLogin = (Button) dialog.findViewById(R.id.btnLogin);
        tvFindPassWord = (TextView) dialog.findViewById(R.id.tvFindPassWord);
        btnSnsLoginad = dialog.findViewById(R.id.btnSnsLoginad);
        tvSignUp = (TextView) dialog.findViewById(R.id.tvSignUp);

        progressBar = (ProgressBar) dialog.findViewById(R.id.login_progress);

        loginTitleSeparator = dialog.findViewById(R.id.login_title_separator);
        btnLoginKakao = dialog.findViewById(R.id.btnSnsLoginKakao);
        btnLoginNaver = dialog.findViewById(R.id.btnSnsLoginNaver);
        btnLoginFacebook = dialog.findViewById(R.id.btnSnsLoginFacebook);
    }

    private void setLoginBtnEvent() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = tvUserName.getText().toString();
                String password = tvPassWord.getText().toString();

                // The id is checked before the password, so when both fields are empty only the
                // enter-id prompt appears and no request is sent.
                if (userId != null && userId.isEmpty()) {
                    tvHelpMessage.setText(R.string.enter_id);
                    return;
                }
                if (password != null && password.isEmpty()) {
                    tvHelpMessage.setText(R.string.enter_password);
                    return;
                }

                // Re-enabled by finishLogin, which both the success and the failure paths call.
                btnLogin.setEnabled(false); // prevent double click

                LogInRequest request = new LogInRequest();
                // The password request sets no login type, unlike the social paths, which set a
                // type and a social id instead of id and password.
                request.setId(userId);
                request.setPasswd(password);

                loginAsync(request);
            }
        });
    }
    private void setFindAccountEvent() {

        tvFindPassWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenUrlHelper.openWebPage(mContext, "https://www.magazine.example/m/members/members_find.php");
            }
        });
    }
    private void setBtnLoginAD() {

        btnSnsLoginad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                OpenUrlHelper.openWebPage(mContext, "https://partner.example/spm/join?regSiteCode=FL&ctgCode=3");
            }
        });
    }
    private void setSignUpEvent() {

        tvSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                OpenUrlHelper.openWebPage(mContext, signUpUrl);
            }
        });
    }

    /**
     * Shows the indeterminate progress bar in place of the title separator and clears old help
     * text, then sends the request asynchronously; the Retrofit callbacks below decide the result.
     */
    private void loginAsync(LogInRequest request) {
        tvHelpMessage.setText("");
        progressBar.setVisibility(View.VISIBLE);
        loginTitleSeparator.setVisibility(View.INVISIBLE);
        progressBar.setIndeterminate(true);

        MaximApi maximApi = ApiFactory.getMaximApi();
        MaximApiWrapper.login(maximApi, request).enqueue(new Callback<LogInResponse>() {
            @Override
            public void onResponse(Call<LogInResponse> call, Response<LogInResponse> response) {
                LogInResponse loginResponse = response.body();
                // There are three outcomes for an HTTP success: the login succeeded, the social
                // account is not linked yet, or the server rejected the login with a result code.
                if (response.isSuccessful()) {
                    if (loginResponse != null && loginResponse.isSuccessful()) {
                        // Both lookups start together. queryUserInfo only updates the stored adult
                        // flag, while querySubs is the call that completes the login.
                        queryUserInfo(loginResponse.getAccessToken());
                        querySubs(loginResponse, maximApi);
                    } else if (loginResponse != null && loginResponse.isSocialIdLinkRequired()) {
                        // The social id has no linked account: the views are reset, and the info
                        // dialog opens the sign-up page once it is confirmed or dismissed.
                        finishLogin();
                        showInfo(mContext.getString(R.string.social_login_register), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                OpenUrlHelper.openWebPage(mContext, signUpUrl);
                            }
                        });
                    } else {
                        // The server result code becomes the suffix, e.g. code E12 shows the
                        // failed-login text followed by "(E12)"; a null body shows "(null)".
                        failedLogin(String.valueOf(loginResponse == null ? null : loginResponse.getResultCode()),
                                mContext.getResources().getString(R.string.failed_login));
                    }
                } else {
                    // A non-2xx HTTP status such as 500 shows the fatal message followed by
                    // "(500)".
                    int code = response.code();
                    failedLogin(String.valueOf(code), mContext.getResources().getString(R.string.failed_login_fatal));
                }

            }

            @Override
            public void onFailure(Call<LogInResponse> call, Throwable t) {
                log.error("LoginError ", t);
                // Transport failures carry no code, so only the fatal message is shown.
                failedLogin(null, mContext.getResources().getString(R.string.failed_login_fatal));
            }
        });

    }

    /**
     * The cancel listener calls the same click listener with a null dialog and which set to 0, so
     * dismissing with back or a tap outside runs the same action as OK; listeners passed here must
     * accept a null dialog.
     */
    private void showInfo(String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this.mContext);
        alert_confirm.setMessage(message);
        alert_confirm.setPositiveButton(android.R.string.ok, listener);
        alert_confirm.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onClick(null, 0);
            }
        });
        alert_confirm.show();
    }

    /**
     * Static and separate from the dialog's views. It skips the network call once
     * IS_ADULT_VERIFIED is already true, and otherwise stores the server's adult value in that
     * config flag.
     */
    public static void queryUserInfo(String accessToken) {
        ConfigUtils config = ConfigUtils.getInstance();
        if (config.getBooleanConfig("IS_ADULT_VERIFIED", false)) {
            return;
        }
        if (accessToken != null) {
            MaximApiWrapper.userInfo(ApiFactory.getMaximApi(),
                    UserInfoRequest.createForAdultYn(accessToken)).enqueue(new Callback<UserInfoResponse>() {

                // This logger belongs to the anonymous callback and is named after
                // MaximApiWrapper; it shadows the dialog's logger inside this callback.
                private Logger log = LoggerFactory.getLogger(MaximApiWrapper.class);

                @Override
                public void onResponse(Call<UserInfoResponse> call, Response<UserInfoResponse> response) {
                    this.log.info("user info={}", response.body());
                    try {
                        // Only a case-insensitive "Y" sets the flag to true. A null body or data,
                        // or a non-string value, throws, and the catch passes the error to
                        // onFailure, which only logs it and leaves the flag unchanged.
                        if ("Y".equalsIgnoreCase((String) response.body().getData().get(UserInfoFields.adult.name()))) {
                            ConfigUtils.getInstance().addConfig("IS_ADULT_VERIFIED", true);
                        } else {
                            ConfigUtils.getInstance().addConfig("IS_ADULT_VERIFIED", false);
                        }
                    } catch (Exception e) {
                        onFailure(call, e);
                    }
                }

                @Override
                public void onFailure(Call<UserInfoResponse> call, Throwable t) {
                    this.log.error("failed to call user info", t);
                }
            });
        }
    }

    /**
     * onResponse does not check the HTTP status, so the listener receives the body exactly as
     * Retrofit returns it, which may be null. Only a transport failure turns into a failed login.
     */
    private void querySubs(LogInResponse loginResponse, MaximApi maximApi) {
        MaximApiWrapper.listSubscription(maximApi, SubscriptionListRequest.create(loginResponse.getAccessToken())).enqueue(
                new Callback<SubscriptionListResponse>() {
                    @Override
                    public void onResponse(Call<SubscriptionListResponse> call, Response<SubscriptionListResponse> response) {
                        log.info("subscription list={}", response.body());
                        SubscriptionListResponse response1 = response.body();
                        onLoginSuccessful(loginResponse, response1);
                    }

                    @Override
                    public void onFailure(Call<SubscriptionListResponse> call, Throwable t) {
                        log.info("query subscription list failed", t);
                        failedLogin(null, mContext.getResources().getString(R.string.failed_login_fatal));
                    }
                });

    }

    /**
     * Builds the help text as the message plus an optional code suffix, e.g. message "Login
     * failed" and code "401" give "Login failed (401)", and a null code leaves the message as it
     * is. Focus then returns to the id field.
     */
    private void failedLogin(String errorCode, String message) {
        finishLogin();

        String helpMessage = message + ((errorCode == null) ? "" : (" (" + errorCode + ")"));
        tvHelpMessage.setText(helpMessage);
        tvUserName.requestFocus();
    }

    /**
     * The views are reset before the listener runs, and the dialog closes only after the listener
     * returns.
     */
    private void onLoginSuccessful(LogInResponse loginResponse, SubscriptionListResponse response) {
        finishLogin();

        this.listener.process(loginResponse, response);

        closeDialog();
    }

    /**
     * Undoes what loginAsync and the login button did: the separator and login button come back
     * and the progress bar is hidden.
     */
    private void finishLogin() {
        loginTitleSeparator.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        btnLogin.setEnabled(true);
    }

    private void closeDialog() {
        this.dialog.dismiss();
    }

    /**
     * Package-private, so only classes in this package can supply a listener to the public
     * constructor.
     */
    interface LoginDialogListener {
        void process(LogInResponse loginResponse, SubscriptionListResponse response);
    }
}
