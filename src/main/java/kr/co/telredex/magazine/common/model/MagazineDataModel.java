/*
 * Holds one magazine issue record read from a JSON API and carries it between Android components.
 * Jackson maps upper-case keys onto fields, skips unknown keys, and converts two flags through Y/N
 * boolean (de)serializers. writeToParcel and readFromParcel flatten the same fields in one fixed
 * order, and CREATOR rebuilds instances through the Parcel constructor. Most string setters ignore
 * null and the text "null", so values already held, such as the no-arg constructor's "" defaults,
 * survive. A static comparator orders records by publish date, and three predicates derive
 * purchase and subscription state from paymentCode, paymentId and subscribeYn.
 */
package kr.co.telredex.magazine.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.selrivo.android.api.MagazineApi;

import java.text.Collator;
import java.util.Comparator;

/**
 * Unknown JSON keys are skipped instead of failing the read, so extra server fields need no change
 * here.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MagazineDataModel implements Parcelable {

	/**
	 * The accessors from here through setRegDateConfirm store and return values exactly as given;
	 * unlike most setters further down, they do not drop null or the text "null".
	 */
	public boolean getAdultAuthYn() {
		return adultAuthYn;
	}

	public void setAdultAuthYn(boolean adultAuthYn) {
		this.adultAuthYn = adultAuthYn;
	}

	public String getSubscribeYn() {
		return subscribeYn;
	}

	public void setSubscribeYn(String subscribeYn) {
		this.subscribeYn = subscribeYn;
	}

	public int getMagazineAddInfoSeq() {
		return magazineAddInfoSeq;
	}

	public void setMagazineAddInfoSeq(int magazineAddInfoSeq) {
		this.magazineAddInfoSeq = magazineAddInfoSeq;
	}

	public int getMainThumbnailCount() {
		return mainThumbnailCount;
	}

	public void setMainThumbnailCount(int mainThumbnailCount) {
		this.mainThumbnailCount = mainThumbnailCount;
	}

	public MagazineApi.Web getEditorUrl() {
		return editorUrl;
	}

	public void setEditorUrl(MagazineApi.Web editorUrl) {
		this.editorUrl = editorUrl;
	}

	public String getMagazineEditor() {
		return magazineEditor;
	}

	public void setMagazineEditor(String magazineEditor) {
		this.magazineEditor = magazineEditor;
	}

	public String getPdfCd() {
		return pdfCd;
	}

	public void setPdfCd(String pdfCd) {
		this.pdfCd = pdfCd;
	}

	public String getRegUser() {
		return regUser;
	}

	public void setRegUser(String regUser) {
		this.regUser = regUser;
	}

	public String getPblicteDtYear() {
		return pblicteDtYear;
	}

	public void setPblicteDtYear(String pblicteDtYear) {
		this.pblicteDtYear = pblicteDtYear;
	}

	public MagazineThumbListResponse getMainThumbnailList() {
		return mainThumbnailList;
	}

	public void setMainThumbnailList(MagazineThumbListResponse mainThumbnailList) {
		this.mainThumbnailList = mainThumbnailList;
	}

	public String getMagazineReader() {
		return magazineReader;
	}

	public void setMagazineReader(String magazineReader) {
		this.magazineReader = magazineReader;
	}

	public String getToDay() {
		return toDay;
	}

	public void setToDay(String toDay) {
		this.toDay = toDay;
	}

	public MagazineApi.Web getReaderUrl() {
		return readerUrl;
	}

	public void setReaderUrl(MagazineApi.Web readerUrl) {
		this.readerUrl = readerUrl;
	}

	public String getOpenYn() {
		return openYn;
	}

	public void setOpenYn(String openYn) {
		this.openYn = openYn;
	}

	public String getMagazinePdfFileOriginal() {
		return magazinePdfFileOriginal;
	}

	public void setMagazinePdfFileOriginal(String magazinePdfFileOriginal) {
		this.magazinePdfFileOriginal = magazinePdfFileOriginal;
	}

	public String getRegDateConfirm() {
		return regDateConfirm;
	}

	public void setRegDateConfirm(String regDateConfirm) {
		this.regDateConfirm = regDateConfirm;
	}

      /**
       * getMagazineZipfile1 prefers this over magazineZipfile1 whenever it is non-null; no
       * constructor here sets it, and it is never written to a Parcel on its own.
       */
      @JsonProperty(value = "PAD_ZIPFILE_ORIGINAL")
      String magazineZipfile1Original;

      /**
       * Plays the same role for magazineZipfile2 through getMagazineZipfile2.
       */
      @JsonProperty(value = "PHONE_ZIPFILE_ORIGINAL")
      String magazineZipfile2Original;

	String listCount;

      @JsonProperty(value = "NO")
      String no;

      @JsonProperty(value = "STORE_CODE_ANDROID")
      String storeCode;

      /**
       *
       * 이 parameter가 set 되었을때 reference 하고있던
       * magazineSeq 값 역시 변경되도록 했습니다.
       *
       * */
      @Deprecated
      String magazineIdx;

      /**
       * getMagazineIdx returns this in preference to magazineIdx whenever it is non-null,
       * setMagazineIdx overwrites it, and getMagazineSeqInt parses it.
       */
      @JsonProperty(value = "MAGAZINE_SEQ")
      String magazineSeq;

      @JsonProperty(value = "GROUP_CD")
      String groupCode;
      @Deprecated
      String groupName;

      @JsonProperty(value = "PAD_ZIPFILE")
      String magazineZipfile1;
      @JsonProperty(value = "PAD_ZIPSIZE")
      String magazineZipSize1;
      @JsonProperty(value = "PHONE_ZIPFILE")
      String magazineZipfile2;
      @JsonProperty(value = "PHONE_ZIPSIZE")
      String magazineZipSize2;

      /**
       * The JSON keys cross the field names: magazineJpgfile is read from
       * MAGAZINE_JPGFILE_ORIGINAL and magazinePngfile from MAGAZINE_JPGFILE, so match by key, not
       * by field name, when adding image handling.
       */
      @JsonProperty(value = "MAGAZINE_JPGFILE_ORIGINAL")
      String magazineJpgfile;

      @JsonProperty(value = "MAGAZINE_JPGFILE")
      String magazinePngfile;

      @JsonProperty(value = "MAGAZINE_PDFFILE")
      String magazinePdffile;

      @JsonProperty(value = "DESCRIPTION")
      String description;

      @JsonProperty(value = "TITLE")
      String title;

      @JsonProperty(value = "PAGE")
      String page;

      @JsonProperty(value = "MODEL")
      String model;

      String pblicteYearMonth;

      /**
       * Converted through YnBooleanDeserializer and YnBooleanSerializer on the JSON side; in a
       * Parcel it travels as "Y" or "N", and only a case-insensitive "Y" reads back as true.
       */
      @JsonProperty(value = "PBLICTE_YN")
      @JsonDeserialize(using = YnBooleanDeserializer.class)
      @JsonSerialize(using = YnBooleanSerializer.class)
      boolean pblicteYn;

      @JsonProperty(value = "PBLICTE_DT")
      String pblicteDate;

      String pblicteId;
      String pblicteName;
      String pblicteType;

      @JsonProperty(value = "PAYMENT_CD")
      String paymentCode;
      String paymentName;

      /**
       * priceWon comes from PRICE_S_ANDROID and priceDollar from PRICE_W_ANDROID; both stay
       * strings and are never parsed in this class.
       */
      @JsonProperty(value = "PRICE_S_ANDROID")
      String priceWon;

      @JsonProperty(value = "PRICE_W_ANDROID")
      String priceDollar;
      @JsonProperty(value = "REG_DATE")
      String insertDate;
      String insertName;

      @JsonProperty(value = "UP_DATE")
      String updateDate;

      @JsonProperty(value = "UP_USER")
      String updateName;

      String contentPath;

      String paymentId;
      String subscribeYn;

      /**
       * Uses the same Y/N conversion as pblicteYn, both in JSON and in a Parcel; none of the
       * purchase or subscription predicates reads it.
       */
      @JsonProperty(value = "ADULT_AUTH_YN")
      @JsonDeserialize(using = YnBooleanDeserializer.class)
      @JsonSerialize(using = YnBooleanSerializer.class)
      boolean adultAuthYn;

      @JsonProperty(value = "MAGAZINE_ADDINFO_SEQ")
      int magazineAddInfoSeq;

      @JsonProperty(value = "MAIN_THUMBNAIL_COUNT")
      int mainThumbnailCount;

      /**
       * editorUrl, mainThumbnailList and readerUrl are the only fields that are neither primitives
       * nor Strings; they go into a Parcel through writeParcelable, and the copy constructor
       * shares them rather than cloning them.
       */
      @JsonProperty(value = "EDITOR_URL")
      MagazineApi.Web editorUrl;

      @JsonProperty(value = "MAGAZINE_EDITOR")
      String magazineEditor;

      @JsonProperty(value = "PDF_CD")
      String pdfCd;

      @JsonProperty(value = "REG_USER")
      String regUser;

      @JsonProperty(value = "PBLICTE_DT_YEAR")
      String pblicteDtYear;

      @JsonProperty(value = "MAIN_THUMBNAIL_LIST")
      MagazineThumbListResponse mainThumbnailList;

      @JsonProperty(value = "MAGAZINE_READER")
      String magazineReader;

      @JsonProperty(value = "TO_DAY")
      String toDay;

      @JsonProperty(value = "READER_URL")
      MagazineApi.Web readerUrl;

      @JsonProperty(value = "OPEN_YN")
      String openYn;

      @JsonProperty(value = "MAGAZINE_PDFFILE_ORIGINAL")
      String magazinePdfFileOriginal;

      @JsonProperty(value = "REG_DATE_CONFIRM")
      String regDateConfirm;

	@JsonIgnore
	public int getMagazineSeqInt() {
		return Integer.parseInt(this.magazineSeq);
	}

	// ================================================================================ Comparator.
	// Sorts by publish date, newest first.
  	public final static Comparator<MagazineDataModel> comparator = new Comparator<MagazineDataModel>() {
		
		// A single Collator for the default locale is created along with the comparator and reused
		// for every comparison, so ordering is text collation of the date strings, not a parse
		// into dates.
		private final Collator collator = Collator.getInstance();
		
		@Override
		public int compare(MagazineDataModel lhs, MagazineDataModel rhs) {
			// The arguments are swapped so that larger strings sort first. With lhs "2020-05-01"
			// and rhs "2020-04-30", the call is compare("2020-04-30", "2020-05-01"), which is
			// below zero, so lhs comes first. That gives newest-first order when the dates share a
			// fixed-width, year-first layout.
			return collator.compare(rhs.getPblicteDate(), lhs.getPblicteDate());
		}
	};

	// ******************************************************** Constructor And overriding method
	public MagazineDataModel() {
		// These text fields start as "" so their getters return "" rather than null until a value
		// is set. The ints declared from magazineAddInfoSeq on start at 0. The object fields and
		// the remaining strings, including both Original zip fields, stay null.
		this.listCount = "";
		this.no = "";
		this.storeCode = "";
		this.magazineIdx = "";
		this.magazineSeq = "";
		this.groupCode = "";
		this.groupName = "";
		this.magazineZipfile1 = "";
		this.magazineZipSize1 = "";
		this.magazineZipfile2 = "";
		this.magazineZipSize2 = "";
		this.magazineJpgfile = "";
		this.magazinePngfile = "";
		this.magazinePdffile = "";
		this.description = "";
		this.title = "";
		this.page = "";
		this.model = "";
		this.pblicteYearMonth = "";
		this.pblicteYn = false;
		this.pblicteDate = "";
		this.pblicteId = "";
		this.pblicteName = "";
		this.pblicteType = "";
		this.paymentCode = "";
		this.paymentName = "";
		this.priceWon = "";
		this.priceDollar = "";
		this.insertDate = "";
		this.insertName = "";
		this.updateDate = "";
		this.updateName = "";
		this.contentPath = "";
		this.paymentId = "";
		this.subscribeYn = "";
		this.adultAuthYn =false;
	}

	/**
	 * Copies each field by plain assignment, so Strings and the three object fields are shared
	 * with the source. magazineIdx is taken through getMagazineIdx, so the copy holds the source's
	 * magazineSeq there whenever that is non-null.
	 */
	public MagazineDataModel(final MagazineDataModel dataModel) {
		this.listCount = dataModel.listCount;
		this.no = dataModel.no;
		this.storeCode = dataModel.storeCode;
		this.magazineIdx = dataModel.getMagazineIdx();
		this.magazineSeq = dataModel.magazineSeq;
		this.groupCode = dataModel.groupCode;
		this.groupName = dataModel.groupName;
		this.magazineZipfile1 = dataModel.magazineZipfile1;
		this.magazineZipSize1 = dataModel.magazineZipSize1;
		this.magazineZipfile2 = dataModel.magazineZipfile2;
		this.magazineZipSize2 = dataModel.magazineZipSize2;
		this.magazineJpgfile = dataModel.magazineJpgfile;
		this.magazinePngfile = dataModel.magazinePngfile;
		this.magazinePdffile = dataModel.magazinePdffile;
		this.description = dataModel.description;
		this.title = dataModel.title;
		this.page = dataModel.page;
		this.model = dataModel.model;
		this.pblicteYearMonth = dataModel.pblicteYearMonth;
		this.pblicteYn = dataModel.pblicteYn;
		this.pblicteDate = dataModel.pblicteDate;
		this.pblicteId = dataModel.pblicteId;
		this.pblicteName = dataModel.pblicteName;
		this.pblicteType = dataModel.pblicteType;
		this.paymentCode = dataModel.paymentCode;
		this.paymentName = dataModel.paymentName;
		this.priceWon = dataModel.priceWon;
		this.priceDollar = dataModel.priceDollar;
		this.insertDate = dataModel.insertDate;
		this.insertName = dataModel.insertName;
		this.updateDate = dataModel.updateDate;
		this.updateName = dataModel.updateName;
		this.contentPath = dataModel.contentPath;
		this.paymentId = dataModel.paymentId;
		this.subscribeYn = dataModel.subscribeYn;
		this.adultAuthYn = dataModel.adultAuthYn;
		this.magazineAddInfoSeq = dataModel.magazineAddInfoSeq;
		this.mainThumbnailCount = dataModel.mainThumbnailCount;
		this.editorUrl = dataModel.editorUrl;
		this.magazineEditor = dataModel.magazineEditor;
		this.pdfCd = dataModel.pdfCd;
		this.regUser = dataModel.regUser;
		this.pblicteDtYear = dataModel.pblicteDtYear;
		this.mainThumbnailList = dataModel.mainThumbnailList;
		this.magazineReader = dataModel.magazineReader;
		this.toDay = dataModel.toDay;
		this.readerUrl = dataModel.readerUrl;
		this.openYn = dataModel.openYn;
		this.magazinePdfFileOriginal = dataModel.magazinePdfFileOriginal;
		this.regDateConfirm = dataModel.regDateConfirm;
	}

	/**
	 * Delegates to readFromParcel, which must consume values in exactly the order writeToParcel
	 * wrote them.
	 */
	public MagazineDataModel(Parcel src) {
		readFromParcel(src);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * The write order is the wire format. readFromParcel reads the same values by position, so a
	 * field added, removed or moved here must change there at the same spot.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.listCount);
		dest.writeString(this.no);
		dest.writeString(this.storeCode);
		// Writes the getter's result, so the Parcel carries magazineSeq when that is non-null and
		// magazineIdx otherwise; magazineSeq itself is written next.
		dest.writeString(this.getMagazineIdx());
		dest.writeString(this.magazineSeq);
		dest.writeString(this.groupCode);
		dest.writeString(this.groupName);
		// Writes the resolved zip name. With magazineZipfile1Original "a.zip" and magazineZipfile1
		// "b.zip", "a.zip" is written and the receiver stores it in magazineZipfile1. The
		// receiver's Original field stays null, so getMagazineZipfile1 still returns "a.zip". The
		// zipfile2 pair below works the same way.
		dest.writeString(this.getMagazineZipfile1());
		dest.writeString(this.magazineZipSize1);
		dest.writeString(this.getMagazineZipfile2());
		dest.writeString(this.magazineZipSize2);
		dest.writeString(this.magazineJpgfile);
		dest.writeString(this.magazinePngfile);
		dest.writeString(this.magazinePdffile);
		dest.writeString(this.description);
		dest.writeString(this.title);
		dest.writeString(this.page);
		dest.writeString(this.model);
		dest.writeString(this.pblicteYearMonth);
		// Booleans go out as "Y" or "N" strings and are matched by the equalsIgnoreCase reads in
		// readFromParcel.
		dest.writeString(this.pblicteYn ? "Y" : "N");
		dest.writeString(this.pblicteDate);
		dest.writeString(this.pblicteId);
		dest.writeString(this.pblicteName);
		dest.writeString(this.pblicteType);
		dest.writeString(this.paymentCode);
		dest.writeString(this.paymentName);
		dest.writeString(this.priceWon);
		dest.writeString(this.priceDollar);
		dest.writeString(this.insertDate);
		dest.writeString(this.insertName);
		dest.writeString(this.updateDate);
		dest.writeString(this.updateName);
		dest.writeString(this.contentPath);
		dest.writeString(this.paymentId);
		dest.writeString(this.subscribeYn);
		dest.writeString(this.adultAuthYn ? "Y" : "N");
		dest.writeInt(this.magazineAddInfoSeq);
		dest.writeInt(this.mainThumbnailCount);
		// Nested parcelables use flags 0; a null value is written as null and reads back as null.
		dest.writeParcelable(this.editorUrl, 0);
		dest.writeString(this.magazineEditor);
		dest.writeString(this.pdfCd);
		dest.writeString(this.regUser);
		dest.writeString(this.pblicteDtYear);
		dest.writeParcelable(this.mainThumbnailList, 0);
		dest.writeString(this.magazineReader);
		dest.writeString(this.toDay);
		dest.writeParcelable(this.readerUrl, 0);
		dest.writeString(this.openYn);
		dest.writeString(this.magazinePdfFileOriginal);
		dest.writeString(this.regDateConfirm);
	}

	public void readFromParcel(Parcel src) {
		this.listCount = src.readString();
		this.no = src.readString();
		this.storeCode = src.readString();
		this.magazineIdx = src.readString();
		this.magazineSeq = src.readString();
		this.groupCode = src.readString();
		this.groupName = src.readString();
		this.magazineZipfile1 = src.readString();
		this.magazineZipSize1 = src.readString();
		this.magazineZipfile2 = src.readString();
		this.magazineZipSize2 = src.readString();
		this.magazineJpgfile = src.readString();
		this.magazinePngfile = src.readString();
		this.magazinePdffile = src.readString();
		this.description = src.readString();
		this.title = src.readString();
		this.page = src.readString();
		this.model = src.readString();
		this.pblicteYearMonth = src.readString();
		// Any string other than "Y" in either case, including null, restores false.
		this.pblicteYn = "Y".equalsIgnoreCase(src.readString());
		this.pblicteDate = src.readString();
		this.pblicteId = src.readString();
		this.pblicteName = src.readString();
		this.pblicteType = src.readString();
		this.paymentCode = src.readString();
		this.paymentName = src.readString();
		this.priceWon = src.readString();
		this.priceDollar = src.readString();
		this.insertDate = src.readString();
		this.insertName = src.readString();
		this.updateDate = src.readString();
		this.updateName = src.readString();
		this.contentPath = src.readString();
		this.paymentId = src.readString();
		this.subscribeYn = src.readString();
		this.adultAuthYn = "Y".equalsIgnoreCase(src.readString());
		this.magazineAddInfoSeq = src.readInt();
		this.mainThumbnailCount = src.readInt();
		// The class loader of each nested type is passed so the Parcel can instantiate it.
		this.editorUrl = src.readParcelable(MagazineApi.Web.class.getClassLoader());
		this.magazineEditor = src.readString();
		this.pdfCd = src.readString();
		this.regUser = src.readString();
		this.pblicteDtYear = src.readString();
		this.mainThumbnailList = src.readParcelable(MagazineThumbListResponse.class.getClassLoader());
		this.magazineReader = src.readString();
		this.toDay = src.readString();
		this.readerUrl = src.readParcelable(MagazineApi.Web.class.getClassLoader());
		this.openYn = src.readString();
		this.magazinePdfFileOriginal = src.readString();
		this.regDateConfirm = src.readString();
	}

	
	// ******************************************************** Setter/Getter
	public String getListCount() {
		return listCount;
	}

	/**
	 * The setters in this block reject null and the literal text "null" and keep the previous
	 * value: on a new object, setListCount("null") leaves "".
	 */
	public void setListCount(String listCount) {
		if (null != listCount && !listCount.equals("null"))
			this.listCount = listCount;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		if (null != no && !no.equals("null"))
			this.no = no;
	}

	public String getStoreCode() {
		return storeCode;
	}

	/**
	 * Also lowercases with the default locale, so "ABC" is stored as "abc"; a rejected value
	 * leaves the old code unchanged.
	 */
	public void setStoreCode(String storeCode) {
		if (null != storeCode && !storeCode.equals("null"))
			this.storeCode = storeCode.toLowerCase();
	}

	public String getMagazineSeq() {
		return magazineSeq;
	}

	public void setMagazineSeq(String magazineSeq) {
		if (null != magazineSeq && !magazineSeq.equals("null"))
			this.magazineSeq = magazineSeq;
	}

	/**
	 * Falls back to magazineIdx only when magazineSeq is null, so a magazineSeq of "" still wins.
	 */
	public String getMagazineIdx() {
		return magazineSeq != null ? magazineSeq : magazineIdx;
	}

	/**
	 * Unlike the other setters, the assignment to magazineSeq runs regardless of the check.
	 * setMagazineIdx("12") sets both fields to "12". setMagazineIdx(null) keeps magazineIdx but
	 * sets magazineSeq to null, after which getMagazineIdx returns the kept magazineIdx and
	 * getMagazineSeqInt throws.
	 */
	public void setMagazineIdx(String magazineIdx) {
		if (null != magazineIdx && !magazineIdx.equals("null"))
			this.magazineIdx = magazineIdx;

		this.magazineSeq = magazineIdx;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		if (null != groupCode && !groupCode.equals("null"))
			this.groupCode = groupCode;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		if (null != groupName && !groupName.equals("null"))
			this.groupName = groupName;
	}

	/**
	 * Returns the PAD_ZIPFILE_ORIGINAL value when it is set and the PAD_ZIPFILE value otherwise.
	 * The setter below writes only the latter, so it changes nothing here while the Original field
	 * is non-null.
	 */
	public String getMagazineZipfile1() {
		return magazineZipfile1Original != null ? magazineZipfile1Original : magazineZipfile1;
	}

	public void setMagazineZipfile1(String magazineZipfile1) {
		if (null != magazineZipfile1 && !magazineZipfile1.equals("null"))
			this.magazineZipfile1 = magazineZipfile1;
	}

	public String getMagazineZipSize1() {
		return magazineZipSize1;
	}

	public void setMagazineZipSize1(String magazineZipSize1) {
		if (null != magazineZipSize1
				&& (magazineZipSize1 != null && !magazineZipSize1.equals("null")))
			this.magazineZipSize1 = magazineZipSize1;
	}

	/**
	 * Uses the same resolution for the phone pair.
	 */
	public String getMagazineZipfile2() {
		return magazineZipfile2Original != null ? magazineZipfile2Original : magazineZipfile2;
	}

	public void setMagazineZipfile2(String magazineZipfile2) {
		if (null != magazineZipfile2 && !magazineZipfile2.equals("null"))
			this.magazineZipfile2 = magazineZipfile2;
	}

	public String getMagazineZipSize2() {
		return magazineZipSize2;
	}

	public void setMagazineZipSize2(String magazineZipSize2) {
		if (null != magazineZipSize2 && !magazineZipSize2.equals("null"))
			this.magazineZipSize2 = magazineZipSize2;
	}

	public String getMagazineJpgfile() {
		return magazineJpgfile;
	}

	public void setMagazineJpgfile(String magazineJpgfile) {
		if (null != magazineJpgfile && !magazineJpgfile.equals("null"))
			this.magazineJpgfile = magazineJpgfile;
	}

	public String getMagazinePngfile() {
		return magazinePngfile;
	}

	public void setMagazinePngfile(String magazinePngfile) {
		if (null != magazinePngfile && !magazinePngfile.equals("null"))
			this.magazinePngfile = magazinePngfile;
	}

	public String getMagazinePdffile() {
		return magazinePdffile;
	}

	public void setMagazinePdffile(String magazinePdffile) {
		if (null != magazinePdffile && !magazinePdffile.equals("null"))
			this.magazinePdffile = magazinePdffile;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		if (null != description && !description.equals("null"))
			this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		if (null != title && !title.equals("null"))
			this.title = title;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		if (null != page && !page.equals("null"))
			this.page = page;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		if (null != model && !model.equals("null"))
			this.model = model;
	}

	public String getPblicteYearMonth() {
		return pblicteYearMonth;
	}

	public void setPblicteYearMonth(String pblicteYearMonth) {
		if (null != pblicteYearMonth && !pblicteYearMonth.equals("null"))
			this.pblicteYearMonth = pblicteYearMonth;
	}

	public boolean getPblicteYn() {
		return pblicteYn;
	}

	/**
	 * Plain assignment, because no text filtering applies to a boolean.
	 */
	public void setPblicteYn(boolean pblicteYn) {
		this.pblicteYn = pblicteYn;
	}

	public String getPblicteDate() {
		return pblicteDate;
	}

	/**
	 * Trims surrounding whitespace, so " 2020-01-01 " is stored as "2020-01-01" and the comparator
	 * does not rank by leading spaces.
	 */
	public void setPblicteDate(String pblicteDate) {
		if (null != pblicteDate && !pblicteDate.equals("null")) {
			this.pblicteDate = pblicteDate.trim();
		}
	}

	public String getPblicteId() {
		return pblicteId;
	}

	public void setPblicteId(String pblicteId) {
		if (null != pblicteId && !pblicteId.equals("null"))
			this.pblicteId = pblicteId;
	}

	public String getPblicteName() {
		return pblicteName;
	}

	public void setPblicteName(String pblicteName) {
		if (null != pblicteName && !pblicteName.equals("null"))
			this.pblicteName = pblicteName;
	}

	public String getPblicteType() {
		return pblicteType;
	}

	public void setPblicteType(String pblicteType) {
		if (null != pblicteType && !pblicteType.equals("null"))
			this.pblicteType = pblicteType;
	}

	public String getPaymentCode() {
		return paymentCode;
	}

	public void setPaymentCode(String paymentCode) {
		if (null != paymentCode && !paymentCode.equals("null"))
			this.paymentCode = paymentCode;
	}

	public String getPaymentName() {
		return paymentName;
	}

	public void setPaymentName(String paymentName) {
		if (null != paymentName && !paymentName.equals("null"))
			this.paymentName = paymentName;
	}

	public String getPriceWon() {
		return priceWon;
	}

	public void setPriceWon(String priceWon) {
		if (null != priceWon && !priceWon.equals("null"))
			this.priceWon = priceWon;
	}

	public String getPriceDollar() {
		return priceDollar;
	}

	public void setPriceDollar(String priceDollar) {
		if (null != priceDollar && !priceDollar.equals("null"))
			this.priceDollar = priceDollar;
	}

	public String getInsertDate() {
		return insertDate;
	}

	public void setInsertDate(String insertDate) {
		if (null != insertDate && !insertDate.equals("null"))
			this.insertDate = insertDate;
	}

	public String getInsertName() {
		return insertName;
	}

	public void setInsertName(String insertName) {
		if (null != insertName && !insertName.equals("null"))
			this.insertName = insertName;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		if (null != updateDate && !updateDate.equals("null"))
			this.updateDate = updateDate;
	}

	public String getUpdateName() {
		return updateName;
	}

	public void setUpdateName(String updateName) {
		if (null != updateName && !updateName.equals("null"))
			this.updateName = updateName;
	}

    /**
     * Android looks up this static field to rebuild instances from a Parcel; it delegates to the
     * Parcel constructor.
     */
    public static final Creator<MagazineDataModel> CREATOR = new Creator<MagazineDataModel>() {
        @Override
        public MagazineDataModel createFromParcel(Parcel source) {
            return new MagazineDataModel(source);
        }

        @Override
        public MagazineDataModel[] newArray(int size) {
            // Math.max turns a negative size into an empty array instead of a
            // NegativeArraySizeException.
            return new MagazineDataModel[Math.max(size, 0)];
        }
    };

    public String getMagazineZipfile1Original() {
        return magazineZipfile1Original;
    }

    public void setMagazineZipfile1Original(String magazineZipfile1Original) {
        this.magazineZipfile1Original = magazineZipfile1Original;
    }

    public String getMagazineZipfile2Original() {
        return magazineZipfile2Original;
    }

    public void setMagazineZipfile2Original(String magazineZipfile2Original) {
        this.magazineZipfile2Original = magazineZipfile2Original;
    }

    public String getContentPath() {
		return contentPath;
	}

	/**
	 * Stores the value as given, including null and "null"; the Original setters above do the
	 * same.
	 */
	public void setContentPath(String contentPath) {
		this.contentPath = contentPath;
	}

	public String getPaymentId() {
		return paymentId;
	}

	public void setPaymentId(String paymentId) {
		// Only null is rejected here; "null" and "" are stored as given, and an empty paymentId
		// counts as not purchased below.
		if (null != paymentId) this.paymentId = paymentId;
	}

	/**
	 * Gives the same result as isPurchased() || isSubscribe(). Code "0" is always true. Code "1"
	 * is true with a non-empty paymentId or with a subscribeYn of "Y" in any case. Other codes,
	 * including the default "", give false. A null paymentCode throws NullPointerException here
	 * and in the two methods below.
	 */
	public boolean isPurchaseAndSubscribe() {
		if (!this.paymentCode.equalsIgnoreCase("0")) {
			if (this.paymentCode.equalsIgnoreCase("1") && this.paymentId != null && !this.paymentId.isEmpty()) {
				return true;
			}
			if (this.paymentCode.equalsIgnoreCase("1") && this.subscribeYn != null && this.subscribeYn.equalsIgnoreCase("Y")) {
				return true;
			}
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Code "0" counts as purchased without any paymentId. With paymentCode "1", a paymentId of ""
	 * gives false and "p1" gives true.
	 */
	public boolean isPurchased() {
		if (this.paymentCode.equalsIgnoreCase("0"))
			return true;
		if (this.paymentCode.equalsIgnoreCase("1") && this.paymentId != null && !this.paymentId.isEmpty())
			return true;
		return false;
	}

	/**
	 * Ignores paymentId. Code "0" gives false here even though isPurchased returns true for it.
	 */
	public boolean isSubscribe() {
		if (this.paymentCode.equalsIgnoreCase("1") && this.subscribeYn != null && this.subscribeYn.equalsIgnoreCase("Y"))
			return true;
		return false;
	}

	/**
	 * Lists only identifying and payment fields. It reads the raw magazineIdx field rather than
	 * getMagazineIdx, so it can show a different value from the one writeToParcel sends.
	 */
	@Override
	public String toString() {
		return "MagazineDataModel{" +
				"listCount='" + listCount + '\'' +
				", no='" + no + '\'' +
				", storeCode='" + storeCode + '\'' +
				", magazineIdx='" + magazineIdx + '\'' +
				", magazineSeq='" + magazineSeq + '\'' +
				", pblicteDate='" + pblicteDate + '\'' +
				", paymentCode='" + paymentCode + '\'' +
				", paymentName='" + paymentName + '\'' +
				", priceWon='" + priceWon + '\'' +
				", paymentId='" + paymentId + '\'' +
				", subscribeYn='" + subscribeYn + '\'' +
				'}';
	}
}
