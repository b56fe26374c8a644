/*
 * Converts between WifiModel and "WIFI:" QR strings. getQRString maps the UI encryption label to a
 * QR token and leaves out the password for "Open", while parse splits the fields and maps the
 * token back. The two switch methods must stay mirror images.
 */
package com.valbetor.helpers;

import android.util.Log;

import com.valbetor.models.generateQrModels.WifiModel;

public class CreateWiFiHelper {

    public String getQRString(WifiModel model) {
        String wifiString;
        // model.encryption must be non-null here; any label other than "Open" gets a P field, even
        // when getEncryption falls back to "nopass".
        if(model.encryption.equals("Open")) {
            wifiString = String.format("WIFI:S:%s;T:%s;;",
                    model.ssid, getEncryption(model.encryption));
        }
        else{
            wifiString = String.format("WIFI:S:%s;T:%s;P:%s;;",
                    model.ssid, getEncryption(model.encryption), model.password);
        }
                 //WIFI:T:WPA;S:mynetwork;P:mypass;;
        return wifiString;
    }

    public WifiModel parse(String wifiString) {

        // Skips the 5-character "WIFI:" prefix and matches fields by first letter, so
        // "WIFI:S:home;T:WPA;P:pw;;" gives ssid "home", encryption "WPA/WPA2" and password "pw".
        String[] data = wifiString.substring(5).split(";");
        WifiModel wifiModel = new WifiModel();

        try {
            for (String value : data) {
                if (value.startsWith("S")) {
                    wifiModel.ssid = getValue(value);
                }
                if (value.startsWith("T")) {
                    wifiModel.encryption = setEncryption(getValue(value));
                }
                if (value.startsWith("P")) {
                    wifiModel.password = getValue(value);
                }
            }
        } catch (Exception e) {
            Log.e("CreateWiFiHelper", e.getMessage());
        }
        return wifiModel;
    }

    /**
     * "P:pa:ss" gives "pa:ss", and an empty value such as "P:" gives "".
     */
    private String getValue(String value) throws Exception {
        return value.split(":", 2)[1];
    }

    private String getEncryption(String encyption) {
        String res;
        // Unknown labels map to "nopass", matching the "Open" default in setEncryption.
        switch (encyption){
            case "WPA/WPA2":
                res = "WPA";
                break;
            case "Wep":
                res = "WEP";
                break;
            default:
                res = "nopass";
                break;
        }
        return res;
    }

    private String setEncryption(String encyption){
        String res;
        // Reverse of getEncryption; "nopass" or any unknown token becomes "Open".
        switch (encyption){
            case "WPA":
                res = "WPA/WPA2";
                break;
            case "WEP":
                res = "Wep";
                break;
            default:
                res = "Open";
                break;
        }
        return res;
    }
}
