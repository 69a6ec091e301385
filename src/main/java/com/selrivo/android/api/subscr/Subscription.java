/*
 * Represents one subscription period as an order number plus start and end strings in "yyyy-MM-dd"
 * form. Setting start or end also parses it into a Date, and isValidForDate checks a given instant
 * against those Dates inclusively. The parsed Dates and the logger are marked @JsonIgnore, so JSON
 * carries only the strings, and deserializing through the setters rebuilds the Dates.
 */
package com.selrivo.android.api.subscr;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Subscription {

    private String orderNum;

    private String start;

    private String end;

    /**
     * This formatter is static and shared by every instance; parsing yields midnight, local time,
     * of the given day.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    @JsonIgnore
    private Date startDate;

    @JsonIgnore
    private Date endDate;

    @JsonIgnore
    private Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Wraps the checked ParseException in an unchecked IllegalArgumentException so the setters can
     * throw it. For example, setEnd("abc") fails here.
     */
    private Date format(String value) {
        try {
            return format.parse(value);
        } catch (ParseException e) {
            throw new IllegalArgumentException("date format is invalid. format=" + format, e);
        }
    }

    @JsonIgnore
    public boolean isValidForDate(Date date) {
        // Returns false when either setter has never run, rather than comparing against null.
        if (startDate == null || endDate == null) {

            log.error("can't verify date, startDate={}, endDate={}", startDate, endDate);

            return false;
        }

        // Both bounds are inclusive. Because endDate is midnight at the start of the end day, a
        // moment later that same day is past endDate and gives false.
        boolean isEvaluated = startDate.getTime() <= date.getTime() && date.getTime() <= endDate.getTime();

        log.debug("evaluateDate. {} <= {} <= {} = {}", start, date, end, isEvaluated);

        return isEvaluated;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;

        // start is assigned before parsing, so if parsing throws, start holds the new string while
        // startDate keeps its previous value.
        startDate = format(start);
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;

        endDate = format(end);
    }


    @Override
    public String toString() {
        return "Subscription{" +
                "orderNum='" + orderNum + '\'' +
                ", start='" + start + '\'' +
                ", end='" + end + '\'' +
                '}';
    }
}
