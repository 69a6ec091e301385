package kr.co.telredex.magazine.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.example.android.bitmapfun.util.ImageCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

import kr.co.telredex.magazine.common.R;
import kr.co.telredex.magazine.common.config.BTConfigs;
import kr.co.telredex.magazine.common.constants.BTConstants;
import kr.co.telredex.magazine.common.model.MagazineDataModel;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 * kr.co.telredex.magazine.common.util.Utils.java
 * 
 * Toast, 파일경로 및 기타 사용되는 Util 메소드를 포함한다.
 * </pre>
 */
public class Utils {

	/**
	 * <pre>
	 * Log Object 
	 * </pre>
	 */
	private static Logger log = LoggerFactory.getLogger(Utils.class);

	private static Toast sToast;
	private static InputMethodManager sImm;
	private static Context sAppContext;

	public Utils(Context context) {

		super();
		// The Context is kept in a static field and shared by every static helper. One instance
		// must be built before any of them is used.
		sAppContext = context;
		sImm = (InputMethodManager) sAppContext.getSystemService(Context.INPUT_METHOD_SERVICE);

	}

	/**
	 * <pre>
	 * 간단하게 Toast 를 호출한다.
	 * </pre>
	 * 
	 * @param resId
	 *            Toast 에 출력할 message 미디어의 ID
	 */
	public static void showToast(final int resId) {

		String msg = null;
		// A resource id of 0 or less shows a Toast with a null message.
		if (resId > 0) {
			msg = sAppContext.getResources().getString(resId);
		}
		showToast(msg);

	}

	/**
	 * <pre>
	 * 간단하게 Toast 를 호출한다.
	 * </pre>
	 * 
	 * @param message
	 *            Toast 에 출력할 message
	 */
	public static void showToast(final String message) {
		showToast(message, Toast.LENGTH_SHORT);
	}

	/**
	 * <pre>
	 * 간단하게 Toast 를 호출한다.
	 * </pre>
	 * 
	 * @param resId
	 *            Toast 에 출력할 message 미디어의 ID
	 * @param duration
	 *            노출 시간 옵션
	 */
	public static void showToast(final int resId, final int duration) {

		if (sAppContext == null) {
			throw new NullPointerException("sAppContext is null. Please initialize sAppContext variable on the Application Class.");
		}

		String msg = null;
		if (resId > 0) {
			msg = sAppContext.getResources().getString(resId);
		}
		showToast(msg, duration);

	}

	/**
	 * <pre>
	 * 간단하게 Toast 를 호출한다.
	 * </pre>
	 * 
	 * @param message
	 *            Toast 에 출력할 message
	 * @param duration
	 *            노출 시간 옵션
	 */
	public static void showToast(final String message, final int duration) throws NullPointerException {

		// A single Toast is reused, so a new message replaces the one on screen instead of
		// queueing behind it.
		if (sToast == null) {
			sToast = Toast.makeText(sAppContext, message, duration);
		} else {
			sToast.setText(message);
			sToast.setDuration(duration);
		}
		sToast.show();

	}

	/**
	 * <pre>
	 * 출력 시간을 표시한다.
	 * </pre>
	 * 
	 * @return 출력 시간
	 */
	public static String getCurrentTime() {
		Date now = new Date(System.currentTimeMillis());
		// "hh" is the 12-hour clock and no AM/PM marker is added.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_hh:mm:ss");
		return sdf.format(now);
	}

	/**
	 * <pre>
	 * 지정된 폴더를 삭제한다.
	 * </pre>
	 * 
	 * @param path
	 */
	public static void deleteAll(String path) {
		if (path == null || path.length() <= 0) {
			return;
		}
		// A path that names a plain file deletes nothing. Only a directory is emptied and then
		// removed.
		if (kr.co.telredex.magazine.common.config.BTConfigs.showDebugLog()) {
			log.debug("delete file path: " + path);
		}
		File file = new File(path);
		File[] childFileList = file.listFiles();
		if (childFileList != null) {
			for (File childFile : childFileList) {
				if (childFile.isDirectory()) {
					// Subfolders are emptied first, because File.delete only removes a directory
					// that is already empty.
					deleteAll(childFile.getAbsolutePath()); // 하위폴더 재귀호출.
				}
				if (childFile.isFile()) {
					childFile.delete(); // 파일 삭제
				}
			}
		}
		if (file.isDirectory()) {
			file.delete(); // 부모폴더 삭제
		}

	}

