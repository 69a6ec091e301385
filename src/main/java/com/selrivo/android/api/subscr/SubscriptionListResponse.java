/*
 * Holds the list of subscriptions from a response and answers whether any of them covers a given
 * date.
 */
package com.selrivo.android.api.subscr;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.selrivo.android.api.ApiBaseResponse;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SubscriptionListResponse extends ApiBaseResponse {

    /**
     * Defaults to an empty list so that evaluateDate returns false, rather than failing, when no
     * list was ever set.
     */
    private List<Subscription> subs = Collections.emptyList();

    public List<Subscription> getSubs() {
        return subs;
    }

    public void setSubs(List<Subscription> subs) {
        this.subs = subs;
    }

    @Override
    public String toString() {
        return "SubscriptionListResponse{" +
                "subs=" + subs +
                '}';
    }

    @JsonIgnore
    public boolean evaluateDate(Date date) {
        // Stops at the first subscription whose range covers the date; an empty list falls through
        // to false.
        for (int i = 0, size = subs.size(); i < size; i++) {

            if (subs.get(i).isValidForDate(date)) {
                return true;
            }
        }

        return false;
    }
}
