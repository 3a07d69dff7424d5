package com.prinetec.courierapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prinetec.courierapp.R;
import com.prinetec.courierapp.model.DeliverySheetItem;

import java.util.ArrayList;

/**
 * Adapter for the parcels of a route in frmDeliverySheet; a scanned (selected) parcel's row is
 * marked in the Seen colour.
 */
public class DeliverySheetAdapter extends ArrayAdapter<DeliverySheetItem> {
    public static ArrayList<DeliverySheetItem> modelArrayList;
    private Context context;

    public DeliverySheetAdapter(ArrayList<DeliverySheetItem> modelArrayList, Context context) {
        super(context, R.layout.deliverysheetitem, modelArrayList);
        this.modelArrayList = modelArrayList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return modelArrayList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.deliverysheetitem, null, true);
        }
        DeliverySheetItem item = modelArrayList.get(position);
        ((TextView) convertView.findViewById(R.id.tvBarCode)).setText(item.getBarcode());
        ((TextView) convertView.findViewById(R.id.tvCustomer)).setText(item.getCustomerName());
        ((TextView) convertView.findViewById(R.id.tvClientName)).setText(item.getClientName());
        ((TextView) convertView.findViewById(R.id.tvPieces)).setText(item.getPieces().toString());
        convertView.setBackgroundColor(item.getIsSelected() ? context.getResources().getColor(R.color.Seen) : 0);
        return convertView;
    }
}
