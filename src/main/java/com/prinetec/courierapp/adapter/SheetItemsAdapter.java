/*
 * Binds SheetItem records to rows of the manifestdetailsitem layout. Each row shows barcode,
 * customer, client, pieces, four invoices with amounts, a status label, optional mobile, address
 * and postponed date, and one badge per note. getViewTypeCount and getItemViewType give each
 * position its own view type, so a row is filled once and then reused as is. Taps on the location
 * icon or the status label either open UpdateGpsPopup for a result or pass the item to
 * frmPackdelivery.ManualBarcodeRead. The Permissions string in default SharedPreferences and
 * ManifestDetails.Opened gate that second path.
 */
package com.prinetec.courierapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.prinetec.courierapp.R;
import com.prinetec.courierapp.model.ManifestDetailNote;
import com.prinetec.courierapp.model.SheetItem;
import com.prinetec.courierapp.ui.activities.ManifestDetails;
import com.prinetec.courierapp.ui.activities.UpdateGpsPopup;
import com.prinetec.courierapp.ui.fragments.frmPackdelivery;
import com.prinetec.courierapp.util.ShareClass;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * getCount, getView and the click handlers read the static modelArrayList directly, not the list
 * ArrayAdapter keeps internally.
 */
public class SheetItemsAdapter extends ArrayAdapter<SheetItem> {
   /**
    * Static, so every instance shares it: constructing another adapter replaces the list that
    * earlier adapters' rows and click handlers read. The click listeners look the item up here
    * when tapped, not when bound.
    */
   public static ArrayList<SheetItem> modelArrayList;
    private Context context;
    /**
     * The same list goes to the ArrayAdapter superclass and to the static field; the context
     * stored here is replaced by the parent's context in getView.
     */
    public SheetItemsAdapter(ArrayList<SheetItem> modelArrayList, Context context) {
        super(context, R.layout.manifestdetailsitem,modelArrayList);
        this.modelArrayList = modelArrayList;
        this.context = context;
    }

    /**
     * Gives one view type per row: 5 items give 5 types, and positions 0 to 4 map to types 0 to 4,
     * so ListView never hands a row built for one position to another. With no items it falls back
     * to the superclass count, because ListView rejects a view type count below 1.
     */
    @Override
    public int getViewTypeCount() {
        return getCount() > 0 ? getCount() : super.getViewTypeCount();
    }
    public int getItemViewType(int position) {
        return position;
    }

    public int getCount() {
        return modelArrayList.size();
    }

    /**
     * Every row reports id 0, so ids cannot tell items apart.
     */
    public long getItemId(int position) {
        return 0;
    }


    /**
     * Inflates and fills a row only when convertView is null. A recycled view is returned
     * unchanged, which works because each position has its own view type. The row therefore shows
     * the item as it was at first bind, and the listeners keep the position captured then.
     */
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {

            holder = new ViewHolder();
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.manifestdetailsitem, null,true);
            Typeface tf = ResourcesCompat.getFont(context,R.font.light);
            Typeface tfbold = ResourcesCompat.getFont(context,R.font.bold);
            // Replaces the adapter's context with the parent's for the rest of this bind and for
            // later taps. The fonts above were loaded before this line. Both click handlers cast
            // this context to Activity.
            context = parent.getContext();
            holder.tvClientName = convertView.findViewById(R.id.tvClientName);
            holder.tvBarCode = convertView.findViewById(R.id.tvBarCode);
            holder.tvCustomer = convertView.findViewById(R.id.tvCustomer);

            holder.ivGetLocation = convertView.findViewById(R.id.ivGetLocation);
            holder.ivGetLocation.setVisibility(View.VISIBLE);
            holder.tvPieces = convertView.findViewById(R.id.tvPieces);
            holder.tvaddress = convertView.findViewById(R.id.tvaddress);
            holder.tvmobile = convertView.findViewById(R.id.tvmobile);

