/*
 * Converts between ContactsModel and contact QR strings. getQRString builds a MECARD with name and
 * phone, while parse reads either a MECARD or, for any other input, a vCard through the ez-vcard
 * library. Parse failures are logged and give an empty model, so callers always receive a non-null
 * result.
 */
package com.valbetor.helpers;

import android.util.Log;

import com.valbetor.models.generateQrModels.ContactsModel;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.property.Telephone;

import java.util.List;

public class CreateContactHelper {
    public static String MECARD = "MECARD";

    public String getQRString(ContactsModel model)
    {
        return String.format("MECARD:N:%s;TEL:%s;;", model.name, model.phone);
    }

    public ContactsModel parse(String contactCard){
        ContactsModel model;
        try {
            if (contactCard.startsWith(MECARD)){
                model = parseMecard(contactCard);
            }
            else {
                model = parseVcard(contactCard);
            }
        } catch (Exception e) {
            Log.d("CreateContactHelper", e.getMessage());
            model = new ContactsModel();
        }
        return model;
    }

    private ContactsModel parseVcard(String contactCard) {
        ContactsModel contactsModel = new ContactsModel();
        // Only the first vCard is used; if none is found or it has no formatted name, this throws,
        // and parse turns that into an empty model.
        VCard vcard = Ezvcard.parse(contactCard).first();

        contactsModel.name = vcard.getFormattedName().getValue();
        List<Telephone> telephones = vcard.getTelephoneNumbers();
        // Keeps the first non-empty telephone number and ignores the rest.
        for(Telephone t : telephones){
            if (t.getText().length() > 0) {
                contactsModel.phone = t.getText();
                break;
            }
        }
        return contactsModel;
    }

    private ContactsModel parseMecard(String contactCard) {

        // Skips "MECARD:" (the prefix plus its colon) and splits on ';', so
        // "MECARD:N:Ann;TEL:123;;" yields "N:Ann" and "TEL:123".
        String[] data =  contactCard.substring(MECARD.length() + 1).split(";");
        ContactsModel contactsModel = new ContactsModel();

        for(String value : data){
            if (value.startsWith("N:")){
                contactsModel.name = getValue(value);
            }
            if (value.startsWith("TEL:")){
                contactsModel.phone = getValue(value);
            }
        }
        return contactsModel;
    }

    private String getValue(String value) {
        // Returns the text after the first ':' up to any next ':'; an empty value such as "TEL:"
        // throws, and parse catches it.
        return value.split(":")[1];
    }
}
