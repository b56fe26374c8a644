/*
 * Loads every saved scan once, when the screen is created, and lists them through
 * HistoryItemArrayAdapter. Tapping a row opens that scan's view model in BarcodeResultActivity.
 * The list is not reloaded on resume.
 */
package com.valbetor.scanner.history;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valbetor.models.viewModels.BarcodeItemViewModel;
import com.valbetor.scanner.R;
import com.valbetor.scanner.base.BaseActivity;
import com.valbetor.scanner.scannerResults.BarcodeResultActivity;

import java.util.List;

/**
 * Lists every saved scan, newest first; a tap opens it in BarcodeResultActivity.
 */
public class HistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        super.initDrawer();

        // The list is final so the click listener can read it, and a row's position indexes it
        // directly because the adapter is built from this same list.
        final List<BarcodeItemViewModel> items = historyService.getAll();
        ListView historyList = findViewById(R.id.history_list);
        historyList.setAdapter(new HistoryItemArrayAdapter(this, items));
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HistoryActivity.this, BarcodeResultActivity.class);
                // No CALLING_ACTIVITY extra is set here, while a fresh scan passes 1.
                intent.putExtra(BarcodeResultActivity.BARCODE_ITEM_VIEW_MODEL_EXTRA, items.get(position));
                startActivity(intent);
            }
        });
        super.initBanner(R.id.ad_view);
    }
}
