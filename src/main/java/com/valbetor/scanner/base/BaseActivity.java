/*
 * Shared base for the app's screens. onCreate gives each subclass a HistoryService, a
 * CustomPreference and a crash handler that relaunches the scanner. Subclasses then call
 * initDrawer and initBanner after setting their layout, because both look up views. The drawer
 * maps a tapped position to a screen class, and the action bar's home button opens the same
 * drawer.
 */
package com.valbetor.scanner.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.valbetor.data.HistoryService;
import com.valbetor.handlers.BarcodeUncaughtException;
import com.valbetor.helpers.CustomPreference;
import com.valbetor.scanner.R;
import com.valbetor.scanner.ScannerActivity;
import com.valbetor.scanner.createQR.CreateWifiQRActivity;
import com.valbetor.scanner.history.HistoryActivity;
import com.valbetor.scanner.insertImage.InsertFromImageActivity;
import com.valbetor.scanner.settings.SettingsActivity;

/**
 * The app's screens: the history service, the settings, the crash handler, the drawer and the
 * banner.
 */
public abstract class BaseActivity extends Activity {

    /**
     * The drawer's screens, in the order of R.array.drawer_items.
     */
    private static final Class<?>[] DRAWER_SCREENS = {ScannerActivity.class,
            InsertFromImageActivity.class, CreateWifiQRActivity.class, HistoryActivity.class,
            SettingsActivity.class};

    /**
     * Both are created in onCreate, so a subclass may use them only after calling super.onCreate.
     */
    protected HistoryService historyService;
    protected CustomPreference customPreference;
    /**
     * Stays null until initDrawer runs; onOptionsItemSelected checks for that.
     */
    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        historyService = new HistoryService();
        customPreference = new CustomPreference(this);
        // A crash relaunches the scanner from the screen that is created last.
        Thread.setDefaultUncaughtExceptionHandler(new BarcodeUncaughtException(this, ScannerActivity.class));
    }

    /**
     * Needs a layout with drawer_layout and drawer_list; the action bar's home button opens the
     * drawer too.
     */
    protected void initDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout);
        ListView drawerList = findViewById(R.id.drawer_list);
        // The labels come from R.array.drawer_items and the tap handler indexes DRAWER_SCREENS
        // with the same position, so both must keep the same length and order. A label with no
        // matching class throws ArrayIndexOutOfBoundsException when tapped.
        drawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.drawer_items)));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawers();
                // The intent carries no flags, so the screen that is started follows its manifest
                // launch mode.
                startActivity(new Intent(BaseActivity.this, DRAWER_SCREENS[position]));
            }
        });
        // Shows the home button, which onOptionsItemSelected uses to open the drawer.
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // On a screen that never called initDrawer, the home click falls through to the default
        // handling.
        if (item.getItemId() == android.R.id.home && drawerLayout != null) {
            drawerLayout.openDrawer(Gravity.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void initBanner(int adViewId) {
        AdView adView = findViewById(adViewId);
        // A default request, built with no options.
        adView.loadAd(new AdRequest.Builder().build());
    }
}
