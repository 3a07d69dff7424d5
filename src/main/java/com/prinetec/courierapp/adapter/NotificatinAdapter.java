/*
 * Shows a list of notifications and marks each one as seen on the server when it is tapped.
 * getView builds each row only once, when that row is first inflated: it fills in the date, title
 * and details, picks a seen or unseen icon, and attaches a click handler. The click handler sends
 * the seen update through ProcessWithRetrofit when the item is still unseen. It then opens
 * NotificationPopup with the title and details. The host context must be an Activity, because the
 * click handler casts it to start the popup.
 */
package com.prinetec.courierapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinetec.courierapp.R;
import com.prinetec.courierapp.model.Msg;
import com.prinetec.courierapp.model.Notification;
import com.prinetec.courierapp.services.RetrofitClient;
import com.prinetec.courierapp.ui.activities.NotificationPopup;
import com.prinetec.courierapp.util.ShareClass;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificatinAdapter extends ArrayAdapter<Notification> {

    private Context context;
    /**
     * Static, so every instance of this adapter shares one list, and each new adapter replaces it;
     * getCount, getView and the click handlers all read rows from here by position.
     */
    public static ArrayList<Notification> modelArrayList;

    SharedPreferences sharedPrefs;
    /**
     * Instance fields written by each row's inflation and read later by every row's click handler,
     * so all handlers use the values from the most recent read.
     */
    String txtusername, txtpassword;

    public NotificatinAdapter(ArrayList<Notification> data, Context context) {
        super(context, R.layout.notificationitem,  data);
        this.modelArrayList = data;
        this.context = context;
    }

    /**
     * Each position is its own view type, so a recycled view is handed back only for the position
     * it was built for; that is why getView can bind data only when it inflates a new view. With
     * an empty list the superclass count is used.
     */
    @Override
    public int getViewTypeCount() {
        if (getCount() > 0) {
            return getCount();
        }
        return super.getViewTypeCount();
    }
    @Override
    public int getItemViewType(int position) {
        return position;
    }
    @Override
    public int getCount() {
        return modelArrayList.size();
    }
    /**
     * All rows report id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    private class ViewHolder {
        private TextView tvNotificationDate, tvTitle, tvDetails;
        private LinearLayout lyitem;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // Binding and listeners are set only in this branch; a view passed back in keeps whatever
        // it was bound with, which is correct only because view types are per position.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflator = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflator.inflate(R.layout.notificationitem, null, true);

            // Replaces the constructor's context with the parent's context; startActivityForResult
            // below casts this value to Activity.
            context = parent.getContext();
            holder.tvNotificationDate = convertView.findViewById(R.id.tvNotificationDate);
            holder.tvTitle = convertView.findViewById(R.id.tvTitle);
            holder.tvDetails = convertView.findViewById(R.id.tvDetails);
            holder.lyitem = convertView.findViewById(R.id.lyitem);

            holder.tvNotificationDate.setText(modelArrayList.get(position).getNotificationTime());
            holder.tvTitle.setText(modelArrayList.get(position).getTitle());
            holder.tvDetails.setText(modelArrayList.get(position).getDetails());
            holder.lyitem.setTag(position);

            // Credentials are read from the default preferences under the keys shown; a missing
            // key yields an empty string.
            sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            txtusername = sharedPrefs.getString("txtusername", "");
            txtpassword = sharedPrefs.getString("txtpassword", "");

            if (modelArrayList.get(position).getSeen())
                holder.tvNotificationDate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.seen, 0,0, 0);
            else
                holder.tvNotificationDate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unseen, 0,0, 0);

            holder.lyitem.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The request and the icon change happen only for unseen items; only the icon
                    // changes here, and the Notification's seen flag keeps its old value.
                    if (!modelArrayList.get(position).getSeen()) {
                        ProcessWithRetrofit(txtusername,txtpassword,modelArrayList.get(position).getID());
                        holder.tvNotificationDate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.seen, 0,0, 0);
                    }

                    // The host Activity gets the popup's result in onActivityResult with request
                    // code 1.
                    int LAUNCH_SECOND_ACTIVITY = 1;
                    Intent intent = new Intent(context, NotificationPopup.class);
                    intent.putExtra("Title",modelArrayList.get(position).getTitle());
                    intent.putExtra("Details",modelArrayList.get(position).getDetails());
                    ((Activity) context).startActivityForResult(intent, LAUNCH_SECOND_ACTIVITY);
                }
            });

            convertView.setTag(holder);

        } else {
            // the getTag returns the viewHolder object set as a tag to the view
            holder = (ViewHolder)convertView.getTag();
        }
        return convertView;

    }

    /**
     * Sends the seen update asynchronously with the stored credentials and the notification ID; a
     * successful response is ignored.
     */
    private void ProcessWithRetrofit(String userName, String password, Integer NotificationID) {
        WebServiceInterface mApiService = RetrofitClient.getInterfaceService();
        Call<Msg> mService = mApiService.Update_Notification_Seen(userName,password,NotificationID);
        mService.enqueue(new Callback<Msg>() {
            @Override
            public void onResponse(Call<Msg> call, Response<Msg> response) {

            }
            @Override
            public void onFailure(Call<Msg> call, Throwable t) {
                // On network failure it passes a fixed text to ShareClass.message and cancels the
                // call.
                ShareClass.message(context,"تأكد من الاتصال بخادم المعلومات ");
                call.cancel();
            }
        });
    }
}
