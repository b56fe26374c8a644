package com.valbetor.handlers;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;

import com.valbetor.models.generateQrModels.ContactsModel;

public class ContactSaveHandler {

    public static final int PICK_CONTACT_REQUEST = 1;

    /**
     * Opens the system's insert-contact screen prefilled with the name and phone; nothing is saved
     * until the user confirms there.
     */
    public void handle(Activity activityContext, ContactsModel contactsModel) {
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION)
                .setType(ContactsContract.RawContacts.CONTENT_TYPE)
                .putExtra(ContactsContract.Intents.Insert.NAME, contactsModel.name)
                .putExtra(ContactsContract.Intents.Insert.PHONE, contactsModel.phone);
        activityContext.startActivityForResult(intent, PICK_CONTACT_REQUEST);
    }
}
