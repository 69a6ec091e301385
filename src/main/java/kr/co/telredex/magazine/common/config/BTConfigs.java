package kr.co.telredex.magazine.common.config;

import kr.co.telredex.magazine.common.constants.BTConstants;

/**
 * Static holder for the app's BTConstants implementation. Every config getter below delegates to
 * the single registered instance.
 */
public class BTConfigs {

	public static BTConstants sBTConstants;

	/**
	 * ConfigClass 등록을 위한 함수
	 * 
	 * @param pBTConstants
	 * @throws Exception
	 */
	public static void registerConfig(BTConstants pBTConstants) throws Exception {
		// A null argument is rejected, so a non-null sBTConstants always means a config object is
		// present.
		if (pBTConstants == null) {
			throw new NullPointerException("Parameter is null.");
		}

		// Registration is one-shot: a second call throws, even with the same instance. Call
		// unregisterConfig first to replace it.
		if (sBTConstants != null) {
			throw new Exception("already registered.");
		}

		sBTConstants = pBTConstants;
	}
	
	/**
	 * ConfigClass 해제를 위한 함수
	 */
	public static void unregisterConfig(){
		// After this, showDebugLog and removeFileExtension fall back to false, and the other
		// getters throw again.
		sBTConstants = null;
	}

	/**
	 * DebugLog 노출 여부 리턴 함수
	 * 
	 * @return DebugLog 노출 여부
	 */
	public static boolean showDebugLog() {
		// Unlike the other getters, this flag and removeFileExtension tolerate a missing config
		// and return false, so they can be queried before registration.
		if (sBTConstants != null) {
			return sBTConstants.showDebugLog();
		} else {
			return false;
		}
	}

	/**
	 * 파일의 확장자명 제거 여부 리턴 함수
	 * 
	 * @return 파일의 확장자명 제거 여부
	 */
	public static boolean removeFileExtension() {
		if (sBTConstants != null) {
			return sBTConstants.removeFileExtension();
		} else {
			return false;
		}
	}

	/**
	 * @return 서버 URL
	 */
	public static String getServerUrl() {
		// This getter and every one after it throws NullPointerException instead of returning a
		// default when no config is registered.
		if (sBTConstants == null) {
			throw new NullPointerException("sBTConstants variable is null. Please register your ConfigClass in Project. "
					+ "(see registerConfig();)");
		}
		return sBTConstants.getServerUrl();
	}

	/**
	 * @return Push 서버 URL
	 */
	public static String getPushServerUrl() {
		if (sBTConstants == null) {
			throw new NullPointerException("sBTConstants variable is null. Please register your ConfigClass in Project. "
					+ "(see registerConfig();)");
		}
		return sBTConstants.getPushServerUrl();
	}

	/**
	 * @return Push Sender ID
	 */
	public static String getPushSenderId() {
		if (sBTConstants == null) {
			throw new NullPointerException("sBTConstants variable is null. Please register your ConfigClass in Project. "
					+ "(see registerConfig();)");
		}
		return sBTConstants.getPushSenderId();
	}

	/**
	 * @return 기본 폴더 경로
	 */
	public static String getDefaultFolderPath() {
		if (sBTConstants == null) {
			throw new NullPointerException("sBTConstants variable is null. Please register your ConfigClass in Project. "
					+ "(see registerConfig();)");
		}
		return sBTConstants.getDefaultFolderPath();
	}

	/**
	 * @return 웹브라우저 아이콘 타이틀바 사용 여부
	 */
	public static boolean useIconTitleOnWebBrowser() {
		if (sBTConstants == null) {
			throw new NullPointerException("sBTConstants variable is null. Please register your ConfigClass in Project. "
					+ "(see registerConfig();)");
		}
		return sBTConstants.useIconTitleOnWebBrowser();
	}

	/**
	 * @return 웹브라우저 화이트테마 사용 여부
	 */
	public static boolean useWhiteThemeOnWebBrowser() {
		if (sBTConstants == null) {
			throw new NullPointerException("sBTConstants variable is null. Please register your ConfigClass in Project. "
					+ "(see registerConfig();)");
		}
		return sBTConstants.useWhiteThemeOnWebBrowser();
	}

	/**
	 * @return 웹브라우저 타이틀 바 텍스트
	 */
	public static int getWebBrowserTitle() {
		// Returns the int id supplied by the config, not the title text. getWebBrowserIconTitle
		// works the same way.
		if (sBTConstants == null) {
			throw new NullPointerException("sBTConstants variable is null. Please register your ConfigClass in Project. "
					+ "(see registerConfig();)");
		}
		return sBTConstants.getWebBrowserTitle();
	}

	/**
	 * @return 웹브라우저 아이콘 타이틀 바 텍스트
	 */
	public static int getWebBrowserIconTitle() {
		if (sBTConstants == null) {
			throw new NullPointerException("sBTConstants variable is null. Please register your ConfigClass in Project. "
					+ "(see registerConfig();)");
		}
		return sBTConstants.getWebBrowserIconTitle();
	}

	/**
	 * @return Youtube Developer key
	 */
	public static String getYoutubeDeveloperKey() {
		if (sBTConstants == null) {
			throw new NullPointerException("sBTConstants variable is null. Please register your ConfigClass in Project. "
					+ "(see registerConfig();)");
		}
		return sBTConstants.getYoutubeDeveloperKey();
	}

	/**
	 * @return MagazineAPP Intent Action
	 */
	public static String getIntentAction() {
		if (sBTConstants == null) {
			throw new NullPointerException("sBTConstants variable is null. Please register your ConfigClass in Project. "
					+ "(see registerConfig();)");
		}
		return sBTConstants.getIntentAction();
	}

	/**
	 * Kept apart from the registered config. unregisterConfig does not clear it, and it stays null
	 * until setDeviceUID is called.
	 */
	public static String deviceUid;

	/**
	 * set device uid
	 * 
	 * @param uid device uid
	 */
	public static void setDeviceUID(String uid) {
		deviceUid = uid;
	}

	/**
	 * @return device uid
	 */
	public static String getDeviceUid() {
		return deviceUid;
	}

	/**
	 * @return 암호화 할때 사용되는 ARIA의 IV(Initializatione Vector)를 리턴한다.
	 */
	public static native byte[] getKISACryptoARIAIV();

	/**
	 * @return 암호화 할때 사용되는 ARIA의 key를 리턴한다.
	 */
	public static native byte[] getKISACryptoARIAKey();

}
