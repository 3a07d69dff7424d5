/*
 * Shows the user's sheets in a list inside a pop-up style activity. onCreate reads the saved
 * username and password from the default shared preferences and, when the network is up,
 * ProcessWithRetrofit sends them to the web service. The response callback copies each returned
 * sheet into a new DeliverySheet and binds the copies to the ListView through
 * DeliverySheetsAdapter. The close icon ends the activity with RESULT_CANCELED. The progress bar
 * is hidden once a response or failure arrives; without a network no request is made and the bar
 * stays as the layout set it.
 */
package com.prinetec.courierapp.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.prinetec.courierapp.R;
import com.prinetec.courierapp.adapter.DeliverySheetsAdapter;
import com.prinetec.courierapp.adapter.WebServiceInterface;
import com.prinetec.courierapp.model.DeliverySheet;
import com.prinetec.courierapp.model.DeliverySheetList;
import com.prinetec.courierapp.services.RetrofitClient;
import com.prinetec.courierapp.util.MyGlobals;
import com.prinetec.courierapp.util.ShareClass;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeliverySheetsPopUp extends AppCompatActivity {

    public DeliverySheetsAdapter customAdapter;
    public ListView lv;
    public List<DeliverySheet> List;
    /**
     * Static, so the credentials and preferences are shared by every instance and outlive this
     * activity.
     */
    static String txtusername;
    static String txtpassword;
    static SharedPreferences sharedPrefs;
    ProgressBar Progress;
    ImageView ivclose;
    MyGlobals myGlobalsFunctions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_delivery_sheets_pop_up);
        myGlobalsFunctions = new MyGlobals(DeliverySheetsPopUp.this);
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Missing entries become empty strings, and the request is still sent with them.
        txtusername = sharedPrefs.getString("txtusername", "");
        txtpassword = sharedPrefs.getString("txtpassword", "");

        Progress = findViewById(R.id.progressBar1);
        lv = findViewById(R.id.lv);
        ivclose = findViewById(R.id.ivclose);
        ivclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the intent that started this activity as the result data, so the caller
                // gets its own extras back along with RESULT_CANCELED.
                Intent returnIntent = getIntent();
                setResult(RESULT_CANCELED,returnIntent);
                finish();
            }
        });
        if (myGlobalsFunctions.isNetworkAvailable()) {
            ProcessWithRetrofit(txtusername, txtpassword);
        } else {
            ShareClass.message(DeliverySheetsPopUp.this, "حدث خطا في عملية الاتصال بشبكة الانترنت");

        }


    }


    private void ProcessWithRetrofit(String Username, String Password) {
        WebServiceInterface mApiService = RetrofitClient.getInterfaceService();
        Call<DeliverySheetList> mService = mApiService.GetCourierDeliverySheets(Username, Password);
        // enqueue runs the call off the main thread, and Retrofit on Android delivers both
        // callbacks on the main thread, which is why they can touch the views directly.
        mService.enqueue(new Callback<DeliverySheetList>() {
            @Override
            public void onResponse(Call<DeliverySheetList> call, Response<DeliverySheetList> response) {
                DeliverySheetList Result = response.body();
                // Unsuccessful HTTP responses carry no body
                if (Result == null) {
                    ShareClass.message(DeliverySheetsPopUp.this, "تأكد من الاتصال بخادم المعلومات ");
                    Progress.setVisibility(View.INVISIBLE);
                    return;
                }
                List = Result.getDeliverySheetList();

                // Each sheet is rebuilt from five of its getters, so the adapter receives new
                // objects carrying only the sheet number, package total, courier ID, piece total
                // and date.
                ArrayList<DeliverySheet> DeliverySheetListTemp = new ArrayList<DeliverySheet>();
                for (DeliverySheet temp : List) {

                    DeliverySheetListTemp.add(new DeliverySheet(temp.getSheetNo(), temp.getTotalPackages(), temp.getCourierID(), temp.getTotalPieces(), temp.gettDate()));
                }

                customAdapter = new DeliverySheetsAdapter(DeliverySheetListTemp, DeliverySheetsPopUp.this);
                lv.setAdapter(customAdapter);
                Progress.setVisibility(View.INVISIBLE);
            }


            @Override
            public void onFailure(Call<DeliverySheetList> call, Throwable t) {
                ShareClass.message(DeliverySheetsPopUp.this, "تأكد من الاتصال بخادم المعلومات ");
                Progress.setVisibility(View.INVISIBLE);
                call.cancel();
            }

        });
    }
}