	/**
	 * <pre>
	 * 연결된 Network 여부를 판건한다.
	 * </pre>
	 * 
	 * @return 연결 여부
	 */
	public static boolean isOnline() {

		ConnectivityManager cm = (ConnectivityManager) sAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isConnectedOrConnecting()) {
			return true;
		}

		return false;
	}

	/**
	 * <pre>
	 * 지정된 파일 객체의 extension 을 획득한다.
	 * </pre>
	 * 
	 * @param fileUrl
	 *            파일이 위치한 파일경로
	 * @return 파일의 확장자
	 */
	public static String getFileExtension(String fileUrl) {

		String extension = null;
		if (fileUrl != null && fileUrl.length() > 0) {

			int lastSlash = fileUrl.lastIndexOf('/') + 1;
			String filePath = null;
			try {
				filePath = fileUrl.substring(lastSlash);
			} catch (IndexOutOfBoundsException e) {
				// empty block.
			}

			// With no dot the index becomes 0 and the whole name is returned, lower-cased.
			// "a/README" gives "readme", and "x/Pic.JPG?v=2" gives "jpg".
			int extensionStart = filePath.lastIndexOf('.') + 1;

			try {
				extension = filePath.substring(extensionStart);
				extension = extension.toLowerCase();
				if (extension.contains("?")) {
					extension = extension.substring(0, extension.indexOf("?"));
				}
			} catch (IndexOutOfBoundsException e) {
				// ignore.
			}

		}
		return extension;
	}

	/**
	 * <pre>
	 * 파일경로에서 확장자를 제외한 파일명을 디코딩하여 획득한다.
	 * </pre>
	 * 
	 * @param fileUrl
	 * @return 파일명
	 */
	public static String getFileName(String fileUrl) {
		String fileName = null;
		if (fileUrl != null && fileUrl.length() > 0) {

			int lastSlash = fileUrl.lastIndexOf('/') + 1;
			String tempFileName = null;
			try {
				tempFileName = fileUrl.substring(lastSlash);
			} catch (IndexOutOfBoundsException e) {
				// empty block.
			}

			// A name without a dot makes substring(0, -1) throw. The result then stays null and is
			// decoded to "". "dir/My%20File.pdf" gives "My File".
			int lastDot = tempFileName.lastIndexOf('.');

			try {
				fileName = tempFileName.substring(0, lastDot);

			} catch (IndexOutOfBoundsException e) {
				// empty block.
			}

			fileName = getDecodeUrl(fileName);

		}
		return fileName;

	}

	/**
	 * <pre>
	 * 지정된 경로에 ".zip"을 붙인 뒤, 쿼리 문자열을 제외한 파일명을 디코딩하여 획득한다.
	 * </pre>
	 * 
	 * @param src
	 * @return 파일명
	 */
	public static String getFileNameWithExtension(final String src) {
		// ".zip" is appended to the name without its query: "a/b?v=1" and "a/b" both give "b.zip".
		String fileUrl = src + ".zip";
		String fileName = null;
		if (fileUrl != null && fileUrl.length() > 0) {

			int lastSlash = fileUrl.lastIndexOf('/') + 1;
			try {
				fileName = fileUrl.substring(lastSlash);
				if (fileName.contains("?")) {
					fileName = fileName.substring(0, fileName.indexOf("?")) + ".zip";
				}

			} catch (IndexOutOfBoundsException e) {
				// empty block.

			}

			fileName = getDecodeUrl(fileName);

		}
		return fileName;
	}

	/**
	 * <pre>
	 * encode된 문자열을 디코딩한다.
	 * </pre>
	 * 
	 * @param encodedUrl
	 */
	public static String getDecodeUrl(String encodedUrl) {

		if (encodedUrl != null) {
			try {
				// The part after the last "/" is taken before decoding, so an encoded "%2F" stays
				// in the name. URLDecoder also turns "+" into a space.
				String url = encodedUrl.substring(encodedUrl.lastIndexOf("/") + 1);
				return java.net.URLDecoder.decode(url, "UTF-8");

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// A null input returns an empty string, not null.
		return "";
	}

	/**
	 * <pre>
	 * Date객체를 R.string.pattern_date_format을 패턴으로 역으로 파싱한다.
	 * </pre>
	 * 
	 * @param date
	 * @return
	 */
	public static String dateToString(Date date) {

		String format = sAppContext.getString(R.string.pattern_date_format);
		return dateToString(format, date);
	}

	/**
	 * <pre>
	 * Date객체를 지정된 파라미터의 값을 이용하여 파싱한다.
	 * </pre>
	 * 
	 * @param formatResId
	 * @param date
	 * @return
	 */
	public static String dateToString(int formatResId, Date date) {

		return dateToString(sAppContext.getString(formatResId), date);
	}

	/**
	 * <pre>
	 * Date객체를 지정된 파라미터의 값을 이용하여 파싱한다.
	 * </pre>
	 * 
	 * @param format
	 * @param date
	 * @return
	 */
	public static String dateToString(final String format, Date date) {

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		return simpleDateFormat.format(date);
	}

	/**
	 * <pre>
	 * 지정된 문자열 string을 Date객체로 변환한다.
	 * string문자열을 변환시키기 위해서는 R.string.pattern_date_format을 패턴으로 한다.
	 * </pre>
	 * 
	 * @param string
	 * @return
	 * @throws ParseException
	 */
	public static Date timeStringToDate(final String string) throws ParseException {

		String dateFormat = sAppContext.getString(R.string.pattern_date_format);
		return timeStringToDate(string, dateFormat);

	}

	/**
	 * <pre>
	 * 지정된 문자열 string을 Date객체로 변환한다. 
	 * 파라미터로 받은 dateformat기준으로 string을 Date객체로 변환한다.
	 * string변환을 시도후 실패시 "yyyy-MM-dd" 패턴으로 다시 변환을 시도한다.
	 * </pre>
	 * 
	 * @param string
	 * @param dateFormat
	 * @return
	 * @throws ParseException
	 */
	public static Date timeStringToDate(final String string, final String dateFormat)
			throws ParseException {

		// The given pattern is tried first, then "yyyy-MM-dd". If both fail, the second error is
		// printed and thrown.
		Date date = null;
		try {
			SimpleDateFormat format = new SimpleDateFormat(dateFormat);
			date = format.parse(string);
		} catch (ParseException e) {

			try {
				SimpleDateFormat fallbackFormat = new SimpleDateFormat("yyyy-MM-dd");
				date = fallbackFormat.parse(string);
			} catch (ParseException ee) {
				ee.printStackTrace();
				throw ee;
			}
		}
		return date;
	}

	/**
	 * <pre>
	 * byte 사이즈를 kilo byte 및 mega byte 단위로 변환한다.
	 * </pre>
	 * 
	 * @param bytes
	 * @return
	 */
	public static String sizeSuffix(String bytes) {
		int byteCount = -1;
		try {
			byteCount = Integer.parseInt(bytes);

		} catch (NumberFormatException nfe) {
			// ignore.
		}

		// A string that is not an int is formatted as -1, giving "-1.0 bytes".
		return sizeSuffix(byteCount);

	}

	/**
	 * <pre>
	 * byte 사이즈를 kilo byte 및 mega byte 단위로 변환한다.
	 * </pre>
	 * 
	 * @param bytes
	 * @return
	 */
	public static String sizeSuffix(int bytes) {
		String tail[] = { "bytes", "KB", "MB", "GB" };
		float number = bytes;
		int index = 0;
		// Math.round moves to the next unit once the quotient reaches 0.5. 512 gives "0.5 KB",
		// 1536 gives "1.5 KB", and 1000 gives "1.0 KB".
		while (Math.round(number / 1024) >= 1) {
			index++;
			number = number / 1024;
		}
		return String.format("%.1f %s", number, tail[index]);
	}

	/**
	 * <pre>
	 * 지정된 미디어 id에 해당하는 문자열을 스트링에서 획득하여 리턴한다.
	 * </pre>
	 * 
	 * @param resource
	 * @return
	 */
	public static String getString(int resource) {
		return sAppContext.getString(resource);
	}

	/**
	 * <pre>
	 * 지정된 미디어 id에 해당하는 문자열을 스트링에서 획득하여 스트링의 서식정보를 바탕으로
	 * String을 리턴한다.
	 * </pre>
	 * 
	 * @param resource
	 * @param formatArgs
	 *            format에 적용되는 문자열들
	 * @return
	 * @see String#format(String, Object...)
	 */
	public static String getString(int resource, Object... formatArgs) {
		return sAppContext.getString(resource, formatArgs);
	}

	/**
	 * <pre>
	 * 압축 해제 진행률을 전달받고 취소 여부를 알려준다.
	 * </pre>
	 */
	public interface OnProgressListener {

		/**
		 * <pre>
		 * 전체 엔트리 중 처리한 엔트리 수를 전달한다.
		 * </pre>
		 * 
		 * @param progress
		 * @param max
		 */
		public void onProgress(int progress, int max);

		/**
		 * <pre>
		 * 현재 엔트리에서 기록한 바이트 수를 전달한다.
		 * </pre>
		 * 
		 * @param progress
		 * @param max
		 */
		public void onIndividualProgress(int progress, int max);

		/**
		 * <pre>
		 * true를 리턴하면 압축 해제를 중단한다.
		 * </pre>
		 * 
		 * @return
		 */
		public boolean cancel();

	}

	/**
	 * <pre>
	 * 지정된 ZipFile을 같은 폴더의 ".extract_" 폴더에 압축을 푼다.
	 * </pre>
	 * 
	 * @param zipFileName
	 * @throws IOException
	 */
	public static boolean extractZipFile(String zipFileName) throws IOException {
		log.error("111");
		// Delegates with isAllExtract false and no listener, so entry names are kept as stored and
		// no PDF path is collected.
		return extractZipFile(zipFileName, false, null);
	}
	
	/**
	 * <pre>
	 * 지정된 ZipFile을 targetFolder에 압축을 푼다.
	 * 압축 진행률 정보를 위해 파라미터로 받은 OnProgressListener를 통해 진행률 정보를 전달한다.
	 * isAllExtract 값과 관계없이 false로 처리한다.
	 * </pre>
	 * 
	 * @param zipFileName
	 * @param isAllExtract
	 * @throws IOException
	 */
	public static boolean extractZipFile(String zipFileName, boolean isAllExtract,
			OnProgressListener progressListener) throws IOException {
		log.error("222");
		// isAllExtract is not passed on: this overload always extracts with original entry names
		// and never collects a PDF path.
		return extractZipFile(zipFileName, false, progressListener, null);
	}
	
	/**
	 * <pre>
	 * 지정된 String(zipFileName)을 이용해 경로를 뽑아낸뒤 해당 경로의 ".extract_" 폴더에 파일을 압축을 푼다.
	 * isAllExtract가 true일 경우, 엔트리 이름에서 확장자를 제외한 파일명으로 저장한다.
	 * 문서의 PDF경로정보를 가져오기 위해 StringBuffer객체를 파라미터로 받는다.
	 * </pre>
	 * 
	 * @param zipFilename
	 * @param isAllExtract
	 * @param progressListener
	 * @param pdfPaths
	 * @return
	 * @throws IOException
	 */
	public static boolean extractZipFile(String zipFilename, boolean isAllExtract,
			OnProgressListener progressListener, StringBuffer pdfPaths) throws IOException {

		java.io.File archiveFile = new java.io.File(zipFilename);
		ZipFile archive;
		
		try {

			// Entry names are read as EUC-KR first. If opening fails, the archive is reopened with
			// the library's default encoding.
			archive = new ZipFile(archiveFile, "EUC-KR");

		} catch (IOException e) {
			e.printStackTrace();
			archive = new ZipFile(archiveFile);
		}

		// An empty archive file returns false before the extraction folder is created.
		if (archiveFile.length() <= 0) {
			archive.close();
			return false;
		}

		String extractTargetPath = archiveFile.getParent();

		// Output goes to a sibling folder named ".extract_" plus the archive name without its
		// extension. For "/d/issue.zip" that is "/d/.extract_issue".
		java.io.File extractTargetPathFolder = new java.io.File(extractTargetPath + "/.extract_"
				+ getFileName(zipFilename));
		
		log.error("getFileName==>" + getFileName(zipFilename));
		log.error("extractFolder==>" + extractTargetPathFolder);
		
		if (!(extractTargetPathFolder.exists())) {
			extractTargetPathFolder.mkdirs();
		}

		// The entries are counted in a first pass so onProgress can report a fixed max. The
		// enumeration is then fetched again, because the first one is used up.
		Enumeration<?> zipcontentList = archive.getEntries();
		int maxCount = 0;
		while (zipcontentList.hasMoreElements()) {
			zipcontentList.nextElement();
			maxCount++;
		}

		zipcontentList = archive.getEntries();
		int progress = 0;

		while (zipcontentList.hasMoreElements()) {

			// Progress is counted before the skip checks, so skipped entries still advance the
			// count and the final value reaches maxCount. cancel() is polled once per entry, never
			// in the middle of a file.
			if (progressListener != null) {

				if (progressListener.cancel()) {
					archive.close();
					return false;
				}
				progress++;
				progressListener.onProgress(progress, maxCount);

			}

			ZipArchiveEntry ze = (ZipArchiveEntry) zipcontentList.nextElement();
			long size = ze.getSize();
			String zipEntryName = ze.getName();
			log.error("zipEntryName==>" + zipEntryName);
			// Entries under "__MACOSX" or starting with "." are skipped at the top level only. A
			// nested "a/.hidden" is still extracted.
			if (zipEntryName != null && (zipEntryName.startsWith("__MACOSX") || zipEntryName.startsWith("."))) {
				if (kr.co.telredex.magazine.common.config.BTConfigs.showDebugLog()) {
					log.error("skip file. zipEntryName={}", zipEntryName);
				}
				continue;
			}

			String extension = getFileExtension(zipEntryName);
			if (extension == null) {
				extension = "";
			}

			extension = extension.toLowerCase();

			// The containment check uses the same name that is used to build outFile. Entries
			// whose path resolves outside the extraction folder, for example "../x", are skipped.
			String outEntryName = isAllExtract ? getFileName(zipEntryName) : zipEntryName;
			if (!isInsideFolder(extractTargetPathFolder, outEntryName)) {
				log.error("skip file outside extract folder. zipEntryName={}", zipEntryName);
				continue;
			}
			
			if (isAllExtract) {
				
				zipEntryName = getFileName(zipEntryName);

				if (extension != null && extension.contains("pdf")) {
					log.error("pdfPath string length? " + (pdfPaths != null ? pdfPaths.length() : 0));
					// Only the first PDF entry met is recorded. A caller must pass an empty buffer
					// for anything to be appended.
					if (pdfPaths != null &&  pdfPaths.length() <= 0) {
						pdfPaths.append(extractTargetPathFolder.getAbsolutePath() + "/"
								+ zipEntryName);
					}
					if (kr.co.telredex.magazine.common.config.BTConfigs.showDebugLog()) {
						log.error("unzip pdfpath is null? " + (pdfPaths == null)
								+ " // pdfPath: " + pdfPaths);
					}
				}
			} else {
				if (extension.contains("pdf")) {
					if (pdfPaths != null && pdfPaths.length() <= 0) {
						pdfPaths.append(extractTargetPathFolder.getAbsolutePath() + "/"
								+ zipEntryName);
					}
				}
			}

			java.io.File outFile = new java.io.File(extractTargetPathFolder.getAbsolutePath() + "/"
					+ zipEntryName);

			// 같은 크기의 파일이 이미 있으면 건너뛴다.
			if (!(outFile.exists() && (size == outFile.length()))) {
				if (outFile.exists()) {
					outFile.delete();
				}

				if (ze.isDirectory()) {

					if (!outFile.mkdirs()) {
						continue;
					}

				} else {
					java.io.File fileDir = outFile.getParentFile();

					if (!fileDir.exists()) {
						fileDir.mkdirs();
					}
					
					outFile.createNewFile();
					InputStream inputStream = archive.getInputStream(ze);
					
					OutputStream fout = new FileOutputStream(outFile);

					byte[] buf = new byte[4096];
					int len = 0;
					int readCount = 0;

					try {
						while ((len = inputStream.read(buf)) != -1) {
							fout.write(buf, 0, len);
							if (progressListener != null) {
								readCount += len;
								// Reports the cumulative bytes written for the current entry against
								// its stored size.
								progressListener.onIndividualProgress(readCount, (int) size);
							}
						}
					} finally {
						inputStream.close();
						fout.close();
					}

				}

			}
		}

		archive.close();
		System.gc();
		return true;
	}

	/**
	 * <pre>
	 * 엔트리 이름으로 만든 경로가 지정된 폴더 안에 있는지 확인한다.
	 * </pre>
	 * 
	 * @param folder
	 * @param entryName
	 * @return
	 * @throws IOException
	 */
	private static boolean isInsideFolder(java.io.File folder, String entryName) throws IOException {
		// Canonical paths resolve ".." and symbolic links before the comparison.
		String folderPath = folder.getCanonicalPath();
		String entryPath = new java.io.File(folder, entryName).getCanonicalPath();
		// The separator is appended so that a sibling such as "/d/.extract_ab/f" is not taken as
		// inside "/d/.extract_a".
		return entryPath.equals(folderPath) || entryPath.startsWith(folderPath + java.io.File.separator);
	}

	/**
	 * <pre>
	 * 다운로드용 디스크 캐시 폴더 경로를 획득한다.
	 * </pre>
	 * 
	 * @return sAppContext가 없으면 null
	 */
	public static String getDownloadCacheDir() {
		
		// Returns null until the Context has been set.
		if (sAppContext != null) {
			return ImageCache.getDiskCacheDir(sAppContext, "download").getAbsolutePath();
		} else {
			return null;
		}
	}

	/**
	 * <pre>
	 * 지정된 window의 소프트 키보드를 숨긴다.
	 * </pre>
	 * 
	 * @param windowToken
	 */
	public static void hideIme(IBinder windowToken) {
		// Does nothing until the Context has been set.
		if (sImm != null) {
			sImm.hideSoftInputFromWindow(windowToken, 0);
		}
	}

	/**
	 * <pre>
	 * return if location file exists or not
	 * </pre>
	 * 
	 * @param location
	 * @return
	 */
	public static boolean existsFile(String location) {
		if (location == null) {
			return false;
		}
		File f = new File(location);
		return f.exists();
	}

	/**
	 * <pre>
	 * 발행일을 년/월/일/시/분/초/밀리초 폴더로 나눈 다운로드 폴더 경로를 획득한다.
	 * </pre>
	 * 
	 * @param mdl
	 * @return
	 */
	public static String getLocalFolderPath(MagazineDataModel mdl) {
		
		Date date = null;
		try {
			date = Utils.timeStringToDate(mdl.getPblicteDate());
		} catch (ParseException pe) {
			pe.printStackTrace();
		}
		
		// Each path level comes from its own pattern resource, so the folder depth depends on
		// those patterns.
		String year = Utils.dateToString(R.string.pattern_date_format_year,date);
		String month = Utils.dateToString(R.string.pattern_date_format_month,date);
		String day = Utils.dateToString(R.string.pattern_date_format_day,date);
		String hour = Utils.dateToString(R.string.pattern_date_format_hour,date);
		String minute = Utils.dateToString(R.string.pattern_date_format_minute,date);
		String second = Utils.dateToString(R.string.pattern_date_format_second,date);
		String millisecond = Utils.dateToString(R.string.pattern_date_format_milisecond,date);
		
		// Content and cover paths share the same date-based levels but start at different roots.
		return Directory.getDownloadDirPath() + "/" +
				year + "/" +
				month + "/" +
				day + "/" +
				hour + "/" +
				minute + "/" +
				second + "/" +
				millisecond;
	}

	/**
	 * <pre>
	 * 발행일 기준 내부 저장소 폴더의 표지 파일 경로를 획득한다.
	 * </pre>
	 * 
	 * @param mdl
	 * @return
	 */
	public static String getLocalCoverFilePath(MagazineDataModel mdl) {

		String fileName = Utils.getFileNameWithExtension(mdl.getMagazineJpgfile());
		String internalApplicationRootPath = Directory.getInternalFilesDirPath();
		Date date = null;
		try {
			date = Utils.timeStringToDate(mdl.getPblicteDate());
		} catch (ParseException pe) {
			pe.printStackTrace();
			date = new Date();
		}
		
		String year = Utils.dateToString(R.string.pattern_date_format_year,date);
		String month = Utils.dateToString(R.string.pattern_date_format_month,date);
		String day = Utils.dateToString(R.string.pattern_date_format_day,date);
		String hour = Utils.dateToString(R.string.pattern_date_format_hour,date);
		String minute = Utils.dateToString(R.string.pattern_date_format_minute,date);
		String second = Utils.dateToString(R.string.pattern_date_format_second,date);
		String millisecond = Utils.dateToString(R.string.pattern_date_format_milisecond,date);
		
		
		return internalApplicationRootPath + "/" +
				year + "/" +
				month + "/" +
				day + "/" +
				hour + "/" +
				minute + "/" +
				second + "/" +
				millisecond + "/" +
				fileName;
	}

	/**
	 * <pre>
	 * 다운로드 폴더의 콘텐츠 파일 경로를 획득한다.
	 * </pre>
	 * 
	 * @param mdl
	 * @return
	 */
	public static String getLocalContentFilePath(MagazineDataModel mdl) {

		if (mdl == null) {
			throw new NullPointerException("MagazineDataModel is null." + "getLocalContentFilePath");
		}

		String contentFileName = Utils.getFileNameWithExtension(getContent(mdl));
		return getLocalFolderPath(mdl) + "/" + contentFileName;
	}

	/**
	 * <pre>
	 * 기기 종류에 따라 사용할 zip 또는 pdf 콘텐츠를 선택한다.
	 * </pre>
	 * 
	 * @param mdl
	 * @return
	 */
	public static String getContent(MagazineDataModel mdl) {
		
		if (mdl == null) {
			throw new NullPointerException("MagazineDataModel is null." + "getContent");
		}
		
		String whichContent = null;
		// On a phone the order is zip2, zip1, pdf. Other device types never use zip2. If nothing
		// is set, a NullPointerException is thrown, which getModelStringKey and
		// getLocalContentFilePath pass on.
		if ("Android Phone".equals(ConfigUtils.getInstance().getStringConfig(
				"key_device_type", 
				"Android Phone"))) {

			if (mdl.getMagazineZipfile2() != null && mdl.getMagazineZipfile2().length() > 0) {
				whichContent = mdl.getMagazineZipfile2();
			} else if (mdl.getMagazineZipfile1() != null && mdl.getMagazineZipfile1().length() > 0) {
				whichContent = mdl.getMagazineZipfile1();
			} else if (mdl.getMagazinePdffile() != null && mdl.getMagazinePdffile().length() > 0) {
				whichContent = mdl.getMagazinePdffile();
			}
		} else {

			if (mdl.getMagazineZipfile1() != null && mdl.getMagazineZipfile1().length() > 0) {
				whichContent = mdl.getMagazineZipfile1();
			} else if (mdl.getMagazinePdffile() != null && mdl.getMagazinePdffile().length() > 0) {
				whichContent = mdl.getMagazinePdffile();
			}
		}

		if (whichContent == null) {
			throw new NullPointerException("zip or pdf file not found.");
		}
		
		log.debug("pdf getContent - get DEVICE_TYPE? " + 
		ConfigUtils.getInstance().getStringConfig(
				"key_device_type", 
				"Android Phone") + "(whichContent=" + whichContent + ")");
		
		return whichContent;
	}

	/**
	 * <pre>
	 * 제목과 콘텐츠 경로로 모델을 구분하는 키를 만든다.
	 * </pre>
	 * 
	 * @param mdl
	 * @return
	 */
	public static String getModelStringKey(final MagazineDataModel mdl) {

		return mdl.getTitle() + " : " + Utils.getContent(mdl);
	}

	/**
	 * <pre>
	 * 현재 연결된 네트워크 종류를 리턴한다.
	 * </pre>
	 * 
	 * @return WiFi 1, 모바일 2, 연결 없음 0
	 */
	public static int getNetworkConnectionType() {
		if (sAppContext == null) {
			throw new NullPointerException("sAppContext is null.");
		}

		final ConnectivityManager connectivityManager = (ConnectivityManager) sAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);

		// WiFi is checked first, so 1 is returned when both WiFi and mobile are connected.
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiInfo != null && wifiInfo.isAvailable() && wifiInfo.isConnected()) {
			return BTConstants.NETWORK_WIFI;
		}

		NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobileNetworkInfo != null && mobileNetworkInfo.isAvailable() && mobileNetworkInfo.isConnected()) {
			return BTConstants.NETWORK_MOBILE;
		}

		return BTConstants.NETWORK_NO_CONNECTION;
	}

	/**
	 * <pre>
	 * 지정된 클래스가 현재 구동중이냐 아니냐를 리턴한다.
	 * </pre>
	 * 
	 * @param serviceClass
	 * @param context
	 * @return
	 */
	public static boolean isServiceRunning(Class<?> serviceClass, Context context) {

		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			// Services are matched by fully qualified class name only, with no check of the
			// package that runs them.
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}

		return false;
	}
}
