/*
 * Adapts a list of BarcodeItemViewModel objects to history rows, each showing the item's format as
 * the title, its data text and its icon. getView reads from the same list that was handed to the
 * ArrayAdapter base, so a position maps straight to an element of values.
 */
package com.valbetor.scanner.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbetor.models.viewModels.BarcodeItemViewModel;
import com.valbetor.scanner.R;

import java.util.List;

public class HistoryItemArrayAdapter extends ArrayAdapter<BarcodeItemViewModel> {
    private final Context context;
    private final List<BarcodeItemViewModel> values;
    public HistoryItemArrayAdapter(Context context, List<BarcodeItemViewModel> values)
    {
        // The resource id is -1 because getView is overridden and builds every row itself, so the
        // base class's own inflation path is never used.
        super(context, -1, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.history_list_item, parent, false);
        TextView titleTV = rowView.findViewById(R.id.title);
        // The view with id brand holds the barcode's data text, not a brand name.
        TextView dataTV = rowView.findViewById(R.id.brand);
        ImageView iconIV = rowView.findViewById(R.id.icon);

        titleTV.setText(values.get(position).getFormat());
        dataTV.setText(values.get(position).getData());
        iconIV.setImageResource(values.get(position).getIcon());

        return rowView;
    }
}
