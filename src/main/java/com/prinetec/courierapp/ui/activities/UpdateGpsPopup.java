/*
 * Shows a popup that lets a courier correct a customer's mobile number, address and GPS position,
 * then saves them to the server. onCreate fills the fields from the launching intent's Address,
 * Mobile and CustomerID extras. The location button reads a GPS fix into the lat and lon fields,
 * and the save button sends those fields with the stored username and password through Retrofit.
 * The popup finishes with RESULT_OK on a saved update, with RESULT_CANCELED from the close icon,
 * and with no result set when the fix comes back as zero latitude.
 */
package com.prinetec.courierapp.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.prinetec.courierapp.R;
import com.prinetec.courierapp.adapter.WebServiceInterface;
import com.prinetec.courierapp.model.Msg;
import com.prinetec.courierapp.services.RetrofitClient;
import com.prinetec.courierapp.util.GpsTracker;
import com.prinetec.courierapp.util.ShareClass;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateGpsPopup extends AppCompatActivity {

    // GPSTracker class
    private GpsTracker gpsTracker;


    /**
     * CustomerID is copied from the launching intent in onCreate; lat stays null until getLocation
     * reads a fix.
     */
    String CustomerID,lat;
    /**
     * lon starts empty rather than null, so a save before any fix still sends an empty longitude.
     */
    String lon="";

    Button btnUpdateLocation, btnSave;
    SharedPreferences sharedPrefs;
    EditText etLocation, etMobile, etAddress;

    ImageView ivclose;


    /**
     * Request code that onRequestPermissionsResult matches to read the location again.
     */
    private static final int REQUESTLocation = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before setContentView, so this call must stay above
        // it.
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_update_gps_popup);


        // Taps outside do not dismiss the popup, so it closes only through the close icon, a saved
        // update or a failed GPS fix.
        this.setFinishOnTouchOutside(false);


        btnUpdateLocation = findViewById(R.id.btnUpdateLocation);
        btnSave = findViewById(R.id.btnSave);
        etLocation = findViewById(R.id.etLocation);
        etMobile = findViewById(R.id.etMobile);
        etAddress = findViewById(R.id.etAddress);

        ivclose = findViewById(R.id.ivclose);




        btnUpdateLocation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    if (ContextCompat.checkSelfPermission(UpdateGpsPopup.this.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // The permission request returns at once, so getLocation runs now and
                        // again from onRequestPermissionsResult once the dialog is answered.
                        ActivityCompat.requestPermissions(UpdateGpsPopup.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUESTLocation);
                        getLocation();
                    }else {
                        getLocation();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });



        ivclose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // The launching intent itself goes back as result data, so the caller receives its
                // own extras.
                Intent returnIntent = getIntent();


                setResult(RESULT_CANCELED, returnIntent);
                finish();
            }
        });




        btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {


                // sharedPrefs is assigned further down in onCreate, but clicks only arrive after
                // onCreate returns, so it is set by the time this runs.
                String txtusername = sharedPrefs.getString("txtusername", "");
                String txtpassword = sharedPrefs.getString("txtpassword", "");

                ProcessWithRetrofit(txtusername,txtpassword,lat,lon,CustomerID,etMobile.getText().toString(),etAddress.getText().toString());

            }
        });


        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);


        Intent intent = getIntent();

        String Address = intent.getStringExtra("Address");
        String Mobile = intent.getStringExtra("Mobile");

        etAddress.setText(Address);
        etMobile.setText(Mobile);
        CustomerID=intent.getStringExtra("CustomerID");



    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUESTLocation:
                // getLocation runs whatever grantResults holds.
                getLocation();
                break;
        }
    }


    /**
     * Sends the customer update with the stored login credentials; a saved update closes the popup
     * with RESULT_OK, a refused one or an error status keeps it open with the reason.
     */
    private void ProcessWithRetrofit(String username,String password,String Latitude,String Longitude,String CustomerID,String Mobile,String Address) {


        // Location may not have been fetched yet; send empty coordinates instead
        if(Latitude==null)
            Latitude="";

        // If no fix was taken, lat is null and lon is "", so both coordinates go to the server as
        // empty strings.
        if(Longitude==null)
            Longitude="";


        WebServiceInterface mApiService = RetrofitClient.getInterfaceService();
        Call<Msg> mService = mApiService.Update_CustomerInfo(username, password, CustomerID, Mobile ,Address ,Latitude ,Longitude ) ;

        // Callbacks run after the request completes; a failure keeps the popup open and shows a
        // message.
        mService.enqueue(new Callback<Msg>() {
            @Override
            public void onResponse(Call<Msg> call, Response<Msg> response) {
                Msg Result = response.body();
                // A missing body or an ID of -1 counts as refused; the server's own message is
                // shown for -1, otherwise a connection message.
                if (Result == null || Result.getID().equals(-1)) {
                    ShareClass.message(UpdateGpsPopup.this, Result == null ? "تأكد من الاتصال بخادم المعلومات " : Result.getMsg());
                    return;
                }

                try {
                    // The launching intent is returned with RESULT_OK, matching the close icon,
                    // which returns it with RESULT_CANCELED.
                    Intent returnIntent = getIntent();


                    setResult(RESULT_OK, returnIntent);
                    finish();
                }catch (Exception e){
                    ShareClass.message(getApplicationContext(), "خطا في عملية الحفظ ");
                }


            }
            @Override
            public void onFailure(Call<Msg> call, Throwable t) {
                ShareClass.message(getApplicationContext(), "تأكد من الاتصال بخادم المعلومات ");
                call.cancel();
            }
        });


    }



    public void getLocation() {

        // A new tracker is built on each request, so every click takes a fresh reading.
        gpsTracker = new GpsTracker(UpdateGpsPopup.this);

        if (gpsTracker.canGetLocation()) {



            lat = String.valueOf(gpsTracker.getLatitude());
            lon = String.valueOf(gpsTracker.getLongitude());
            // A latitude of 0.0 is the tracker's "no fix" and is treated as no location, so the
            // popup closes without a result being set; any other latitude counts as a fix.
            if(Double.parseDouble(lat)!=0){

                // Only the latitude is shown; the longitude stays in lon and is sent on save.
                this.etLocation.setText(String.valueOf(lat));

            }else {
                Toast.makeText(UpdateGpsPopup.this, "لم يتم الحصول على الموقع اعد المحاولة", Toast.LENGTH_LONG).show();

                finish();
            }


        } else {


            // With no usable provider, lat and lon keep whatever the last successful reading
            // stored.
            gpsTracker.showSettingsAlert();

        }


    }

}
