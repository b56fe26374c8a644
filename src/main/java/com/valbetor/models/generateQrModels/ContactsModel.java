/*
 * Contact data; CreateContactHelper reads and writes only name and phone.
 */
package com.valbetor.models.generateQrModels;

public class ContactsModel implements IGenerateQrModel {
    public String name;
    public String phone;
    public String email;
}
