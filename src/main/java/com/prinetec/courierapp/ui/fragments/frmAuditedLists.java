/*
 * Lists audited lists for a date range chosen on two date buttons. onCreateView sets the default
 * range to yesterday through today as dd-MM-yyyy, wires each date button to a DatePickerDialog,
 * and fetches at once if the network is available; the search button fetches again with the chosen
 * dates after checking that neither is empty. ProcessWithRetrofit sends the saved credentials and
 * both date strings to the server and binds the returned rows to an AuditedListsAdapter. The
 * context, views and results live in static fields read by the static request method and its
 * callbacks, so onCreateView must set them before any request.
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.prinetec.courierapp.R;
import com.prinetec.courierapp.adapter.AuditedListsAdapter;
import com.prinetec.courierapp.adapter.WebServiceInterface;
import com.prinetec.courierapp.model.AuditedList;
import com.prinetec.courierapp.model.AuditedLists;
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

public class frmAuditedLists extends Fragment {
    /**
     * Keys for two optional string arguments; the detail screen's back button passes empty strings
     * for both.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    public static  AuditedListsAdapter customAdapter;
    /**
     * Rows from the latest successful response, replaced by each new one.
     */
    public static List<AuditedList> List;

    public static TextView tvTitle,tvTitle2;

    /**
     * Set in onCreateView and used afterwards by the dialogs, messages and adapter in the
     * callbacks.
     */
    private static Context context;
    public static ListView lv;

    Button btnSearch;

    static ProgressBar Progress;

    static String txtusername, txtpassword;
    static SharedPreferences    sharedPrefs;
    static MyGlobals myGlobalsFunctions;

    Button etStartDate,etEndDate;

    /**
     * Both date pickers share these fields and reset them to today on each click, so a picker
     * always opens at the current date rather than the date already shown.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;

    public frmAuditedLists() {
    }

    public static frmAuditedLists newInstance(String param1, String param2) {
        frmAuditedLists fragment = new frmAuditedLists();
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

        View rootView = inflater.inflate(R.layout.fragment_frm_audited_lists, container, false);

        context = getContext();
        Typeface typefacebold= ResourcesCompat.getFont(context, R.font.bold);

        myGlobalsFunctions = new MyGlobals(getContext());

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        txtusername = sharedPrefs.getString("txtusername", "");
        txtpassword = sharedPrefs.getString("txtpassword", "");

        lv=rootView.findViewById(R.id.lv);

        btnSearch = rootView.findViewById(R.id.btnSearch);
        etStartDate = rootView.findViewById(R.id.etStartDate);
        etEndDate = rootView.findViewById(R.id.etEndDate);

        tvTitle2 = rootView.findViewById(R.id.tvTitle2);
        tvTitle2.setTypeface(typefacebold);

        Progress = rootView.findViewById(R.id.progressBar1);

        etStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);


                // The listener writes the picked date to the button text, which is the value the
                // search later sends.
                DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // monthOfYear is zero-based, hence the +1; day and month are not
                                // zero-padded, so the fifth day of the third month gives "5-3-"
                                // then the year, while the default text is written as "05-03-".
                                etStartDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);

                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        etEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                etEndDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);

                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });


        // Default search range: yesterday to today
        Calendar c = Calendar.getInstance();
        // Western digits whatever the device's language, as the server reads them
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        // The end date is formatted before the calendar is moved back, because the same Calendar
        // is then reused for the start date.
        String end_date = df.format(c.getTime());

        // Calendar.add rolls across month and year boundaries, so on the first day of a month the
        // start date becomes the last day of the month before.
        c.add(Calendar.DATE, -1);

        String start_date = df.format(c.getTime());

        // These texts must be set before the first request below, which reads them.
        etEndDate.setText(end_date);
        etStartDate.setText(start_date);



        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shown before the checks, so each early return hides it again;
                // ProcessWithRetrofit then shows it once more on the way to the request.
                Progress.setVisibility(ProgressBar.VISIBLE);

                // Only emptiness is checked; the format and the order of the two dates are not,
                // and the strings go to the server as they are.
                if(etStartDate.getText().toString() .length() ==0)
                {
                    ShareClass.message(context,"ادخل تاريخ البداية");
                    Progress.setVisibility(ProgressBar.INVISIBLE);
                    return;
                }

                if(etEndDate.getText().toString() .length() ==0)
                {
                    ShareClass.message(context,"ادخل تاريخ النهاية");
                    Progress.setVisibility(ProgressBar.INVISIBLE);
                    return;
                }

                ProcessWithRetrofit(txtusername,txtpassword,etStartDate.getText().toString() ,etEndDate.getText().toString());



            }
        });

        if (myGlobalsFunctions.isNetworkAvailable()  ) {
            // The first load uses the default yesterday-to-today range set above.
            ProcessWithRetrofit(txtusername,txtpassword,etStartDate.getText().toString() ,etEndDate.getText().toString());

        }else{

            // With no network nothing is fetched on first load, but the search button can still be
            // pressed later.
            ShareClass.message(context,"حدث خطا في عملية الاتصال بشبكة الانترنت");
        }


        return  rootView;
    }

    /**
     * Both dates are passed as the strings shown on the buttons, with no parsing.
     */
    private static void ProcessWithRetrofit(String username, String password, String Startdate, String EndDate) {
        Progress.setVisibility(ProgressBar.VISIBLE);

        WebServiceInterface mApiService = RetrofitClient.getInterfaceService();

        Call<AuditedLists> mService = mApiService.GetAuditedListsBy_StartDate_EndDate( username,  password,  Startdate,EndDate);

        mService.enqueue(new Callback<AuditedLists>() {
            @Override
            public void onResponse(Call<AuditedLists> call, Response<AuditedLists> response) {
                AuditedLists Result = response.body();
                // An error status carries no body, and is handled as a failure.
                if (Result == null) {
                    ShareClass.message(context,"تأكد من الاتصال بخادم المعلومات ");
                    Progress.setVisibility(ProgressBar.INVISIBLE);
                    return;
                }
                // If the body is present, its rows replace the static List.
                List = Result.getAuditedLists();
                ArrayList<AuditedList> auditedlists = new ArrayList<AuditedList>();

                // Copies each row into a new AuditedList from five fields, giving the adapter its
                // own list.
                for(AuditedList i : List)
                    auditedlists.add(new AuditedList(i.getID(), i.getAuditListNo(), i.getAuditListDate(),i.getCashValue() ,i.getChequeValue() ));

                // A new adapter is built for each response, so a fresh search replaces the rows
                // shown rather than adding to them.
                customAdapter =new AuditedListsAdapter(auditedlists, context);

                lv.setAdapter(customAdapter);
                lv.setTextFilterEnabled(true);


                Progress.setVisibility(ProgressBar.INVISIBLE);
            }

            @Override
            public void onFailure(Call<AuditedLists> call, Throwable t) {
                // Failure leaves any rows from an earlier search on screen and only shows a
                // message and hides the progress bar.
                ShareClass.message(context,"تأكد من الاتصال بخادم المعلومات ");

                Progress.setVisibility(ProgressBar.INVISIBLE);

                call.cancel();
            }
        });
    }


}
