/*
 * Holds one magazine record decoded from JSON by Jackson. It adds the keys named in its
 * @JsonProperty annotations (editor and reader links, a nested thumbnail list, PDF and
 * registration details) to the fields it inherits from MagazineDataModel. Jackson fills the
 * package-private fields through those annotations, and the getters and setters pass values
 * through unchanged. getMagazineSeqInt turns the inherited string sequence into an int, and
 * toString prints this class's fields followed by the inherited ones.
 */
package kr.co.telredex.magazine.common.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.selrivo.android.api.MagazineApi;

public class MagazineDataModelNew extends MagazineDataModel {

    /**
     * Each annotation gives the exact upper-case JSON key Jackson reads into the field, so
     * renaming a Java field is harmless but changing an annotation string breaks decoding of that
     * key.
     */
    @JsonProperty("MAGAZINE_ADDINFO_SEQ") int magazineAddInfoSeq;
    /**
     * Primitive int fields such as this one and magazineAddInfoSeq stay 0 when their key is absent
     * from the JSON, so 0 cannot be told apart from a missing value.
     */
    @JsonProperty("MAIN_THUMBNAIL_COUNT") int mainThumbnailCount;
    /**
     * Decoded by Jackson as a nested object of type MagazineApi.Web; with no initializer here, it
     * stays null when EDITOR_URL is missing, and readerUrl behaves the same way.
     */
    @JsonProperty("EDITOR_URL") MagazineApi.Web editorUrl;
    @JsonProperty("MAGAZINE_EDITOR") String magazineEditor;
    @JsonProperty("PDF_CD") String pdfCd;

    @JsonProperty("REG_USER") String regUser;
    @JsonProperty("PBLICTE_DT_YEAR") String pblicteDtYear;
    /**
     * Decoded as a nested object carrying the count and list keys that MagazineThumbListResponse
     * maps; null when MAIN_THUMBNAIL_LIST is absent, so callers must check before calling getList.
     */
    @JsonProperty("MAIN_THUMBNAIL_LIST") MagazineThumbListResponse mainThumbnailList;

    @JsonProperty("MAGAZINE_READER") String magazineReader;
    @JsonProperty("TO_DAY") String toDay;
    @JsonProperty("READER_URL") MagazineApi.Web readerUrl;
    /**
     * Kept as the raw string from the JSON, so callers compare its text themselves; no conversion
     * to a boolean happens in this class.
     */
    @JsonProperty("OPEN_YN") String openYn;

    @JsonProperty("MAGAZINE_PDFFILE_ORIGINAL") String magazinePdfFileOriginal;
    @JsonProperty("REG_DATE_CONFIRM") String regDateConfirm;

    /**
     * Parses the inherited magazineSeq string, so "105" gives 105. A null, empty or non-numeric
     * value such as "12a" throws NumberFormatException instead of returning a default, so only
     * call this on records whose sequence is known to be numeric.
     */
    @Override
    public int getMagazineSeqInt() {
        return Integer.parseInt(magazineSeq);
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
     * Builds one line with this class's fields first and the inherited fields after them. Nested
     * objects such as editorUrl and mainThumbnailList print through their own toString, and null
     * fields print as the text null. A new field shows up here only if it is added to this chain
     * by hand.
     */
    @Override
    public String toString() {
        return "MagazineDataModelNew{" +
                "magazineAddInfoSeq=" + magazineAddInfoSeq +
                ", mainThumbnailCount=" + mainThumbnailCount +
                ", editorUrl=" + editorUrl +
                ", magazineEditor='" + magazineEditor + '\'' +
                ", pdfCd='" + pdfCd + '\'' +
                ", regUser='" + regUser + '\'' +
                ", pblicteDtYear='" + pblicteDtYear + '\'' +
                ", mainThumbnailList=" + mainThumbnailList +
                ", magazineReader='" + magazineReader + '\'' +
                ", toDay='" + toDay + '\'' +
                ", readerUrl=" + readerUrl +
                ", openYn='" + openYn + '\'' +
                ", magazinePdfFileOriginal='" + magazinePdfFileOriginal + '\'' +
                ", regDateConfirm='" + regDateConfirm + '\'' +
                ", listCount='" + listCount + '\'' +
                ", no='" + no + '\'' +
                ", storeCode='" + storeCode + '\'' +
                ", magazineIdx='" + magazineIdx + '\'' +
                ", magazineSeq='" + magazineSeq + '\'' +
                ", groupCode='" + groupCode + '\'' +
                ", groupName='" + groupName + '\'' +
                ", magazineZipfile1='" + magazineZipfile1 + '\'' +
                ", magazineZipfile1Original='" + magazineZipfile1Original + '\'' +
                ", magazineZipSize1='" + magazineZipSize1 + '\'' +
                ", magazineZipfile2='" + magazineZipfile2 + '\'' +
                ", magazineZipfile2Original='" + magazineZipfile2Original + '\'' +
                ", magazineZipSize2='" + magazineZipSize2 + '\'' +
                ", magazineJpgfile='" + magazineJpgfile + '\'' +
                ", magazinePngfile='" + magazinePngfile + '\'' +
                ", magazinePdffile='" + magazinePdffile + '\'' +
                ", description='" + description + '\'' +
                ", title='" + title + '\'' +
                ", page='" + page + '\'' +
                ", pblicteYearMonth='" + pblicteYearMonth + '\'' +
                ", pblicteYn=" + pblicteYn +
                ", pblicteDate='" + pblicteDate + '\'' +
                ", pblicteId='" + pblicteId + '\'' +
                ", pblicteName='" + pblicteName + '\'' +
                ", pblicteType='" + pblicteType + '\'' +
                ", paymentCode='" + paymentCode + '\'' +
                ", paymentName='" + paymentName + '\'' +
                ", priceWon='" + priceWon + '\'' +
                ", priceDollar='" + priceDollar + '\'' +
                ", insertDate='" + insertDate + '\'' +
                ", insertName='" + insertName + '\'' +
                ", updateDate='" + updateDate + '\'' +
                ", updateName='" + updateName + '\'' +
                ", contentPath='" + contentPath + '\'' +
                ", paymentId='" + paymentId + '\'' +
                '}';
    }
}