            holder.tvCheque = convertView.findViewById(R.id.tvCheque);
            holder.tvIsRead=convertView.findViewById(R.id.tvIsRead);
            holder.tvIsRead.setTypeface(tf);
            holder.tvNoNotes=convertView.findViewById(R.id.tvNoNotes);
            holder.tvInvoice1=convertView.findViewById(R.id.tvInvoice1);
            holder.tvInvoice2=convertView.findViewById(R.id.tvInvoice2);
            holder.tvInvoice3=convertView.findViewById(R.id.tvInvoice3);
            holder.tvInvoice4=convertView.findViewById(R.id.tvInvoice4);
            holder.tvInvoiceAmount1=convertView.findViewById(R.id.tvInvoiceAmount1);
            holder.tvInvoiceAmount2=convertView.findViewById(R.id.tvInvoiceAmount2);
            holder.tvInvoiceAmount3=convertView.findViewById(R.id.tvInvoiceAmount3);
            holder.tvInvoiceAmount4=convertView.findViewById(R.id.tvInvoiceAmount4);
            holder.tvNoNotes.setTypeface(tfbold);
            holder.tvFregerated=convertView.findViewById(R.id.tvFregerated);
            holder.tvStamp=convertView.findViewById(R.id.tvStamp);
            holder.tvExtraWeight=convertView.findViewById(R.id.tvExtraWeight);
            holder.tvFragile=convertView.findViewById(R.id.tvFragile);
            holder.tvExpress=convertView.findViewById(R.id.tvExpress);
            holder.tvCollecting=convertView.findViewById(R.id.tvCollecting);
            holder.tvCash=convertView.findViewById(R.id.tvCash);
            holder.tvChequeDate=convertView.findViewById(R.id.tvChequeDate);
            holder.tvTitle1=convertView.findViewById(R.id.tvTitle);
            holder.tvTitle2=convertView.findViewById(R.id.tvTitle2);
            holder.tvTitle3=convertView.findViewById(R.id.tvTitle3);
            holder.tvOnline=convertView.findViewById(R.id.tvOnline);
            holder.tvPostpondDate=convertView.findViewById(R.id.tvPostpondDate);

            holder.tvTitle1.setTypeface(tf);
            holder.tvTitle2.setTypeface(tf);
            holder.tvTitle3.setTypeface(tfbold);
            holder.tvClientName .setTypeface(tfbold);
            holder.tvCustomer.setTypeface(tfbold);
            holder.tvBarCode.setTypeface(tfbold);
            holder.tvCash.setTypeface(tfbold);
            holder.tvChequeDate.setTypeface(tfbold);
            holder.tvCheque.setTypeface(tfbold);
            // Each getter's result has toString called on it, so a null value in any of these
            // fields throws NullPointerException during the bind.
            holder.tvBarCode.setText(modelArrayList.get(position).getBarcode().toString()+"  ");
            holder.tvCustomer.setText("  "+modelArrayList.get(position).getCustomerName().toString()+"  ");
            holder.tvClientName .setText("  "+modelArrayList.get(position).getClientName().toString()+"  ");
            holder.tvPieces.setText("  "+modelArrayList.get(position).getPieces().toString()+"  ");
            holder.tvInvoiceAmount1.setText(modelArrayList.get(position).getInvoiceAmount().toString());
            holder.tvInvoiceAmount2.setText(modelArrayList.get(position).getInvoiceAmount2().toString());
            holder.tvInvoiceAmount3.setText(modelArrayList.get(position).getInvoiceAmount3().toString());
            holder.tvInvoiceAmount4.setText(modelArrayList.get(position).getInvoiceAmount4().toString());
            holder.tvInvoice1.setText(modelArrayList.get(position).getInvoiceNo().toString());
            holder.tvInvoice2.setText(modelArrayList.get(position).getInvoiceNo2().toString());
            holder.tvInvoice3.setText(modelArrayList.get(position).getInvoiceNo3().toString());
            holder.tvInvoice4.setText(modelArrayList.get(position).getInvoiceNo4().toString());
            // Status IDs 3 and 4 each get their own colour and label. Any other ID gets the UnSeen
            // colour and the third label, including 2, the one status the label's click handler
            // acts on.
            if (modelArrayList.get(position).getLastPackageStatusID().equals(3)){
                holder.tvIsRead.setBackgroundColor(context.getResources().getColor(R.color.Seen));
                holder.tvIsRead.setText("مستلم");
            }
            else if (modelArrayList.get(position).getLastPackageStatusID().equals( 4)){
                holder.tvIsRead.setBackgroundColor(context.getResources().getColor(R.color.Rejected));
                holder.tvIsRead.setText("رفض الاستلام");
            }else{
                holder.tvIsRead.setBackgroundColor(context.getResources().getColor(R.color.UnSeen));
                holder.tvIsRead.setText("غير مستلم");
            }
            // Stores the position on the label so the click handler can read it back with getTag.
            holder.tvIsRead.setTag(position);
            // Permissions is read once per bind and captured by both listeners. Membership is
            // tested with contains on a comma-wrapped ID, so each ID must have a comma on both
            // sides; for example ",167,183," matches both ",167," and ",183,".
            SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(context);
            String Permissions= SP.getString("Permissions", "");
            // Mobile and address are made visible only when non-blank after trim; otherwise they
            // keep the layout's visibility.
            if(modelArrayList.get(position).getMobile().trim().length() >0) {
                holder.tvmobile.setVisibility(View.VISIBLE);
                holder.tvmobile.setText(modelArrayList.get(position).getMobile());
            }
            if(modelArrayList.get(position).getAddress().trim().length() >0){
                holder.tvaddress.setVisibility(View.VISIBLE);
                holder.tvaddress.setText(modelArrayList.get(position).getAddress());}

