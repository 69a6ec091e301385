/*
 * Declares the Retrofit GET endpoints of the magazine server together with the JSON models their
 * responses are mapped into. Every method returns an unexecuted Call, so the caller decides when
 * and how it runs. Several data endpoints deserialize into envelopes built from a PARAMETER block
 * (Parameter), a RESULT block (Result, where CODE "0" means success) and a LIST payload, while
 * file and board endpoints return the raw ResponseBody. The adult code check uses its own
 * Result_adult instead, where success is CODE "Y". Classes declared inside the interface are
 * implicitly public and static, so Jackson can create them without an enclosing instance.
 */
package com.selrivo.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.selrivo.android.api.device.DeviceInfoRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kr.co.telredex.magazine.common.model.MagazineDataModel;
import kr.co.telredex.magazine.common.util.UrlUtils;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Defines magazine api.
 */
public interface MagazineApi {
    /**
     * Sends GROUP_CD and DEVICE_OS as query parameters and returns the AppVersion entries as they
     * are; nothing here compares them with the installed version.
     */
    @GET("/request/appversion.do")
    Call<AppVersionResponse> checkAppVersion(
            @Query("GROUP_CD") String groupCode,
            @Query("DEVICE_OS") String osName
        );

    /**
     * magazine_list.do is reached through three overloads that differ only in which query
     * parameters they send: this one narrows the request to one MAGAZINE_SEQ, the next sends
     * GROUP_CD alone, and the third adds pageUnit. Because int parameters cannot be null,
     * MAGAZINE_SEQ and pageUnit are always sent when those overloads are used, as 0 if the caller
     * passes 0.
     */
    @GET("/request/magazine_list.do")
    Call<MagazineResponse<List<MagazineDataModel>>> getMagazine(
            @Query("GROUP_CD") String groupCode,
            @Query("MAGAZINE_SEQ") int magazineSeq
    );

    @GET("/request/magazine_list.do")
    Call<MagazineResponse<List<MagazineDataModel>>> getMagazineList(
            @Query("GROUP_CD") String groupCode
    );

    @GET("/request/magazine_list.do")
    Call<MagazineResponse<List<MagazineDataModel>>> getMagazineList(
            @Query("GROUP_CD") String groupCode,
            @Query("pageUnit") int numberOfMagazinesPerPage
    );

    /**
     * Returns the raw body so the image bytes can be read directly; under Retrofit the caller must
     * consume or close the ResponseBody. All five values are passed as strings and sent exactly as
     * given.
     */
    @GET("/request/mainDownload.do")
    Call<ResponseBody> downloadMainThumbnail(
        @Query("FILE_NAME") String fileName,
        @Query("FILE_TYPE") String fileType,
        @Query("FILE_INDEX") String fileIndex,
        @Query("MAGAZINE_SEQ") String magazineSeq,
        @Query("GROUP_CD") String groupCode
    );

    @GET("/request/board_img.do")
    Call<ResponseBody> downloadBoardImg(
            @Query("BOARD_CD") String boardCode,
            @Query("FILE_NAME") String fileName,
            @Query("BOARD_SEQ") String boardSeq
    );

    /**
     * The board list comes back unparsed as a ResponseBody, unlike the magazine list calls, so any
     * JSON mapping has to happen in the caller.
     */
    @GET("/request/boardList.do")
    Call<ResponseBody> getBoardList(
            @Query("GROUP_CD") String groupCode,
            @Query("BOARD_CD") int boardCode
    );

    /**
     * The answer is read into DownloadUrlResponse, whose evaluatedDownloadUrl joins the returned
     * downloadUrl and param into one address.
     */
    @GET("/request/get_download_url.do")
    Call<DownloadUrlResponse> getDownloadUrl(
            @Query("MAGAZINE_SEQ") String magazineSeq,
            @Query("FILE_NAME") String fileName,
            @Query("GROUP_CD") String groupCode,
            @Query("DEVICE_MODEL") String deviceModel
    );

    /**
     * Uses magazine_android.do rather than magazine_list.do and maps into the non-generic
     * MagazineListResponse; PBLICTE_YN is passed through unchanged.
     */
    @GET("/request/magazine_android.do")
    Call<MagazineListResponse> getMagazines(
            @Query("GROUP_CD") String groupCode,
            @Query("pageUnit") int pageUnit,
            @Query("PBLICTE_YN") String pblicteYn
    );

