/*
 * Lets a courier set up a GPS delivery route. On opening it asks the server whether a route exists
 * for the stored credentials, then shows either a generate button or the start and regenerate
 * buttons. Generate and regenerate both read the device position and post it to the server. The id
 * the server returns is kept in GpsRouteMasterID, and a fresh check follows so the buttons match
 * the server again. Start opens the delivery list activity carrying that id, while a check reply
 * with id -2 raises a blocking alert that leads to the notifications screen.
 */
package com.prinetec.courierapp.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.prinetec.courierapp.R;
import com.prinetec.courierapp.adapter.WebServiceInterface;
import com.prinetec.courierapp.model.Msg;
import com.prinetec.courierapp.services.RetrofitClient;
import com.prinetec.courierapp.ui.activities.gpsdeliverylist;
import com.prinetec.courierapp.util.GpsTracker;
import com.prinetec.courierapp.util.MyGlobals;
import com.prinetec.courierapp.util.ShareClass;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class frmGpsdelivery extends Fragment {

    //---------------Variablization For Data
    MyGlobals myGlobalsFunctions;
    /**
     * Default shared preferences, the only source of the username and password sent with each
     * request.
     */
    SharedPreferences sharedPrefs;
    /**
     * Read once in onCreateView; when nothing is stored they are empty strings and are still sent
     * to the server unchanged.
     */
    String txtusername,txtpassword;
    private Button btnStart;
    private Button btnReGenerateMap;
    private Button btnGenerateMap;
    private GpsTracker gpsTracker;
    /**
     * Position as text, filled by getLocation from the tracker and passed straight to GenerateMap;
     * lat is parsed back to a double only for the zero test.
     */
    String lat;
    String lon = "";
    ProgressBar Progress;
    /**
     * Route id handed to the delivery list; it stays -1, the same value the check reply uses for
     * no route, until CheckMap or GenerateMap stores a real id.
     */
    Integer GpsRouteMasterID = -1;
    /**
     * Static, so it is shared by every instance and holds whichever context the last created view
     * stored; the callbacks use it for messages, dialogs and the Activity casts.
     */
    private static Context context;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    public frmGpsdelivery() {
    }

    /**
     * Packs the two strings into the arguments Bundle, which the framework keeps across
     * recreation; onCreate reads them back.
     */
    public static frmGpsdelivery newInstance(String param1, String param2) {
        frmGpsdelivery fragment = new frmGpsdelivery();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A fragment made with the bare constructor has no arguments, so both strings stay null.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_gpsdelivery, container, false);
        //-------------Assign Values
        context=getContext();
        myGlobalsFunctions = new MyGlobals(getContext());
        btnStart = rootView.findViewById(R.id.btnStart);
        btnReGenerateMap = rootView.findViewById(R.id.btnReGenerateMap);
        btnGenerateMap = rootView.findViewById(R.id.btnGenerateMap);
        Progress = rootView.findViewById(R.id.progressBar1);
        //------------------------------------
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        txtusername = sharedPrefs.getString("txtusername", "");
        txtpassword = sharedPrefs.getString("txtpassword", "");
        //-------------------------------
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // GpsRouteMasterID is read at click time, so an id stored by a later check or
                // generate reply is the one sent, not the value at view creation.
                Intent i = new Intent(context, gpsdeliverylist.class);
                i.putExtra("GpsRouteMasterID", GpsRouteMasterID);
                startActivity(i);

            }
        });
        //----------------------------------
        btnGenerateMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Both map buttons run this same check. The permission request is
                    // asynchronous, so getLocation runs at once in either branch without waiting
                    // for the user's answer; the cast requires the hosting context to be an
                    // Activity.
                    if (ContextCompat.checkSelfPermission(
                            context, Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED)
                    {

                        // No location permission yet. Ask for it
                        ActivityCompat.requestPermissions(
                                (Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
                        getLocation();


                    } else {
                        getLocation();
                    }
                } catch (Exception e) {
                    // Any exception from the permission calls or getLocation is only printed, and
                    // the click does nothing further.
                    e.printStackTrace();
                }
            }
        });
        //-------------------------------RegenerateMap-------------------------------
        btnReGenerateMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Identical to the generate button's handler, so regenerating goes through
                    // getLocation and GenerateMap in exactly the same way.
                    if (ContextCompat.checkSelfPermission(
                            context, Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED)
                    {

                        // No location permission yet. Ask for it
                        ActivityCompat.requestPermissions(
                                (Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
                        getLocation();


                    } else {
                        getLocation();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //---------------------------------Check connection--------------------------------------
        if (myGlobalsFunctions.isNetworkAvailable()) {
            // The check runs on every view creation, so returning to this screen queries the
            // server again and resets the button visibility.
            Progress.setVisibility(View.VISIBLE);
            CheckMap(txtusername,txtpassword);
        }else{
            // Without a network no request is made and the three buttons keep their layout
            // defaults.
            ShareClass.message(context,"حدث خطأ في عملية الاتصال بشبكة الانترنت");

        }


        return rootView;
    }
    //-------------------------------------Retrofit Utility Methods--------------------------------------------------------------
    private void GenerateMap(String username,String password,String Latitude,String Longitude){

        // Sends the credentials and the coordinate strings; the id in the reply becomes the route
        // id that Start later passes on.
        WebServiceInterface mApiService = RetrofitClient.getInterfaceService();
        Call<Msg> mService = mApiService.Generate_GpsRoute(username,password,Latitude,Longitude);
        mService.enqueue(new Callback<Msg>() {
            @Override
            public void onResponse(Call<Msg> call, Response<Msg> response) {
                Progress.setVisibility(View.INVISIBLE);
                Msg Result = response.body();
                // body() is null for a non-2xx reply, which is handled as a failure. On success the
                // returned id replaces the stored one before the check runs again.
                if (Result == null) {
                    ShareClass.message(context,"تأكد من الاتصال بخادم المعلومات ");
                    return;
                }
                GpsRouteMasterID=Result.getID();
                CheckMap(username,password);
            }
            @Override
            public void onFailure(Call<Msg> call, Throwable t) {
                Progress.setVisibility(View.INVISIBLE);
                ShareClass.message(context,"تأكد من الاتصال بخادم المعلومات ");
                call.cancel();
            }
        });

    }
    /**
     * Shows the progress bar before reading the tracker; the network callbacks hide it, and so
     * does every path below that gets no fix.
     */
    public void getLocation() {
        Progress.setVisibility(View.VISIBLE);
        // A new tracker is created on each press rather than kept between presses.
        gpsTracker = new GpsTracker(context);
        if (gpsTracker.canGetLocation()) {
            // Example: a tracker returning 30.5 and 31.25 gives lat "30.5" and lon "31.25", sent
            // to the server as those strings.
            lat=String.valueOf(gpsTracker.getLatitude());
            lon=String.valueOf(gpsTracker.getLongitude());
            // A tracker with no fix yields 0 and is rejected here; any other latitude, north or
            // south of the equator, is sent.
            if (Double.parseDouble(lat) !=0) {
                Toast.makeText(
                        context, "تم تحديد الموقع بنجاح",
                        Toast.LENGTH_LONG).show();
                // Only latitude is tested, so a fix whose longitude is exactly 0 still passes.
                GenerateMap(txtusername,txtpassword,lat,lon);
            }
            else
            {
                Progress.setVisibility(View.INVISIBLE);
                Toast.makeText(context,"لم يتم الحصول على الموقع اعد المحاولة", Toast.LENGTH_LONG).show();

            }
        } else {
            // Cannot get location
            Progress.setVisibility(View.INVISIBLE);
            // No request is sent on this path; the tracker's alert is shown and the user must
            // press the button again afterwards.
            gpsTracker.showSettingsAlert();
        }
    }
    private void CheckMap(String username,String password){

        // The id in the reply picks one of three outcomes: -2 raises the notice alert, -1 means no
        // route, and anything else is an existing route.
        WebServiceInterface mApiService = RetrofitClient.getInterfaceService();
        Call<Msg> mService = mApiService.Check_GpsRoute(username,password);
        mService.enqueue(new Callback<Msg>() {
            @Override
            public void onResponse(Call<Msg> call, Response<Msg> response) {
                Progress.setVisibility(View.INVISIBLE);
                Msg Result = response.body();
                // body() is null for a non-2xx reply, which is handled as a failure.
                if (Result == null) {
                    ShareClass.message(context,"تأكد من الاتصال بخادم المعلومات ");
                    return;
                }
                //-------Check Notification----------
                if(Result.getID()==-2) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(Result.getMsg());
                    builder.setTitle("تنبيه");
                    builder.setCancelable(false);
                    builder
                            .setPositiveButton(
                                    "قراءة التنبيهات",
                                    new DialogInterface
                                            .OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int id) {


                                            frmNotifications newFragment = frmNotifications.newInstance("","");
                                            // The cast requires the host to be an
                                            // AppCompatActivity whose layout has R.id.container;
                                            // the back-stack entry lets Back return to this
                                            // screen.
                                            FragmentTransaction transaction = ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction();
                                            // Replace whatever is in the fragment_container view with this fragment,
                                            // and add the transaction to the back stack
                                            transaction.replace(R.id.container, newFragment);
                                            transaction.addToBackStack(null);

                                            // Commit the transaction
                                            transaction.commit();
                                        }
                                    });

                    AlertDialog alert = builder.create();

                    //-------RTL---------
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        alert.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    }
                    alert.show();
                    Progress.setVisibility(View.INVISIBLE);

                    return;
                }
                //----------------------------

                if(Result.getID().equals(-1)){
                    btnStart.setVisibility(View.GONE);
                    btnReGenerateMap.setVisibility(View.GONE);
                    btnGenerateMap.setVisibility(View.VISIBLE);
                }else
                {
                    GpsRouteMasterID=Result.getID();
                    btnStart.setVisibility(View.VISIBLE);
                    btnReGenerateMap.setVisibility(View.VISIBLE);
                    btnGenerateMap.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(Call<Msg> call, Throwable t) {
                Progress.setVisibility(View.INVISIBLE);
                ShareClass.message(context,"تأكد من الاتصال بخادم المعلومات ");
                call.cancel();
            }
        });

    }

}
