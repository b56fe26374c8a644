/*
 * Turns a calendar event text into a CalendarModel by scanning it line by line and copying the
 * text after each recognised property prefix into the matching field.
 */
package com.valbetor.helpers;

import com.valbetor.models.generateQrModels.CalendarModel;

public class CalendarHelper {

    public CalendarModel parse(String vevent){
        CalendarModel event = new CalendarModel();
        // Splits on both LF and CRLF line endings; fields with no matching line stay null, and a
        // later duplicate line overwrites an earlier one.
        String[] vEventlines = vevent.split("\r?\n");

        for(String line : vEventlines)
        {
            if (line.startsWith("SUMMARY:"))
            {
                event.summary = line.replaceAll("SUMMARY:", "");
            }
            else if (line.startsWith("LOCATION:"))
            {
                event.location = line.replaceAll("LOCATION:", "");
            }
            else if (line.startsWith("DESCRIPTION:"))
            {
                event.description = line.replaceAll("DESCRIPTION:", "");
            }
            else if (line.startsWith("DTSTART:"))
            {
                event.dtStart = line.replaceAll("DTSTART:", "");
            }
            else if (line.startsWith("DTEND:"))
            {
                event.dtEnd = line.replaceAll("DTEND:", "");
            }
        }
        return event;
    }
}
