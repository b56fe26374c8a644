/*
 * Shows one scanned barcode passed in through an intent extra, with its format, date, content and
 * icon, plus action buttons chosen by the format. onCreate fills the common fields, hides four
 * action rows, and then setView reveals the rows that fit the format string and wires their click
 * listeners. Each listener parses the stored data string only when it is clicked, using a helper
 * model parser, and passes the result to a handler or a browser, map or dialer intent.
 * customPreference from the base class supplies the search domain suffix and whether web links
 * open on their own.
 */
package com.valbetor.scanner.scannerResults;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbetor.handlers.CalendarEventHandler;
import com.valbetor.handlers.ContactSaveHandler;
import com.valbetor.handlers.EmailInserHandler;
import com.valbetor.handlers.WiFiConnectionHandler;
import com.valbetor.helpers.CalendarHelper;
import com.valbetor.helpers.CreateContactHelper;
import com.valbetor.helpers.CreateGeoHelper;
import com.valbetor.helpers.CreateWiFiHelper;
import com.valbetor.models.generateQrModels.CalendarModel;
import com.valbetor.models.generateQrModels.ContactsModel;
import com.valbetor.models.generateQrModels.GeoModel;
import com.valbetor.models.generateQrModels.WifiModel;
import com.valbetor.models.viewModels.BarcodeItemViewModel;
import com.valbetor.scanner.R;
import com.valbetor.scanner.base.BaseActivity;

public class BarcodeResultActivity extends BaseActivity {

    public static final  String BARCODE_ITEM_VIEW_MODEL_EXTRA="BarcodeResultActivity.barcodeItemViewModel";
    /**
     * Intent extra key holding the caller's id. InsertFromImageActivity sends 1, and
     * setWebLinkView auto-opens links only for that value.
     */
    public static final  String CALLING_ACTIVITY="CallingActivity";
    private ImageView mainImage;


    private BarcodeItemViewModel barcodeItemViewModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra must be present, because every method below reads barcodeItemViewModel without
        // a null check.
        this.barcodeItemViewModel =(BarcodeItemViewModel)getIntent().getSerializableExtra(BARCODE_ITEM_VIEW_MODEL_EXTRA);

        setContentView(R.layout.activity_barcode_result);
        super.initDrawer();

        TextView tvFormat = findViewById(R.id.format_tv);
        tvFormat.setText(this.barcodeItemViewModel.getFormat());
        TextView tvDate = findViewById(R.id.data_tv);
        tvDate.setText(this.barcodeItemViewModel.getDateFormat());

        TextView tv_content = findViewById(R.id.tv_content);
        tv_content.setText(this.barcodeItemViewModel.getData());

        mainImage = findViewById(R.id.main_image);
        mainImage.setImageResource(this.barcodeItemViewModel.getIcon());

