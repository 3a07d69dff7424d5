/*
 * Binds AuditedList items to rows of the auditedlistitem layout, showing each list's number, date,
 * cash and cheque totals. Each bind also gives the row a click listener. A tap builds a
 * frmAuditedListDetails from the list's number and ID and swaps it into R.id.container of the
 * hosting activity. The swap goes on the back stack, so Back returns to the lists. The adapter's
 * context must therefore be an AppCompatActivity that holds that container.
 */
package com.prinetec.courierapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.prinetec.courierapp.R;
import com.prinetec.courierapp.model.AuditedList;
import com.prinetec.courierapp.ui.fragments.frmAuditedListDetails;

import java.util.ArrayList;

/**
 * Adapter for the audited lists; a tap opens the list's details in R.id.container.
 */
public class AuditedListsAdapter extends ArrayAdapter<AuditedList> {
    private Context context;

    public AuditedListsAdapter(ArrayList<AuditedList> modelArrayList, Context context) {
        super(context, R.layout.auditedlistitem, modelArrayList);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.auditedlistitem, null, true);
        }
        // Final so that the listener below captures this position's list. A recycled row gets a
        // new listener on every bind, so a tap opens the list last bound to that row.
        final AuditedList list = getItem(position);
        ((TextView) convertView.findViewById(R.id.tvAuditListNo)).setText(list.getAuditListNo().toString());
        ((TextView) convertView.findViewById(R.id.tvAuditListDate)).setText(list.getAuditListDate());
        ((TextView) convertView.findViewById(R.id.tvCash)).setText(list.getCashValue().toString());
        ((TextView) convertView.findViewById(R.id.tvCheque)).setText(list.getChequeValue().toString());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frmAuditedListDetails newFragment = frmAuditedListDetails.newInstance(list.getAuditListNo().toString(), list.getID().toString());
                // Casts the constructor's context; any context that is not an AppCompatActivity
                // throws ClassCastException on the first tap.
                FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.container, newFragment);
                // A null name puts the transaction on the back stack without a name, so Back pops
                // it like any other entry.
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
        return convertView;
    }
}