            // Tints the location icon by which of latitude and mobile are filled. Both blank gives
            // UnSeen and both set gives Seen. Exactly one set, such as a latitude with a blank
            // mobile, gives RoyalBlue. Longitude is not checked here.
            if(modelArrayList.get(position).getLatitude().trim().length() ==0 && modelArrayList.get(position).getMobile().trim().length() ==0 ){
                holder.ivGetLocation.setColorFilter(ContextCompat.getColor(context, R.color.UnSeen));
            }else if (modelArrayList.get(position).getLatitude().trim().length() !=0 && modelArrayList.get(position).getMobile().trim().length() !=0 ){
                holder.ivGetLocation.setColorFilter(ContextCompat.getColor(context, R.color.Seen));

            }else{
                holder.ivGetLocation.setColorFilter(ContextCompat.getColor(context, R.color.RoyalBlue));
            }

            // Opens UpdateGpsPopup with the customer ID, mobile and address under request code 1.
            // Its result goes to the host activity's onActivityResult, so context must be an
            // Activity.
            holder.ivGetLocation.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), UpdateGpsPopup.class);
                    intent.putExtra("CustomerID", modelArrayList.get(position).getCustomerID().toString());
                    intent.putExtra("Mobile", modelArrayList.get(position).getMobile().toString());
                    intent.putExtra("Address", modelArrayList.get(position).getAddress().toString());
                    int LAUNCH_SECOND_ACTIVITY =1;

                    ((Activity) context).startActivityForResult(intent,LAUNCH_SECOND_ACTIVITY);
                }
            });
            // The client name is hidden only when the permission list contains ID 183.
            if(!Permissions.contains(",183,"))
            {
                holder.tvClientName.setVisibility(View.VISIBLE);
            }
            else{
                holder.tvClientName.setVisibility(View.GONE);
            }
            holder.tvIsRead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Unlike the icon tint, this test does not trim and also checks longitude. If
                    // any of latitude, mobile or longitude is empty, the tap opens the same
                    // UpdateGpsPopup as the location icon.
                    if (modelArrayList.get(position).getLatitude().length() == 0 ||
                            modelArrayList.get(position).getMobile().length() == 0 ||
                            modelArrayList.get(position).getLongitude().length() == 0) {
                        Intent intent = new Intent(getContext(), UpdateGpsPopup.class);
                        intent.putExtra("CustomerID", modelArrayList.get(position).getCustomerID().toString());
                        intent.putExtra("Mobile", modelArrayList.get(position).getMobile().toString());
                        intent.putExtra("Address", modelArrayList.get(position).getAddress().toString());
                        int LAUNCH_SECOND_ACTIVITY =1;

                        ((Activity) context).startActivityForResult(intent,LAUNCH_SECOND_ACTIVITY);
                    } else {
                        // Without permission 167 the tap only shows a message.
                        if (!Permissions.contains(",167,")) {
                            ShareClass.message(context, "ليس لديك الصلاحية الكافية");
                      }
                         else if (ManifestDetails.Opened == false) {
                            // When ManifestDetails.Opened is false the tap does nothing.
                            return;
                        } else {

                            // Reads back the position stored on this row's label at bind time, so
                            // it equals the captured position.
                            Integer position = (Integer) v.getTag();

                            // Only an item whose last status ID is 2 is passed on, with its ID,
                            // pieces, customer, sheet number, latitude, mobile, customer ID,
                            // address and barcode. Taps on items with any other status do nothing.
                            if (modelArrayList.get(position).getLastPackageStatusID().equals( 2)) {
                                frmPackdelivery.ManualBarcodeRead(modelArrayList.get(position).getID().toString(), modelArrayList.get(position).getPieces(), modelArrayList.get(position).getCustomerName(), modelArrayList.get(position).getSheetNo().toString(), modelArrayList.get(position).getLatitude().toString(), modelArrayList.get(position).getMobile().toString(),  modelArrayList.get(position).getCustomerID().toString(),modelArrayList.get(position).getAddress(),modelArrayList.get(position).getBarcode());
                            }
                        }
                    }
                }
            });
            // The postponed-date line appears only for a non-blank date.
            if (modelArrayList.get(position).getPostpondDate().trim().length() > 0) {
                holder.tvPostpondDate.setText("مؤجل لغاية : "+modelArrayList.get(position).getPostpondDate());
                holder.tvPostpondDate.setVisibility(View.VISIBLE);
            }
            // Each note turns on one badge, chosen by its note ID. IDs 2, 4 and 5 also show the
            // note's value. IDs not listed, such as 0, add nothing.
            ArrayList<ManifestDetailNote> ManifestNotes=modelArrayList.get(position).getManifestNotes();
            for ( ManifestDetailNote i : ManifestNotes) {
               if (i.getManifestDetailsNotesID() == 1){
                   holder.tvFregerated.setVisibility(View.VISIBLE);
               }else if (i.getManifestDetailsNotesID() == 2){
                   holder.tvCheque.setVisibility(View.VISIBLE);
                   holder.tvChequeDate.setVisibility(View.VISIBLE);
                   holder.tvCheque.setText(" "+i.getnValue().toString()+" د.أ");
                   try {
                       // The cheque date comes from the item, not the note. A ParseException is
                       // only printed, and the date text stays as the layout had it.
                       holder.tvChequeDate.setText(jsonDateToUtilDateConverter(modelArrayList.get(position).getChequeDate())+"  ");
                   } catch (ParseException e) {
                       e.printStackTrace();
                   }
               }else if (i.getManifestDetailsNotesID() == 3){
                   holder.tvStamp.setVisibility(View.VISIBLE);
               }else if (i.getManifestDetailsNotesID() == 4){
                   holder.tvExtraWeight.setVisibility(View.VISIBLE);
                    holder.tvExtraWeight.setText(i.getnValue().toString()+" ");
               }else if (i.getManifestDetailsNotesID() == 5){
                   holder.tvCash.setVisibility(View.VISIBLE);
                   holder.tvCash.setText(" "+i.getnValue().toString()+" د.أ");
               }else if (i.getManifestDetailsNotesID() == 6){
                   holder.tvFragile.setVisibility(View.VISIBLE);
               }else if (i.getManifestDetailsNotesID() == 7){
                   holder.tvExpress.setVisibility(View.VISIBLE);
               }else if (i.getManifestDetailsNotesID() == 8){
                   holder.tvCollecting.setVisibility(View.VISIBLE);
               }else if (i.getManifestDetailsNotesID() == 11){
                   holder.tvOnline.setVisibility(View.VISIBLE);
               }
            }

            // Shows the no-notes label when there are no notes, or one note whose ID is 0, 5 or 2.
            // Hides it for two or more notes. A single note with any other ID leaves the layout's
            // visibility unchanged. For example, one note with ID 5 shows the cash badge and the
            // no-notes label together.
            if (ManifestNotes.size() ==0){
                holder.tvNoNotes.setVisibility(View.VISIBLE);
            }else if (ManifestNotes.size() ==1){

                if (ManifestNotes.get(0).getManifestDetailsNotesID().equals(0)||
                        ManifestNotes.get(0).getManifestDetailsNotesID().equals(5)||
                        ManifestNotes.get(0).getManifestDetailsNotesID().equals(2))
                {
                    holder.tvNoNotes.setVisibility(View.VISIBLE);

                }
            }else {
                holder.tvNoNotes.setVisibility(View.GONE);

            }

            // The holder is stored with the view; the recycled path below only reads it back and
            // does not rebind.
            convertView.setTag(holder);

        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }


        return convertView;
    }
    /**
     * Formats the digits as dd/MM/yyyy in the device's default time zone. For example,
     * "/Date(86400000)/" keeps 86400000, one day after the epoch, which gives 02/01/1970 in UTC
     * but can be a different day in other zones. A string with no digits makes Long.parseLong
     * throw NumberFormatException.
     */
    private String jsonDateToUtilDateConverter(String jsonDate) throws ParseException {
         // Keep only the digits, read as epoch milliseconds.
        String epochDate = jsonDate.replaceAll("[^0-9]", "");
        Date date = new Date(Long.parseLong(epochDate));
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        return formatter.format(date);
    }


    /**
     * Caches one row's views; only the first bind in getView fills it.
     */
    private class ViewHolder {
        private TextView tvCustomer;
        private TextView tvClientName ;

        private ImageView ivGetLocation;
        private TextView tvPieces;
        private TextView tvaddress;

        private TextView tvOnline;
        private TextView tvPostpondDate;

        private TextView tvmobile;

        private TextView tvCheque;
        private TextView tvIsRead;
        private TextView tvBarCode;
        private TextView tvNoNotes;
        private TextView tvInvoice1;
        private TextView tvInvoice2;
        private TextView tvInvoice3;
        private TextView tvInvoice4;
        private TextView tvInvoiceAmount1;
        private TextView tvInvoiceAmount2;
        private TextView tvInvoiceAmount3;
        private TextView tvInvoiceAmount4;
        private TextView tvFregerated;
        private TextView tvStamp;
        private TextView tvExtraWeight;
        private TextView tvCash;
        private TextView tvFragile;
        private TextView tvExpress;
        private TextView tvCollecting;
        private TextView tvChequeDate;
        private TextView tvTitle1;
        private TextView tvTitle2;
        private TextView tvTitle3;
    }
}
