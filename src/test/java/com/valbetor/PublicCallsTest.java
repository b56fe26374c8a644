/*
 * Robolectric tests for helpers and handlers used across the app, each with the outside service it
 * needs replaced. HTTPS connections are answered from static fields, a content provider serves one
 * contact, and a Geocoder shadow returns a fixed list. The tests cover the UPC lookup task,
 * reading a picked contact, building address text, QR string round trips and the mailto split, the
 * database helper, the first-start flag and the progress dialog task. The answer fields are static
 * because the connection objects are created inside the task, where the test cannot reach them.
 */
package com.valbetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import com.valbetor.Tasks.BarcodeHttpRequestTask;
import com.valbetor.Tasks.HttpRequestTask;
import com.valbetor.Tasks.ProgressDialogAsyncTask;
import com.valbetor.data.BarcodeHistoryItem;
import com.valbetor.data.DataBaseHelper;
import com.valbetor.handlers.ContactResultHandler;
import com.valbetor.handlers.GeoCoderHandler;
import com.valbetor.helpers.CreateContactHelper;
import com.valbetor.helpers.CreateGeoHelper;
import com.valbetor.helpers.CustomPreference;
import com.valbetor.helpers.EmailHelper;
import com.valbetor.models.UpcTemDbResponseModel;
import com.valbetor.models.generateQrModels.ContactsModel;
import com.valbetor.models.generateQrModels.EmailModel;
import com.valbetor.models.generateQrModels.GeoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    /**
     * A plain Activity, built for each test instance, used as the context the handlers need.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** The UPC lookup server, answered here: every https request gets this status and body. */
    private static int answerCode;
    private static String answerBody;
    /**
     * The last URL opened, kept so a test can check the query the task built.
     */
    private static URL requested;

    /**
     * An HttpsURLConnection that never opens a socket. It returns answerCode and answerBody, and
     * it also serves the body as the error stream, so a non-200 answer can be read back as the
     * server's message.
     */
    private static class Answer extends HttpsURLConnection {
        Answer(URL url) {
            super(url);
            requested = url;
        }
        @Override public int getResponseCode() { return answerCode; }
        @Override public String getResponseMessage() { return answerCode == 200 ? "OK" : "Not Found"; }
        @Override public InputStream getInputStream() { return new ByteArrayInputStream(answerBody.getBytes()); }
        @Override public InputStream getErrorStream() { return getInputStream(); }
        @Override public void connect() { }
        @Override public void disconnect() { }
        @Override public boolean usingProxy() { return false; }
        @Override public String getCipherSuite() { return null; }
        @Override public Certificate[] getLocalCertificates() { return null; }
        @Override public Certificate[] getServerCertificates() { return null; }
    }

    /**
     * Runs one lookup and returns the callback's object and throwable, in that order. get waits
     * for the background work; idling the main looper then delivers onComplete, and without the
     * idle completed would stay empty.
     */
    private static Object[] lookUp(int code, String body) throws Exception {
        answerCode = code;
        answerBody = body;
        final Object[] completed = new Object[2];
        BarcodeHttpRequestTask task = new BarcodeHttpRequestTask(null, "4006381333931", new HttpRequestTask.Callback() {
            @Override
            public void onComplete(Object object, Throwable t) {
                completed[0] = object;
                completed[1] = t;
            }

            @Override
            public void onCancelled() {
            }
        });
        task.execute();
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
        return completed;
    }

    @Test
    public void upcLookupReadsItemsAndReportsTheServersError() throws Exception {
        // URL.setURLStreamHandlerFactory may be set only once per JVM, so only this test installs
        // it. Returning null for other protocols leaves them their default handlers.
        URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) {
                return new Answer(url);
            }
        } : null);

        Object[] found = lookUp(200, "{\"code\":\"OK\",\"total\":1,\"items\":[{\"title\":\"Eraser\",\"brand\":\"Staedtler\"}]}");
        // The task sends the scanned code as the upc query parameter.
        assertEquals("upc=4006381333931", requested.getQuery());
        assertNull(found[1]);
        // The task hands back the raw body as a String, and the test parses it with
        // fromJsonString.
        UpcTemDbResponseModel response = UpcTemDbResponseModel.fromJsonString((String) found[0]);
        assertEquals(1, response.total);
        assertEquals("Eraser", response.items.get(0).title);
        assertEquals("Staedtler", response.items.get(0).brand);

        Object[] missing = lookUp(404, "{\"errorMessage\": \"No record found\"}");
        // For a 404 the task reports a Throwable whose message is the body's errorMessage.
        assertEquals("No record found", ((Throwable) missing[1]).getMessage());
    }

    /** The contacts provider, the host's part: contact 42 with one phone. */
    public static class ContactsProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) {
            // Phones are returned only when the first selection argument is 42, so the handler
            // must pass the contact id as args[0]. Any other URI gets the single contact row.
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                if ("42".equals(args[0])) {
                    phones.addRow(new Object[]{"(555) 123-4567"});
                }
                return phones;
            }
            MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            // HAS_PHONE_NUMBER is "1", so the handler goes on to query phones.
            contact.addRow(new Object[]{"42", "Ann Lee", "1"});
            return contact;
        }
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void pickedContactGivesNameAndBarePhone() {
        // Registered under the contacts authority, so the handler's content resolver queries reach
        // this provider.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        // The picked URI ends in id 42, the only id the provider has phones for.
        Intent picked = new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "42"));
        ContactsModel contact = new ContactResultHandler().handle(activity, picked);
        assertEquals("Ann Lee", contact.name);
        // Only the digits are kept: "(555) 123-4567" loses its brackets, space and dash and
        // becomes "5551234567".
        assertEquals("5551234567", contact.phone);
    }

    /** The device's geocoder: answers every lookup with ADDRESSES. */
    @Implements(Geocoder.class)
    public static class GeocoderAnswer {
        /**
         * Static and shared by every call, so the test clears it afterwards; anything left in it
         * would reach later geocoder lookups.
         */
        static final List<Address> ADDRESSES = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return ADDRESSES;
        }
    }

    @Test
    @Config(shadows = GeocoderAnswer.class)
    public void geocoderJoinsAddressLinesOrGivesEmpty() {
        GeoModel place = new GeoModel();
        // With no addresses the handler returns an empty string.
        assertEquals("", new GeoCoderHandler().handle(activity, place));

        Address address = new Address(Locale.US);
        address.setAddressLine(0, "Main Square 1");
        address.setAddressLine(1, "Bratislava");
        GeocoderAnswer.ADDRESSES.add(address);
        // Address lines are joined with ", " in line order.
        assertEquals("Main Square 1, Bratislava", new GeoCoderHandler().handle(activity, place));
        GeocoderAnswer.ADDRESSES.clear();
    }

    @Test
    public void qrStringsParseBackAndMailtoIsSplit() {
        ContactsModel contact = new ContactsModel();
        contact.name = "Ann Lee";
        contact.phone = "5550100";
        CreateContactHelper contactHelper = new CreateContactHelper();
        // Round trip: the helper's QR string has to parse back to the same name and phone.
        ContactsModel parsedContact = contactHelper.parse(contactHelper.getQRString(contact));
        assertEquals("Ann Lee", parsedContact.name);
        assertEquals("5550100", parsedContact.phone);

        GeoModel geo = new GeoModel();
        geo.latitude = 48.1486;
        geo.longitude = -17.1077;
        CreateGeoHelper geoHelper = new CreateGeoHelper();
        GeoModel parsedGeo = geoHelper.parse(geoHelper.getQRString(geo));
        // The delta is 0, so the coordinates must come back exactly, unrounded by the string form.
        assertEquals(48.1486, parsedGeo.latitude, 0);
        assertEquals(-17.1077, parsedGeo.longitude, 0);

        // The address is the part after mailto: up to the "?", and subject and body come from the
        // query; the space in the body arrives unchanged.
        EmailModel email = new EmailHelper().parse("mailto:ann@example.com?subject=Hello&body=See you");
        assertEquals("ann@example.com", email.email);
        assertEquals("Hello", email.subject);
        assertEquals("See you", email.body);
    }

    @Test
    public void databaseHelperFindsDeletesAndUpdates() {
        DataBaseHelper<BarcodeHistoryItem> db = new DataBaseHelper<>(BarcodeHistoryItem.class);
        // save returns the new row's id, which getById, delete and update then take.
        long first = db.save(new BarcodeHistoryItem("first", "QR_CODE", new Date()));
        long second = db.save(new BarcodeHistoryItem("second", "EAN_13", new Date()));
        assertEquals("second", db.getById(second).data);

        db.delete(first);
        // getById gives null for an id that was deleted.
        assertNull(db.getById(first));
        assertEquals(1, db.getAll().size());

        final BarcodeHistoryItem[] handed = new BarcodeHistoryItem[1];
        // update hands the stored entity for that id to the callback; the test checks only what
        // the callback received.
        db.update(second, new DataBaseHelper.UpdateCallback<BarcodeHistoryItem>() {
            @Override
            public void update(BarcodeHistoryItem entity) {
                handed[0] = entity;
            }
        });
        assertEquals(second, (long) handed[0].getId());
        assertEquals("second", handed[0].data);
    }

    @Test
    public void firstTimeStartIsTrueOnce() {
        CustomPreference preference = new CustomPreference(activity);
        // The first call reports true and also records the start, so a second call on the same
        // preferences gives false.
        assertTrue(preference.isFirstTimeStart());
        assertFalse(preference.isFirstTimeStart());
    }

    @Test
    public void progressReachesTheDialogWithItsNewMaximum() throws Exception {
        ProgressDialogAsyncTask<Void, Void> task = new ProgressDialogAsyncTask<Void, Void>(activity) {
            @Override
            protected Void doInBackground(Void... params) {
                // A single value updates the progress only.
                publishProgress(5);
                // Two values give the dialog both a progress and a new maximum; both are 40 here.
                publishProgress(40, 40);
                return null;
            }
        };
        task.execute();
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
        // progressDialog is private and read by reflection, so renaming that field breaks this
        // test.
        ProgressDialog dialog = ReflectionHelpers.getField(task, "progressDialog");
        assertEquals(40, dialog.getMax());
        assertEquals(40, dialog.getProgress());
    }
}
