package com.valbetor.data;

import com.valbetor.models.viewModels.BarcodeItemViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The scan history, stored as BarcodeHistoryItems.
 */
public class HistoryService {

    private final DataBaseHelper<BarcodeHistoryItem> dataBaseHelper = new DataBaseHelper<>(BarcodeHistoryItem.class);

    /**
     * Saves a scan dated now and returns its id.
     */
    public long create(String data, String type) {
        return dataBaseHelper.save(new BarcodeHistoryItem(data, type, new Date()));
    }

    /**
     * Every saved scan, newest first.
     */
    public List<BarcodeItemViewModel> getAll() {
        List<BarcodeItemViewModel> items = new ArrayList<>();
        for (BarcodeHistoryItem item : dataBaseHelper.getAll()) {
            items.add(new BarcodeItemViewModel(item.getId(), item.data, item.type, item.dateCreated));
        }
        Collections.sort(items);
        return items;
    }
}
