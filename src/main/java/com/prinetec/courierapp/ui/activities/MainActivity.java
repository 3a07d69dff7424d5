/*
 * Runs the login screen of the courier app: it restores the last saved user name and password,
 * checks them against the web service, stores the user's ID, permissions and name in default
 * SharedPreferences, and then opens the home activity. A Firebase token saved under "Token" is
 * sent with each login request. Each login response also starts two further requests that save the
 * client list and the not-delivered reason list as comma-terminated strings. When started from a
 * push notification, it shows a dialog whose confirm button logs in with the saved credentials and
 * passes the sheet number and barcode on to home.
 */
package com.prinetec.courierapp.ui.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.prinetec.courierapp.R;
import com.prinetec.courierapp.adapter.WebServiceInterface;
import com.prinetec.courierapp.model.Client;
import com.prinetec.courierapp.model.ClientList;
import com.prinetec.courierapp.model.LoginInfo;
import com.prinetec.courierapp.model.NotDeliveredReason;
import com.prinetec.courierapp.model.NotDeliveredReasonList;
import com.prinetec.courierapp.services.RetrofitClient;
import com.prinetec.courierapp.util.MyGlobals;
import com.prinetec.courierapp.util.ShareClass;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity  {
    EditText etUserName, etPassword;
    SharedPreferences sharedPrefs;
    /**
     * Request code for the READ_PHONE_STATE request in onStart, which onRequestPermissionsResult
     * matches to decide whether to show the denial toast.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 1002;
    Button btnLogin;
    MyGlobals myGlobalsFunctions;
    TextView tvTitle,tvTitle2;
    /**
     * Shown while a login request is running and hidden again in every outcome path of
     * ProcessWithRetrofit and its callers.
     */
    ProgressBar Progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // remove title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // requestWindowFeature above has to run before this call, because Android rejects window
        // feature requests once content has been set.
        setContentView(R.layout.activity_main);
        myGlobalsFunctions = new MyGlobals(getApplicationContext());
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        etUserName = findViewById(R.id.etUserName);
        etPassword = findViewById(R.id.etPassword);
        btnLogin = findViewById(R.id.btnLogin);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle2 = findViewById(R.id.tvTitle2);
        Progress = findViewById(R.id.progressBar1);

// ===================Set Font==============================//
        try {
            Typeface typeface = ResourcesCompat.getFont(MainActivity.this, R.font.light);
            Typeface typefacebold = ResourcesCompat.getFont(MainActivity.this, R.font.bold);

            tvTitle.setTypeface(typefacebold);
            tvTitle2.setTypeface(typefacebold);
            etUserName.setTypeface(typeface);
            etPassword.setTypeface(typeface);
            btnLogin.setTypeface(typefacebold);
        }
        catch (Exception exception)
        {
            // keep the default fonts if the custom ones cannot be loaded
        }
        //===================End Set Font==============================//

        // GET CURRENT USER NAME AND PASSWORD FROM SHARED PREFERNCE
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Both keys are written only after a successful login in ProcessWithRetrofit, so on first
        // launch the fields start empty.
        String txtusername = sharedPrefs.getString("txtusername", "");
        String txtpassword = sharedPrefs.getString("txtpassword", "");
        etUserName.setText(txtusername);
        etPassword.setText(txtpassword);

        //=====================Firebase==========================//
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // On failure nothing is stored, so a later login reads "Token" as an empty
                        // string unless an earlier run saved one.
                        if (!task.isSuccessful()) {
                            Log.w("ContentValues", "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                        String token = task.getResult().getToken();

                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("Token", token);
                        // commit writes synchronously, so the token is on disk before this
                        // callback returns.
                        editor.commit();
                    }
                });

        FirebaseMessaging.getInstance().setAutoInitEnabled(true);

        //=====================Firebase==========================//
        // check for push   notifications
        // If Yes popup messge
        Intent intent = getIntent();
        if (intent != null) {
            // Only an intent carrying a "Notification" extra shows the dialog; a normal launch
            // skips the whole block.
            String Notification = intent.getStringExtra("Notification");
            if (Notification != null) {
                final String Barcode = intent.getStringExtra("Barcode");
                final String SheetNo = intent.getStringExtra("SheetNo");

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle("تعديل طرد");
                builder.setMessage(Notification);
                builder.setCancelable(true);

                builder.setPositiveButton(
                        "موافق",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();


                                // The login uses whatever the fields hold at click time, which
                                // onCreate filled from the saved credentials, and passes true so
                                // SheetNo and Barcode reach home. Without a network connection the
                                // click only closes the dialog.
                                if (myGlobalsFunctions.isNetworkAvailable()) {
                                    try {
                                        Progress.setVisibility(View.VISIBLE);
                                        ProcessWithRetrofit(etUserName.getText().toString(),etPassword.getText().toString(),true, SheetNo, Barcode);
                                    } catch (Exception ex) {
                                        Progress.setVisibility(View.INVISIBLE);
                                        ShareClass.message(getApplicationContext(), "حدث خطا في عملية الاتصال بشبكة الانترنت");
                                    }
                                }
                            }
                        });

                AlertDialog alertDialog = builder.create();
                // setLayoutDirection exists only from API 17 on, so older devices keep the default
                // left-to-right dialog layout.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                alertDialog.show();
            }
        }


        // CheckPermissions
        CheckPermissions();

