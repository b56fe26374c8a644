/*
 * Reads a contact chosen through a picker result into a ContactsModel with its display name and a
 * phone number. The phone stays empty when the contact has none.
 */
package com.valbetor.handlers;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.valbetor.models.generateQrModels.ContactsModel;

public class ContactResultHandler  {

    public ContactsModel handle(Activity activityContext, Intent data) {

        String number = "";

        Uri uri = data.getData();

        //query the picked contact
        Cursor cursor = activityContext.getContentResolver().query(uri, null, null, null, null);
        // Only the first row of the picked contact is read.
        cursor.moveToFirst();

        //get data from columns
        String displayname = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        String hasNumber = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER));
        String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

        // Phone numbers live in a separate table keyed by contact ID, which is queried only when
        // the contact reports having one.
        if (hasNumber.equals("1")) {
            Cursor phones = activityContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
            // Each phone row overwrites number, so with several numbers the last one read is kept.
            // Dashes, parentheses and spaces are stripped; for example, (555) 123-4567 becomes
            // 5551234567.
            while (phones.moveToNext()) {
                number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                number = number.replaceAll("[-() ]", "");
            }
            phones.close();
        }
        cursor.close();


        ContactsModel contactsModel = new ContactsModel();
        contactsModel.name = displayname;
        contactsModel.phone = number;

        return contactsModel;
    }
}
