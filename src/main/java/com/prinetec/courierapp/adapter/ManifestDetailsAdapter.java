/*
 * Builds the rows of a manifest's parcel list: barcode, customer, piece count, up to four invoice
 * numbers and amounts, a received badge, and marker views switched on by the parcel's notes.
 * Tapping the badge, while ManifestDetails.Opened is true, moves the parcel's trimmed barcode
 * between ManifestDetails.ReadedBarCodeArray and UnReadedBarCodeArray. It then has ManifestDetails
 * refill its list and scroll back to the row. A parcel with more than one piece needs a
 * confirmation dialog first. Each position is its own view type, so every row is filled once, when
 * first inflated, and the item list is a static field that each new adapter replaces.
 */
package com.prinetec.courierapp.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.prinetec.courierapp.R;
import com.prinetec.courierapp.model.ManifestDetail;
import com.prinetec.courierapp.model.ManifestDetailNote;
import com.prinetec.courierapp.ui.activities.ManifestDetails;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ManifestDetailsAdapter extends ArrayAdapter<ManifestDetail> {
    /**
     * Shared by every instance and also read by the badge listeners at tap time. A tap therefore
     * acts on whichever list the newest adapter was given.
     */
    public static ArrayList<ManifestDetail> modelArrayList;
    private Context context;



    public ManifestDetailsAdapter(ArrayList<ManifestDetail> modelArrayList, Context context) {

        super(context, R.layout.manifestdetailsitem, modelArrayList);
        this.modelArrayList = modelArrayList;
        this.context = context;

    }


    @Override
    public int getViewTypeCount() {

        // One type per row means ListView only hands a view back to the position it was built for.
        // An empty list still reports the superclass's minimum of one type.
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


        // Fields, badge listener and note markers are set only in this branch. A reused
        // convertView already shows its own position's data.
        if(convertView==null){
            ViewHolder devholder;
            devholder = new ViewHolder();


            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.manifestdetailsitem,null,true);
            // Both fonts are loaded from the constructor's context before the field is switched to
            // the parent's context on the next line.
            Typeface typeface = ResourcesCompat.getFont(this.context, R.font.light);
            Typeface typefacebold = ResourcesCompat.getFont(this.context, R.font.bold);
            // After this, the colour lookups and the confirmation dialog use the list's own
            // context.
            context = parent.getContext();

            devholder.tvBarCode = convertView.findViewById(R.id.tvBarCode);
            devholder.tvCustomer = convertView.findViewById(R.id.tvCustomer);
            devholder.tvPieces = convertView.findViewById(R.id.tvPieces);
            devholder.tvCheque = convertView.findViewById(R.id.tvCheque);
            devholder.tvIsRead = convertView.findViewById(R.id.tvIsRead);
            devholder.tvIsRead.setTypeface(typeface);
            devholder.tvNoNotes = convertView.findViewById(R.id.tvNoNotes);

            devholder.tvInvoice1 = convertView.findViewById(R.id.tvInvoice1);
            devholder.tvInvoice2 = convertView.findViewById(R.id.tvInvoice2);
            devholder.tvInvoice3 = convertView.findViewById(R.id.tvInvoice3);
            devholder.tvInvoice4 = convertView.findViewById(R.id.tvInvoice4);
            devholder.tvInvoiceAmount1 = convertView.findViewById(R.id.tvInvoiceAmount1);
            devholder.tvInvoiceAmount2 = convertView.findViewById(R.id.tvInvoiceAmount2);
            devholder.tvInvoiceAmount3 = convertView.findViewById(R.id.tvInvoiceAmount3);
            devholder.tvInvoiceAmount4 = convertView.findViewById(R.id.tvInvoiceAmount4);

            devholder.tvNoNotes.setTypeface(typefacebold);

            devholder.tvFregerated = convertView.findViewById(R.id.tvFregerated);
            devholder.tvStamp = convertView.findViewById(R.id.tvStamp);
            devholder.tvExtraWeight = convertView.findViewById(R.id.tvExtraWeight);
            devholder.tvFragile = convertView.findViewById(R.id.tvFragile);
            devholder.tvExpress = convertView.findViewById(R.id.tvExpress);
            devholder.tvCollecting = convertView.findViewById(R.id.tvCollecting);
            devholder.tvCash = convertView.findViewById(R.id.tvCash);
            devholder.tvChequeDate = convertView.findViewById(R.id.tvChequeDate);
            // The holder's tvTitle1 maps to the view id tvTitle, unlike the other two titles.
            devholder.tvTitle1 = convertView.findViewById(R.id.tvTitle);
            devholder.tvTitle2 = convertView.findViewById(R.id.tvTitle2);
            devholder.tvTitle3 = convertView.findViewById(R.id.tvTitle3);
            devholder.tvOnline = convertView.findViewById(R.id.tvOnline);
            devholder.tvTitle1.setTypeface(typeface);
            devholder.tvTitle2.setTypeface(typeface);
            devholder.tvTitle3.setTypeface(typefacebold);
            devholder.tvCustomer.setTypeface(typefacebold);
            devholder.tvBarCode.setTypeface(typefacebold);
            devholder.tvCash.setTypeface(typefacebold);
            devholder.tvChequeDate.setTypeface(typefacebold);
            devholder.tvCheque.setTypeface(typefacebold);

            // The barcode gets trailing padding only, while customer and pieces are padded on both
            // sides.
            devholder.tvBarCode.setText(modelArrayList.get(position).getBarcode().toString()+"  ");
            devholder.tvCustomer.setText("  "+modelArrayList.get(position).getCustomerName().toString()+"  ");
            devholder.tvPieces.setText("  "+modelArrayList.get(position).getPieces().toString()+"  ");
            // All four invoice slots are filled by calling toString on each value, so none of the
            // eight getters may return null.
            devholder.tvInvoiceAmount1.setText(modelArrayList.get(position).getInvoiceAmount().toString());
            devholder.tvInvoiceAmount2.setText(modelArrayList.get(position).getInvoiceAmount2().toString());
            devholder.tvInvoiceAmount3.setText(modelArrayList.get(position).getInvoiceAmount3().toString());
            devholder.tvInvoiceAmount4.setText(modelArrayList.get(position).getInvoiceAmount4().toString());
            devholder.tvInvoice1.setText(modelArrayList.get(position).getInvoiceNo().toString());
            devholder.tvInvoice2.setText(modelArrayList.get(position).getInvoiceNo2().toString());
            devholder.tvInvoice3.setText(modelArrayList.get(position).getInvoiceNo3().toString());
            devholder.tvInvoice4.setText(modelArrayList.get(position).getInvoiceNo4().toString());

            // The badge colour and label reflect the item's received flag as it was when this row
            // was built.
            if (modelArrayList.get(position).getIsReceived()) {
                devholder.tvIsRead.setBackgroundColor(context.getResources().getColor(R.color.Seen));
                devholder.tvIsRead.setText("مستلم");

            }
             else {
                devholder.tvIsRead.setBackgroundColor(context.getResources().getColor(R.color.UnSeen));
                devholder.tvIsRead.setText("غير مستلم");
            }
            // The row index rides on the badge's tag so the listener can read it back.
            devholder.tvIsRead.setTag(position);
            devholder.tvIsRead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing unless ManifestDetails.Opened is true.
                    if(!ManifestDetails.Opened)
                        return;
                    // Declared final so the dialog callback below can capture it.
                    final Integer position = (Integer) v.getTag();
                    final DialogInterface.OnClickListener toggle = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Toggle the received state of this barcode
                            if (modelArrayList.get(position).getIsReceived()) {
                                // A received parcel goes back to unread: its trimmed barcode is
                                // removed from the read collection and added to the unread one.
                                // The else branch does the reverse. The item's own received flag
                                // is not changed here.
                                ManifestDetails.ReadedBarCodeArray.remove(modelArrayList.get(position).getBarcode().trim());
                                ManifestDetails.UnReadedBarCodeArray.add(modelArrayList.get(position).getBarcode().trim());
                            }
                            else {
                                ManifestDetails.UnReadedBarCodeArray.remove(modelArrayList.get(position).getBarcode().trim());
                                ManifestDetails.ReadedBarCodeArray.add(modelArrayList.get(position).getBarcode().trim());
                            }
                            // The list is refilled through ManifestDetails, then scrolled back to
                            // the tapped row so the view stays on the same parcel.
                            ManifestDetails.fill_adapter();
                            ManifestDetails.lv.setSelection(position);

                        }};
                    // For parcels with more than one piece the toggle runs only after the warning
                    // is confirmed; a single-piece row toggles at once.
                    if (modelArrayList.get(position).getPieces()>1)
                    {
                        // The dialog is built on the context field, which getView last set to the
                        // list's parent context.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.AlertDialogCustom);
                        // The message includes the piece count, for example 3 for a three-piece
                        // parcel. With setCancelable(false) and only a positive button, the dialog
                        // can close only through that button, and the button runs the toggle.
                        builder.setMessage("هذا الطرد يحتوي على "+modelArrayList.get(position).getPieces().toString()+" قطع ! ")
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setCancelable(false).setTitle("تنبيه")
                                .setPositiveButton("موافق", toggle);

                        AlertDialog alert = builder.create();
                        // The dialog's window is laid out right to left. setLayoutDirection exists
                        // only from API 17, so older devices keep the default direction.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            alert.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                        }
                        alert.show();
                    }
                    else
                        toggle.onClick(null, 0);
                }
            });
            // Each note switches on one marker view by its note ID, and an ID not handled below,
            // such as 0, 9 or 10, changes nothing. Inside the loop, visibility is only ever raised
            // to VISIBLE, so duplicate notes just repeat the same setting, apart from rewriting
            // the text.
            ArrayList<ManifestDetailNote> ManifestNotes = modelArrayList.get(position).getManifestNotes();
            for(ManifestDetailNote i : ManifestNotes){
                if (i.getManifestDetailsNotesID().equals(1) )
                {
                    devholder.tvFregerated.setVisibility(View.VISIBLE);
                }
                else if (i.getManifestDetailsNotesID().equals(2))
                {
                    // Note 2 shows the cheque amount taken from the note's value with a currency
                    // suffix. The cheque date comes from the item, not from the note.
                    devholder.tvCheque.setVisibility(View.VISIBLE);
                    devholder.tvChequeDate.setVisibility(View.VISIBLE);
                    devholder.tvCheque.setText(" "+i.getnValue().toString()+" د.أ");
                    try {
                        // The converter's dd/MM/yyyy text gets two trailing spaces. For a
                        // "/Date(1700000000000+0300)/" value, only the 1700000000000 milliseconds
                        // are used.
                        devholder.tvChequeDate.setText(jsonDateToUtilDateConverter(modelArrayList.get(position).getChequeDate().toString())+"  ");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                else if (i.getManifestDetailsNotesID().equals(3))
                {
                    devholder.tvStamp.setVisibility(View.VISIBLE);
                }
                else if (i.getManifestDetailsNotesID().equals(4))
                {
                    devholder.tvExtraWeight.setVisibility(View.VISIBLE);
                    // Extra weight shows the note's value with a trailing space and no unit. Cash,
                    // at note 5, uses the same currency suffix as the cheque.
                    devholder.tvExtraWeight.setText(i.getnValue().toString()+" ");
                }
                else if (i.getManifestDetailsNotesID().equals(5))
                {
                    devholder.tvCash.setVisibility(View.VISIBLE);
                    devholder.tvCash.setText(" "+i.getnValue().toString()+" د.أ");
                }
                else if (i.getManifestDetailsNotesID().equals(6))
                {
                    devholder.tvFragile.setVisibility(View.VISIBLE);
                }
                else if (i.getManifestDetailsNotesID().equals(7))
                {
                    devholder.tvExpress.setVisibility(View.VISIBLE);
                }
                else if (i.getManifestDetailsNotesID().equals(8))
                {
                    devholder.tvCollecting.setVisibility(View.VISIBLE);
                }
                else if(i.getManifestDetailsNotesID() == 11)
                {
                    // Note 11 is compared by unboxing rather than by equals. The outcome matches
                    // equals for any non-null ID.
                    devholder.tvOnline.setVisibility(View.VISIBLE);
                }
            }
            // tvNoNotes is shown when there are no notes, or when the only note has ID 0, 2 or 5.
            // For example, a single note with ID 5 shows both the cash marker and tvNoNotes. With
            // two or more notes it is hidden, and a single note with any other ID leaves it as
            // inflated.
            if(ManifestNotes.size() == 0) {
                devholder.tvNoNotes.setVisibility(View.VISIBLE);
            }
            else if (ManifestNotes.size() == 1)
            {
                if(ManifestNotes.get(0).getManifestDetailsNotesID().equals(0) || ManifestNotes.get(0).getManifestDetailsNotesID().equals(5) || ManifestNotes.get(0).getManifestDetailsNotesID().equals(2))
                    devholder.tvNoNotes.setVisibility(View.VISIBLE);
            }
            else
                devholder.tvNoNotes.setVisibility(View.GONE);


            convertView.setTag(devholder);


        }


        return convertView;
    }
    /**
     * Turns a JSON date such as "/Date(1700000000000)/" or "/Date(1700000000000+0300)/" into
     * dd/MM/yyyy in the device's default time zone, by keeping its first digits as epoch
     * milliseconds.
     */
    private String jsonDateToUtilDateConverter(String jsonDate) throws ParseException {
// Keep the milliseconds of the json date string, without a time-zone offset after them
        String epochDate = jsonDate.replaceAll("^\\D*(\\d+).*$", "$1");

// Get java date object out of the json date string
        Date date = new Date(Long.parseLong(epochDate));
        // A new formatter is made for each call, using the default locale. A string with no digits
        // passes through replaceAll unchanged, so parseLong throws NumberFormatException.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        return formatter.format(date);
    }

    /**
     * Holds a row's views while getView fills them, and is kept as the row view's tag.
     */
    private class ViewHolder {
        private TextView tvBarCode;
        private TextView tvCustomer;
        private TextView tvPieces;
        private TextView tvCheque;
        private TextView tvIsRead;
        private TextView tvTitle1;
        private TextView tvTitle2;
        private TextView tvTitle3;
        private TextView tvNoNotes;
        private TextView tvInvoice1;
        private TextView tvInvoice2;
        private TextView tvInvoice3;
        private TextView tvInvoice4;
        private TextView tvInvoiceAmount1;
        private TextView tvInvoiceAmount2;
        private TextView tvInvoiceAmount3;
        private TextView tvInvoiceAmount4;

        /**
         * Marker views shown by note ID in getView: tvFregerated by 1, tvStamp by 3, tvExtraWeight
         * by 4, tvFragile by 6, tvExpress by 7, tvCollecting by 8, tvCash by 5, tvChequeDate with
         * tvCheque by 2, and tvOnline by 11.
         */
        private TextView tvFregerated;
        private TextView tvStamp;
        private TextView tvExtraWeight;
        private TextView tvFragile;
        private TextView tvExpress;
        private TextView tvCollecting;
        private TextView tvCash;
        private TextView tvChequeDate;
        private TextView tvOnline;

    }


}
