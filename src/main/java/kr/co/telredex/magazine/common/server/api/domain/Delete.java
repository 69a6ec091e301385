/*
 * Asks the server to remove a device registration identified by its UID and token, sending both as
 * an encoded query to /API/response/delete.do. unregisterDeviceInfoAsync runs the request in an
 * AsyncTask and reports the raw reply to the listener under REQ_CODE_DELETE. unregisterDeviceInfo
 * blocks instead and returns the code read from the reply's RESULT object.
 */
package kr.co.telredex.magazine.common.server.api.domain;

import android.util.Log;

import com.example.android.bitmapfun.util.AsyncTask;

import kr.co.telredex.magazine.common.config.BTConfigs;
import kr.co.telredex.magazine.common.util.UrlUtils;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <li>기기 등록 삭제 요청 을 위한 클래스</li>
 */
public class Delete {
	private static Logger log = LoggerFactory.getLogger(Delete.class);
	/**
	 * Fixed by the constructor, which throws NullPointerException for null, so the callback below
	 * does not check it.
	 */
	OnResultListener mListener;

	public static final String URL 				= "/API/response/delete.do";	
	
	/* Request 변수 ID */
	public static final String REQ_DEVICE_UID   	= "DEVICE_UID";
	public static final String REQ_DEVICE_TOKEN 	= "DEVICE_TOKEN";

	

	Delete(OnResultListener listener) {
		if (listener == null)
			throw new NullPointerException("listener is null");
		mListener = listener;
	}

	/**
	 * Both values go in as given, so a null argument becomes the literal text null in the query
	 * before encoding.
	 */
	void unregisterDeviceInfoAsync(String deviceUid, String deviceToken) {
		// 요청변수 설정.
		String strReqParam = REQ_DEVICE_UID + "=" + deviceUid + "&"
				+ REQ_DEVICE_TOKEN + "=" + deviceToken;
		strReqParam = UrlUtils.getEncodedUrl(strReqParam);
		final String strReqUrl = BTConfigs.getServerUrl() + URL + "?" + strReqParam;

		// 서버에 삭제 요청을 보냄.
		new AsyncTask<Void, String, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String strResponse = null;
				try {
					strResponse = Request.request(strReqUrl);
				} catch (Exception e) {
					Log.e("ERROR", "ERROR : ", e);
					e.printStackTrace();
				}
				return strResponse;
			}

			// The listener receives the response text unparsed, or null when the request threw;
			// whether the deletion succeeded is left for the listener to read.
			@Override
			protected void onPostExecute(String result) {
					// 삭제 요청에 대한 결과값을 OnResultListener 에 넘김.
					if (result != null)
						mListener.onResult(Request.OnResponseListener.REQ_CODE_DELETE, result);
					else
						mListener.onResult(Request.OnResponseListener.REQ_CODE_DELETE, null);
			}

		}.execute();
	}

	static int unregisterDeviceInfo(String deviceUid, String deviceToken) {
		// Stays 0 when the request, the parse or the RESULT lookup throws; otherwise it holds
		// whatever Request.getResultCode reads.
		int result = 0;
		// 요청변수 설정.
		String strReqParam = REQ_DEVICE_UID + "=" + deviceUid + "&"
				+ REQ_DEVICE_TOKEN + "=" + deviceToken;
		strReqParam = UrlUtils.getEncodedUrl(strReqParam);
		final String strReqUrl = BTConfigs.getServerUrl() + URL + "?" + strReqParam;
		
		try {
			String strResponse = Request.request(strReqUrl);
			JSONObject jsonObj = new JSONObject(strResponse);
			JSONObject jsonResult = jsonObj.getJSONObject("RESULT");
			result = Request.getResultCode(jsonResult);
		} catch (Exception e) {
			log.error("failed", e);
		}
		return result;
	}
}