    /**
     * Here MagazineResponse's type argument is MainInfo, so LIST is read as a single object rather
     * than an array. This works because Retrofit hands the method's full generic return type to
     * its converter.
     */
    @GET("/request/get_main_info.do")
    Call<MagazineResponse<MainInfo>> getMainInfo(
            @Query("GROUP_CD") String groupCode
    );

    /**
     * MAGAZINE_SEQ is sent as a String here, while the response carries MAGAZINE_SEQ as an int
     * along with a list of VIPZone entries.
     */
    @GET("/request/get_main_thumbnail.do")
    Call<MainThumbnailResponse> getMainThumbnail(
            @Query("GROUP_CD") String groupCode,
            @Query("MAGAZINE_SEQ") String magazineSequence
    );

    @GET("/request/vip_list.do")
    Call<VipListResponse> getVipList(
            @Query("GROUP_CD") String groupCode,
            @Query("pageUnit") int pageUnit
    );

    /**
     * VIP file downloads also return a raw ResponseBody; the original-file call sends
     * VIP_FILE_GUBUN in addition to the three values the thumbnail call sends.
     */
    @GET("/request/vip_download.do")
    Call<ResponseBody> downloadOriginalFileForVIP(
            @Query("GROUP_CD") String groupCode,
            @Query("VIP_SEQ") int vipSeq,
            @Query("VIP_FILE_DOWNLOAD_NAME") int vipDownloadFileName,
            @Query("VIP_FILE_GUBUN") int vipFileGubun
    );

    @GET("/request/vip_thumbnail.do")
    Call<ResponseBody> downloadThumbnailFileForVIP(
            @Query("GROUP_CD") String groupCode,
            @Query("VIP_SEQ") int vipSeq,
            @Query("VIP_FILE_DOWNLOAD_NAME") int vipDownloadFileName
    );

    @GET("/response/device.do")
    Call<DeviceInfoResponse> sendDeviceInfo(@QueryMap DeviceInfoRequest request);

    /**
     * Only the CODE query parameter is sent, without GROUP_CD, and the reply is read into
     * adultCodeResponse.
     */
    @GET("/request/adultCode.do")
    Call<adultCodeResponse> getadultCode(@Query("CODE") String CODE);

    /**
     * Wraps the RESULT block of the adult code check. The field starts as an empty Result_adult,
     * so when the body has no RESULT key, isOk returns false instead of throwing.
     */
    class adultCodeResponse{
        @JsonProperty("RESULT")
        private Result_adult result = new Result_adult();

        @JsonIgnore
        public boolean isOk() {
            return result.isOk();
        }
    }

    /**
     * Has the same shape as Result, but success is signalled by CODE "Y" rather than "0", so one
     * cannot stand in for the other.
     */
    class Result_adult{
        @JsonProperty("CODE")
        private String code;
        @JsonProperty("MESSAGE")
        private String message;

        static final String OK = "Y";

        @JsonIgnore
        public boolean isOk() {
            // Comparing from the constant side makes a null or missing CODE give false rather than
            // a NullPointerException.
            return OK.equals(code);
        }

        public static String getOK() {
            return OK;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        @Override
        public String toString() {
            return "Result{" +
                    "message='" + message + '\'' +
                    ", code='" + code + '\'' +
                    '}';
        }
    }

    /**
     * Only RESULT is mapped, reusing the common Result type.
     */
    class DeviceInfoResponse {
        @JsonProperty("RESULT")
        private Result result;
    }

    /**
     * Envelope of getVipList. Unlike parameter and result, list has no default value and stays
     * null when the body has no LIST key.
     */
    class VipListResponse {
        @JsonProperty("PARAMETER")
        Parameter parameter = new Parameter();
        @JsonProperty("RESULT")
        Result result = new Result();
        @JsonProperty("LIST")
        List<Vip> list;

        public Parameter getParameter() {
            return parameter;
        }

        public void setParameter(Parameter parameter) {
            this.parameter = parameter;
        }

        public Result getResult() {
            return result;
        }

        public void setResult(Result result) {
            this.result = result;
        }

        public List<Vip> getList() {
            return list;
        }

        public void setList(List<Vip> list) {
            this.list = list;
        }
    }

