package kr.co.telredex.magazine.common.server.api.domain;

import kr.co.telredex.magazine.common.config.BTConfigs;
import kr.co.telredex.magazine.common.util.UrlUtils;

/**
 * <li>타이틀 또는 매거진 이미지를 받아오기 위한 클래스</li>
 */
public class Image {
	public static final String	URL					= "/request/image.do";
	
	/* Request 시 이용되는 변수명들 */
	public static final String	REQ_MAGAZINE_IDX	= "MAGAZINE_SEQ";
	public static final String	REQ_FILE_NAME		= "FILE_NAME";
	
	/**
	 * There is no null check: a null index or file name becomes the text "null" in the query. The
	 * path and query are encoded together, and the server URL is prefixed after encoding.
	 */
	public static final String getImageUrl(String magazineIdx, String fileName) {
		// 설정한 변수대로 요청 URL 을 만들어 반환함.
		StringBuilder builder = new StringBuilder();
		builder.append(URL + "?" + REQ_MAGAZINE_IDX + "=" + magazineIdx + "&" + REQ_FILE_NAME + "=" + fileName);
		String strReqParam = UrlUtils.getEncodedUrl(builder.toString());
		return BTConfigs.getServerUrl() + strReqParam;
	}
	
	
	
}
