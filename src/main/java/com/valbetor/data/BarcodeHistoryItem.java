/*
 * Sugar ORM record of one scan with its data, type and creation date; the empty constructor lets
 * the ORM build rows when loading.
 */
package com.valbetor.data;

import com.orm.SugarRecord;

import java.util.Date;

public class BarcodeHistoryItem extends SugarRecord{
    public String data;
    public String type;
    public Date dateCreated;

    public BarcodeHistoryItem() {

    }

    public BarcodeHistoryItem(String data, String type, Date dateCreated) {
        this.data = data;
        this.type = type;
        this.dateCreated = dateCreated;
    }
}
