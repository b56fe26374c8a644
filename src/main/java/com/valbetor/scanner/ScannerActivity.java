/*
 * Runs the camera scan screen. onResume opens the camera when the permission is held. The preview
 * starts only once both the camera and the SurfaceView's surface exist, so whichever of onResume
 * and surfaceCreated comes second starts it. Each preview frame goes to ZXing as a full-frame
 * luminance image: a frame without a code is dropped, and the first frame that decodes detaches
 * the callback and hands its text and format to onCodeFound. onCodeFound stores the scan, applies
 * the beep, vibrate and clipboard settings and opens the result screen. onPause releases the
 * camera so the next onResume can open it again.
 */
package com.valbetor.scanner;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.valbetor.handlers.BarcodeUncaughtException;
import com.valbetor.models.viewModels.BarcodeItemViewModel;
import com.valbetor.scanner.base.BaseActivity;
import com.valbetor.scanner.insertImage.InsertFromImageActivity;
import com.valbetor.scanner.scannerResults.BarcodeResultActivity;

import java.io.IOException;
import java.util.Date;

/**
 * The start screen: decodes the camera's preview frames until one holds a code, which is saved
 * to history and shown in BarcodeResultActivity.
 */
public class ScannerActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "ScannerActivity";
    /**
     * Request code sent with the permission request; the answer is not read here, because onResume
     * checks the permission again.
     */
    private static final int CAMERA_PERMISSION_REQUEST = 100;
    private static final int BEEP_MILLIS = 150;
    private static final long VIBRATE_MILLIS = 200;

    /**
     * One reader serves the whole screen and is reused for every frame.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private SurfaceHolder surfaceHolder;
    /**
     * Set and cleared by the surface callbacks; startPreview needs it true, because the display
     * cannot be attached before the surface exists.
     */
    private boolean hasSurface;
    private Camera camera;
    /**
     * Read once when the camera opens; onPreviewFrame takes the frame's width and height from it,
     * so it must match the size the camera delivers frames in.
     */
    private Camera.Size previewSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        // initDrawer and initBanner look up views, so they must come after setContentView.
        super.initDrawer();
        super.initBanner(R.id.ad_view);

        surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        // Registering here lets surfaceCreated start the preview once the surface is ready.
        surfaceHolder.addCallback(this);

        // A message from a scan that found no code, or from the crash handler.
        String message = getIntent().getStringExtra(InsertFromImageActivity.EXTRA_MESSAGE);
        // When both extras are present, the image-scan message is the one shown.
        if (message == null) {
            message = getIntent().getStringExtra(BarcodeUncaughtException.EXTRA_MESSAGE);
        }
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }

        // The answer pauses and resumes this screen, and onResume then starts the camera.
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            camera = Camera.open();
            previewSize = camera.getParameters().getPreviewSize();
            // Setting the callback here also re-arms scanning: onPreviewFrame clears it after a
            // hit, and coming back to this screen passes through onResume.
            camera.setPreviewCallback(this);
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // camera is still null when the permission was never granted, so there is nothing to
        // release.
        if (camera != null) {
            // Detaching first keeps frames from reaching onPreviewFrame after release; nulling the
            // field tells startPreview that no camera is open.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * The preview starts once both the camera and the surface are there.
     */
    private void startPreview() {
        // Both onResume and surfaceCreated call this, so the first caller returns here and the
        // second one starts the preview.
        if (camera == null || !hasSurface) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            // The failure is only logged; startPreview is then skipped, so no frames arrive.
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The preview keeps the camera's own size.
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared; the camera itself is stopped in onPause.
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // A YUV preview buffer starts with a width×height luminance plane, and the source reads
        // just that plane over the whole frame without mirroring. For a 640x480 preview that is
        // the first 307200 bytes.
        LuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height,
                0, 0, previewSize.width, previewSize.height, false);
        try {
            // When the frame holds no code, decode throws a ReaderException, which the catch below
            // swallows.
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            // One code a scan: no further frames until the screen resumes.
            camera.setPreviewCallback(null);
            onCodeFound(result.getText(), result.getBarcodeFormat().toString());
        } catch (ReaderException e) {
            // No code in this frame: keep scanning.
        }
    }

    private void onCodeFound(String text, String format) {
        // The scan is saved first so that its id can go into the view model for the result screen.
        long id = historyService.create(text, format);

        // Each of the three settings is checked separately, so any mix of them can be on.
        if (customPreference.shouldBeep()) {
            new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME)
                    .startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_MILLIS);
        }
        if (customPreference.shouldVibrate()) {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(VIBRATE_MILLIS);
        }
        if (customPreference.shouldCopyToClipboard()) {
            ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(format, text));
        }

        Intent intent = new Intent(this, BarcodeResultActivity.class);
        // The view model gets its own new Date, taken separately from the one HistoryService
        // stores.
        intent.putExtra(BarcodeResultActivity.BARCODE_ITEM_VIEW_MODEL_EXTRA, new BarcodeItemViewModel(id, text, format, new Date()));
        // 1 marks a fresh scan.
        intent.putExtra(BarcodeResultActivity.CALLING_ACTIVITY, 1);
        // The screen is not finished, so going back returns to it, and onResume arms the preview
        // callback again.
        startActivity(intent);
    }
}
