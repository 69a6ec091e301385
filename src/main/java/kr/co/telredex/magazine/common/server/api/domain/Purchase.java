/*
 * Sends purchase registrations to the server off the UI thread and reports the raw reply string,
 * or null on failure, to an OnResultListener under REQ_CODE_PURCHASE. The two overloads differ
 * only in which query parameters they send. Each concatenates key=value pairs joined by '&', runs
 * the whole query through UrlUtils.getEncodedUrl, and appends it to the server base URL plus URL.
 * It then calls Request.request inside an AsyncTask. The listener is fixed at construction and is
 * delivered to on the thread that runs onPostExecute.
 */
package kr.co.telredex.magazine.common.server.api.domain;

import com.example.android.bitmapfun.util.AsyncTask;

import kr.co.telredex.magazine.common.config.BTConfigs;
import kr.co.telredex.magazine.common.util.UrlUtils;

public class Purchase {
    public static final String URL = "/response/purchase.do";

    public static final String REQ_PAYMENT_ID = "PAYMENTID";
    public static final String REQ_GROUP_CODE = "GROUP_CD";
    public static final String REQ_STORE_CODE = "PAY_CD";
    public static final String REQ_PUBLISH_YEAR_MONTH = "PBLICTE_YM";
    public static final String REQ_MAGAZINE_SEQ = "MAGAZINE_SEQ";
    public static final String REQ_PUBLISH_TYPE = "PBLICTE_TYPE";
    public static final String REQ_STATUS = "STATUS";

    OnResultListener mListener;

    /**
     * Rejecting null here means both onPostExecute callbacks can call mListener without a check.
     */
    Purchase(OnResultListener listener) {
        if(listener == null)
            throw new NullPointerException("OnResultListener is null.");
        mListener = listener;
    }

    void registerPurchaseAsync(String paymentId, String groupCode, String storeCode,
            String publishYearMonth, String publishType, String status) {
        // Values are inserted as given, so a null argument becomes the text "null"; with paymentId
        // "P1" and groupCode "G" the string begins "PAYMENTID=P1&GROUP_CD=G&PAY_CD=".
        String parames = REQ_PAYMENT_ID + "=" + paymentId + "&" +
                REQ_GROUP_CODE + "=" + groupCode + "&" +
                REQ_STORE_CODE + "=" + storeCode + "&" +
                REQ_PUBLISH_YEAR_MONTH + "=" + publishYearMonth + "&" +
                REQ_PUBLISH_TYPE + "=" + publishType + "&" +
                REQ_STATUS + "=" + status;

        // Encoding is applied once to the joined string, not per value, and the URL is final so
        // the anonymous task can capture it.
        final String strReqUrl = BTConfigs.getServerUrl() + URL + "?" +
                UrlUtils.getEncodedUrl(parames);

        new AsyncTask<Void, String, String>(){
            @Override
            protected String doInBackground(Void... params) {
                try {
                    // Any exception, including an HTTP error status or a bad URL, is logged and
                    // turned into a null result for onPostExecute.
                    return Request.request(strReqUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                // Both branches forward the result as is, so the listener sees null exactly when
                // the request threw.
                if(result != null){
                    mListener.onResult(Request.OnResponseListener.REQ_CODE_PURCHASE, result);
                }else{
                    mListener.onResult(Request.OnResponseListener.REQ_CODE_PURCHASE, null);
                }
            }

        }.execute();
    }
    /**
     * Sends MAGAZINE_SEQ and Magazine's payment-code key instead of publish year-month, publish
     * type and status; the reply handling is the same as the first overload.
     */
    void registerPurchaseAsync(String paymentId, String magazineSeq,
            String groupCode,
            String storeCode, String paymentCode) {

        String parames = REQ_PAYMENT_ID + "=" + paymentId + "&" +
                REQ_GROUP_CODE + "=" + groupCode + "&" +
                REQ_MAGAZINE_SEQ + "=" + magazineSeq + "&" +
                REQ_STORE_CODE + "=" + storeCode + "&" +
                Magazine.REQ_PAYMENT_CODE + "=" + paymentCode;

        final String strReqUrl = BTConfigs.getServerUrl() + URL + "?" +
                UrlUtils.getEncodedUrl(parames);

        new AsyncTask<Void, String, String>(){
            @Override
            protected String doInBackground(Void... params) {
                try {
                    return Request.request(strReqUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                if(result != null){
                    mListener.onResult(Request.OnResponseListener.REQ_CODE_PURCHASE, result);
                }else{
                    mListener.onResult(Request.OnResponseListener.REQ_CODE_PURCHASE, null);
                }
            }

        }.execute();
    }

}
