/*
 * Shows courier manifests for a date range in a list, optionally narrowed to one client. When the
 * view is built it reads credentials and the comma-separated client names and IDs from default
 * shared preferences, fills the end date with today and the start date with yesterday, and starts
 * a request for all clients with the ID "-1". Each request goes through ProcessWithRetrofit, whose
 * asynchronous callback rebuilds the list adapter, fills in the total and hides the progress bar.
 * Picking a client in the autocomplete box maps the chosen name to its ID by matching array
 * positions and sends a new request.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.prinetec.courierapp.R;
import com.prinetec.courierapp.adapter.ManifestAdapter;
import com.prinetec.courierapp.adapter.WebServiceInterface;
import com.prinetec.courierapp.model.ManifestItem;
import com.prinetec.courierapp.model.ManifestList;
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
 * Implements OnItemClickListener so that taps on the autocomplete suggestions arrive in
 * onItemClick below.
 */
public class frmManifestdelivery extends Fragment implements AdapterView.OnItemClickListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * The two date Buttons act as the date fields. Their current text is the exact date string
     * sent with each request.
     */
    Button etStartDate, etEndDate, btnShow;
    ImageView ivClearStartDate, ivClearEndDate, ivFilter;
    /**
     * Clients and ClientIDs are parallel arrays, so index i of one pairs with index i of the
     * other. An empty preference splits into a one-element array that holds a single empty string.
     */
    String[] Clients;
    AutoCompleteTextView autoCompleteTextView;
    /**
     * Static and set in onCreateView. The network callbacks and the dialogs use it after this
     * method returns.
     */
    private static Context context;
    TextView tvStartDate, tvEndDate, tvTotal;
    /**
     * These public static fields are shared by every instance of this fragment. Each successful
     * response replaces customAdapter.
     */
    public static ManifestAdapter customAdapter;
    public static ListView lv;
    LinearLayout filterLayout;
    public static TextView tvTitle;
    public String[] ClientIDs;
    String txtusername, txtpassword;
    MyGlobals myGlobalsFunctions;
    SharedPreferences sharedPrefs;
    /**
     * The date pickers write the year, month and day here just before they open, to start the
     * dialog at today's date.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;
    ProgressBar Progress;
    /**
     * Tracks whether filterLayout is shown. Each tap on ivFilter flips both the flag and the
     * visibility.
     */
    Boolean FilterOn = false;
    private String mParam1;
    private String mParam2;

    public frmManifestdelivery() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment frmManifestdelivery.
     */
    public static frmManifestdelivery newInstance(String param1, String param2) {
        // The parameters go into the arguments Bundle because the framework keeps fragment
        // arguments when it recreates the fragment.
        frmManifestdelivery fragment = new frmManifestdelivery();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was made with the empty constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_manifestdelivery, container, false);
        // Captured before the font loading and adapter setup below, which both need a Context.
        context = getContext();
        ivClearStartDate = rootView.findViewById(R.id.ivClearStartDate);
        ivClearEndDate = rootView.findViewById(R.id.ivClearEndDate);
        etEndDate = rootView.findViewById(R.id.etEndDate) ;
        etStartDate = rootView.findViewById(R.id.etStartDate) ;
        tvTotal = rootView.findViewById(R.id.tvTotal);
        filterLayout = rootView.findViewById(R.id.filterLayout);
        tvStartDate = rootView.findViewById(R.id.tvStartDate);
        tvEndDate = rootView.findViewById(R.id.tvEndDate);
        btnShow = rootView.findViewById(R.id.btnShow);
        Typeface tf = ResourcesCompat.getFont(context, R.font.light);
        Typeface typefacebold = ResourcesCompat.getFont(context, R.font.bold);

        ivFilter = rootView.findViewById(R.id.ivFilter);

        ivFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FilterOn) {
                    filterLayout.setVisibility(View.GONE);
                    FilterOn = false;
                } else {
                    filterLayout.setVisibility(View.VISIBLE);
                    FilterOn = true;
                }
            }
        });
        // Clearing a date leaves an empty string in the Button, and the next request sends that
        // empty value.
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
        myGlobalsFunctions = new MyGlobals(getContext());
        Progress = rootView.findViewById(R.id.progressBar1);
        tvTitle = rootView.findViewById(R.id.tvTitle);
        tvTitle.setTypeface(typefacebold);

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Get a reference to the AutoCompleteTextView in the layout
        autoCompleteTextView = rootView.findViewById(R.id.actv);
        autoCompleteTextView.setTypeface(tf);

        // A missing key gives an empty string, so requests can go out with empty credentials.
        txtusername = sharedPrefs.getString("txtusername", "");
        txtpassword = sharedPrefs.getString("txtpassword", "");
        // For example, a stored value "A,B" gives Clients = ["A","B"], which the autocomplete
        // adapter then offers as suggestions.
        Clients = sharedPrefs.getString("Clients", "").split(",");
        String ClientIDsStr= sharedPrefs.getString("ClientsIDs", "") ;
        ClientIDs = ClientIDsStr.split(",");
        // Create the adapter and set it to the AutoCompleteTextView
        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, Clients);
        autoCompleteTextView.setAdapter(adapter);
        //Set On Click
        autoCompleteTextView.setOnItemClickListener(this);
        lv=rootView.findViewById(R.id.lv);

        etStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                // monthOfYear is zero-based, so day 5 with month index 2 gives "5-3-" plus the
                // year. These dates have no zero padding, unlike the dd-MM-yyyy defaults set
                // below.
                DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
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
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based
                        etEndDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });
        //LoadData module
        final Calendar c = Calendar.getInstance();
        // Western digits whatever the device's language, as the server reads them
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        // End date is today. Calendar.add then moves back one day and rolls across month and year
        // edges, so the first day of a month gives the last day of the month before as the start
        // date.
        String end_date = df.format(c.getTime());
        //subtracts a day
        c.add(Calendar.DATE, -1);
        String start_date = df.format(c.getTime());
        etEndDate.setText(end_date);
        etStartDate.setText(start_date);

        // The first load asks for all clients ("-1") over the default range as soon as the view is
        // built.
        if (myGlobalsFunctions.isNetworkAvailable())
            ProcessWithRetrofit(txtusername,txtpassword,"-1");
        else
            ShareClass.message(context, "حدث خطا في عملية الاتصال بشبكة الانترنت");

        // Show always reloads for all clients with the current dates, even if a client was picked
        // before.
        btnShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myGlobalsFunctions.isNetworkAvailable())
                    ProcessWithRetrofit(txtusername,txtpassword,"-1");
                else
                    ShareClass.message(context, "حدث خطا في عملية الاتصال بشبكة الانترنت");
            }
        });
        return rootView;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The typed text is matched instead of using position, because filtering changes the
        // positions in the suggestion list. Those positions would then no longer match indexes in
        // Clients.
        if (myGlobalsFunctions.isNetworkAvailable()) {
            int index=-1;
            String SelectedClient = autoCompleteTextView.getText().toString();
            for (int i = 0; i < Clients.length; i++)
                if (Clients[i].equals(SelectedClient)) {
                    index=i;
                    break;
                }
            // If the text matches no client name, nothing is sent and the list stays as it is.
            if (index != -1) {
                Progress.setVisibility(View.VISIBLE);
                ProcessWithRetrofit(txtusername, txtpassword, ClientIDs[index].toString());
            }
        }else
            ShareClass.message(context, "حدث خطا في عملية الاتصال بشبكة الانترنت");
    }

    private void ProcessWithRetrofit(String username, String password,String ClientID )
    {
        // Stays visible until one of the callbacks hides it.
        Progress.setVisibility(View.VISIBLE);
        /* Create handle for the RetrofitInstance interface*/
        WebServiceInterface mApiService = RetrofitClient.getInterfaceService();
        // The dates are read from the Buttons at call time, so edits made after the last request
        // count.
        Call<ManifestList> mService =
                mApiService.getManifestList(username,password,ClientID,etStartDate.getText().toString(),etEndDate.getText().toString());
        // enqueue runs the call in the background. Retrofit on Android delivers these callbacks on
        // the main thread, so they can update views directly.
        mService.enqueue(new Callback<ManifestList>() {
            @Override
            public void onResponse(Call<ManifestList> call, Response<ManifestList> response) {
                // An unsuccessful HTTP status makes Result null, and is handled as a failure.
                ManifestList Result =response.body();
                // A null body gets the same message as a transport failure and leaves the previous
                // list in place.
                if (Result == null) {
                    ShareClass.message(context, "تأكد من الاتصال بخادم المعلومات ");
                    Progress.setVisibility(View.INVISIBLE);
                    return;
                }
                List<ManifestItem> Manifests =Result.getManifestList();

                // Each item is copied into a new ManifestItem built from its seven fields, and the
                // adapter receives the copies.
                ArrayList<ManifestItem> ManifestItems = new ArrayList<>();
                for (ManifestItem i : Manifests){
                    ManifestItems.add( new ManifestItem(
                            i.getID(),
                            i.getManifestNo(),
                            i.getPackages(),
                            i.getPieces(),
                            i.getManifestDate(),
                            i.getManifestStatusID(),
                            i.getName()));
                }
                // A new adapter is built for every response, so the list shows only the latest
                // result rather than adding to the old one.
                customAdapter = new ManifestAdapter(ManifestItems, context);
                lv.setAdapter(customAdapter);
                lv.setTextFilterEnabled(true);
                Progress.setVisibility(View.INVISIBLE);
                // The total is the number of manifests in this response.
                tvTotal.setText(String.valueOf(Manifests.size()));
            }
            @Override
            public void onFailure(Call<ManifestList> call, Throwable t) {
                ShareClass.message(context, "تأكد من الاتصال بخادم المعلومات ");
                Progress.setVisibility(View.INVISIBLE);
                // The progress bar is hidden before cancel, so the screen does not keep showing a
                // load after a failure.
                call.cancel();
            }
        });
    }

    /**
     * Does nothing beyond the base class. Data loads only from onCreateView, Show and client
     * selection.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

}
