/*
 * Registers a device with the server by packing group, app and device details into one encoded GET
 * query for /response/device.do. registerDeviceInfoAsync sends it from an AsyncTask and passes the
 * raw reply to the listener as REQ_CODE_DEVICE. registerDeviceInfo blocks, adds UNIT_NO, and
 * returns the code from the reply's RESULT object. DEVICE_OS is always written as Android.
 */
package kr.co.telredex.magazine.common.server.api.domain;

import com.example.android.bitmapfun.util.AsyncTask;

import kr.co.telredex.magazine.common.config.BTConfigs;
import kr.co.telredex.magazine.common.util.UrlUtils;

import org.json.JSONObject;

/**
 * <li>기기 등록을 위한 클래스</li>
 */
public class Device {
	/* 기기정보 등록을 위한 변수명 */
	public static final String	REQ_GROUP_CODE	= "GROUP_CD";
	public static final String	REQ_DEVICE_OS	= "DEVICE_OS";
	public static final String	REQ_APP_NAME	= "APP_NAME";
	public static final String	REQ_APP_VERSION	= "APP_VERSION";

	public static final String	REQ_DEVICE_UID	= "DEVICE_UID";
	public static final String	REQ_DEVICE_TOKEN		= "DEVICE_TOKEN";
	public static final String	REQ_DEVICE_NAME		= "DEVICE_NAME";
	public static final String	REQ_DEVICE_MODEL		= "DEVICE_MODEL";
	public static final String	REQ_DEVICE_VERSION		= "DEVICE_VERSION";
	public static final String	REQ_PRODUCTION			= "PRODUCTION";
	public static final String	REQ_MODE				= "MODE";
	/**
	 * Sent only by the blocking registerDeviceInfo; the async call has no unit number parameter.
	 */
	public static final String	UNIT_NO					= "UNIT_NO";
	public static final String	URL						= "/response/device.do";
	OnResultListener mListener;

	Device(OnResultListener listener) {
		if (listener == null)
			throw new NullPointerException("OnResultListener is null.");
		mListener = listener;
	}

	/**
	 * Parameters are joined in a fixed order: GROUP_CD, APP_NAME, APP_VERSION, DEVICE_OS,
	 * DEVICE_UID, DEVICE_TOKEN, DEVICE_NAME, DEVICE_MODEL, DEVICE_VERSION, PRODUCTION, MODE. The
	 * two ints are written in decimal, so production 1 and mode 0 end the query with
	 * PRODUCTION=1&MODE=0.
	 */
	void registerDeviceInfoAsync(final String groupCode, final String appName, final String appVersion,
			 String deviceUid,  String deviceToken,  String deviceName,
			 String deviceModel,  String deviceVersion,  final int production,
			 int mode) {
		// 요청변수 설정.
		String strReqParam = REQ_GROUP_CODE + "=" + groupCode + "&" + REQ_APP_NAME + "=" + appName + "&" + REQ_APP_VERSION + "="
				+ appVersion +"&" + REQ_DEVICE_OS+"=Android"+ "&" + REQ_DEVICE_UID + "=" + deviceUid + "&" + REQ_DEVICE_TOKEN + "=" + deviceToken + "&" + REQ_DEVICE_NAME + "="
				+ deviceName + "&" + REQ_DEVICE_MODEL + "=" + deviceModel + "&" + REQ_DEVICE_VERSION + "=" + deviceVersion + "&" + REQ_PRODUCTION
				+ "=" + production + "&" + REQ_MODE + "=" + mode;
		strReqParam = UrlUtils.getEncodedUrl(strReqParam);
		final String strReqUrl = BTConfigs.getServerUrl() + URL + "?" + strReqParam;

		// 서버에 등록 요청을 보냄.
		new AsyncTask<Void, String, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String strResponse = null;
				try {
					strResponse = Request.request(strReqUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return strResponse;
			}

			// Null reaches the listener only when Request.request threw; a failure reported by the
			// server arrives as ordinary response text.
			@Override
			protected void onPostExecute(String result) {
				// 받은 결과값 넘기기.
				if (result != null)
					mListener.onResult(Request.OnResponseListener.REQ_CODE_DEVICE, result);
				else
					mListener.onResult(Request.OnResponseListener.REQ_CODE_DEVICE, null);

			}

		}.execute();
	}

	static int registerDeviceInfo(String groupCode, String appName, String appVersion,
			String deviceUid, String deviceToken, String deviceName,
			String deviceModel, String deviceVersion, int production,
			int mode, String unitNo) {
		
		// Returned unchanged as -1 when sending, parsing or reading RESULT throws.
		int result = -1;
		// 요청변수 설정.
		String strReqParam = REQ_GROUP_CODE + "=" + groupCode + "&" + REQ_APP_NAME + "=" + appName + "&" + REQ_APP_VERSION + "="
				+ appVersion + "&" + REQ_DEVICE_OS+"=Android"+ "&" + REQ_DEVICE_UID + "=" + deviceUid + "&" + REQ_DEVICE_TOKEN + "=" + deviceToken + "&" + REQ_DEVICE_NAME + "="
				+ deviceName + "&" + REQ_DEVICE_MODEL + "=" + deviceModel + "&" + REQ_DEVICE_VERSION + "=" + deviceVersion + "&" + REQ_PRODUCTION
				+ "=" + production + "&" + REQ_MODE + "=" + mode + "&" + UNIT_NO + "=" + unitNo;
		// Same query as the async call with &UNIT_NO=<unitNo> appended; a null unitNo is sent as
		// the text null.
		strReqParam = UrlUtils.getEncodedUrl(strReqParam);
		final String strReqUrl = BTConfigs.getServerUrl() + URL + "?" + strReqParam;

		try {
			String strResponse = Request.request(strReqUrl);
			JSONObject jsonObj = new JSONObject(strResponse);
			JSONObject jsonResult = jsonObj.getJSONObject("RESULT");
			result = Request.getResultCode(jsonResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

}
