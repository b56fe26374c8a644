/*
 * Network data for CreateWiFiHelper; encryption holds UI labels such as "WPA/WPA2", "Wep" or
 * "Open", not QR tokens.
 */
package com.valbetor.models.generateQrModels;

public class WifiModel implements IGenerateQrModel {
    public String encryption;
    public String ssid;
    public String password;
}
