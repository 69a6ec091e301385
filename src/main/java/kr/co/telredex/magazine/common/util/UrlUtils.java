package kr.co.telredex.magazine.common.util;

import java.nio.charset.StandardCharsets;

public final class UrlUtils {

	private UrlUtils() {
	}

	/**
	 * <pre>
	 * URL 또는 쿼리 문자열 전체를 인코딩한다.
	 * </pre>
	 * URL syntax characters (: / ? & = # %) are kept, so an assembled query stays intact and an
	 * existing %XX is not encoded twice. Spaces, non-ASCII (UTF-8) and "<>{}|\^` are
	 * percent-encoded; a space becomes %20. null gives "".
	 *
	 * @param url
	 */
	public static String getEncodedUrl(String url) {
		if (url == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			int c = b & 0xFF;
			if (c > 0x20 && c < 0x7F && "\"<>{}|\\^`".indexOf(c) < 0) {
				sb.append((char) c);
			} else {
				sb.append(String.format("%%%02X", c));
			}
		}
		return sb.toString();
	}
}
