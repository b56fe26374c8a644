package com.valbetor.handlers;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;

import com.valbetor.models.generateQrModels.CalendarModel;

public class CalendarEventHandler {

    /**
     * Opens the calendar insert screen prefilled from the model; nothing is saved until the user
     * confirms there. Begin and end times must be milliseconds since the epoch.
     */
    public void handle(Activity activityContext, CalendarModel contactsModel){
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, contactsModel.dtStart)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, contactsModel.dtEnd)
                .putExtra(CalendarContract.Events.TITLE, contactsModel.summary)
                .putExtra(CalendarContract.Events.DESCRIPTION, contactsModel.description)
                .putExtra(CalendarContract.Events.EVENT_LOCATION, contactsModel.location);
        activityContext.startActivity(intent);
    }
}