        // This must run before setView, so that of these four rows only the ones the format needs
        // become visible again.
        setLinearLayoutsInvisible();
        setView();
        setShareBtn();
        super.initBanner(R.id.ad_view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ContactSaveHandler.PICK_CONTACT_REQUEST) {
            if (resultCode == RESULT_OK) {
            }
        }
    }

    private  void setView()
    {
        // Matches the format string exactly and with case. A format not listed here gets no extra
        // action rows, only the share button.
        switch (this.barcodeItemViewModel.getFormat()){
            case "WebLink":
                setWebLinkView();
                break;
            case "Product":
                setProductView();
                break;
            case "ISBN":
                setISBNView();
                break;
            case "Contact":
                setContactsView();
                break;
            case "WiFi":
                setWifiView();
                break;
            case "Location":
                setLocationView();
                break;
            case "Calendar":
                setCalendarView();
                break;
            case "Email":
                setEmailView();
                break;
            case "Text":
                setTextView();
                break;
        }
    }

    private void setEmailView() {
        setLinearLayoutVisible(R.id.send_email_ll);
        final ImageView ivSendEmail = findViewById(R.id.send_email_btn);
        ivSendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EmailInserHandler emailInserHandler = new EmailInserHandler();
                emailInserHandler.handle(BarcodeResultActivity.this,BarcodeResultActivity.this.barcodeItemViewModel.getData());
            }
        });
    }

    private void setCalendarView() {
        setLinearLayoutVisible(R.id.add_event_ll);
        final ImageView ivAddEvent = findViewById(R.id.add_event_btn);
        ivAddEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarHelper calendarHelper = new CalendarHelper();
                CalendarModel model = calendarHelper.parse(BarcodeResultActivity.this.barcodeItemViewModel.getData());
                CalendarEventHandler calendarEventHandler = new CalendarEventHandler();
                calendarEventHandler.handle(BarcodeResultActivity.this,model);
            }
        });
    }

    private void setISBNView() {
        // An ISBN is treated as a product first, so it shows the general web search row as well as
        // the book search row.
        setProductView();

        setLinearLayoutVisible(R.id.search_book_ll);
        final ImageView ivBookSearch = findViewById(R.id.search_book_btn);
        ivBookSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = String.format("https://books.google%s/books?vid=isbn%s&hl=en",customPreference.getSearchEngineExt(),BarcodeResultActivity.this.barcodeItemViewModel.getData());
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            }
        });
    }

    private void setLocationView() {
        setLinearLayoutVisible(R.id.open_location_ll);
        final ImageView ivOpenLocation = findViewById(R.id.open_location_btn);
        ivOpenLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateGeoHelper geoHelper = new CreateGeoHelper();
                // The geo data is parsed again on each click and is not cached, so it always
                // reflects the current barcodeItemViewModel.
                GeoModel geoModel = geoHelper.parse(BarcodeResultActivity.this.barcodeItemViewModel.getData());
                String url = String.format("https://www.google.com/maps/search/?api=1&query=%s,%s", geoModel.latitude, geoModel.longitude);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });

        setLinearLayoutVisible(R.id.get_direction_ll);
        final ImageView ivGetDirection = findViewById(R.id.get_direction_btn);
        ivGetDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateGeoHelper geoHelper = new CreateGeoHelper();
                GeoModel geoModel = geoHelper.parse(BarcodeResultActivity.this.barcodeItemViewModel.getData());
                // The daddr parameter asks the maps link for directions to the point instead of
                // just showing it.
                String url = String.format("https://maps.google.com/maps?daddr=%s,%s", geoModel.latitude, geoModel.longitude);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });
    }

    private void setTextView() {

        setLinearLayoutVisible(R.id.web_search_ll);
        final ImageView ivWebSearch = findViewById(R.id.web_search_btn);
        ivWebSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webSearch(BarcodeResultActivity.this.barcodeItemViewModel.getData());
            }
        });
    }

    private void setShareBtn()
    {

        final ImageView ivShare = findViewById(R.id.share_btn);

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Shares the raw data string as plain text through the system chooser.
                sendIntent.putExtra(Intent.EXTRA_TEXT, BarcodeResultActivity.this.barcodeItemViewModel.getData());
                sendIntent.setType("text/plain");

                startActivity(Intent.createChooser(sendIntent, "Send to"));
            }
        });
    }

    private void setWifiView() {
        setLinearLayoutVisible(R.id.connect_to_wifi_ll);

        final ImageView ivConnectToWiFi = findViewById(R.id.connect_to_wifi_btn);

        ivConnectToWiFi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateWiFiHelper wiFiHelper = new CreateWiFiHelper();
                WifiModel model =wiFiHelper.parse(BarcodeResultActivity.this.barcodeItemViewModel.getData());
                WiFiConnectionHandler handler = new WiFiConnectionHandler();
                handler.handle(BarcodeResultActivity.this,model);
            }
        });
    }

    private void setWebLinkView()
    {
        // The default is 0, so an intent without this extra never triggers the automatic opening.
        int callingActivity = getIntent().getIntExtra(CALLING_ACTIVITY, 0);

        if(customPreference.shouldOpenWebLinkAutomatically() && callingActivity == 1)
        {
            // The link opens on its own, but the rest of the screen is still built, so the result
            // is shown when the user comes back.
            this.openLink();
        }
        setLinearLayoutVisible(R.id.open_browser_ll);

        final ImageView ivOpenBrowser = findViewById(R.id.open_browser_btn);

        ivOpenBrowser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink();
            }
        });

        // Tapping the data area opens the link just like the browser button.
        LinearLayout data_ll = findViewById(R.id.ll_qr_data);
        data_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink();
            }
        });

    }

    private void openLink()
    {
        String url=this.barcodeItemViewModel.getData();
        Uri uri = Uri.parse(url);
        // Only http and https links are opened, with the scheme compared without case. A string
        // without a scheme, such as example.com, gets a null scheme and nothing happens.
        if (!isWebUri(uri)) {
            return;
        }
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
        // CATEGORY_BROWSABLE limits the handlers to apps that accept links from a browser context.
        browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        startActivity(browserIntent);
    }

    private static boolean isWebUri(Uri uri)
    {
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
    private void setProductView()
    {

        setLinearLayoutVisible(R.id.product_search_ll);
        final ImageView ivProductSearch = findViewById(R.id.product_search_btn);
        ivProductSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webSearch(BarcodeResultActivity.this.barcodeItemViewModel.getData());
            }
        });
    }
    private void webSearch(String query)
    {

        String url = String.format("https://www.google%s/search?q=%s",customPreference.getSearchEngineExt(),Uri.encode(query));
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }
    private  void setContactsView()
    {

        setLinearLayoutVisible(R.id.add_contact_ll);

        final ImageView ivAddToContact = findViewById(R.id.add_to_contact_btn);

        ivAddToContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    ContactSaveHandler saveHandler = new ContactSaveHandler();

                CreateContactHelper createContactHelper = new CreateContactHelper();
                ContactsModel contactsModel = createContactHelper.parse(BarcodeResultActivity.this.barcodeItemViewModel.getData());

                saveHandler.handle(BarcodeResultActivity.this, contactsModel);
            }
        });

        // Contacts get a second row for calling, next to the add-contact row.
        setLinearLayoutVisible(R.id.call_ll);

        final ImageView ivCall = findViewById(R.id.call_btn);

        ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CreateContactHelper createContactHelper = new CreateContactHelper();
                ContactsModel contactsModel = createContactHelper.parse(BarcodeResultActivity.this.barcodeItemViewModel.getData());

                Uri number = Uri.parse("tel:"+contactsModel.phone);
                // ACTION_DIAL only opens the dialer with the number filled in. It does not place
                // the call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, number);

                startActivity(callIntent);
            }
        });

    }
    /**
     * Looks up the row by id each time, and the id must refer to a LinearLayout in
     * activity_barcode_result.
     */
    private  void setLinearLayoutVisible(int layoutId)
    {
        LinearLayout layout = findViewById(layoutId);

        layout.setVisibility(View.VISIBLE);
    }

    private  void setLinearLayoutsInvisible()
    {
        setLinearLayoutInvisible(R.id.call_ll);
        setLinearLayoutInvisible(R.id.add_contact_ll);
        setLinearLayoutInvisible(R.id.product_search_ll);
        setLinearLayoutInvisible(R.id.web_search_ll);
    }

    private  void setLinearLayoutInvisible(int layoutId)
    {
        LinearLayout layout = findViewById(layoutId);

        // GONE removes the row from layout entirely, so hidden rows leave no blank space.
        layout.setVisibility(View.GONE);
    }
}
