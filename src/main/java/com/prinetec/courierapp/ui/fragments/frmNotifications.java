/*
 * Shows a filterable list of the courier's notifications fetched from the web service.
 * onCreateView binds the views, loads the saved credentials, fills the status spinner, starts
 * fill_Category and presets the date range to the last seven days. When the categories arrive,
 * fill_Category builds the category spinner and runs a first search through ProcessWithRetrofit.
 * Later searches come from the search button, which turns the status and category selections into
 * IDs and sends them with the two date strings. ProcessWithRetrofit shows the progress bar, and
 * its callback hides it and replaces the list adapter with the results.
 */
package com.prinetec.courierapp.ui.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.prinetec.courierapp.R;
import com.prinetec.courierapp.adapter.NotificatinAdapter;
import com.prinetec.courierapp.adapter.WebServiceInterface;
import com.prinetec.courierapp.model.Categories;
import com.prinetec.courierapp.model.Category;
import com.prinetec.courierapp.model.Notification;
import com.prinetec.courierapp.model.NotificationList;
import com.prinetec.courierapp.services.RetrofitClient;
import com.prinetec.courierapp.util.MyGlobals;
import com.prinetec.courierapp.util.ShareClass;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The layout must hold every view ID looked up in onCreateView, since a missing ID yields null and
 * the later setTypeface or listener call on it throws.
 */
public class frmNotifications extends Fragment {

    public NotificatinAdapter customAdapter ;
    /**
     * Holds the notifications of the latest response as the server returned them; the list view
     * shows copies built from it.
     */
    public List<Notification> List;
    private Context context;
    LinearLayout filterLayout;
    ImageView ivFilter,ivClearStartDate,ivClearEndDate;
    TextView tvCustomerName,tvStartDate,tvEndDate,tvStatus,tvCategory;
    Button btnSearch,etEndDate,etStartDate;
    Spinner spStatus,spCategories;
    SharedPreferences sharedPrefs;

    /**
     * Read from default shared preferences in onCreateView, empty when never saved, and passed
     * unchanged to every request.
     */
    String txtusername, txtpassword;
    MyGlobals myGlobalsFunctions;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Positions matter here: the search button maps positions 0, 1 and 2 to status IDs -1, 0 and
     * 1.
     */
    String[] StatusList = {"الجميع", "غير مقروء", "مقروء"};
    private String mParam1;
    private String mParam2;

    public ListView lv ;
    /**
     * Only scratch values, used to open each date picker on today's date.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;
    ProgressBar Progress ;
    /**
     * Mirrors whether the filter icon last showed the panel; it starts false, so the first tap
     * shows it.
     */
    Boolean FilterOnOff = false;
    /**
     * Parallel lists: entry n of CategoryIDsList is the ID of the label at spinner position n,
     * with position 0 the catch-all entry whose ID is -1.
     */
    ArrayList<String> CategoryList = new ArrayList<String>();
    ArrayList<Integer> CategoryIDsList = new ArrayList<Integer>();




    public frmNotifications() {
        // Required empty public constructor
    }



    /**
     * Stores both strings in the argument bundle, which the framework keeps across recreation, and
     * onCreate reads them back.
     */
    public static frmNotifications newInstance(String param1, String param2) {
        frmNotifications fragment = new frmNotifications();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_frm_notifications, container, false);
        // Kept in a field because the retrofit callbacks use it for messages and adapters after
        // this method has returned.
        context = getContext();
        Typeface tf = ResourcesCompat.getFont(context, R.font.light);
        myGlobalsFunctions = new MyGlobals(getContext());
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        txtusername = sharedPrefs.getString("txtusername", "");
        txtpassword = sharedPrefs.getString("txtpassword", "");
        lv = rootView.findViewById(R.id.lv);
        ivFilter = rootView.findViewById(R.id.ivFilter);
        filterLayout = rootView.findViewById(R.id.filterLayout);
        tvStartDate = rootView.findViewById(R.id.tvStartDate);
        tvCustomerName = rootView.findViewById(R.id.tvCustomerName);
        tvEndDate = rootView.findViewById(R.id.tvEndDate);

