/*
 * Facade the app uses for server calls. It owns one helper per API, and each helper is built with
 * this object as its OnResultListener. Each public Async method counts the call and may show a
 * progress dialog before delegating to a helper. When the helper calls back onResult, the count
 * drops, and the dialog closes once no calls remain. The JSON reply is then split into its
 * PARAMETER, RESULT and LIST parts for the OnResponseListener. Static methods delegate to blocking
 * helper calls without the dialog, and request() performs the HTTP POST the helpers use.
 */
package kr.co.telredex.magazine.common.server.api.domain;

import android.app.ProgressDialog;
import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import kr.co.telredex.magazine.common.R;
import kr.co.telredex.magazine.common.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Request implements OnResultListener{
    private Logger log = LoggerFactory.getLogger(this.getClass());

    public static final int PUSH_PRODUCTION = 1;
    public static final int PUSH_UNPRODUCTION = 0;

    public static final String PARAMETER = "PARAMETER";
    public static final String RESULT = "RESULT";
    public static final String LIST = "LIST";
    public static final String RESULT_CODE = "CODE";
    public static final String RESULT_MESSAGE = "MESSAGE";

    public static final String PAYMENT_STATUS_APPROVAL = "99"; // 결제승인
    public static final String PAYMENT_STATUS_CANCEL = "00"; //결제취소

    public static final String PAYMENT_CODE_PAID = "1"; // 유료
    public static final String PAYMENT_CODE_FREE = "0"; // 무료

    public static final String PURCHASE_TYPE_UNIT = "01"; // 1 unit
    public static final String PURCHASE_TYPE_6_MONTH = "06"; // 6 month
    public static final String PURCHASE_TYPE_1_YEAR = "12";


    public static final int MODE_GENERAL = 0;
    public static final int MODE_TEST = 1;

    public static final String YES = "Y";
    public static final String NO = "N";

    public static final String PLATFORM_ANDROID = "Android";
    public static final String PLATFORM_IOS = "iOS";

    public static final int RESULT_STATUS_SUCCESS = 0; //성공
    public static final int RESULT_STATUS_NO_RESULT_FOUND = 1; //검색 결과 없음
    public static final int RESULT_STATUS_SYSTEM_ERROR = 9; //시스템 오류
    /**
     * onResponse receives one of the REQ_CODE_* values below; any of params, result and list may
     * be null when the call or the parsing failed.
     */
    public static interface OnResponseListener{
        public void onResponse(int requestCode, JSONObject params, JSONObject result, JSONArray list);

        public static final int REQ_CODE_CODE = 0;
        public static final int REQ_CODE_MAGAZINE = 1;
        public static final int REQ_CODE_DOWNLOAD = 2;
        public static final int REQ_CODE_PAYMENT = 3;
        public static final int REQ_CODE_DEVICE = 4;
        public static final int REQ_CODE_PURCHASE = 6;
        public static final int REQ_CODE_APP_VERSION = 7;
        public static final int REQ_CODE_DELETE = 8;
        public static final int REQ_CODE_RESTORE = 9;
    }

    public static final int KIND_SUBSCRIPTION = 0;
    public static final int KIND_BOOK = 1;

    Magazine mMagazine;
    Payment mPayment;
    Device mDevice;
    Purchase mPurchase;
    AppVersion mAppVersion;
    Delete mDelete;
    Download mDownload;

    boolean isShowProgressDialog;

    Context mContext;

    ProgressDialog mProgressDialog;

    OnResponseListener mResponseListener;

    /**
     * The listener is checked before any helper is built, so onResult can always deliver to it.
     */
    public Request(OnResponseListener listener) {
        if(listener == null)
            throw new NullPointerException("listener is null");

        mMagazine = new Magazine(this);
        mPayment = new Payment(this);
        mDevice = new Device(this);
        mPurchase = new Purchase(this);
        mAppVersion = new AppVersion(this);
        mDelete = new Delete(this);

        mResponseListener = listener;
    }
    /**
     * Calls started minus callbacks received, shared by all helpers. Starting two requests makes
     * it 2; the first reply brings it to 1 and the dialog stays; the second brings it to 0 and the
     * dialog closes.
     */
    int mAPICallCount;
    @Override
    public void onResult(int requestCode, Object result) {
        // Runs before the switch for every request code, including unknown ones, so each
        // showProgressDialog is matched by one decrement.
        dismissProgressDialog();
        // All listed codes fall through to one shared handler; an unlisted code still dismisses
        // the dialog but never reaches the listener.
        switch (requestCode){
            case OnResponseListener.REQ_CODE_DEVICE:

            case OnResponseListener.REQ_CODE_CODE:

            case OnResponseListener.REQ_CODE_PURCHASE:

            case OnResponseListener.REQ_CODE_MAGAZINE:

            case OnResponseListener.REQ_CODE_APP_VERSION:

            case OnResponseListener.REQ_CODE_DELETE:

            case OnResponseListener.REQ_CODE_DOWNLOAD:

            case OnResponseListener.REQ_CODE_PAYMENT:

                // A null result, which helpers pass when the request threw, is reported as an
                // all-null response with the same request code.
                if(result != null && result instanceof String){
                    JSONObject root;
                    try {
                        // Only a reply that is not a JSON object throws here; a missing or
                        // mistyped PARAMETER, RESULT or LIST key just yields null for that part
                        // through the helpers below.
                        root = new JSONObject((String)result);

                        JSONObject params = getJsonObject(root, Request.PARAMETER);
                        JSONObject resultObject = getJsonObject(root, Request.RESULT);
                        JSONArray list = getJsonArray(root, Request.LIST);

                        mResponseListener.onResponse(requestCode, params, resultObject, list);

                    } catch (JSONException e) {
                        log.error("result data: " + result);
                        log.error("failed", e);
                        mResponseListener.onResponse(requestCode, null, null, null);
                    }


                }else{
                    mResponseListener.onResponse(requestCode, null, null, null);
                }
                break;

            default:
                break;
        }
    }


    /**
     * Each async method shows the dialog before delegating so the counter is raised before the
     * reply can arrive and lower it.
     */
    public void requestMagazineListAsync(int pageNo, int pageSize, String groupCode) {
        showProgressDialog();
        mMagazine.requestListAsync(pageNo, pageSize, groupCode);
    }

    public void requestPaymentListAsync(String deviceId, List<String> magazineSeqs) {
        showProgressDialog();
        mPayment.requestListAsync(deviceId, magazineSeqs);
    }
    public void requestPaymentListAsync(String deviceId) {
        showProgressDialog();
        mPayment.requestListAsync(deviceId);
    }
    public void registerDeviceInfoAsync(final String groupCode, final String appName, final String appVersion,
            final String deviceUid, final String deviceToken,
            final String deviceName, final String deviceModel, final String deviceVersion, final int production, final int mode) {
        showProgressDialog();
        mDevice.registerDeviceInfoAsync(groupCode, appName, appVersion, deviceUid, deviceToken, deviceName, deviceModel, deviceVersion, production, mode);
    }

    /**
     * Static and synchronous: it skips the dialog and the call counter and returns Device's result
     * directly.
     */
    public static int registerDeviceInfo(final String groupCode, final String appName, final String appVersion,
            final String deviceUid, final String deviceToken,
            final String deviceName, final String deviceModel, final String deviceVersion, final int production, final int mode, String unitNo) {
        System.out.println("unit_no==>" + unitNo);
        return Device.registerDeviceInfo(groupCode, appName, appVersion, deviceUid, deviceToken, deviceName, deviceModel, deviceVersion, production, mode, unitNo);
    }
    public void registerPurchaseAsync(String paymentId, String groupCode, String storeCode,
            String publishYearMonth, String publishType, String status){
        showProgressDialog();
        mPurchase.registerPurchaseAsync(paymentId, groupCode, storeCode, publishYearMonth, publishType, status);
    }
    public void registerPurchaseAsync(String paymentId, String magazineSeq,
            String groupCode, String storeCode, String paymentCode){
        showProgressDialog();
        mPurchase.registerPurchaseAsync(paymentId, magazineSeq, groupCode, storeCode, paymentCode);
    }

    public void requestAppVersionAsync(final String groupCode, final String appName){
        showProgressDialog();
        mAppVersion.requestAppVersionAsync(groupCode, appName);
    }

    public static JSONArray requestAppVersion(final String groupCode, final String deviceOS){
        return AppVersion.requestAppVersion(groupCode, deviceOS);
    }
    public void unregisterDeviceInfoAsync(final String deviceUid, final String deviceToken){
        showProgressDialog();
        mDelete.unregisterDeviceInfoAsync(deviceUid, deviceToken);
    }
    public static int unregisterDeviceInfo(String deviceUid, String deviceToken){
        return Delete.unregisterDeviceInfo(deviceUid, deviceToken);
    }

    /**
     * Must be called before the async methods for a dialog to appear. The dialog is created only
     * once, with the first context seen, so a later context does not replace an existing dialog.
     */
    public void setProgressDialog(boolean isShow, Context context){
        isShowProgressDialog = isShow;
        mContext = context;
    }

    void showProgressDialog(){
        // The count rises even when the dialog is disabled, which keeps it balanced with the
        // decrement in onResult.
        mAPICallCount++;
        if(isShowProgressDialog && mContext != null){
            if(mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(mContext);
                // The user can close the dialog with back; the counter is untouched, and the
                // isShowing check below reopens it on the next call.
                mProgressDialog.setCancelable(true);
                mProgressDialog.setMessage(Utils.getString(R.string.please_wait));
            }
            if(mProgressDialog!= null && !mProgressDialog.isShowing()){
                mProgressDialog.show();
            }
        }
        log.error(" dialog showing... mAPICallCount: " + mAPICallCount);
    }

    void dismissProgressDialog(){
        mAPICallCount -= 1;
        // The count is reset to 0 only when a showing dialog is actually dismissed, which clears
        // any negative drift from unmatched callbacks.
        if(isShowProgressDialog && mContext != null && mAPICallCount <= 0){
            if(mProgressDialog != null && mProgressDialog.isShowing()){
                mProgressDialog.dismiss();
                mAPICallCount = 0;
            }
        }
        log.debug("dismiss dialog ... request... " + mAPICallCount);
    }
    /**
     * Returns null instead of throwing when the key is missing or not an object, so one absent
     * section does not discard the others.
     */
    JSONObject getJsonObject(JSONObject root, String accessKey){
        JSONObject jsonObject = null;
        try {
            jsonObject = root.getJSONObject(accessKey);
        } catch (JSONException e) {
            log.error("failed", e);
            e.printStackTrace();
        }
        return jsonObject;
    }
    /**
     * Same null-on-failure rule as getJsonObject, applied to arrays.
     */
    JSONArray getJsonArray(JSONObject root, String accessKey){
        JSONArray jsonArray = null;
        try {
            jsonArray = root.getJSONArray(accessKey);
        } catch (JSONException e) {
            log.error("failed", e);
            e.printStackTrace();
        }
        return jsonArray;
    }
    /**
     * Performs a POST with no body, so all parameters travel in the URL's query string. Redirects
     * are not followed. An error status makes getInputStream throw, and callers treat that as a
     * null result. Lines are joined without separators, which does not affect JSON parsing.
     */
    static String request(String strUrl) throws Exception {
        StringBuilder builder = new StringBuilder();
        URL url = new URL(strUrl);

        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        conn.setRequestMethod("POST");
        conn.setInstanceFollowRedirects(false);
        conn.connect();

        BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));

        String buffer = null;

        try {
            while((buffer = rd.readLine()) != null) {
                builder.append(buffer);
            }
        } finally {
            rd.close();
            conn.disconnect();
        }

        return builder.toString();
    }
    /*****************************************************
     JSON 결과 값 분석
     *****************************************************
     */
    /**
     * result 값
     */
    public static final int getResultCode(JSONObject root){
        // -1 marks a missing or non-integer CODE and differs from every RESULT_STATUS_* value.
        int code = -1;
        try {
            code = root.getInt(Request.RESULT_CODE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }

    public static final String getResultMessage(JSONObject root){
        // null marks a missing MESSAGE entry.
        String msg = null;
        try {
            msg = root.getString(Request.RESULT_MESSAGE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }

}
