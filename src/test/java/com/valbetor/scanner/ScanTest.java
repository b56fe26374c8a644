/*
 * Robolectric tests of the scan flows from start to finish. The camera test builds raw preview
 * frames, feeds them through the shadow camera and checks the saved record, beep, vibration,
 * clipboard and result intent. Other tests cover the camera around the permission request, the
 * message toasts, the crash handler's relaunch, and scanning a picked image, including a miss and
 * a cancel. Codes are made with ZXing's QRCodeWriter, so the app's decoder has a known text to
 * find.
 */
package com.valbetor.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.orm.SugarRecord;
import com.valbetor.data.BarcodeHistoryItem;
import com.valbetor.handlers.BarcodeUncaughtException;
import com.valbetor.models.viewModels.BarcodeItemViewModel;
import com.valbetor.scanner.insertImage.InsertFromImageActivity;
import com.valbetor.scanner.scannerResults.BarcodeResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The QR code of text, black on white. */
    private static BitMatrix qr(String text) throws Exception {
        // A 200x200 matrix that is true where a module is dark.
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
    }

    @Test
    public void cameraFrameWithCodeIsSavedSignalledAndShown() throws Exception {
        // Turns on all three settings, so every optional branch of onCodeFound runs.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("BeepKey", true)
                .putBoolean("VibrateKey", true).putBoolean("CopyToClipboardKey", true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ScannerActivity activity = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        SurfaceView preview = activity.findViewById(R.id.preview_view);
        SurfaceHolder holder = preview.getHolder();
        // The fake surface holder does not call back by itself, so the test fires surfaceCreated,
        // which sets hasSurface and starts the preview.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Read by reflection, so renaming the field breaks this test.
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        assertTrue(shadowOf(camera).isPreviewing());

        // A 640x480 preview frame: the Y plane carries the picture, the chroma stays flat.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // An all-white frame holds no code. Feeding it first checks that a miss starts nothing and
        // keeps the callback attached; clone leaves frame free for the edits below.
        Arrays.fill(frame, (byte) 255);
        shadowOf(camera).invokePreviewCallback(frame.clone());
        assertNull(shadowOf(activity).getNextStartedActivity());

        BitMatrix code = qr("Hello scanner");
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // The 200x200 code is written into the Y plane at x+220, y+140, which centres it:
                // (640-200)/2 = 220 and (480-200)/2 = 140, so module (0, 0) lands at index 89820.
                // This layout assumes the camera reports a 640x480 preview.
                frame[(y + 140) * 640 + x + 220] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);

        // onCodeFound starts the result screen during the callback, so it is the next activity
        // started.
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(BarcodeResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(1, result.getIntExtra(BarcodeResultActivity.CALLING_ACTIVITY, 0));
        BarcodeItemViewModel item = (BarcodeItemViewModel) result.getSerializableExtra(BarcodeResultActivity.BARCODE_ITEM_VIEW_MODEL_EXTRA);
        assertEquals("Hello scanner", item.getData());
        // Exactly one record, because the blank frame saved nothing.
        List<BarcodeHistoryItem> saved = SugarRecord.listAll(BarcodeHistoryItem.class);
        assertEquals(1, saved.size());
        // type holds the BarcodeFormat name.
        assertEquals("QR_CODE", saved.get(0).type);
        assertEquals(ToneGenerator.TONE_PROP_BEEP, ShadowToneGenerator.getPlayedTones().get(0).type());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Hello scanner", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void cameraWaitsForPermissionAndIsReleasedOnPause() {
        // The permission is not granted, so setup's onCreate asks for the camera and onResume
        // skips opening it.
        ActivityController<ScannerActivity> controller = Robolectric.buildActivity(ScannerActivity.class).setup();
        ScannerActivity activity = controller.get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(ReflectionHelpers.getField(activity, "camera"));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The activity reacts to the permission answer by pausing and resuming, and onResume now
        // opens the camera.
        controller.pause().resume();
        // The reference is taken before pause, because onPause nulls the field.
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void messageExtrasShowAsToasts() {
        Intent fromImage = new Intent(app, ScannerActivity.class).putExtra(InsertFromImageActivity.EXTRA_MESSAGE, "no code");
        // Each build runs onCreate, which shows the extra's text as a toast.
        Robolectric.buildActivity(ScannerActivity.class, fromImage).setup();
        assertEquals("no code", ShadowToast.getTextOfLatestToast());

        Intent afterCrash = new Intent(app, ScannerActivity.class).putExtra(BarcodeUncaughtException.EXTRA_MESSAGE, "crashed");
        Robolectric.buildActivity(ScannerActivity.class, afterCrash).setup();
        assertEquals("crashed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void crashRelaunchesScannerWithMessage() {
        final Throwable[] passedOn = new Throwable[1];
        // Installed before the screen is built, so it is the default handler when BaseActivity
        // installs its own; passedOn records whatever is forwarded to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn[0] = e);
        Activity screen = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        // BaseActivity.onCreate has replaced the default handler by now.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof BarcodeUncaughtException);

        NullPointerException crash = new NullPointerException();
        // Vetoes System.exit so the test JVM survives the handler. checkPermission allows
        // everything else, including removing this manager afterwards.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("the test JVM stays");
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            handler.uncaughtException(Thread.currentThread(), crash);
        } finally {
            // Removed in finally, so later tests run without this manager even if the handler
            // throws.
            System.setSecurityManager(null);
        }

        Intent relaunch = shadowOf(screen).getNextStartedActivity();
        assertEquals(ScannerActivity.class.getName(), relaunch.getComponent().getClassName());
        assertEquals("Oops something went wrong!", relaunch.getStringExtra(BarcodeUncaughtException.EXTRA_MESSAGE));
        // Only the blocked exit reaches the previous handler.
        assertSame(crash, passedOn[0]);
    }

    @Test
    public void imageScanDecodesSavesAndShowsAndMissesReturnToScanner() throws Exception {
        // Content URIs registered with the shadow resolver; no files exist behind them.
        Uri withCode = Uri.parse("content://images/code.png");
        Uri blank = Uri.parse("content://images/blank.png");
        BitMatrix code = qr("https://example.com/picked");
        Bitmap picture = Bitmap.createBitmap(code.getWidth(), code.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        shadowOf(app.getContentResolver()).registerInputStream(withCode, new ByteArrayInputStream(png(picture)));
        // The same bitmap, erased to white, gives the image without a code.
        picture.eraseColor(Color.WHITE);
        shadowOf(app.getContentResolver()).registerInputStream(blank, new ByteArrayInputStream(png(picture)));

        Intent result = pickAndScan(withCode);
        assertEquals(BarcodeResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(1, result.getIntExtra(BarcodeResultActivity.CALLING_ACTIVITY, 0));
        assertEquals("https://example.com/picked", ((BarcodeItemViewModel) result.getSerializableExtra(BarcodeResultActivity.BARCODE_ITEM_VIEW_MODEL_EXTRA)).getData());
        assertEquals("https://example.com/picked", SugarRecord.listAll(BarcodeHistoryItem.class).get(0).data);

        // A miss sends the user back to the scanner with the not-found message.
        Intent miss = pickAndScan(blank);
        assertEquals(ScannerActivity.class.getName(), miss.getComponent().getClassName());
        assertEquals("Barcode or QR code was not found in the image!", miss.getStringExtra(InsertFromImageActivity.EXTRA_MESSAGE));

        // Building the screen opens the picker at once; cancelling it also leads back to the
        // scanner.
        InsertFromImageActivity cancelled = Robolectric.buildActivity(InsertFromImageActivity.class).setup().get();
        Intent chooser = shadowOf(cancelled).getNextStartedActivity();
        shadowOf(cancelled).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals(ScannerActivity.class.getName(), shadowOf(cancelled).getNextStartedActivity().getComponent().getClassName());
    }

    private static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Builds the image screen, which opens a chooser around ACTION_GET_CONTENT at once. The test
     * answers that request with the given URI, presses scan_from_image and returns the intent the
     * screen starts next.
     */
    private static Intent pickAndScan(Uri picked) {
        InsertFromImageActivity activity = Robolectric.buildActivity(InsertFromImageActivity.class).setup().get();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        activity.findViewById(R.id.scan_from_image).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }
}
