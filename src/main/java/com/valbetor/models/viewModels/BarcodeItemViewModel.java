/*
 * Wraps one scanned code for display and derives a format label and icon from its type and data
 * once, in the constructor. QR data is classified by prefix and other types as ISBN or product.
 * compareTo orders items newest first, so sorting a list puts recent scans on top.
 */
package com.valbetor.models.viewModels;

import android.support.annotation.NonNull;

import com.valbetor.models.R;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BarcodeItemViewModel implements Comparable<BarcodeItemViewModel> , Serializable {

    private long id;
    private final static int ISBN_LENGTH = 13;

    public int icon;
    private String type;
    private String data;
    private String format;
    private Date dateCreated;

    /**
     * dateCreated must be non-null for getDateFormat and compareTo, and type and data must be
     * non-null for the classification at the end.
     */
    public BarcodeItemViewModel(long id, String data, String type, Date dateCreated){
        this.id = id;
        this.data = data;
        this.type = type;
        this.dateCreated = dateCreated;

        extractFormatFromData();
    }

    public long getId(){
        return this.id;
    }

    public String getType(){
        return this.type;
    }

    public String getFormat(){
        return this.format;
    }

    public String getData(){
        return this.data;
    }

    public int getIcon(){
        return this.icon;
    }

    public Date getDateCreated() {
        return this.dateCreated;
    }

    public String getDateFormat(){
        // The month abbreviation follows the default locale, and hours use the 24-hour clock.
        SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy HH:mm");
        return formatter.format(this.dateCreated);
    }

    private void extractFormatFromData() {
        if (type.equals("QR_CODE")) {
            extractFormatFromQrCode();
        } else {
            format = isISBN() ? "ISBN" : "Product";
            icon = R.drawable.ic_view_week_white_48dp;
        }
    }

    private boolean isISBN() {
        // Only length and prefix are checked, not the check digit, so any 13-character value
        // starting with "97" counts as an ISBN.
        return getData().length() == ISBN_LENGTH && getData().startsWith("97");
    }

    private void extractFormatFromQrCode() {

        // The first matching prefix wins, and the checks are case-sensitive, so "GEO:" falls
        // through to the URL test.
        if(data.startsWith("WIFI")){
            icon = R.drawable.ic_wifi_white_48dp;
            format = "WiFi";
        }
        else if(data.startsWith("MECARD")) {
            icon = R.drawable.ic_perm_contact_calendar_white_48dp;
            format = "Contact";
        }
        else if(data.startsWith("BEGIN:VCARD")) {
            icon = R.drawable.ic_perm_contact_calendar_white_48dp;
            format = "Contact";
        }
        else if(data.startsWith("geo")) {
            icon = R.drawable.ic_location_on_white_48dp;
            format = "Location";
        }
        else if(data.startsWith("BEGIN:VEVENT")) {
            icon = R.drawable.ic_event_note_white_48dp;
            format = "Calendar";
        }
        else if(data.startsWith("mailto:")) {
            icon = R.drawable.ic_mail_outline_white_48dp;
            format = "Email";
        }
        else{
            try {
                // Anything that parses as a URL is treated as a web link
                new URL(data);
                icon = R.drawable.ic_link_white_48dp;
                format = "WebLink";
            } catch (MalformedURLException e) {
                icon = R.drawable.ic_text_fields_white_48dp;
                format = "Text";
            }
        }
    }

    @Override
    public int compareTo(@NonNull BarcodeItemViewModel obj) {
        // The arguments are swapped, so later dates sort first: a scan from Tuesday comes before
        // one from Monday.
        return obj.dateCreated.compareTo(this.dateCreated);
    }
}
