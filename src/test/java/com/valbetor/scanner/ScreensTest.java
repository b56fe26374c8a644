/*
 * Robolectric tests drive whole screens: saved history rows are listed and opened in
 * BarcodeResultActivity, the Wi-Fi form feeds the generator screen, whose QR image is decoded back
 * with ZXing and shared through a fake media store, settings written on the preference screen are
 * read back through CustomPreference, and the home button opens the drawer whose entries start
 * each screen. Each test builds its activities with setup(), which takes them through create,
 * start and resume. Started intents are read from the shadow activity instead of being launched,
 * so every next screen is either rebuilt from its captured intent or only checked by class name.
 */
package com.valbetor.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.valbetor.data.BarcodeHistoryItem;
import com.valbetor.data.DataBaseHelper;
import com.valbetor.helpers.CustomPreference;
import com.valbetor.models.viewModels.BarcodeItemViewModel;
import com.valbetor.scanner.createQR.CreateWifiQRActivity;
import com.valbetor.scanner.createQR.GenerateWifiQRActivity;
import com.valbetor.scanner.history.HistoryActivity;
import com.valbetor.scanner.scannerResults.BarcodeResultActivity;
import com.valbetor.scanner.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Date;

/**
 * NATIVE graphics mode makes Bitmap.getPixels return the pixels the app drew, which the QR decode
 * in the Wi-Fi test depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {

    @Test
    public void historyListsSavedScansNewestFirstAndOpensThem() {
        // The rows are saved before the activity is built, so they are there when the list loads;
        // the EAN_13 row's later date (2000 ms against 1000 ms) makes it the newer one even though
        // it was saved second.
        DataBaseHelper<BarcodeHistoryItem> db = new DataBaseHelper<>(BarcodeHistoryItem.class);
        db.save(new BarcodeHistoryItem("older text", "QR_CODE", new Date(1000)));
        db.save(new BarcodeHistoryItem("4006381333931", "EAN_13", new Date(2000)));

        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.history_list);
        // Position 0 must hold the row saved last, so the list is ordered by date, newest first,
        // and not by insertion order.
        assertEquals(2, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        // An EAN_13 row is titled "Product", shows its raw digits in the brand field and uses the
        // week-view drawable, which getCreatedFromResId identifies by resource id.
        assertEquals("Product", ((TextView) newest.findViewById(R.id.title)).getText().toString());
        assertEquals("4006381333931", ((TextView) newest.findViewById(R.id.brand)).getText().toString());
        assertEquals(com.valbetor.models.R.drawable.ic_view_week_white_48dp,
                shadowOf(((ImageView) newest.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());

        // Position 1 is the older QR_CODE row; its view model travels to BarcodeResultActivity as
        // a serializable extra, and its data is checked.
        list.performItemClick(null, 1, 1);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(BarcodeResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("older text", ((BarcodeItemViewModel) result.getSerializableExtra(BarcodeResultActivity.BARCODE_ITEM_VIEW_MODEL_EXTRA)).getData());
    }

    /** The device's media store, the host's part: takes the inserted image's row; its bytes go to a registered stream. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Insert returns the collection URI with "1" appended; the test registers its output
         * stream under exactly that URI, so the bytes the share step writes land in it.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return Uri.withAppendedPath(uri, "1"); }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 1; }
        @Override public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
    }

    @Test
    public void wifiFormMakesAQrCodeThatDecodesAndIsShared() throws Exception {
        CreateWifiQRActivity form = Robolectric.buildActivity(CreateWifiQRActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.wifi_ssid_et)).setText("HomeNet");
        ((EditText) form.findViewById(R.id.wifi_password_et)).setText("secret1");
        ((Spinner) form.findViewById(R.id.wifi_encryption_spinner)).setSelection(1);
        // Spinner position 1 is the encryption choice that later shows as "Wep" and is encoded as
        // T:WEP.
        form.findViewById(R.id.generate_btn).performClick();
        Intent generate = shadowOf(form).getNextStartedActivity();
        assertEquals(GenerateWifiQRActivity.class.getName(), generate.getComponent().getClassName());

        // The generator screen is built from the captured intent, so the form's SSID, password and
        // encryption reach it only through that intent's extras.
        GenerateWifiQRActivity qr = Robolectric.buildActivity(GenerateWifiQRActivity.class, generate).setup().get();
        assertEquals("Wep", ((TextView) qr.findViewById(R.id.wifi_encryption_tv)).getText().toString());
        Bitmap image = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_image)).getDrawable()).getBitmap();
        // getPixels copies row by row with a stride equal to the width, which is the layout
        // RGBLuminanceSource expects.
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)));
        // The decoded text has the WIFI: form with S, T and P fields and a closing ";;";
        // "HomeNet", WEP and "secret1" come back unchanged.
        assertEquals("WIFI:S:HomeNet;T:WEP;P:secret1;;", new MultiFormatReader().decode(bitmap).getText());

        // Registering the provider under the "media" authority makes the app's MediaStore insert
        // resolve to MediaStoreProvider instead of failing.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        shadowOf(qr.getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), stored);
        qr.findViewById(R.id.share_btn).performClick();
        // Share starts a chooser, so the real ACTION_SEND intent is read from the chooser's
        // EXTRA_INTENT.
        Intent send = shadowOf(qr).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // A non-empty stream shows the image bytes were written through the content resolver to
        // the URI that insert returned.
        assertTrue(stored.size() > 0);
    }

    @Test
    public void settingsStoreWhatCustomPreferenceReads() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // CustomPreference is built on the settings activity, and the checks below show it returns
        // what the screen's preferences store.
        CustomPreference preference = new CustomPreference(settings);
        assertEquals(".com", ((ListPreference) settings.findPreference("ProductSearchPreferenceKey")).getEntryValues()[0]);

        // setChecked persists each box's value, so no save step is needed before the reads below.
        for (String key : new String[]{"BeepKey", "VibrateKey", "CopyToClipboardKey", "AutomaticallyOpenPreferenceKey"}) {
            ((CheckBoxPreference) settings.findPreference(key)).setChecked(true);
        }
        ((ListPreference) settings.findPreference("ProductSearchPreferenceKey")).setValue(".co.uk");

        assertTrue(preference.shouldBeep() && preference.shouldVibrate() && preference.shouldCopyToClipboard()
                && preference.shouldOpenWebLinkAutomatically());
        assertEquals(".co.uk", preference.getSearchEngineExt());
    }

    @Test
    public void drawerOpensFromHomeAndReachesEachScreen() {
        Activity activity = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // android.R.id.home is the item the action bar's home button sends.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // Robolectric draws no frames, so each frame's settling step is run here.
        for (int frame = 0; frame < 60; frame++) {
            // Sixty steps of 16 ms give the drawer about 960 ms of clock time to finish settling.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        ListView entries = activity.findViewById(R.id.drawer_list);
        // The order matches the drawer's entries: position i must start screens[i], including the
        // scanner screen itself at position 0.
        Class<?>[] screens = {ScannerActivity.class, com.valbetor.scanner.insertImage.InsertFromImageActivity.class,
                CreateWifiQRActivity.class, HistoryActivity.class, SettingsActivity.class};
        for (int i = 0; i < screens.length; i++) {
            entries.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
