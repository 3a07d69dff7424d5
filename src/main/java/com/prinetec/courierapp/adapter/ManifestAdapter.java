/*
 * Lists manifests, one row per ManifestItem, showing date, number, package and piece counts and
 * client name, with a button whose colour, label and icon depend on the manifest status. Tapping
 * the button starts the ManifestDetails screen and passes the manifest's ID as the "ManifestID"
 * extra. Each position is its own view type, so a row is built and filled once, when first
 * inflated. The item list lives in a static field that the newest adapter instance replaces.
 */
package com.prinetec.courierapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.prinetec.courierapp.R;
import com.prinetec.courierapp.model.ManifestItem;
import com.prinetec.courierapp.ui.activities.ManifestDetails;

import java.util.ArrayList;

public class ManifestAdapter extends ArrayAdapter<ManifestItem> {
    /**
     * Static, so every instance and every button listener reads whichever list the latest
     * constructor stored.
     */
    public static ArrayList<ManifestItem> modelArrayList;
    private Context context;



    public ManifestAdapter(ArrayList<ManifestItem> modelArrayList, Context context) {

        super(context, R.layout.manifestitem, modelArrayList);
        this.modelArrayList = modelArrayList;
        this.context = context;

    }


    @Override
    public int getViewTypeCount() {

        // ListView requires at least one view type, so an empty list falls back to the superclass
        // value instead of 0.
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


        if(convertView==null){
            ViewHolder devholder;
            devholder = new ViewHolder();


            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.manifestitem,null,true);
            // From here on the field holds the parent's context. The drawable lookups, fonts and
            // the startActivity call in the listener use that context.
            context = parent.getContext();

            devholder.tvManifestDate = convertView.findViewById(R.id.tvManifestDate);
            devholder.tvManifestNo = convertView.findViewById(R.id.tvManifestNo);
            devholder.btnReceive= convertView.findViewById(R.id.btnReceive);
            devholder.tvPackages = convertView.findViewById(R.id.tvPackages);
            devholder.tvPieces = convertView.findViewById(R.id.tvPieces);
            devholder.tvClientName = convertView.findViewById(R.id.tvClientName);
            // The row index is stored on the button and read back in the listener, which looks up
            // the item in the static list at tap time.
            devholder.btnReceive.setTag(position);
            devholder.btnReceive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer position =(Integer) v.getTag();
                    // The Intent is built on the adapter's constructor context, while the start
                    // goes through the context field. FLAG_ACTIVITY_NEW_TASK lets startActivity
                    // run even when that context is not an Activity.
                    Intent i =  new Intent(getContext(),ManifestDetails.class);
                    // The ID goes across as a String extra, not a number.
                    i.putExtra("ManifestID", modelArrayList.get(position).getID().toString());
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ManifestAdapter.this.context.startActivity(i);
                }
            });
            // Status ID 1 gets the green background, the first label and the deliver icon. Any
            // other status value gets the red background, the second label and the look icon.
            if (modelArrayList.get(position).getManifestStatusID() == 1){
                devholder.btnReceive.setBackground(ContextCompat.getDrawable(context,R.drawable.btngreen));
                devholder.btnReceive.setText("استلام");
                // The arguments are start, top, end and bottom resources, so only the right-hand
                // icon is set and 0 leaves the other sides empty.
                devholder.btnReceive.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.deliver,0);

            }else {
                devholder.btnReceive.setBackground(ContextCompat.getDrawable(context,R.drawable.btnred));
                devholder.btnReceive.setText("مشاهدة");
                devholder.btnReceive.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.look,0);

            }
            Typeface typeface = ResourcesCompat.getFont(this.context, R.font.light);
            // Date, number, package and piece texts are padded with spaces for display.
            devholder.tvManifestDate.setText("   "+modelArrayList.get(position).getManifestDate()+"   ");
            Typeface typefacebold = ResourcesCompat.getFont(this.context, R.font.bold);
            devholder.tvClientName.setTypeface(typefacebold);
            // Only the client name is bold and the button light; the other texts keep the layout's
            // font.
            devholder.btnReceive.setTypeface(typeface);
            devholder.tvClientName.setText(modelArrayList.get(position).getName());
            devholder.tvManifestNo.setText("   "+modelArrayList.get(position).getManifestNo().toString()+"   ");
            devholder.tvPackages.setText("   "+modelArrayList.get(position).getPackages().toString()+"  ");
            devholder.tvPieces.setText("   "+modelArrayList.get(position).getPieces().toString()+"   ");


            convertView.setTag(devholder);


        }


        return convertView;
    }

    private class ViewHolder {
        private TextView tvManifestDate;
        private TextView tvManifestNo;
        private TextView tvPackages;
        private TextView tvPieces;
        private TextView tvClientName;
        private TextView btnReceive;

    }


}
