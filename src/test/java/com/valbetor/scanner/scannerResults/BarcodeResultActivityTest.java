/*
 * Robolectric tests for BarcodeResultActivity: each test opens it with one scanned payload through
 * open(), clicks an action button through click() and checks the intent it started. The assertions
 * fix how each kind of payload (web link, product code, contact, Wi-Fi, location, calendar event,
 * email, plain text) becomes a URL, intent extras or a system call. setSetting writes to the
 * default shared preferences; in these tests a setting is always written before the activity that
 * uses it is opened. Preferences written in one test are not cleared within it, so later opens in
 * the same test see them.
 */
package com.valbetor.scanner.scannerResults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.view.View;

import com.valbetor.handlers.ContactSaveHandler;
import com.valbetor.models.viewModels.BarcodeItemViewModel;
import com.valbetor.scanner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class BarcodeResultActivityTest {

    /**
     * The view model gets id 7 and the current time; only its data and type vary. In the first
     * test 0 marks an item opened from history and 1 a fresh scan.
     */
    private Activity open(String data, String type, int callingActivity) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BarcodeResultActivity.class)
                .putExtra(BarcodeResultActivity.BARCODE_ITEM_VIEW_MODEL_EXTRA, new BarcodeItemViewModel(7L, data, type, new Date()))
                .putExtra(BarcodeResultActivity.CALLING_ACTIVITY, callingActivity);
        return Robolectric.buildActivity(BarcodeResultActivity.class, intent).setup().get();
    }

    /** Clicks the view and returns the intent that it started. */
    private static Intent click(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        // Checking the parent's visibility proves the action block for this payload kind is shown
        // before the button is clicked.
        assertEquals(View.VISIBLE, ((View) view.getParent()).getVisibility());
        view.performClick();
        // Returns null when the click starts nothing, which the ftp case relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void setSetting(String key, Object value) {
        android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        // Booleans are stored as booleans; any other value is cast to String, so other types throw
        // ClassCastException.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        // commit writes at once, so an activity opened next sees the value.
        editor.commit();
    }

    @Test
    public void webLinkOpensFromButtonAndDataAndByItselfOnlyOnFreshScanWithSetting() {
        Activity stored = open("https://example.com/a", "QR_CODE", 0);
        // An item opened from history never opens the browser by itself.
        assertNull(shadowOf(stored).getNextStartedActivity());
        Intent browser = click(stored, R.id.open_browser_btn);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/a", browser.getDataString());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        // Tapping the data area opens the same link as the button.
        assertEquals("https://example.com/a", click(stored, R.id.ll_qr_data).getDataString());

        // A fresh scan without the setting opens nothing; with it, only the fresh scan opens the
        // link, as the next two lines show.
        assertNull(shadowOf(open("https://example.com/a", "QR_CODE", 1)).getNextStartedActivity());
        setSetting("AutomaticallyOpenPreferenceKey", true);
        assertNull(shadowOf(open("https://example.com/a", "QR_CODE", 0)).getNextStartedActivity());
        assertEquals("https://example.com/a", shadowOf(open("https://example.com/a", "QR_CODE", 1)).getNextStartedActivity().getDataString());

        // A URL of another scheme shows the button but opens nothing.
        assertNull(click(open("ftp://example.com/a", "QR_CODE", 1), R.id.open_browser_btn));
    }

    @Test
    public void productAndBookSearchFollowTheSearchDomain() {
        // With no setting stored, the search domain suffix is ".com".
        assertEquals("https://www.google.com/search?q=4006381333931", click(open("4006381333931", "EAN_13", 1), R.id.product_search_btn).getDataString());

        setSetting("ProductSearchPreferenceKey", ".de");
        Activity isbn = open("9780306406157", "EAN_13", 1);
        // ".de" replaces the suffix in both product and book search; the 978-prefixed code also
        // gets a visible book search row, which click() checks.
        assertEquals("https://www.google.de/search?q=9780306406157", click(isbn, R.id.product_search_btn).getDataString());
        assertEquals("https://books.google.de/books?vid=isbn9780306406157&hl=en", click(isbn, R.id.search_book_btn).getDataString());
    }

    @Test
    public void contactFromMecardAndVcardIsAddedAndCalled() {
        Activity mecard = open("MECARD:N:Doe,John;TEL:123;NOTE:friend;;", "QR_CODE", 1);
        mecard.findViewById(R.id.add_to_contact_btn).performClick();
        // The contact screen is started for a result, with ContactSaveHandler's request code.
        ShadowActivity.IntentForResult add = shadowOf(mecard).getNextStartedActivityForResult();
        assertEquals(ContactSaveHandler.PICK_CONTACT_REQUEST, add.requestCode);
        assertEquals(ContactsContract.Intents.Insert.ACTION, add.intent.getAction());
        // The MECARD N field is passed through as "Doe,John", comma included; NOTE goes to neither
        // the name nor the phone.
        assertEquals("Doe,John", add.intent.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("123", add.intent.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        Intent call = click(mecard, R.id.call_btn);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:123", call.getDataString());

        // A vCard with CRLF line endings: FN becomes the name, and the space inside TEL is kept.
        Activity vcard = open("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Ann Lee\r\nTEL:555 0100\r\nEND:VCARD\r\n", "QR_CODE", 1);
        vcard.findViewById(R.id.add_to_contact_btn).performClick();
        Intent addVcard = shadowOf(vcard).getNextStartedActivityForResult().intent;
        assertEquals("Ann Lee", addVcard.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("555 0100", addVcard.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void wifiConnectAddsAndEnablesTheNetwork() {
        Activity wifi = open("WIFI:S:HomeNet;T:WPA;P:secret1;;", "QR_CODE", 1);
        wifi.findViewById(R.id.connect_to_wifi_btn).performClick();

        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration added = wifiManager.getConfiguredNetworks().get(0);
        // SSID and key are wrapped in double quotes, the form WifiConfiguration takes for
        // plain-text values.
        assertEquals("\"HomeNet\"", added.SSID);
        assertEquals("\"secret1\"", added.preSharedKey);
        assertEquals(added.networkId, (int) shadowOf(wifiManager).getLastEnabledNetwork().first);
    }

    @Test
    public void locationOpensMapAndDirections() {
        // The coordinates after geo: are copied unchanged into both the map query and the
        // directions address.
        Activity location = open("geo:48.1486,17.1077", "QR_CODE", 1);
        assertEquals("https://www.google.com/maps/search/?api=1&query=48.1486,17.1077", click(location, R.id.open_location_btn).getDataString());
        assertEquals("https://maps.google.com/maps?daddr=48.1486,17.1077", click(location, R.id.get_direction_btn).getDataString());
    }

    @Test
    public void calendarEventOpensWithItsTimes() {
        Activity event = open("BEGIN:VEVENT\r\nSUMMARY:Dinner\r\nDTSTART:20261224T180000Z\r\nDTEND:20261224T200000\r\nEND:VEVENT", "QR_CODE", 1);
        Intent insert = click(event, R.id.add_event_btn);
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
        // DTSTART ends in Z, so it is read as UTC: 1798135200000 ms is that instant whatever the
        // device's time zone.
        assertEquals(1798135200000L, insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        // DTEND has no Z, so the expected value is the same clock time in the system default zone.
        long localEnd = LocalDateTime.of(2026, 12, 24, 20, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals(localEnd, insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));

        // A date-only DTSTART, here with LF line endings, is taken as local midnight of that day.
        Intent allDay = click(open("BEGIN:VEVENT\nDTSTART:20261224\nDTEND:20261225\nEND:VEVENT", "QR_CODE", 1), R.id.add_event_btn);
        long localDay = LocalDateTime.of(2026, 12, 24, 0, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals(localDay, allDay.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
    }

    @Test
    public void emailOpensAnEmailApp() {
        Intent chooser = click(open("mailto:ann@example.com?subject=Hi", "QR_CODE", 1), R.id.send_email_btn);
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // The mailto URI, query included, reaches the SENDTO intent unchanged inside the chooser.
        assertEquals("mailto:ann@example.com?subject=Hi", email.getDataString());
    }

    @Test
    public void textIsSearchedAndShared() {
        Activity text = open("plain words & more", "QR_CODE", 1);
        // Spaces become %20 and "&" becomes %26, so the text cannot split the query.
        assertEquals("https://www.google.com/search?q=plain%20words%20%26%20more", click(text, R.id.web_search_btn).getDataString());

        Intent send = click(text, R.id.share_btn).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("plain words & more", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
