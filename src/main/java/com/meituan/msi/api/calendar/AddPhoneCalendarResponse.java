/*
 * Holds the id of an added calendar event; the no-argument constructor leaves it null.
 */
package com.meituan.msi.api.calendar;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class AddPhoneCalendarResponse {
    public String eventId;

    public AddPhoneCalendarResponse() {

    }

    public AddPhoneCalendarResponse(String id) {
        eventId = id;
    }
}
