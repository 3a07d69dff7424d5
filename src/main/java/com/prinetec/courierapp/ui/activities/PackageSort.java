/*
 * Dialog-style screen for choosing how the delivery list is sorted: by city name or sheet number,
 * ascending or descending. The choice is stored in the default shared preferences under "OrderBy"
 * and "OrderType". onCreate checks the radio buttons from the saved values, which default to
 * CityName and DESC. Save writes the values, asks the delivery screen to refresh and then closes.
 */
package com.prinetec.courierapp.ui.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import com.prinetec.courierapp.R;
import com.prinetec.courierapp.ui.fragments.frmPackdelivery;
import com.prinetec.courierapp.util.ShareClass;

public class PackageSort extends AppCompatActivity {
    RadioButton radioCity;
    RadioButton radioSheetNo;
    RadioButton radioDesc;
    RadioButton radioASC;
    Button btnSave;
    SharedPreferences sharedPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE );
        sharedPrefs =  PreferenceManager.getDefaultSharedPreferences( PackageSort.this);
        setContentView(R.layout.activity_package_sort);
        // Touching outside the dialog closes it without saving.
        setFinishOnTouchOutside(true);

        // get controls
         radioCity = findViewById(R.id.radioCity);
         radioSheetNo = findViewById(R.id.radioSheetNo);
         radioDesc = findViewById(R.id.radioDesc);
         radioASC = findViewById(R.id.radioASC);
         btnSave = findViewById(R.id.btnSave);

        String OrderBy = sharedPrefs.getString("OrderBy", "CityName"); // الاساسي بالفرز
        String OrderType = sharedPrefs.getString("OrderType", "DESC");

        // Any stored value other than "CityName" checks the sheet-number option, and likewise any
        // value other than "DESC" checks ascending.
        if(OrderBy.equals("CityName"))
            radioCity.setChecked(true);
        else
            radioSheetNo.setChecked(true);

        if(OrderType.equals("DESC"))
            radioDesc.setChecked(true);
        else
            radioASC.setChecked(true);


        btnSave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SharedPreferences.Editor editor = sharedPrefs.edit();
                String OrderBy;
                String OrderType;
                // Only these two sort keys and two directions are ever written.
                if( radioCity.isChecked() )
                    OrderBy = "CityName";
                else
                    OrderBy = "SheetNo";

                if(radioASC.isChecked())
                    OrderType = "ASC";
                else
                    OrderType = "DESC";

                editor.putString("OrderBy" , OrderBy );
                editor.putString("OrderType" , OrderType );
                // commit writes the values synchronously, before the delivery list refresh below
                // is triggered.
                editor.commit();

                ShareClass.message( getApplicationContext(),"تم الحفظ بنجاح");

                try{
                // Refreshes the list by clicking the delivery screen's static search button. Any
                // exception, such as when that field is not set, is ignored so the screen still
                // closes.
                frmPackdelivery.ivSearch.performClick();
                }
                catch (Exception ex)
                {
                    // refreshing the delivery list is optional
                }

                finish();
            }});
    }
}
