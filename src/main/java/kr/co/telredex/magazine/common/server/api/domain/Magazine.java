/*
 * Fetches one page of the magazine list for a group from /request/magazine_android.do and passes
 * the reply text to the listener as REQ_CODE_MAGAZINE. requestListAsync builds the query on the
 * caller's thread. An AsyncTask then sends it, checks the RESULT code, retries, and publishes
 * exactly one value through publishProgress, which onProgressUpdate hands on. The LIST_ constants
 * name JSON keys for entries of the returned list.
 */
package kr.co.telredex.magazine.common.server.api.domain;

import com.example.android.bitmapfun.util.AsyncTask;

import kr.co.telredex.magazine.common.config.BTConfigs;
import kr.co.telredex.magazine.common.util.UrlUtils;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Magazine {
	/**
	 * Created per instance from the runtime class, and used only to log the request URL.
	 */
	private Logger									log			= LoggerFactory.getLogger(getClass());
	private OnResultListener	mListener;


	public static final String	URL							= "/request/magazine_android.do";
	
	
	
	
	
	/* 요청 매개변수들 */
	public static final String	REQ_GROUP_CODE	= "GROUP_CD";
	public static final String	REQ_MAGAZINE_INDEX= "MAGAZINE_IDX";
	public static final String	REQ_PUBLISH_YN	= "PBLICTE_YN";
	public static final String	REQ_PUBLISH_DATE	= "PBLICTE_DT";
	public static final String	REQ_PUBLISH_YM	= "PBLICTE_YM";
	public static final String	REQ_PUBLISH_NAME	= "PBLICTE_NM";
	/**
	 * Sent only when the page size after defaulting is above zero.
	 */
	public static final String	REQ_PAGE_NO	= "pageNo";
	public static final String	REQ_PAGE_SIZE	= "pageUnit";
	public static final String	REQ_TITLE			= "TITLE";
	public static final String	REQ_FILE_NAME		= "FILE_NAME";
	public static final String	REQ_DESCRIPTION	= "DESCRIPTION";
	public static final String	REQ_PAYMENT_CODE	= "PAYMENT_CD";
	
	
	/* JSONObject 형태로 리스트를 읽어올 경우, LIST 내부의 JSONObject에 대한 값들 */
	public static final String	LIST_MAGAZINE_INDEX		= "MAGAZINE_INDEX";
	public static final String	LIST_MAGAZINE_INDEX_2		= "MAGAZINE_SEQ";
	public static final String	LIST_GROUP_CODE			= "GROUP_CD";
	public static final String  LIST_GROUP_NAME			= "GROUP_NM";
	public static final String	LIST_PUBLISH_YEAR		= "PBLICTE_YM";
	public static final String	LIST_PUBLISH_DATE		= "PBLICTE_DT";
	public static final String	LIST_PUBLISH_YN			= "PBLICTE_YN";
	public static final String	LIST_INSERT_NAME		= "INST_NM";
	public static final String	LIST_INSERT_DATE		= "INST_DT";
	public static final String	LIST_INSERT_NAME_2		= "REG_USER";
	public static final String	LIST_INSERT_DATE_2		= "REG_DATE";
	public static final String	LIST_UPDATE_NAME		= "UPDT_NM";
	public static final String	LIST_UPDATE_DATE		= "UPDT_DT";
	public static final String	LIST_UPDATE_NAME_2		= "UP_USER";
	public static final String	LIST_UPDATE_DATE_2		= "UP_DATE";
	public static final String	LIST_TITLE				= "TITLE";

	public static final String	LIST_PAGE				= "PAGE";
	public static final String	LIST_NO					= "NO";
	public static final String	LIST_LIST_COUNT			= "listCount";
	
	public static final String	LIST_PUBLISHER_ID		= "PBLICTEID";
	public static final String	LIST_PUBLISHER_NAME		= "PBLICTE_NM";
	
	public static final String	LIST_DESCRIPTION		= "DESCRIPTION";;

	public static final String  LIST_MAGAZINE_FILE1		= "MAGAZINE_ZIPFILE1";
	public static final String  LIST_MAGAZINE_FILE1_2		= "PAD_ZIPFILE_ORIGINAL";
	public static final String  LIST_MAGAZINE_FILE1_2_1		= "PAD_ZIPFILE";
	public static final String  LIST_MAGAZINE_FILE2		= "MAGAZINE_ZIPFILE2";
	public static final String  LIST_MAGAZINE_FILE2_2		= "PHONE_ZIPFILE_ORIGINAL";
	public static final String  LIST_MAGAZINE_FILE2_2_1		= "PHONE_ZIPFILE";
	public static final String  LIST_MAGAZINE_PDF		= "MAGAZINE_PDFFILE";
	
	public static final String  LIST_MAGAZINE_SIZE1		= "MAGAZINE_ZIPSIZE1";
	public static final String  LIST_MAGAZINE_SIZE1_2		= "PAD_ZIPSIZE";
	public static final String  LIST_MAGAZINE_SIZE2		= "MAGAZINE_ZIPSIZE2";
	public static final String  LIST_MAGAZINE_SIZE2_2		= "PHONE_ZIPSIZE";

	public static final String  LIST_MAGAZINE_COVER1		= "MAGAZINE_JPGFILE_ORIGINAL";
	public static final String  LIST_MAGAZINE_COVER1_1		= "MAGAZINE_JPGFILE";
	public static final String  LIST_MAGAZINE_COVER2		= "MAGAZINE_PNGFILE";
	
	public static final String	LIST_PRICE_WON		= "PRICE_S";
	public static final String	LIST_PRICE_DOLLAR		= "PRICE_W";
	
	public static final String	LIST_PAYMENT_NAME		= "PAYMENT_NM";
	public static final String	LIST_PAYMENT_CODE		= "PAYMENT_CD";
	
	public static final String	LIST_STORE_CODE		= "STORE_CODE";
	public static final String	LIST_PUBLISH_TYPE		= "PBLICTE_TYPE";
	
	
	
	Magazine(OnResultListener listener) {
		if (listener == null)
			throw new NullPointerException("OnResultListener is null.");
		mListener = listener;
	}

	/**
	 * A negative pageSize falls back to 20, and 0 drops both paging parameters. groupCode must not
	 * be null, since equals is called on it.
	 */
	void requestListAsync(final int pageNo,final int pageSize, String groupCode) {

		int pSize = 20;
		if (pageSize >= 0) {
			pSize = pageSize;
		}
		String strReqGroupCode;
		
		// The group DEMO is sent as GROUP_CD=ALL&OPEN_YN=Y instead of its own code.
		if(groupCode.equals("DEMO")){
			strReqGroupCode = REQ_GROUP_CODE + "=" + "ALL"+"&"+ "OPEN_YN=Y";
		}else{
			strReqGroupCode = REQ_GROUP_CODE + "=" + groupCode;
		}
		// 요청변수 설정.
		String strReqParam = strReqGroupCode+"&"+REQ_PUBLISH_YN+"='Y'";
		// For pageNo 2, pageSize -1 and group G1, the query before encoding is
		// GROUP_CD=G1&PBLICTE_YN='Y'&pageNo=2&pageUnit=20, quotes included.
		if (pSize > 0)
			strReqParam += "&" + REQ_PAGE_NO + "=" + pageNo;
		if (pSize > 0)
			strReqParam += "&" + REQ_PAGE_SIZE + "=" + pSize;
		strReqParam = UrlUtils.getEncodedUrl(strReqParam);
		final String strReqUrl = BTConfigs.getServerUrl() + URL + "?" + strReqParam;

		// Logged on the calling thread, before the task starts.
		log.info("send request. url={}", strReqUrl);
		// 서버에 목록 요청을 보냄.
		new AsyncTask<Void, String, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Up to five attempts. A non-zero result code tries again, and the fifth one
				// publishes an empty string, as an exception does; an exception ends the loop at once.
				for (int i = 0; i < 5; i ++) {
					try {
						String strResponse = Request.request(strReqUrl);
						JSONObject jsonObj = new JSONObject(strResponse);
						JSONObject jsonResult = jsonObj.getJSONObject("RESULT");
						int result =Request.getResultCode(jsonResult);
						if (result != Request.RESULT_STATUS_SUCCESS) {
							if (i == 4) publishProgress("");
							continue; // 재시도
						}

						// Reached only when the code matches RESULT_STATUS_SUCCESS; the whole
						// response text is published, not just LIST.
						publishProgress(strResponse);
					} catch (Exception e) {
						e.printStackTrace();
						// An exception skips the remaining tries: the break below ends the loop
						// after this empty publish.
						publishProgress("");
					}
					break;
				}
				return null;
			}

			// Runs once per task, because the loop publishes one value. A failure arrives as an
			// empty string rather than null, so the listener has to test for that.
			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				if(values != null && values.length > 0)
					mListener.onResult(Request.OnResponseListener.REQ_CODE_MAGAZINE, values[0]);
				else
					mListener.onResult(Request.OnResponseListener.REQ_CODE_MAGAZINE, null);
				
			}
		}.execute();
	}

	
	
	 
	

}
