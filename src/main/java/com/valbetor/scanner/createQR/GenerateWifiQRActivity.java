/*
 * Shows a generated Wi-Fi QR code together with the network's SSID, password and encryption type.
 * onCreate reads the WifiModel from the launching intent, builds the QR payload string into the
 * inherited mQrData before calling generateQR(), and then fills the three text views from the same
 * model.
 */
package com.valbetor.scanner.createQR;

import android.os.Bundle;
import android.widget.TextView;

import com.valbetor.helpers.CreateWiFiHelper;
import com.valbetor.models.generateQrModels.WifiModel;
import com.valbetor.scanner.R;

public class GenerateWifiQRActivity extends GenerateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_wifi_qr);
        super.initDrawer();

        // The extra must be present and must be a WifiModel, because both getQRString and fillData
        // read fields from this object.
        WifiModel model = (WifiModel) getIntent().getSerializableExtra("generate.qr.extra");

        CreateWiFiHelper createQrHelper = new CreateWiFiHelper();
        // mQrData has to be set here, before generateQR() on the next line runs.
        mQrData = createQrHelper.getQRString(model);

        generateQR();
        fillData(model);
        super.initBanner(R.id.ad_view);
        super.attachListener();
    }

    /**
     * Copies the model's three fields as they are into their text views, with no formatting or
     * masking of the password.
     */
    private void fillData(WifiModel model)
    {
        TextView ssid_tv = findViewById(R.id.wifi_ssid_tv);
        TextView password_tv = findViewById(R.id.wifi_password_tv);
        TextView encryption_tv = findViewById(R.id.wifi_encryption_tv);

        ssid_tv.setText(model.ssid);
        password_tv.setText(model.password);
        encryption_tv.setText(model.encryption);
    }
}
