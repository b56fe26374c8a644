package com.valbetor.handlers;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;

import com.valbetor.models.generateQrModels.CalendarModel;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public class CalendarEventHandler {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss");

    /**
     * Opens the calendar insert screen prefilled from the model; nothing is saved until the user
     * confirms there. Begin and end times go in as milliseconds since the epoch.
     */
    public void handle(Activity activityContext, CalendarModel calendarModel){
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, toMillis(calendarModel.dtStart))
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, toMillis(calendarModel.dtEnd))
                .putExtra(CalendarContract.Events.TITLE, calendarModel.summary)
                .putExtra(CalendarContract.Events.DESCRIPTION, calendarModel.description)
                .putExtra(CalendarContract.Events.EVENT_LOCATION, calendarModel.location);
        activityContext.startActivity(intent);
    }

    /**
     * Reads an iCalendar date or date-time: 20261224T180000Z in UTC, 20261224T180000 in local
     * time, 20261224 for the start of that day.
     */
    private static long toMillis(String value) {
        if (value.length() == 8) {
            return LocalDate.parse(value, DateTimeFormatter.BASIC_ISO_DATE)
                    .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        }
        ZoneId zone = value.endsWith("Z") ? ZoneOffset.UTC : ZoneId.systemDefault();
        return LocalDateTime.parse(value.replace("Z", ""), DATE_TIME).atZone(zone).toInstant().toEpochMilli();
    }
}
