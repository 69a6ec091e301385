/*
 * Requests payment records from /request/payment.do, either by a list of payment IDs or by the
 * registering user, and hands the reply text to the listener. Each call builds an encoded query on
 * the caller's thread. An AsyncTask then tries the request up to five times until the RESULT code
 * is 0 and publishes one value to onProgressUpdate. The ID lookup reports as category 3 and the
 * user lookup as category 9, both written as plain numbers rather than REQ_CODE_ constants.
 */
package kr.co.telredex.magazine.common.server.api.domain;

import android.os.AsyncTask;

import java.util.List;

import kr.co.telredex.magazine.common.config.BTConfigs;
import kr.co.telredex.magazine.common.util.UrlUtils;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Payment {
	private Logger			log				= LoggerFactory.getLogger(getClass());
	private OnResultListener	mListener;

	
	public static final String	URL					= "/request/payment.do";
	

	/* Request의 변수명들 */
	public static final String	REQ_PAYMENT_ID	= "PAYMENTID";
	public static final String  REQ_REG_USER	= "REG_USER";
	public static final String  REQ_STATUS	= "STATUS";
	
	
	/* LIST 내부 JSONObject 데이터들 */
	public static final String	LIST_PAYMENT_ID			= "PAYMENTID";
	/**
	 * LIST_ROW_NUMBER and LIST_NO name the same key, ROWNUM.
	 */
	public static final String	LIST_ROW_NUMBER			= "ROWNUM";
	public static final String	LIST_NO					= "ROWNUM";
	public static final String	LIST_STATUS					= "STATUS";
	public static final String	LIST_STATUS_NAME					= "STATUS_NM";
	public static final String	LIST_STATUS_DATE					= "STATUS_DT";
	public static final String	LIST_MAGAZINE_INDEX		= "MAGAZINE_SEQ";
	public static final String	LIST_PUBLISH_YEAR_MONTH	= "PBLICTE_YM";
	public static final String	LIST_PUBLISH_TYPE	= "PBLICTE_TYPE";
	
	
	public static final String	LIST_PAYMENT_NAME		= "PAYMENT_NM";
	/**
	 * Payment entries use PAY_CD, while magazine entries use PAYMENT_CD for their payment code.
	 */
	public static final String	LIST_PAYMENT_CODE		= "PAY_CD";
	public static final String	LIST_GROUP_NAME			= "GROUP_NM";
	public static final String	LIST_GROUP_CODE			= "GROUP_CD";
	public static final String	LIST_PRICE			= "PRICE";
	
	
	public static final String	LIST_LIST_COUNT			= "listCount";
	public static final String	LIST_STORE_CODE			= "STORE_CODE";
	
	
	
	
	
	
	

	Payment(OnResultListener listener) {
		if (listener == null) throw new NullPointerException("OnResultListener is null.");
		mListener = listener;
	}

	/**
	 * Each ID becomes its own PAYMENTID pair, so ["7", "9"] gives PAYMENTID=7&PAYMENTID=9 before
	 * encoding. A null or empty list skips the request entirely.
	 */
	void requestListAsync(String publishType, List<String> paymentIds) {
		if(paymentIds != null && paymentIds.size() != 0){
			// 문서번호 한개는 구분자 없이, 두개 이상은 & 를 구분자로 사용함.
			// request 요청 변수 설정
			String strReqParam = "";
			for (int i = 0; i < paymentIds.size(); i++) {
				if (i > 0) strReqParam += "&";
				strReqParam += REQ_PAYMENT_ID + "=" + paymentIds.get(i);
			}
			strReqParam = UrlUtils.getEncodedUrl(strReqParam);
			final String strReqUrl = BTConfigs.getServerUrl() + URL+ "?" + strReqParam;
			
			new AsyncTask<Void, String, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					// request 요청 하기
					for (int i = 0; i < 5; i++) {
						try {
							String strResponse = Request.request(strReqUrl);
							JSONObject jsonObj = new JSONObject(strResponse);
							JSONObject jsonResult = jsonObj.getJSONObject("RESULT");
							int result = Request.getResultCode(jsonResult);
							// try 반복
							// 요청한 결과가 성공(0)이 아니면 5번까지 재시도 함.
							if (result != 0) {
								// 최종적으로 받아온 결과가 여전히 fail일 경우.
								if (i == 4 && result != 0) {
									// 받은 결과값 넘기기.
									publishProgress("");
								}
								// Retries after a non-zero code. On the fifth try the empty string
								// has already been published, so the loop just ends.
								continue;
							}
							// 최종적으로 성공한 경우,
							
							publishProgress(strResponse);
							
						} catch (Exception e) {
							e.printStackTrace();
							// An exception publishes an empty string and then falls through to
							// break, so no retry follows.
							publishProgress("");
						}
						
						break;
					}
					return null;
				}

				// The listener gets the response text on success and an empty string on any
				// failure. The publish calls in this task never pass null, because a null response
				// makes the JSONObject constructor throw and the catch publishes "".
				@Override
				protected void onProgressUpdate(String... values) {
					super.onProgressUpdate(values);
					if(values != null && values.length > 0)
						mListener.onResult(3, values[0]);
					else
						mListener.onResult(3, null);
				}
			}.execute();
				
		}else{
			// Reported synchronously: the listener runs on the caller's thread with category 3 and
			// null before this method returns.
			log.debug("paymentId is null or empty.");
			mListener.onResult(3, null);
		}
		
		
		
		
	}
	
	
	
	/**
	 * Only null is rejected, with category 9 and null; an empty userID is still sent. User "u1"
	 * gives the query "?&REG_USER=u1".
	 */
	void requestListAsync(String userID) {
		if (userID == null) {
			log.debug("paymentId is null or empty.");
			mListener.onResult(9, null);
			return;
		}
		String strReqParam =  "&" + REQ_REG_USER + "=" + userID;
		strReqParam = UrlUtils.getEncodedUrl(strReqParam);
		final String strReqUrl = BTConfigs.getServerUrl() + URL+ "?" + strReqParam;
			
		// Runs the same five-try loop as the ID lookup, reporting under category 9; only the query
		// differs.
		new AsyncTask<Void, String, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					// request 요청 하기
					for (int i = 0; i < 5; i++) {
						try {
							String strResponse = Request.request(strReqUrl);
							JSONObject jsonObj = new JSONObject(strResponse);
							JSONObject jsonResult = jsonObj.getJSONObject("RESULT");
							int result = Request.getResultCode(jsonResult);
							// try 반복
							// 요청한 결과가 성공(0)이 아니면 5번까지 재시도 함.
							if (result != 0) {
								// 최종적으로 받아온 결과가 여전히 fail일 경우.
								if (i == 4 && result != 0) {
									// 받은 결과값 넘기기.
									
									
									publishProgress("");
								}
								continue;
							}
							// 최종적으로 성공한 경우,
							
							
							publishProgress(strResponse);
							
						} catch (Exception e) {
							e.printStackTrace();
							
							// A failure caused by an exception ends the loop after this publish,
							// with no retry.
							publishProgress("");
						}
						
						break;
					}
					return null;
				}

				// An empty string means the request threw or never returned code 0. Null reaches
				// the listener only from the early return above, not from this task.
				@Override
				protected void onProgressUpdate(String... values) {
					super.onProgressUpdate(values);
					if(values != null && values.length > 0)
						mListener.onResult(9, values[0]);
					else 
						mListener.onResult(9, null);
				}
			}.execute();
		
		
	}
	
	
	
}