    /**
     * Payload carried in getMainInfo's LIST. The three lists start empty, so an absent key leaves
     * an empty list, while shop and vipZone have no default and stay null. The two sequence ints
     * are 0 when missing.
     */
    class MainInfo {
        @JsonProperty("TOPIC_MAGAZINE_SEQ")
        int topicMagazineSeq;
        @JsonProperty("SPECIAL_MAGAZINE_SEQ")
        int specialMagazineSeq;
        @JsonProperty("SHOP")
        Web shop;
        @JsonProperty("VIPZONE")
        VIPZone vipZone;
        @JsonProperty("BANNER")
        List<Web> banners = new ArrayList<>();
        @JsonProperty("TODAYNEWS")
        List<Thumbnail> todayNews = new ArrayList<>();
        @JsonProperty("EVENT")
        List<Thumbnail> event = new ArrayList<>();

        public int getTopicMagazineSeq() {
            return topicMagazineSeq;
        }

        public void setTopicMagazineSeq(int topicMagazineSeq) {
            this.topicMagazineSeq = topicMagazineSeq;
        }

        public int getSpecialMagazineSeq() {
            return specialMagazineSeq;
        }

        public void setSpecialMagazineSeq(int specialMagazineSeq) {
            this.specialMagazineSeq = specialMagazineSeq;
        }

        public Web getShop() {
            return shop;
        }

        public void setShop(Web shop) {
            this.shop = shop;
        }

        public VIPZone getVipZone() {
            return vipZone;
        }

        public void setVipZone(VIPZone vipZone) {
            this.vipZone = vipZone;
        }

        public List<Web> getBanners() {
            return banners;
        }

        public void setBanners(List<Web> banners) {
            this.banners = banners;
        }

        public List<Thumbnail> getTodayNews() {
            return todayNews;
        }

        public void setTodayNews(List<Thumbnail> todayNews) {
            this.todayNews = todayNews;
        }

        public List<Thumbnail> getEvent() {
            return event;
        }

        public void setEvent(List<Thumbnail> event) {
            this.event = event;
        }
    }

    /**
     * Generic envelope whose LIST is typed by T: a List of MagazineDataModel for the list calls
     * and a single MainInfo for getMainInfo. parameter and result start as empty instances, so a
     * body without RESULT still gives a non-null getResult; only an explicit JSON null replaces
     * them with null.
     */
    class MagazineResponse<T> {
        @JsonProperty("PARAMETER")
        Parameter parameter = new Parameter();
        @JsonProperty("RESULT")
        Result result = new Result();
        @JsonProperty("LIST")
        T list;

        public Parameter getParameter() {
            return parameter;
        }

        public void setParameter(Parameter parameter) {
            this.parameter = parameter;
        }

        public Result getResult() {
            return result;
        }

        public void setResult(Result result) {
            this.result = result;
        }

        public T getList() {
            return list;
        }

        public void setList(T list) {
            this.list = list;
        }
    }

    /**
     * Response of getMainThumbnail. It has no PARAMETER block, and its LIST reuses VIPZone because
     * each entry holds only param and downloadUrl.
     */
    class MainThumbnailResponse {
        @JsonProperty("MAGAZINE_SEQ")
        int magazineSeq;
        @JsonProperty("RESULT")
        private Result result = new Result();
        @JsonProperty("LIST")
        List<VIPZone> list = new ArrayList<>();

        public int getMagazineSeq() {
            return magazineSeq;
        }

        public void setMagazineSeq(int magazineSeq) {
            this.magazineSeq = magazineSeq;
        }

        public Result getResult() {
            return result;
        }

        public void setResult(Result result) {
            this.result = result;
        }

        public List<VIPZone> getList() {
            return list;
        }

        public void setList(List<VIPZone> list) {
            this.list = list;
        }
    }

    /**
     * Parcelable item used for both the todayNews and event lists of MainInfo.
     */
    class Thumbnail implements Parcelable {
        @JsonProperty("webUrl")
        String webUrl;
        @JsonProperty("webParam")
        String webParam;
        @JsonProperty("param")
        String param;
        @JsonProperty("downloadUrl")
        String downloadUrl;
        @JsonProperty("MAGAZINE_SEQ")
        String MAGAZINE_SEQ;

        /**
         * Jackson builds instances through this no-arg constructor, so any field missing from the
         * JSON stays an empty string instead of null.
         */
        public Thumbnail() {
            this.webUrl = "";
            this.webParam = "";
            this.param = "";
            this.downloadUrl = "";
            this.MAGAZINE_SEQ = "";
        }

