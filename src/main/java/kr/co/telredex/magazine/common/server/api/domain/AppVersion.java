/*
 * Builds GET URLs for the app version endpoint from the configured server base and reads the
 * reply, either on the calling thread or through an AsyncTask. requestAppVersion blocks and
 * returns the LIST array itself. requestAppVersionAsync hands the raw response text to the
 * OnResultListener given at construction, tagged REQ_CODE_APP_VERSION. Both encode the query with
 * UrlUtils before putting BTConfigs.getServerUrl() and URL in front of it.
 */
package kr.co.telredex.magazine.common.server.api.domain;

import android.os.AsyncTask;

import kr.co.telredex.magazine.common.config.BTConfigs;
import kr.co.telredex.magazine.common.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppVersion {
	/**
	 * Set by the constructor, which throws for null, so the async callback calls it without a
	 * check.
	 */
	OnResultListener mListener;
	
		
	public static final String URL 				= "/request/appversion.do";	
	
	// RESULT JSONObject Key값
	// LIST JSONArray key값
	public static final String LIST_GROUP_CODE      = "GROUP_CD"; 			
	public static final String LIST_DEVICE_OS       = "DEVICE_OS"; 			
	public static final String LIST_APP_NAME        = "APP_NAME"; 
	public static final String LIST_APP_VERSION     = "APP_VERSION";
	
	// request 변수
	public static final String REQ_GROUP_CODE      = "GROUP_CD"; 			
	public static final String REQ_DEVICE_OS       = "DEVICE_OS"; 			
	public static final String REQ_APP_NAME        = "APP_NAME"; 

	
	AppVersion(OnResultListener listener) {
		if (listener == null) 
			throw new NullPointerException("OnResultListener is null.");
		mListener = listener;
	}
	
	 /**
	  * Blocks until Request.request returns. The query sent is
	  * GROUP_CD=<groupCode>&DEVICE_OS=Android. Returns null when the request, the JSON parse or
	  * the lookup of RESULT or LIST throws.
	  */
	 static JSONArray requestAppVersion(String groupCode, String deviceOS){
		String strReqParam = 
				REQ_GROUP_CODE + "=" + groupCode
				+ "&" + REQ_DEVICE_OS + "=Android";
		strReqParam = UrlUtils.getEncodedUrl(strReqParam);
		final String strReqUrl = BTConfigs.getServerUrl() + URL + "?" + strReqParam;
		System.out.println("strReqUrl=="+strReqUrl);
		JSONArray jsonArr=null;
		try {
			String strResponse = Request.request(strReqUrl);
			JSONObject jsonObj = new JSONObject(strResponse);
			JSONObject jsonResult = jsonObj.getJSONObject("RESULT");
			jsonArr = jsonObj.getJSONArray("LIST");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonArr;
		
	}

	/**
	 * The query is GROUP_CD, then DEVICE_OS fixed to Android, then APP_NAME; group G1 and app mag
	 * give GROUP_CD=G1&DEVICE_OS=Android&APP_NAME=mag before encoding.
	 */
	void requestAppVersionAsync(String groupCode, String appName) {
		
		String strReqParam = REQ_GROUP_CODE + "=" + groupCode
				+ "&" + REQ_DEVICE_OS + "=Android" 
				+ "&" + REQ_APP_NAME+"="+appName;
		strReqParam = UrlUtils.getEncodedUrl(strReqParam);
		final String strReqUrl = BTConfigs.getServerUrl() + URL + "?" + strReqParam;

		// 서버에 요청을 보냄.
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

			// The listener gets the raw text unparsed; result is null only when Request.request
			// threw.
			@Override
			protected void onPostExecute(String result) {
					// 받은 결과값 넘기기.
					if (result != null)
						mListener.onResult(Request.OnResponseListener.REQ_CODE_APP_VERSION, result);
					else
						mListener.onResult(Request.OnResponseListener.REQ_CODE_APP_VERSION, null);
			}

		}.execute();
	}
}
