/*
 * Lets the user pick an image from the gallery, crop it, and decode a barcode or QR code from the
 * cropped area with ZXing. onCreate opens the picker at once. onActivityResult loads the chosen
 * image into the crop view, or returns to ScannerActivity on cancel or error. The scan button
 * decodes the crop, saves the result through historyService and opens BarcodeResultActivity. A
 * failed decode returns to ScannerActivity with a message extra for it to show.
 */
package com.valbetor.scanner.insertImage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.valbetor.models.viewModels.BarcodeItemViewModel;
import com.valbetor.scanner.R;
import com.valbetor.scanner.ScannerActivity;
import com.valbetor.scanner.base.BaseActivity;
import com.valbetor.scanner.scannerResults.BarcodeResultActivity;

import java.util.Date;

public class InsertFromImageActivity extends BaseActivity {

    /**
     * Intent extra key under which the failure text is handed to ScannerActivity.
     */
    public static final  String EXTRA_MESSAGE="INSERT_FROM_IMAGE_EXTRA_MESSAGE";
    private static final String TOAST_MESSAGE ="Barcode or QR code was not found in the image!";

    private CropImageView cropImageView;

    /**
     * The request code ties the picker launched in onCreate to the matching case in
     * onActivityResult.
     */
    private final static int GALLERY_REQUEST_CODE =545;

    @Override
    public void onCreate(Bundle state)
    {
        super.onCreate(state);

        setContentView(R.layout.activity_insert_from_image);
        super.initDrawer();
        super.initBanner(R.id.ad_view);

        cropImageView = findViewById(R.id.cropImageView);

        // The picker opens straight from onCreate. The chosen image comes back through
        // onActivityResult under GALLERY_REQUEST_CODE.
        Intent intent = new Intent();
        intent.setType("image/*");
       intent.setAction(Intent.ACTION_GET_CONTENT);


        // The listener is attached before the picker opens, so the button works once the image has
        // loaded and the user returns.
        setListener();
        startActivityForResult(Intent.createChooser(intent, "Choose Picture"), GALLERY_REQUEST_CODE);
    }
    private void setListener()
    {
        Button btn = findViewById(R.id.scan_from_image);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Only the region the user selected in the crop view is decoded, not the whole
                    // picked image.
                    Bitmap bMap = cropImageView.getCroppedImage();

                    // Holds one packed ARGB int per pixel, row by row. For example, a 640x480 crop
                    // needs 307200 ints, with stride equal to the width.
                    int[] intArray = new int[bMap.getWidth() * bMap.getHeight()];
                    bMap.getPixels(intArray, 0, bMap.getWidth(), 0, 0, bMap.getWidth(), bMap.getHeight());

                    LuminanceSource source = new RGBLuminanceSource(bMap.getWidth(), bMap.getHeight(), intArray);
                    // HybridBinarizer turns the luminance values into the black and white bitmap
                    // that the ZXing readers work on.
                    BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

                    // MultiFormatReader tries every barcode format it supports, so the code type
                    // does not need to be known in advance.
                    Reader reader = new MultiFormatReader();

                    // decode throws when no code is found, and the catch below turns that into the
                    // return to the scanner with TOAST_MESSAGE.
                    Result result = reader.decode(bitmap);
                    // The scan is written to history before navigating, so it is kept even if the
                    // result screen is left at once.
                    historyService.create(result.getText(),result.getBarcodeFormat().toString());

                    // The id is 0L and the date is the current time, since this view model is
                    // built here rather than read back from storage.
                    BarcodeItemViewModel item = new BarcodeItemViewModel(0L, result.getText(), result.getBarcodeFormat().toString(), new Date());

                    // Calls the private overload below, which wraps the item into an intent for
                    // BarcodeResultActivity.
                    startActivity(item);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    startScannerActivityWithMessage(TOAST_MESSAGE);
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode) {
            case GALLERY_REQUEST_CODE:
                // A cancelled pick, or one that is not OK, falls to the else branch and returns to
                // the scanner instead of leaving an empty crop view.
                if(resultCode == RESULT_OK){
                    try {
                        // If data is null, the resulting exception is caught below and also leads
                        // back to the scanner.
                        final Uri selectedImageUri = data.getData();
                        // Loads the image in the background, and the crop view shows it when it is
                        // ready.
                        cropImageView.setImageUriAsync(selectedImageUri);
                    } catch (Exception e) {
                        this.startScannerActivity();
                        Log.e("InsertFromImageActivity",e.getMessage());
                    }
                }else {
                    this.startScannerActivity();
                }
                break;
            default:
                // Any other request code also returns to the scanner.
                this.startScannerActivity();
                break;
        }
    }

    private void startScannerActivity()
    {
        Intent intent = new Intent(this, ScannerActivity.class);
        super.startActivity(intent);
    }

    private void startScannerActivityWithMessage (String message)
    {
        Intent intent = new Intent(this, ScannerActivity.class);
        intent.putExtra(EXTRA_MESSAGE,message);
        // With CLEAR_TOP, an existing ScannerActivity in the back stack is brought forward and the
        // activities above it are removed. The plain path in startScannerActivity does not set
        // this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        super.startActivity(intent);
    }
    private void startActivity(BarcodeItemViewModel item)
    {
        Intent intent = new Intent(this, BarcodeResultActivity.class);
        intent.putExtra(BarcodeResultActivity.BARCODE_ITEM_VIEW_MODEL_EXTRA, item);
        // The value 1 tells BarcodeResultActivity it may open web links on its own, if the user
        // preference allows it.
        intent.putExtra(BarcodeResultActivity.CALLING_ACTIVITY, 1);
        super.startActivity(intent);
    }
}
