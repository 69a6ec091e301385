package kr.co.telredex.magazine.common.constants;

/**
 * Contract an app implements and passes to BTConfigs.registerConfig; it also holds shared key and
 * extra names. Fields here are implicitly public static final even where only static is written,
 * and methods are implicitly public.
 */
public interface BTConstants {

	/**
	 * DeviceType Enum (for Settings > Activation)
	 */
	public static enum DEVICE_TYPE {
		/**
		 * Each device type copies the matching DEVICE_TYPE_ string. get() returns that string, not
		 * the enum name: aPhone.get() is "Android Phone".
		 */
		aPhone(DEVICE_TYPE_PHONE), aTablet(DEVICE_TYPE_TABLET);

		String type;

		DEVICE_TYPE(String type) {
			this.type = type;
		}

		/**
		 * @return type
		 */
		public String get() {
			return this.type;
		}
	}

	/*
	 * SharedPreferences Key
	 */
	public static final String KEY_ID = "key_id"; // ID
	public static final String KEY_PW = "key_pw"; // Password
	public static final String KEY_PUSH_TOKEN = "key_push_token"; // Push Token value
	public static final String KEY_DEVICE_TYPE = "key_device_type"; // Device Type. (phone or tablet) 
	public static final String KEY_MOBILE_NETWORK_ALERT = "key_mobile_network_alert"; // 3G, LTE 네트워크 사용 여부
	public static final String KEY_SETTINGS_PUSH = "key_push_settings"; // Push settings
	public static final String KEY_TEST_MODE = "key_test_mode"; // AppTest Mode check

	/*
	 * DB Key
	 */
	public static final String KEY_ACTIVATION = "yn"; // Y / N
	
	public static final String KEY_MODIFIED_DATE = "ModifiedDate"; // 파일 수정날짜
	public static final String KEY_CONTENT_ZIP = "ContentZip"; // Zip File Path
	public static final String KEY_CONTENT_ZIP_PHONE = "phone_Zip"; // phone Zip File Path
	public static final String KEY_COVER = "Cover"; // Cover Image Path
	public static final String KEY_SMALL_COVER = "smallCover"; // Small Cover Image Path
	public static final String KEY_PAGES = "Pages"; // Pages Number
	public static final String KEY_SIZES = "Sizes"; // Pages Size JSONArray
	public static final String KEY_COUNT_KEY = "Count_key"; // Pages Text Count Array JSONArray
	public static final String KEY_NAME = "Name"; // Name
	public static final String KEY_DATE = "Date";
	public static final String KEY_DESCRIPTION = "Description"; // 간단한 Description
	
	public static final String KEY_CONTENT = "Content"; // ZIP 확장 패킷 컨텐츠 정보

	/*
	 * Sync Content File Path
	 */
	public static final String DOWNLOAD_FILE_POSTFIX = ".dl"; // all downloaded files
	/**
	 * The leading dot hides these folders in ordinary Unix-style directory listings.
	 */
	public static final String EXTRACT_FOLDER_PREFIX = ".extract_"; // zip extracted files

	/*
	 * Sizes
	 */
	public static final int TABLET_SMALLEST_SCREEN_WIDTH_DP = 600; // Tablet의 smallestScreenWidthDp 기준

	/*
	 * NO Media
	 */
	public static final String NOMEDIA_FILE_NAME = ".nomedia"; // no media file name

	/*
	 * Device Description
	 */
	public static final String DEVICE_TYPE_PHONE = "Android Phone"; // For Settings > Activation
	/**
	 * Changing these strings changes what DEVICE_TYPE.get() returns, since the enum constants are
	 * built from them.
	 */
	public static final String DEVICE_TYPE_TABLET = "Android Tablet"; // For Settings > Activation

	abstract String getServerUrl(); // ServerUrl
	abstract String getPushServerUrl(); // PushServerUrl
	abstract String getPushSenderId(); // Push Sender ID

	abstract String getDefaultFolderPath(); // Application Cache Directory Path

	/**
	 * When true, extracted files have no extension. Through BTConfigs this reads as false while no
	 * config is registered.
	 */
	abstract boolean removeFileExtension(); // Extract Files have no extension.
	
	abstract boolean showDebugLog(); // Debug Log 노출 여부

	abstract boolean useIconTitleOnWebBrowser(); // Web Browser uses IconTitle Text or not

	abstract boolean useWhiteThemeOnWebBrowser(); // Web Browser uses WhiteTheme or not

	/**
	 * An int id rather than the title text itself, as is getWebBrowserIconTitle.
	 */
	abstract int getWebBrowserTitle(); // Web Browser Title Id

	abstract int getWebBrowserIconTitle(); // Web Browser Icon Title Id
	
	abstract String getYoutubeDeveloperKey (); // Youtube DeveloperKey

	abstract String getIntentAction(); // Intent Action

	/**
	 * Final despite lacking the modifier, like every field of an interface, including the EXTRA_
	 * names below.
	 */
	static String COVER_DOWNLOAD = "download"; // Cover cache path - download files

	static String COVER_CACHE = "cover"; // Cover cache path - extracted files

	/*
	 * Intent Extra
	 */
	static String EXTRA_URL = "kr.co.telredex.magazine.common.intent.extra.URL"; // url

	/**
	 * All extra names share the package prefix. Keep new ones under it so they do not collide with
	 * extras from other sources.
	 */
	static String EXTRA_NAME = "kr.co.telredex.magazine.common.intent.extra.NAME"; // filename
	
	static String EXTRA_START_TIME = "kr.co.telredex.magazine.common.intent.extra.START_TIME"; // start_time
	
	static String EXTRA_VIDEO_ID = "kr.co.telredex.magazine.common.intent.extra.VIDEO_ID"; // youtube VideoId
	
	static String EXTRA_FILE_PATH = "kr.co.telredex.magazine.common.intent.extra.FILE_PATH"; // file path for open files

	static String EXTRA_ZOOM_MODE = "kr.co.telredex.magazine.common.intent.extra.ZOOM_MODE"; // isZoomMode
	
	static String EXTRA_ISPUCHARSED = "kr.co.telredex.magazine.common.intent.extra.ISPUCHARSED"; // isPuchased

	static String EXTRA_VIDEO_VERTICAL_MODE = "kr.co.telredex.magazine.common.intent.extra.VIDEO_VERTICAL_MODE"; // permit video vertical mode

	/**
	 * The three network states are the distinct ints 0, 1 and 2, where 0 means no connection.
	 */
	static final int NETWORK_NO_CONNECTION = 0; // Network disconnect

	static final int NETWORK_WIFI = 1; // Network WIFI

	static final int NETWORK_MOBILE = 2; // Network MOBILE

}
