/*
 * Shows the WiFi form. When its button is pressed, the SSID, password and chosen encryption are
 * read into a WifiModel, which goes to GenerateWifiQRActivity. The fields are read at click time,
 * so the model holds what is typed at that moment.
 */
package com.valbetor.scanner.createQR;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.valbetor.models.generateQrModels.WifiModel;
import com.valbetor.scanner.R;
import com.valbetor.scanner.base.BaseActivity;

/**
 * The WiFi form: its button hands the entered network to GenerateWifiQRActivity.
 */
public class CreateWifiQRActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_form);
        super.initDrawer();
        super.initBanner(R.id.ad_view);

        findViewById(R.id.generate_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WifiModel model = new WifiModel();
                // Text is taken exactly as typed, so an empty field gives an empty string.
                model.ssid = ((EditText) findViewById(R.id.wifi_ssid_et)).getText().toString();
                model.password = ((EditText) findViewById(R.id.wifi_password_et)).getText().toString();
                // One of R.array.wifi_encryption's labels: "WPA/WPA2", "Wep" or "Open".
                model.encryption = (String) ((Spinner) findViewById(R.id.wifi_encryption_spinner)).getSelectedItem();

                Intent intent = new Intent(CreateWifiQRActivity.this, GenerateWifiQRActivity.class);
                // The key is a string literal, so GenerateWifiQRActivity must read the extra under
                // the same string.
                intent.putExtra("generate.qr.extra", model);
                startActivity(intent);
            }
        });
    }
}
