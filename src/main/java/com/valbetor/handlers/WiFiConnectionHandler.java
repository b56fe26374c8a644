/*
 * Builds a WifiConfiguration from a scanned WifiModel and sets its security from the model's
 * encryption label. It then adds and enables the network through WifiManager.
 */
package com.valbetor.handlers;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.valbetor.models.generateQrModels.WifiModel;

public class WiFiConnectionHandler {


    public void handle(Activity activityContext, WifiModel wifi) {
        WifiConfiguration conf = new WifiConfiguration();
        // WifiConfiguration expects the SSID and text keys wrapped in double quotes.
        conf.SSID = "\"" + wifi.ssid + "\"";

        handleEncryption(conf, wifi);

        WifiManager wifiManager = (WifiManager) activityContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        int netId = wifiManager.addNetwork(conf);
        // addNetwork returns -1 when the network couldn't be added, so enabling is skipped;
        // passing true also disables other configured networks.
        if (netId > -1) {
            boolean result = wifiManager.enableNetwork(netId, true);
            Log.e("Wifi status: ", String.valueOf(result));
        }
    }

    private void handleEncryption(WifiConfiguration conf, WifiModel wifi) {

        // Labels must match exactly, case included; with any other label the configuration keeps
        // only its SSID.
        if (wifi.encryption.equals("WPA/WPA2")) {
            handleWPAEncryption(conf, wifi);
        }
        if (wifi.encryption.equals("Open")) {
            handleOpenEncryption(conf, wifi);
        }
        if (wifi.encryption.equals("Wep")) {
            handleWepEncryption(conf, wifi);
        }
    }

    private void handleWepEncryption(WifiConfiguration conf, WifiModel wifi) {
        // WEP uses key slot 0 with no key management and the WEP40 group cipher.
        conf.wepKeys[0] = "\"" + wifi.password + "\"";
        conf.wepTxKeyIndex = 0;
        conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
    }

    private void handleWPAEncryption(WifiConfiguration conf, WifiModel wifi) {
        conf.preSharedKey = "\"" + wifi.password + "\"";
    }

    private void handleOpenEncryption(WifiConfiguration conf, WifiModel wifi) {
        conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
    }
}