        btnSearch = rootView.findViewById(R.id.btnSearch);
        etEndDate = rootView.findViewById(R.id.etEndDate);
        etStartDate = rootView.findViewById(R.id.etStartDate);
        spCategories = rootView.findViewById(R.id.spCategories);
        spStatus = rootView.findViewById(R.id.spStatus);
        ivClearStartDate = rootView.findViewById(R.id.ivClearStartDate);
        ivClearEndDate = rootView.findViewById(R.id.ivClearEndDate);

        tvCategory = rootView.findViewById(R.id.tvCategory);
        tvStatus = rootView.findViewById(R.id.tvStatus);

        tvCategory.setTypeface(tf);
        tvStatus.setTypeface(tf);

        tvStartDate.setTypeface(tf);
        tvEndDate.setTypeface(tf);


        Progress = rootView.findViewById(R.id.progressBar1);

        ivClearStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etStartDate.setText("");
            }
        });
        ivClearEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etEndDate.setText("");
            }
        });
        // Each tap flips the flag and sets the panel to VISIBLE or GONE to match.
        ivFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(FilterOnOff){FilterOnOff=false;filterLayout.setVisibility(View.GONE);}else{FilterOnOff=true;filterLayout.setVisibility(View.VISIBLE);}
            }
        });



        ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item,StatusList);
        statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spStatus.setAdapter(statusAdapter);

        // Only enqueues the request; its callback runs later on the main thread, after the default
        // dates below are written, so its first search reads them.
        fill_Category();

            etStartDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The picker opens on today's date each time rather than on the date already
                    // in the field, and the result is written as day-month-year without zero
                    // padding, so day 5 with monthOfYear 2 gives 5-3- followed by the year.
                    Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    // monthOfYear is zero-based
                                    etStartDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                                }
                            }, mYear, mMonth, mDay);
                    datePickerDialog.show();

                }
            });

            etEndDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    // monthOfYear is zero-based
                                    etEndDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                                }
                            }, mYear, mMonth, mDay);
                    datePickerDialog.show();

                }
            });

            // Presets a seven-day window: the end is formatted from today, then the calendar moves
            // back seven days for the start, so the first search covers the last week up to today.
            Calendar c = Calendar.getInstance();
            // Western digits whatever the device's language, as the server reads them
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);


            String end_date = df.format(c.getTime());
            c.add(Calendar.DATE, -7);
            String start_date = df.format(c.getTime());

            etEndDate.setText(end_date);
            etStartDate.setText(start_date);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 gives -1, position 1 gives 0, and any other position gives 1; with
                // three entries, position 2 is the only other.
                Integer StatusID=-1;


                if(spStatus.getSelectedItemPosition()==0){
                    StatusID=-1;
                }else if (spStatus.getSelectedItemPosition()==1){
                    StatusID=0;
                }else{
                    StatusID=1;
                }

                // Both dates must be non-empty, since either clear icon can empty its field; the
                // check stops the search with a message instead of sending an empty date.
                if(etStartDate.getText().toString().length()==0){
                    ShareClass.message(context,"ادخل تاريخ البداية");

                    return;
                }

                if(etEndDate.getText().toString().length()==0){
                    ShareClass.message(context,"ادخل تاريخ النهاية");

                    return;
                }

                // Until the categories have loaded, every category is searched.
                Integer CategoryID = spCategories.getSelectedItemPosition() < 0 ? -1 : CategoryIDsList.get(spCategories.getSelectedItemPosition());
                ProcessWithRetrofit(txtusername,txtpassword,StatusID,CategoryID,etStartDate.getText().toString(),etEndDate.getText().toString());

            }
        });



        return rootView;



    }


    /**
     * Each call shows the progress bar and both callback branches hide it. A result replaces the
     * adapter rather than appending, so the list shows only the latest search. The 2 is passed to
     * the service as it stands.
     */
    private void ProcessWithRetrofit(String username, String password, Integer Status,Integer CategoryID,String StartDate,String EndDate) {
        Progress.setVisibility(View.VISIBLE);
        WebServiceInterface mApiService = RetrofitClient.getInterfaceService();

        Call<NotificationList> mService = mApiService.Get_Notifications(username,password,2,CategoryID,Status,StartDate,EndDate);

        mService.enqueue(new Callback<NotificationList>() {
            @Override
            public void onResponse(Call<NotificationList> call, Response<NotificationList> response) {
                // Hide Progress
                Progress.setVisibility(View.INVISIBLE);
                NotificationList Result = response.body();
                // An error status carries no body, and is handled as a failure.
                if (Result == null) {
                    ShareClass.message(context,"تأكد من الاتصال بخادم المعلومات ");
                    return;
                }
                List=Result.getNotifications();

                // Each item is rebuilt from its seven getters into a new list handed to the
                // adapter, separate from the List field.
                ArrayList<Notification> ItemsList = new ArrayList<>();

                for (Notification i : List) {

                    ItemsList.add(new Notification(i.getID(),i.getManifestDetailsID(),i.getUserID(),i.getTitle(),i.getDetails(),i.getSeen(),i.getNotificationTime()));

                }

                customAdapter = new NotificatinAdapter(ItemsList,context);

                lv.setAdapter(customAdapter);

                // An empty result still replaces the adapter, which clears the previous list,
                // before the toast appears.
                if(List.size()==0){Toast.makeText(context,"لا يوجد تنبيهات",Toast.LENGTH_SHORT).show();}

            }

            @Override
            public void onFailure(Call<NotificationList> call, Throwable t) {
                // The failure path only reports and cancels, so the list keeps whatever the
                // previous search showed.
                Progress.setVisibility(View.INVISIBLE);
                ShareClass.message(context,"تأكد من الاتصال بخادم المعلومات ");

                call.cancel();

            }
        });

    }

    /**
     * Called once per view creation. On success it appends a catch-all entry with ID -1 and then
     * each server category, in response order, to the parallel lists, so labels and IDs stay at
     * matching indexes.
     */
    private void fill_Category(){

        WebServiceInterface mApiService = RetrofitClient.getInterfaceService();

        Call<Categories> mService = mApiService.Get_NotificationCategories(2);

        mService.enqueue(new Callback<Categories>() {
            @Override
            public void onResponse(Call<Categories> call, Response<Categories> response) {

                Categories Result = response.body();
                // An error status carries no body, and is handled as a failure.
                if (Result == null) {
                    ShareClass.message(context,"تأكد من الاتصال بخادم المعلومات ");
                    return;
                }
                List<Category> CategoryItems =Result.getCategories();

                CategoryList.add("الجميع");
                CategoryIDsList.add(-1);

                for (Category i : CategoryItems) {

                    CategoryList.add(i.getDetails());
                    CategoryIDsList.add(i.getID());

                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item,CategoryList);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Setting a non-empty adapter selects position 0, and the list always holds at
                // least the catch-all entry, so the search below sends ID -1.
                spCategories.setAdapter(adapter);

                // Triggers the first search with status -1, the selected category and the preset
                // dates; it does not read the status spinner.
                ProcessWithRetrofit(txtusername,txtpassword,-1,CategoryIDsList.get(spCategories.getSelectedItemPosition()),etStartDate.getText().toString(),etEndDate.getText().toString());


            }

            @Override
            public void onFailure(Call<Categories> call, Throwable t) {
                // On failure the category spinner stays without an adapter and no first search
                // runs, so the list stays empty until the user presses search.
                ShareClass.message(context,"تأكد من الاتصال بخادم المعلومات ");

                call.cancel();
            }
        });

    }

}
