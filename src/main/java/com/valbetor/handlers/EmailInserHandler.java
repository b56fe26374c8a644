/*
 * Parses the given mailto URI and lets the user pick an email app through a chooser to compose a
 * message to it.
 */
package com.valbetor.handlers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class EmailInserHandler {

    public void handle(Activity activityContext, String mailto){

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse(mailto));
        activityContext.startActivity(Intent.createChooser(emailIntent,"Send Email"));
    }
}
