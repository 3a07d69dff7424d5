/*
 * Binds AuditedDetails items to rows of the auditeddetailsitem layout for a ListView, one row per
 * item in the list given to the constructor. getView reuses the recycled row when the list view
 * passes one, else inflates a new one. It then fills the customer, barcode, cash and cheque text
 * views from the item at that position.
 */
package com.prinetec.courierapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prinetec.courierapp.R;
import com.prinetec.courierapp.model.AuditedDetails;

import java.util.ArrayList;

/**
 * Adapter for the lines of one audited list.
 */
public class AuditedDetailsAdapter extends ArrayAdapter<AuditedDetails> {
    /**
     * Kept only to look up the layout inflater in getView.
     */
    private Context context;

    public AuditedDetailsAdapter(ArrayList<AuditedDetails> modelArrayList, Context context) {
        super(context, R.layout.auditeddetailsitem, modelArrayList);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent the attach flag has no effect and the returned view is the item
            // layout's own root.
            convertView = inflater.inflate(R.layout.auditeddetailsitem, null, true);
        }
        // Cash and cheque are shown through toString, so each item needs both values set.
        AuditedDetails line = getItem(position);
        ((TextView) convertView.findViewById(R.id.tvCustomer)).setText(line.getCustomerName());
        ((TextView) convertView.findViewById(R.id.tvBarCode)).setText(line.getBarcode());
        ((TextView) convertView.findViewById(R.id.tvCash)).setText(line.getCashValue().toString());
        ((TextView) convertView.findViewById(R.id.tvCheque)).setText(line.getChequeValue().toString());
        return convertView;
    }
}
