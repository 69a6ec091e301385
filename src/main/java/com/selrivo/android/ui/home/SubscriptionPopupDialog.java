/*
 * Inflates a two-button subscription prompt inside an AlertDialog owned by HomeActivity, with this
 * instance handling both buttons. The "already subscribed" button is hidden once the user has
 * logged in before. Either button runs its action and then closes the dialog.
 */
package com.selrivo.android.ui.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import com.selrivo.android.R;
import com.selrivo.android.config.SettingsManager;
import com.selrivo.android.helper.OpenUrlHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 로그인하지 않은 경우 또는 로그인했으나 구독중이 아닌 회원 구독 확인 또는 구독버튼을 누를 경우
 * 다이얼로그를 띄운다.
 */
public class SubscriptionPopupDialog implements View.OnClickListener {
    private Logger log = LoggerFactory.getLogger(LoginDialog.class);

    /**
     * Created by show(), which must run before onClick dismisses it.
     */
    private Dialog mDialog;
    private HomeActivity mContext;

    /**
     * 생성자
     *
     * @param context HomeActivity
     */
    public SubscriptionPopupDialog(HomeActivity context) {
        this.mContext = context;
    }

    /**
     * 다이얼로그 띄우기
     */
    public void show() {
        View layout = mContext.getLayoutInflater().inflate(R.layout.dialog_subscription, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(layout);
        mDialog = builder.create();

        View btnAlreadyMember = layout.findViewById(R.id.btn_already_subscribed);
        View btnGoSubscribe = layout.findViewById(R.id.btn_go_subscribe);

        btnAlreadyMember.setOnClickListener(this);

        // Users who have logged in before see only the subscribe button.
        if (SettingsManager.get().hasBeenLoggedIn()) {
            btnAlreadyMember.setVisibility(View.GONE);
        }

        btnGoSubscribe.setOnClickListener(this);

        mDialog.show();
    }

    @Override
    public void onClick(View view) {
        // 회원일 경우 => 로그인
        if (view.getId() == R.id.btn_already_subscribed) {
            mContext.showLoginDialog();
        } // 회원이 아닐경우 => 구독 페이지로 이동
        else if (view.getId() == R.id.btn_go_subscribe) {
            OpenUrlHelper.openWebPage(mContext, "https://www.magazine.example/m/contents/dps.php");
        }

        // Both buttons close the dialog after their action, so opening the login dialog or the web
        // page replaces the prompt.
        mDialog.cancel();
    }

}
