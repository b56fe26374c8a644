/*
 * Base for the QR generator screens. A subclass puts its payload in mQrData, calls generateQR to
 * draw it into qr_image and calls attachListener so that share_btn sends the same bitmap.
 * generateQR stores the bitmap in qrBitmap and the share click reads that field, so generateQR has
 * to have succeeded before the button is pressed.
 */
package com.valbetor.scanner.createQR;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valbetor.scanner.R;
import com.valbetor.scanner.base.BaseActivity;

/**
 * A screen that shows mQrData as a QR code in qr_image and shares it from share_btn.
 */
public abstract class GenerateActivity extends BaseActivity {

    /**
     * Width and height in pixels of both the encoded matrix and the bitmap.
     */
    private static final int QR_SIZE = 512;

    protected String mQrData;
    private Bitmap qrBitmap;

    protected void generateQR() {
        try {
            // The writer scales the code and its border to fill the whole 512x512 matrix.
            BitMatrix matrix = new QRCodeWriter().encode(mQrData, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
            int[] pixels = new int[QR_SIZE * QR_SIZE];
            for (int y = 0; y < QR_SIZE; y++) {
                for (int x = 0; x < QR_SIZE; x++) {
                    // Row-major layout: pixel (x, y) goes to index y*512 + x, so (3, 2) lands at
                    // 1027.
                    pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            qrBitmap = Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
            ImageView qrImage = findViewById(R.id.qr_image);
            qrImage.setImageBitmap(qrBitmap);
        } catch (WriterException e) {
            // On failure qrBitmap keeps its earlier value, null at first, and the image is left as
            // it was.
            Log.e("GenerateActivity", e.getMessage());
        }
    }

    /**
     * The image is shared through the media store, which gives it a content URI.
     */
    protected void attachListener() {
        findViewById(R.id.share_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click stores one more copy of the image in the device's media store.
                String path = MediaStore.Images.Media.insertImage(getContentResolver(), qrBitmap, "QR code", null);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
                shareIntent.setType("image/jpeg");
                // The chooser asks the user to pick the receiving app.
                startActivity(Intent.createChooser(shareIntent, "Share QR code"));
            }
        });
    }
}
