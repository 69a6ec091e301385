package kr.co.telredex.magazine.common.server.api.domain;

/**
 * <li>서버에서 사용하는 코드 값들을 받아오는 클래스</li>
 */
public class Code {
	/**
	 * Holds only the key names for the code lookup endpoint; request names and LIST item keys are
	 * kept as separate sets even where the strings match.
	 */
	public static final String URL 				= "/request/code.do";	
	
	/* Request 변수명들 */
	public static final String REQ_CATEGORY 	= "CATEGORY";
	public static final String REQ_CODE_VALUE 	= "CODE_VALUE";
	public static final String REQ_CODE_NAME	= "CODE_NAME";
	
	/* 반환되는 LIST 내부 JSONObject들의 key 값들 */
	public static final String LIST_CODE_NAME 	 	= "CODE_NAME";
	public static final String LIST_CODE_INDEX 	 	= "CODE_IDX";
	public static final String LIST_CODE_VALUE 		= "CODE_VALUE";
	
}
