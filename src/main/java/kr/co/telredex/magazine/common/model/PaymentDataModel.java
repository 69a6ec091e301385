package kr.co.telredex.magazine.common.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one payment record as strings, built from a JSON string or org.json JSONObject by the
 * static parse methods. parse(String) parses the text and hands the object to parse(JSONObject),
 * which reads only the PAYMENTID, GROUP_CD, MAGAZINE_SEQ and STORE_CODE keys through getString.
 * getString turns a missing key into null, and every setter ignores null, so an absent key leaves
 * that field at its "" default. The other fields are set only through their setters. As a result,
 * no field can become null through this class's methods.
 */
public class PaymentDataModel {

    String paymentId = "";
    String publishType = "";
    String statusDate = "";
    String paymentCode = "";
    String status = "";
    String no = "";
    String paymentName = "";
    String groupName = "";
    String groupCode = "";
    String magazineIndex = "";
    String listCount = "";
    String rowNumber = "";
    String statusName = "";
    String storeCode = "";
    String publishYearMonth = "";

    public PaymentDataModel() {
    }

    public String getPaymentId() {
        return paymentId;
    }

    /**
     * Returning early on null is what keeps every field non-null; each setter below follows the
     * same rule, so passing null is a no-op, not a reset.
     */
    public void setPaymentId(String paymentId) {

        if (paymentId == null) {
            return;
        }
        this.paymentId = paymentId;
    }

    public String getPublishType() {
        return publishType;
    }

    public void setPublishType(String publishType) {

        if (publishType == null) {
            return;
        }
        this.publishType = publishType;
    }

    public String getStatusDate() {
        return statusDate;
    }

    public void setStatusDate(String statusDate) {

        if (statusDate == null) {
            return;
        }
        this.statusDate = statusDate;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public void setPaymentCode(String paymentCode) {

        if (paymentCode == null) {
            return;
        }
        this.paymentCode = paymentCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {

        if (status == null) {
            return;
        }
        this.status = status;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {

        if (no == null) {
            return;
        }
        this.no = no;
    }

    public String getPaymentName() {
        return paymentName;
    }

    public void setPaymentName(String paymentName) {

        if (paymentName == null) {
            return;
        }
        this.paymentName = paymentName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {

        if (groupName == null) {
            return;
        }
        this.groupName = groupName;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {

        if (groupCode == null) {
            return;
        }
        this.groupCode = groupCode;
    }

    public String getMagazineIndex() {
        return magazineIndex;
    }

    public void setMagazineIndex(String magazineIndex) {

        if (magazineIndex == null) {
            return;
        }
        this.magazineIndex = magazineIndex;
    }

    public String getListCount() {
        return listCount;
    }

    public void setListCount(String listCount) {

        if (listCount == null) {
            return;
        }
        this.listCount = listCount;
    }

    public String getRowNumber() {
        return rowNumber;
    }

    public void setRowNumber(String rowNumber) {

        if (rowNumber == null) {
            return;
        }
        this.rowNumber = rowNumber;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {

        if (statusName == null) {
            return;
        }
        this.statusName = statusName;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {

        if (storeCode == null) {
            return;
        }
        this.storeCode = storeCode;
    }

    public String getPublishYearMonth() {
        return publishYearMonth;
    }

    public void setPublishYearMonth(String publishYearMonth) {
        if (publishYearMonth == null) {
            return;
        }
        this.publishYearMonth = publishYearMonth;
    }

    /**
     * Returns null instead of throwing when the text is not valid JSON, after printing the stack
     * trace, so callers must check the result for null.
     */
    public static final PaymentDataModel parse(final String src) {

        PaymentDataModel dataModel = null;
        JSONObject obj = null;
        try {
            obj = new JSONObject(src);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (obj != null) {
            dataModel = parse(obj);
        }
        return dataModel;
    }

    /**
     * Always returns a new instance, even if none of the four keys exists. Example:
     * {"PAYMENTID":"p1","GROUP_CD":"G"} gives paymentId "p1" and groupCode "G", while
     * magazineIndex and storeCode stay "" after two printed stack traces.
     */
    public static final PaymentDataModel parse(final JSONObject src) {

        PaymentDataModel dataModel = new PaymentDataModel();

        dataModel.setPaymentId(getString(src, "PAYMENTID"));
        dataModel.setGroupCode(getString(src, "GROUP_CD"));
        // The JSON key MAGAZINE_SEQ fills the field named magazineIndex, so the Java name and the
        // wire name differ here.
        dataModel.setMagazineIndex(getString(src, "MAGAZINE_SEQ"));
        dataModel.setStoreCode(getString(src, "STORE_CODE"));

        return dataModel;
    }

    /**
     * Turns the JSONException that JSONObject.getString throws for a missing key into a null
     * return, which the null-ignoring setters then skip. Values that are not strings are coerced
     * to their text form.
     */
    private static String getString(final JSONObject src, String key) {

        String value = null;
        try {
            value = src.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }
}