// ===================GetLocation==============================//
        getLocation();
        //===================End GetLocation==============================//

    }

    private void CheckPermissions()
    {

        // Runs on every onCreate and asks for fine location only while it is not yet granted. Its
        // result uses request code 106, which onRequestPermissionsResult passes on to the
        // superclass.
        int locationPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if(locationPermissionCheck != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.ACCESS_FINE_LOCATION }, 106);
        }
    }


    /**
     * Runtime permission for READ_PHONE_STATE on Android R (30) and above
     */

    @Override
    protected void onStart() {
        super.onStart();
        // Checked on every start, so a user who denied the permission is asked again each time the
        // activity becomes visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int hasPhoneStatePermission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (hasPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                        REQUEST_CODE_ASK_PERMISSIONS);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // An empty grantResults array, which Android delivers when the request is
                // interrupted, shows no toast.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // permission was not granted
                    Toast.makeText(getApplicationContext(), "READ_PHONE_STATE Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void Login(View v) {
        // Both fields are checked in order, user name first, and focus moves to the first empty
        // one, so at most one message is shown per click.
        if (etUserName.getText().length() == 0) {
            ShareClass.message(getApplicationContext(), "يرجى ادخال اسم المستخدم");
            etUserName.requestFocus();
            return;
        }

        if (etPassword.getText().length() == 0) {
            ShareClass.message(getApplicationContext(), "يرجى ادخال كلمة السر");
            etPassword.requestFocus();
            return;
        }
        // get current location


        try {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                // requestPermissions returns before the user answers, so the getLocation call
                // below still sees the permission state from before the request.
                ActivityCompat.requestPermissions(MainActivity.this, new String[]
                        {
                                Manifest.permission.ACCESS_FINE_LOCATION
                        }, 101);

                getLocation();
            } else {

                getLocation();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The login starts whether or not a location was obtained; getLocation only returns early
        // with a toast.
        if (myGlobalsFunctions.isNetworkAvailable()) {
            try {
                Progress.setVisibility(View.VISIBLE);
                ProcessWithRetrofit(etUserName.getText().toString(),etPassword.getText().toString(),false, "", "");

            } catch (Exception ex) {
                Progress.setVisibility(View.INVISIBLE);
                ShareClass.message(getApplicationContext(), "حدث خطا في عملية الاتصال بشبكة الانترنت");
            }
        }
        else
        {
            ShareClass.message(getApplicationContext(), "تأكد من الاتصال بخادم المعلومات ");
            Progress.setVisibility(View.INVISIBLE);
        }
    }


   /**
    * IsNotification decides whether SheetNo and BarCode are attached to the home intent; the
    * normal login passes false with empty strings. The editor is created here and collects edits
    * until the success branch commits them.
    */
   private void  ProcessWithRetrofit(final String username,final String password,final Boolean IsNotification,final String SheetNo,final String BarCode)
   {
       final SharedPreferences.Editor editor = sharedPrefs.edit();
       String Token = sharedPrefs.getString("Token","");

        WebServiceInterface mApiService = RetrofitClient.getInterfaceService();
        // Token is the Firebase value saved in onCreate, or an empty string if that task has not
        // completed successfully yet.
        Call<LoginInfo> mService = mApiService.authenticate(username,password,Token);

        mService.enqueue(new Callback<LoginInfo>() {
            @Override
            public void onResponse(Call<LoginInfo> call, Response<LoginInfo> response) {
                Progress.setVisibility(View.INVISIBLE);

                // get clienst
                fill_clients();
                FillNotDeliveredReasons();
                LoginInfo Result = response.body();

                // error responses carry no body
                if (Result == null) {
                    ShareClass.message(getApplicationContext(),"تأكد من الاتصال بخادم المعلومات ");
                    return;
                }

                // An ID equal to -1 marks a rejected login, and the server's message is shown; any
                // other ID counts as success.
                if (Result.getID().equals(-1)) {
                    ShareClass.message(getApplicationContext(), Result.getMsg());
                }
                else
                    {
                        // The credentials saved are the current field contents, which are the same
                        // values passed in as username and password, so the next launch and
                        // notification logins can reuse them.
                        editor.putString("txtusername", etUserName.getText().toString());
                        editor.putString("txtpassword", etPassword.getText().toString());
                        editor.putString("ID", Result.getID().toString());
                        editor.putString("Permissions", Result.getPermissions());
                        editor.putString("Name", Result.getName());

                        Intent intent = new Intent(getApplicationContext(), home.class);
                        if (IsNotification) {
                            intent.putExtra("SheetNo", SheetNo);
                            intent.putExtra("Barcode", BarCode);
                        }

                        // Committing before startActivity means home can read ID, Permissions and
                        // Name at once. finish removes the login screen from the back stack.
                        editor.commit();
                        startActivity(intent);
                        finish();
                    }
            }

            @Override
            public void onFailure(Call<LoginInfo> call, Throwable t) {
                Progress.setVisibility(View.INVISIBLE);
                ShareClass.message(getApplicationContext(),"تأكد من الاتصال بخادم المعلومات ");
                // Any network or parsing failure ends up here. Only a message is shown, and
                // nothing in preferences changes.
                call.cancel();
            }
        });
   }


    // Fill Clients
    private void fill_clients()
    {
        // Runs in parallel with the login request, so there is no fixed order between its commit
        // and the login's commit; they write different keys.
        final SharedPreferences.Editor editor = sharedPrefs.edit();

        WebServiceInterface mApiService = RetrofitClient.getInterfaceService();
        Call<ClientList> mService = mApiService.getClients();

        mService.enqueue(new Callback<ClientList>() {
            @Override
            public void onResponse(Call<ClientList> call, Response<ClientList> response) {
                ClientList Result = response.body();
                // A response without a body leaves any lists saved by an earlier login in place.
                if (Result == null) {
                    return;
                }
                // Each name and each ID is followed by a comma, so the two strings line up by
                // position. For example, clients A (ID 3) and B (ID 7) give "A,B," and "3,7,", and
                // an empty list stores two empty strings.
                final ArrayList<Client> Clients = Result.getClients();
                final StringBuilder ClientsStr=new StringBuilder();
                final StringBuilder ClientIDsStr=new StringBuilder();

                for (int i = 0; i < Clients.size(); i++) {
                    ClientsStr.append(Clients.get(i).getName());
                    ClientsStr.append(",");
                    ClientIDsStr.append(Clients.get(i).getID());
                    ClientIDsStr.append(",");
                }

                editor.putString("Clients",ClientsStr.toString());
                editor.putString("ClientsIDs",ClientIDsStr.toString());
                editor.commit();
            }

            @Override
            public void onFailure(Call<ClientList> call, Throwable t) {
                // A failed fetch is silent and leaves the previously stored values unchanged.
                call.cancel();
            }       });
    }
// End Fill clints


    //Fill Not Delivered codes
    private void FillNotDeliveredReasons()
    {
        final SharedPreferences.Editor editor = sharedPrefs.edit();

        WebServiceInterface mApiService = RetrofitClient.getInterfaceService();
        Call<NotDeliveredReasonList> mService = mApiService.GetNotDeliveredReasons();

        mService.enqueue(new Callback<NotDeliveredReasonList>() {
            @Override
            public void onResponse(Call<NotDeliveredReasonList> call, Response<NotDeliveredReasonList> response) {

                NotDeliveredReasonList Result = response.body();
                if (Result == null) {
                    return;
                }
                // Same layout as the client strings: reasons X (ID 1) and Y (ID 4) give "X,Y," and
                // "1,4,", so the name at each position pairs with the ID at the same position.
                final ArrayList<NotDeliveredReason> Reasons = Result.getReasons();
                final StringBuilder ReasonStr=new StringBuilder();
                final StringBuilder ReasonIDsStr=new StringBuilder();

                for (int i = 0; i < Reasons.size(); i++) {
                    ReasonStr.append(Reasons.get(i).getName());
                    ReasonStr.append(",");
                    ReasonIDsStr.append(Reasons.get(i).getID());
                    ReasonIDsStr.append(",");
                }

                editor.putString("NotDeliveredReasons",ReasonStr.toString());
                editor.putString("NotDeliveredReasonsIDs",ReasonIDsStr.toString());
                // Uses its own editor, separate from the login and client editors, so this commit
                // writes only the two reason keys.
                editor.commit();
            }

            @Override
            public void onFailure(Call<NotDeliveredReasonList> call, Throwable t) {
                call.cancel();
            }       });
    }
// Fill Not Delivered Codes




    // GetLocation Latitude and Longitude
    public void getLocation() {
        // Getting LocationManager object from System Service LOCATION_SERVICE
     LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        Location myLocation;
        // The early return happens only when both fine and coarse location are missing; either one
        // alone is enough to continue.
        if (
                (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                        &&
                (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED) )
        {
            Toast.makeText(this,"لا يوجد صلاحية للوصول للموقع الحالي",Toast.LENGTH_SHORT).show();
            return;
        }
        // getLastKnownLocation reads a cached fix and does not start a new one, so it can return
        // null if no fix has been recorded since boot.
        myLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);


        if(myLocation==null)
        {
            // The passive provider reports fixes that other apps or providers obtained, and it can
            // also return null, leaving myLocation null.
            myLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        }
    }

}
