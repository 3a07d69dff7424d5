/*
 * Lists the customers of one GPS route, loaded from the web service with the saved user name and
 * password. A tap opens gpsDeliveryDetails with that customer's ID and coordinates and the route
 * ID. onCreate fills the static context, list view and progress bar that the static
 * ProcessWithRetrofit uses, so each call acts on the last created screen. A call shows the
 * progress bar and enqueues GetCustomers_OrderedByGps. On a reply it hides the bar, rebuilds List
 * and sets a new adapter. List and the adapter's rows come from one loop, so a row's position is
 * its customer's index in List.
 */
package com.prinetec.courierapp.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.prinetec.courierapp.R;
import com.prinetec.courierapp.adapter.WebServiceInterface;
import com.prinetec.courierapp.model.GpsCustomersOrder;
import com.prinetec.courierapp.model.GpsCustomersOrderList;
import com.prinetec.courierapp.services.RetrofitClient;
import com.prinetec.courierapp.util.MyGlobals;
import com.prinetec.courierapp.util.ShareClass;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The customers of a GPS route in route order. Its views are static so that gpsDeliveryDetails can
 * reload the list through ProcessWithRetrofit once a customer has no parcels left.
 */
public class gpsdeliverylist extends AppCompatActivity {
    static Context context;
    static ListView lv;
    static ProgressBar Progress;
    public static ArrayList<GpsCustomersOrder> List;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gpsdeliverylist);
        context = this;
        lv = findViewById(R.id.lv);
        Progress = findViewById(R.id.progressBar1);
        // -1 when the extra is missing. It is still sent to the service and passed on to
        // gpsDeliveryDetails unchanged.
        final int GpsRouteMasterID = getIntent().getIntExtra("GpsRouteMasterID", -1);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexing List by row position holds because List and the rows are appended
                // together, skipping the same customers.
                GpsCustomersOrder customer = List.get(position);
                Intent i = new Intent(context, gpsDeliveryDetails.class);
                i.putExtra("CustomerID", customer.getCustomerID().intValue());
                i.putExtra("GpsRouteMasterID", GpsRouteMasterID);
                i.putExtra("Latitude", customer.getLatitude());
                i.putExtra("Longitude", customer.getLongitude());
                startActivity(i);
            }
        });

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Without a network nothing is requested: the list stays empty and only a message is
        // shown. Missing saved credentials are sent as empty strings.
        if (new MyGlobals(this).isNetworkAvailable())
            ProcessWithRetrofit(sharedPrefs.getString("txtusername", ""), sharedPrefs.getString("txtpassword", ""), String.valueOf(GpsRouteMasterID));
        else
            ShareClass.message(this, "حدث خطا في عملية الاتصال بشبكة الانترنت");
    }

    /**
     * Loads the route's customers that still have parcels, in route order, with the distance and
     * driving time to each.
     */
    public static void ProcessWithRetrofit(String username, String password, String GpsRouteMasterID) {
        // Relies on onCreate having set Progress, lv and context. Called before any instance
        // exists, this throws NullPointerException.
        Progress.setVisibility(View.VISIBLE);
        WebServiceInterface mApiService = RetrofitClient.getInterfaceService();
        Call<GpsCustomersOrderList> mService = mApiService.GetCustomers_OrderedByGps(username, password, GpsRouteMasterID);
        mService.enqueue(new Callback<GpsCustomersOrderList>() {
            @Override
            public void onResponse(Call<GpsCustomersOrderList> call, Response<GpsCustomersOrderList> response) {
                Progress.setVisibility(View.INVISIBLE);
                GpsCustomersOrderList Result = response.body();
                // A null body covers an HTTP error status as well as an empty reply. In that case
                // the previous List and adapter stay as they were.
                if (Result == null) {
                    ShareClass.message(context, "تأكد من الاتصال بخادم المعلومات ");
                    return;
                }
                List = new ArrayList<GpsCustomersOrder>();
                ArrayList<String> Rows = new ArrayList<String>();
                for (GpsCustomersOrder i : Result.getGpsCustomersOrderList()) {
                    // Delivered customers are left out of both List and the rows, which keeps
                    // positions aligned.
                    if (i.getisDelivered()) continue;
                    List.add(i);
                    // Each row shows order number, name and city, then on a second line the
                    // distance in metres and the duration in seconds divided by 60 for minutes.
                    Rows.add(i.getOrderNo() + " - " + i.getName() + " (" + i.getCityName() + ")\n"
                            + i.getDistanceInM() + " م   " + (i.getDurationInSec() / 60) + " د");
                }
                lv.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, Rows));
            }

            @Override
            public void onFailure(Call<GpsCustomersOrderList> call, Throwable t) {
                Progress.setVisibility(View.INVISIBLE);
                ShareClass.message(context, "تأكد من الاتصال بخادم المعلومات ");
                // Only marks the call as cancelled; nothing retries it, so a new load needs
                // another ProcessWithRetrofit call.
                call.cancel();
            }
        });
    }
}