        /**
         * Arguments are stored as given, so nulls passed here stay null, unlike the empty-string
         * defaults of the no-arg constructor.
         */
        public Thumbnail(String webUrl, String webParam, String param, String downloadUrl, String magazineSeq) {
            this.webParam = webParam;
            this.webUrl = webUrl;
            this.param = param;
            this.downloadUrl = downloadUrl;
            this.MAGAZINE_SEQ = magazineSeq;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them: webUrl, webParam, param,
         * downloadUrl, MAGAZINE_SEQ. Reordering either side would shift every value into the wrong
         * field.
         */
        protected Thumbnail(Parcel in) {
            webUrl = in.readString();
            webParam = in.readString();
            param = in.readString();
            downloadUrl = in.readString();
            MAGAZINE_SEQ = in.readString();
        }

        /**
         * Android finds this static CREATOR field by name when it rebuilds Thumbnail objects and
         * arrays from a Parcel.
         */
        public static final Creator<Thumbnail> CREATOR = new Creator<Thumbnail>() {
            @Override
            public Thumbnail createFromParcel(Parcel in) {
                return new Thumbnail(in);
            }

            @Override
            public Thumbnail[] newArray(int size) {
                return new Thumbnail[size];
            }
        };

        public String getWebUrl() {
            return webUrl;
        }

        public void setWebUrl(String webUrl) {
            this.webUrl = webUrl;
        }

        public String getWebParam() {
            return webParam;
        }

        public void setWebParam(String webParam) {
            this.webParam = webParam;
        }

        public String getParam() {
            return param;
        }

        public void setParam(String param) {
            this.param = param;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public String getMAGAZINE_SEQ() {
            return MAGAZINE_SEQ;
        }

        public void setMAGAZINE_SEQ(String magazine_seq) {
            this.MAGAZINE_SEQ = magazine_seq;
        }

        /**
         * Returns 0 because the parcel holds only strings and no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcel.writeString accepts null and readString returns it, so a null field passes
         * through a parcel unchanged.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(webUrl);
            dest.writeString(webParam);
            dest.writeString(param);
            dest.writeString(downloadUrl);
            dest.writeString(MAGAZINE_SEQ);
        }
    }

    /**
     * Two-string Parcelable used for the shop link and the banners of MainInfo. Its parcel order,
     * webUrl then webParam, must be the same in the Parcel constructor and in writeToParcel.
     */
    class Web implements Parcelable {
        @JsonProperty("webUrl")
        String webUrl;
        @JsonProperty("webParam")
        String webParam;

        public Web() {
            this.webUrl = "";
            this.webParam = "";
        }

        public Web(String webUrl, String webParam) {
            this.webParam = webParam;
            this.webUrl = webUrl;
        }

        protected Web(Parcel in) {
            webUrl = in.readString();
            webParam = in.readString();
        }

        public static final Creator<Web> CREATOR = new Creator<Web>() {
            @Override
            public Web createFromParcel(Parcel in) {
                return new Web(in);
            }

            @Override
            public Web[] newArray(int size) {
                return new Web[size];
            }
        };

        public String getWebUrl() {
            return webUrl;
        }

        public void setWebUrl(String webUrl) {
            this.webUrl = webUrl;
        }

        public String getWebParam() {
            return webParam;
        }

        public void setWebParam(String webParam) {
            this.webParam = webParam;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(webUrl);
            dest.writeString(webParam);
        }
    }

    /**
     * Not Parcelable, unlike Thumbnail and Web; it holds MainInfo's vipZone and the entries of
     * MainThumbnailResponse.
     */
    class VIPZone {
        @JsonProperty("param")
        String param;
        @JsonProperty("downloadUrl")
        String downloadUrl;

        public String getParam() {
            return param;
        }

        public void setParam(String param) {
            this.param = param;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }
    }

    /**
     * One entry of the VIP list. Because it is Serializable and all its fields are String or int,
     * it can be placed in an Intent or Bundle extra as it is. VIP_SEQ maps to an int, the same
     * type vipSeq has in the VIP download calls.
     */
    class Vip implements Serializable {
        @JsonProperty("VIP_SEQ")
        int vipSeq;
        @JsonProperty("VIP_FILE_GUBUN")
        String vipFileGubun;
        @JsonProperty("VIP_FILE_NAME")
        String vipFileName;
        @JsonProperty("VIP_FILE_SIZE")
        String vipFileSize;
        @JsonProperty("REG_DATE")
        String regDate;
        @JsonProperty("GROUP_NM")
        String groupNm;
        @JsonProperty("VIP_THUMB_NAME")
        String vipThumbName;
        @JsonProperty("VIP_TITLE")
        String vipTitle;
        @JsonProperty("GROUP_CD")
        String groupCd;
        @JsonProperty("VIP_THUMB_DOWNLOAD_NAME")
        String vipThumbDownloadName;
        @JsonProperty("VIP_FILE_DOWNLOAD_NAME")
        String vipFileDownloadName;
        @JsonProperty("REG_USER")
        String regUser;
        @JsonProperty("UP_USER")
        String upUser;
        @JsonProperty("UP_DATE")
        String upDate;
        @JsonProperty("CODE")
        String fkcode;

        public int getVipSeq() {
            return vipSeq;
        }

        public void setVipSeq(int vipSeq) {
            this.vipSeq = vipSeq;
        }

        public String getVipFileGubun() {
            return vipFileGubun;
        }

        public void setVipFileGubun(String vipFileGubun) {
            this.vipFileGubun = vipFileGubun;
        }

        public String getVipFileName() {
            return vipFileName;
        }

        public void setVipFileName(String vipFileName) {
            this.vipFileName = vipFileName;
        }

        public String getVipFileSize() {
            return vipFileSize;
        }

        public void setVipFileSize(String vipFileSize) {
            this.vipFileSize = vipFileSize;
        }

        public String getRegDate() {
            return regDate;
        }

        public void setRegDate(String regDate) {
            this.regDate = regDate;
        }

        public String getGroupNm() {
            return groupNm;
        }

        public void setGroupNm(String groupNm) {
            this.groupNm = groupNm;
        }

        public String getVipThumbName() {
            return vipThumbName;
        }

        public void setVipThumbName(String vipThumbName) {
            this.vipThumbName = vipThumbName;
        }

        public String getVipFileDownloadName() {
            return vipFileDownloadName;
        }

        public void setVipFileDownloadName(String vipFileDownloadName) {
            this.vipFileDownloadName = vipFileDownloadName;
        }

        public String getRegUser() {
            return regUser;
        }

        public void setRegUser(String regUser) {
            this.regUser = regUser;
        }

        public String getVipTitle() {
            return vipTitle;
        }

        public void setVipTitle(String vipTitle) {
            this.vipTitle = vipTitle;
        }

        public String getGroupCd() {
            return groupCd;
        }

        public void setGroupCd(String groupCd) {
            this.groupCd = groupCd;
        }

        public String getVipThumbDownloadName() {
            return vipThumbDownloadName;
        }

        public void setVipThumbDownloadName(String vipThumbDownloadName) {
            this.vipThumbDownloadName = vipThumbDownloadName;
        }

        public String getUpUser() {
            return upUser;
        }

        public void setUpUser(String upUser) {
            this.upUser = upUser;
        }

        public String getUpDate() {
            return upDate;
        }

        public void setUpDate(String upDate) {
            this.upDate = upDate;
        }
    }

    /**
     * Unknown keys in PARAMETER are ignored, so extra values sent by the server do not make
     * parsing fail.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class Parameter {
        @JsonProperty("GROUP_CD")
        private String groupCode;
        private String pageNo;
        private String pageUnit;
        private String pageSize;
        private String firstLimit;

        public String getGroupCode() {
            return groupCode;
        }

        public void setGroupCode(String groupCode) {
            this.groupCode = groupCode;
        }

        public String getPageNo() {
            return pageNo;
        }

        public void setPageNo(String pageNo) {
            this.pageNo = pageNo;
        }

        public String getPageUnit() {
            return pageUnit;
        }

        public void setPageUnit(String pageUnit) {
            this.pageUnit = pageUnit;
        }

        public String getPageSize() {
            return pageSize;
        }

        public void setPageSize(String pageSize) {
            this.pageSize = pageSize;
        }

        public String getFirstLimit() {
            return firstLimit;
        }

        public void setFirstLimit(String firstLimit) {
            this.firstLimit = firstLimit;
        }

        @Override
        public String toString() {
            return "Parameter{" +
                    "groupCode='" + groupCode + '\'' +
                    ", pageNo='" + pageNo + '\'' +
                    ", pageUnit='" + pageUnit + '\'' +
                    ", pageSize='" + pageSize + '\'' +
                    ", firstLimit='" + firstLimit + '\'' +
                    '}';
        }
    }

    /**
     * Common RESULT block. isOk is true only when CODE is exactly the string "0"; any other code,
     * including null or "00", counts as a failure.
     */
    class Result {
        @JsonProperty("MESSAGE")
        private String message;
        @JsonProperty("CODE")
        private String code;

        static final String OK = "0";

        @JsonIgnore
        public boolean isOk() {
            return OK.equals(code);
        }

        public static String getOK() {
            return OK;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        @Override
        public String toString() {
            return "Result{" +
                    "message='" + message + '\'' +
                    ", code='" + code + '\'' +
                    '}';
        }
    }

    /**
     * Envelope for getMagazines. It has the same PARAMETER/RESULT/LIST layout as MagazineResponse
     * but is not generic, and its list starts empty rather than null.
     */
    class MagazineListResponse {
        @JsonProperty("PARAMETER")
        private Parameter parameter = new Parameter();
        @JsonProperty("RESULT")
        private Result result = new Result();
        @JsonProperty("LIST")
        private List<MagazineDataModel> list = new ArrayList<>();

        public Parameter getParameter() {
            return parameter;
        }

        public void setParameter(Parameter parameter) {
            this.parameter = parameter;
        }

        public Result getResult() {
            return result;
        }

        public void setResult(Result result) {
            this.result = result;
        }

        public List<MagazineDataModel> getList() {
            return list;
        }

        public void setList(List<MagazineDataModel> list) {
            this.list = list;
        }

        @Override
        public String toString() {
            return "MagazineListResponse{" +
                    "parameter=" + parameter +
                    ", result=" + result +
                    ", list=" + list +
                    '}';
        }
    }

    class DownloadUrlResponse {
        private String downloadUrl;
        private String param;

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public String getParam() {
            return param;
        }

        public void setParam(String param) {
            this.param = param;
        }

        @Override
        public String toString() {
            return "DownloadUrlResponse{" +
                    "downloadUrl='" + downloadUrl + '\'' +
                    ", param='" + param + '\'' +
                    '}';
        }

        @JsonIgnore
        public String evaluatedDownloadUrl() {
            // param goes through UrlUtils.getEncodedUrl, but downloadUrl is used as it is and
            // joined to the encoded param with "?". For example, downloadUrl "host/a.zip" gives
            // "host/a.zip?" followed by the encoded param.
            String fullUrl = downloadUrl + "?" + UrlUtils.getEncodedUrl(param);
            if (!fullUrl.startsWith("http")) {
                return "http://" + fullUrl;
            } else {
                return fullUrl;
            }
        }
    }

    /**
     * Response of checkAppVersion. APP_VERSION is kept as a String, so any version comparison has
     * to parse it.
     */
    class AppVersionResponse {
        @JsonProperty("PARAMETER")
        private Parameter parameter = new Parameter();
        @JsonProperty("RESULT")
        private Result result = new Result();
        @JsonProperty("LIST")
        private List<AppVersion> list = new ArrayList<>();

        public Parameter getParameter() {
            return parameter;
        }

        public void setParameter(Parameter parameter) {
            this.parameter = parameter;
        }

        public Result getResult() {
            return result;
        }

        public void setResult(Result result) {
            this.result = result;
        }

        public List<AppVersion> getList() {
            return list;
        }

        public void setList(List<AppVersion> list) {
            this.list = list;
        }

        /**
         * Static nested class, so Jackson can create entries without an AppVersionResponse
         * instance; unknown keys in each entry are ignored.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class AppVersion {
            @JsonProperty("GROUP_CD")
            private String groupCode;
            @JsonProperty("DEVICE_OS")
            private String osName;
            @JsonProperty("APP_NAME")
            private String appName;
            @JsonProperty("APP_VERSION")
            private String appVersion;

            public String getGroupCode() {
                return groupCode;
            }

            public void setGroupCode(String groupCode) {
                this.groupCode = groupCode;
            }

            public String getOsName() {
                return osName;
            }

            public void setOsName(String osName) {
                this.osName = osName;
            }

            public String getAppName() {
                return appName;
            }

            public void setAppName(String appName) {
                this.appName = appName;
            }

            public String getAppVersion() {
                return appVersion;
            }

            public void setAppVersion(String appVersion) {
                this.appVersion = appVersion;
            }
        }
    }
}
