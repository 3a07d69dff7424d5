/*
 * Binds DeliverySheetItem parcels to rows of the deliverysheetitem layout, showing barcode,
 * customer, client and piece count. A parcel whose isSelected flag is set gets the Seen colour
 * behind white text. Every other parcel gets a transparent background and black text.
 */
package com.prinetec.courierapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prinetec.courierapp.R;
import com.prinetec.courierapp.model.DeliverySheetItem;

import java.util.ArrayList;

/**
 * Adapter for the parcels of a route in frmDeliverySheet.
 */
public class DeliverySheetAdapter extends ArrayAdapter<DeliverySheetItem> {
    private Context context;

    public DeliverySheetAdapter(ArrayList<DeliverySheetItem> modelArrayList, Context context) {
        super(context, R.layout.deliverysheetitem, modelArrayList);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.deliverysheetitem, null, true);
        }
        DeliverySheetItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tvBarCode)).setText(item.getBarcode());
        ((TextView) convertView.findViewById(R.id.tvCustomer)).setText(item.getCustomerName());
        ((TextView) convertView.findViewById(R.id.tvClientName)).setText(item.getClientName());
        ((TextView) convertView.findViewById(R.id.tvPieces)).setText(item.getPieces().toString());
        // A scanned parcel's row is marked in the Seen colour, with white text that stays readable on it.
        boolean selected = item.getIsSelected();
        // Both branches set a colour on every bind because rows are recycled. A row last used for
        // a selected parcel would otherwise keep the Seen background when reused for an unselected
        // one.
        convertView.setBackgroundColor(selected ? context.getResources().getColor(R.color.Seen) : Color.TRANSPARENT);
        // These are the same four text views bound above, so each of them follows the row's
        // selected state.
        for (int id : new int[]{R.id.tvBarCode, R.id.tvCustomer, R.id.tvClientName, R.id.tvPieces})
            ((TextView) convertView.findViewById(id)).setTextColor(selected ? Color.WHITE : Color.BLACK);
        return convertView;
    }
}
