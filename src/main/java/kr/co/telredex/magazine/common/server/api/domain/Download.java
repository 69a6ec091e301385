/*
 * Builds the full download URL for a magazine file. No request is made here; the caller fetches
 * the returned string.
 */
package kr.co.telredex.magazine.common.server.api.domain;

import kr.co.telredex.magazine.common.config.BTConfigs;
import kr.co.telredex.magazine.common.util.UrlUtils;

public class Download {
	public static final String	URL					= "/request/download.do";

	/* Request의 변수명들 */
	public static final String	REQ_MAGAZINE_IDX	= "MAGAZINE_SEQ";
	public static final String	REQ_FILE_NAME		= "FILE_NAME";
	public static final String	REQ_DEVICE_MODEL	= "DEIVECE_MODEL";
	public static final String	REQ_GROUP_CD		= "GROUP_CD";

	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}

	/*** 매거진 다운로드를 위한 URL을 만들고 주소 반환 */
	public static final String getDownloadUrl(String magazineIdx, String groupCode, String fileName) {
		// Path and query go into one string that is encoded as a whole, and the server base is put
		// in front afterwards without encoding.
		StringBuilder builder = new StringBuilder();
		builder.append(URL + "?" + REQ_GROUP_CD + "=" + groupCode + "&" + REQ_FILE_NAME + "=" + fileName + "&" + REQ_DEVICE_MODEL + "=" + "Android");
		// MAGAZINE_SEQ is added only for a non-empty index: ("", "G1", "a.zip") gives
		// /request/download.do?GROUP_CD=G1&FILE_NAME=a.zip&DEIVECE_MODEL=Android before encoding.
		if (magazineIdx != null && magazineIdx.length() > 0)
			builder.append("&" + REQ_MAGAZINE_IDX + "=" + magazineIdx);
		String strReqParam = UrlUtils.getEncodedUrl(builder.toString());
		return BTConfigs.getServerUrl() + strReqParam;
	}
}
