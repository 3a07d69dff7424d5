/*
 * Shows a list of InvoiceEntryComplete rows, each with a report number, client name, cash value
 * and cheque value in a bold font. Every position is reported as its own view type, so a row view
 * is inflated and filled once in getView and handed back unchanged whenever the list reuses it.
 * The item list sits in a static field that each new adapter replaces, so all instances read the
 * list given most recently.
 */
package com.prinetec.courierapp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.prinetec.courierapp.R;
import com.prinetec.courierapp.model.InvoiceEntryComplete;

import java.util.ArrayList;

public class InvoiceEntryListAdapter extends ArrayAdapter<InvoiceEntryComplete> {
    /**
     * Static, so the constructor's assignment makes this one list shared by every instance;
     * getCount and getView read it directly.
     */
    public static ArrayList<InvoiceEntryComplete> modelArrayList;
    private Context context;


    public InvoiceEntryListAdapter(ArrayList<InvoiceEntryComplete> modelArrayList, Context context) {

        super(context, R.layout.deliverysheetitem, modelArrayList);
        this.modelArrayList = modelArrayList;
        this.context = context;

    }


    @Override
    public int getViewTypeCount() {

        // One view type per row, with the superclass value as the fallback for an empty list,
        // because ListView needs at least one type. With 3 entries this returns 3, and
        // getItemViewType gives the types 0, 1 and 2.
        return getCount() > 0 ? getCount() : super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }



    @Override
    public int getCount() {
        return modelArrayList.size();
    }



    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {


        // Since each position is its own view type, a non-null convertView was built for this same
        // position and is returned without rebinding. Row data is set only in this branch.
        if(convertView==null){
            ViewHolder devholder;
            devholder = new ViewHolder();


            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.invoiceentrycompleteitem,null,true);
            Typeface typefacebold = ResourcesCompat.getFont(this.context, R.font.bold);
            // The inflater and the bold font above come from the constructor's context. The field
            // is switched to the list's context only after them.
            context = parent.getContext();

            devholder.tvReportNo = convertView.findViewById(R.id.tvReportNo);
            devholder.tvClientName = convertView.findViewById(R.id.tvClientName);
            devholder.tvCash = convertView.findViewById(R.id.tvCash);
            devholder.tvCheque = convertView.findViewById(R.id.tvCheque);


            devholder.tvReportNo.setTypeface(typefacebold);
            devholder.tvClientName.setTypeface(typefacebold);
            devholder.tvCash.setTypeface(typefacebold);
            devholder.tvCheque.setTypeface(typefacebold);

            devholder.tvReportNo.setText(modelArrayList.get(position).getReportNo().toString());
            devholder.tvClientName.setText(modelArrayList.get(position).getClientName());
            // Cash and cheque values get two spaces of padding on each side for display.
            devholder.tvCash.setText("  "+modelArrayList.get(position).getCashValue().toString()+"  ");
            devholder.tvCheque.setText("  "+modelArrayList.get(position).getChequeValue().toString()+"  ");


            convertView.setTag(devholder);


        }


        return convertView;
    }

    private class ViewHolder {
        private TextView tvReportNo;
        private TextView tvClientName;
        private TextView tvCash;
        private TextView tvCheque;
    }


}
