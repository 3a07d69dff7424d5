/*
 * Binds DeliverySheet items to rows of the deliverysheetsitem layout, showing sheet number, date,
 * package total and piece total. A tap on a row writes the sheet number into the activity's own
 * intent. It then sets that intent as the activity's result with RESULT_OK and finishes. The
 * activity that started this one for a result receives the chosen sheet in onActivityResult.
 */
package com.prinetec.courierapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prinetec.courierapp.R;
import com.prinetec.courierapp.model.DeliverySheet;

import java.util.ArrayList;

/**
 * Adapter for the courier's delivery sheets in DeliverySheetsPopUp; a tap returns the chosen
 * sheet's number to the caller as the "SheetNo" extra with RESULT_OK.
 */
public class DeliverySheetsAdapter extends ArrayAdapter<DeliverySheet> {
    private Context context;

    public DeliverySheetsAdapter(ArrayList<DeliverySheet> modelArrayList, Context context) {
        super(context, R.layout.deliverysheetsitem, modelArrayList);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.deliverysheetsitem, null, true);
        }
        final DeliverySheet sheet = getItem(position);
        ((TextView) convertView.findViewById(R.id.tvSheetNo)).setText(sheet.getSheetNo().toString());
        ((TextView) convertView.findViewById(R.id.tvDate)).setText(sheet.gettDate());
        ((TextView) convertView.findViewById(R.id.tvPackages)).setText(sheet.getTotalPackages().toString());
        ((TextView) convertView.findViewById(R.id.tvPieces)).setText(sheet.getTotalPieces().toString());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor's context must be the Activity that shows this list, since
                // setResult and finish act on it.
                Activity activity = (Activity) context;
                // The result is the intent that started the activity, so any extras it already
                // carries go back along with SheetNo.
                Intent returnIntent = activity.getIntent();
                returnIntent.putExtra("SheetNo", sheet.getSheetNo().toString());
                activity.setResult(Activity.RESULT_OK, returnIntent);
                activity.finish();
            }
        });
        return convertView;
    }
}
