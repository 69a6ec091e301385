package kr.co.telredex.magazine.common.server.api.domain;

/**
 * Categories in use are 1 for the magazine list, 3 for payments by id, 4 for device registration,
 * 7 for app version, 8 for device deletion and 9 for payments by user.
 */
interface OnResultListener {

	/**
	 * 결과 수신시 호출
	 * @param category 요청 종류
	 * @param result 응답한 본문 내용
	 */
	void onResult(int category, Object result);
}
