/*
 * Loads the logged-in courier's invoice entries from the server and shows them in a list.
 * onCreateView reads the stored credentials, binds the views and, when a network is available,
 * starts the request. The callback copies each entry into a new list, wraps it in an adapter and
 * attaches it to the ListView. Nearly all state lives in static fields, so every instance shares
 * the same views, list and adapter, and the callback updates whichever view was created last.
 */
package com.prinetec.courierapp.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.prinetec.courierapp.R;
import com.prinetec.courierapp.adapter.InvoiceEntryListAdapter;
import com.prinetec.courierapp.adapter.WebServiceInterface;
import com.prinetec.courierapp.model.InvoiceEntryComplete;
import com.prinetec.courierapp.model.InvoiceEntryCompleteList;
import com.prinetec.courierapp.services.RetrofitClient;
import com.prinetec.courierapp.util.MyGlobals;
import com.prinetec.courierapp.util.ShareClass;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class frmInvoiceList extends Fragment {
    /**
     * Static state is written by onCreateView and read by the static request method and its
     * callback, which have no instance to reach through.
     */
    static MyGlobals myGlobalsFunctions;
    private static Context context;
    static ProgressBar Progress;
//---------------Variablization For Data
    static SharedPreferences sharedPrefs;
    /**
     * Empty strings when nothing is stored; they are sent unchanged.
     */
    static String txtusername,txtpassword;
//------------Variablization For UI Data
    public static TextView tvTitle;
    public static TextView tvTitle2;
//------------Variablization For List Widget
    public static ListView lv;
    /**
     * Holds the raw server list from the latest response; the adapter receives a rebuilt copy, not
     * this list.
     */
    public  static List<InvoiceEntryComplete> List;
    public static InvoiceEntryListAdapter customAdapter;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    public frmInvoiceList() {

    }

    /**
     * Stores the two strings in the arguments Bundle; onCreate copies them into mParam1 and
     * mParam2.
     */
    public static frmInvoiceList newInstance(String param1, String param2) {
        frmInvoiceList fragment = new frmInvoiceList();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_frm_invoice_list, container, false);
        //-------------Assign Values
        context=getContext();
        // Loaded from the font resources and applied only to tvTitle2.
        Typeface myBoldFont = ResourcesCompat.getFont(context,R.font.bold);
        //-----
        myGlobalsFunctions = new MyGlobals(getContext());
        //------------------------------------
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        txtusername = sharedPrefs.getString("txtusername", "");
        txtpassword = sharedPrefs.getString("txtpassword", "");
        //-------------UI Componants--------------------------------
        lv = rootView.findViewById(R.id.lv);
        tvTitle2 = rootView.findViewById(R.id.tvTitle2);
        tvTitle2.setTypeface(myBoldFont);
        //--------------------------------
        Progress =rootView.findViewById(R.id.progressBar1);
         //---------------------------------Check connection--------------------------------------
        if (myGlobalsFunctions.isNetworkAvailable()) {
            // With no network no request is made, so the list stays empty and only a message is
            // shown.
            ProcessWithRetrofit(txtusername,txtpassword);
        }else{
            ShareClass.message(context,"حدث خطأ في عملية الاتصال بشبكة الانترنت");

        }


        return rootView;
    }
    //-------------------------------------Retrofit Utility Methods--------------------------------------------------------------
    private static void ProcessWithRetrofit(String username, String password){
        // Shown here and hidden on each outcome: null body, success and failure.
        Progress.setVisibility(View.VISIBLE);
        WebServiceInterface mApiService = RetrofitClient.getInterfaceService();
        Call<InvoiceEntryCompleteList>mService = mApiService.GetInvoiceEntryCompleteByCourier(username,password);
        mService.enqueue(new Callback<InvoiceEntryCompleteList>() {
            @Override
            public void onResponse(Call<InvoiceEntryCompleteList> call, Response<InvoiceEntryCompleteList> response) {
                InvoiceEntryCompleteList Result =  response.body();
                // A null body, from an error response, is handled as a failure. The static List
                // field is overwritten by every response.
                if (Result == null) {
                    ShareClass.message(context,"تأكد من الاتصال بخادم المعلومات ");
                    Progress.setVisibility(View.INVISIBLE);
                    return;
                }
                List =Result.getInvoiceEntryCompleteList();
                ArrayList<InvoiceEntryComplete> InvoiceEntryCompletelist =new ArrayList<>();
                for(InvoiceEntryComplete i:List){
                    // Each entry is rebuilt from four getters (report number, cash value, cheque
                    // value, client name), so fields not passed to this constructor do not reach
                    // the adapter; three entries from the server give three rows.
                    InvoiceEntryCompletelist.add(new InvoiceEntryComplete(i.getReportNo(),i.getCashValue(),i.getChequeValue(),i.getClientName()));
                }
                // A fresh adapter replaces the previous one on every response rather than updating
                // it in place.
                customAdapter=new InvoiceEntryListAdapter(InvoiceEntryCompletelist,context);
                //---Set Custom Adapter-----------------
                lv.setAdapter(customAdapter);
                // Type-to-filter on a ListView takes effect only if the adapter implements
                // Filterable.
                lv.setTextFilterEnabled(true);
                //---Hide progress---------
                Progress.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onFailure(Call<InvoiceEntryCompleteList> call, Throwable t) {
                ShareClass.message(context,"تأكد من الاتصال بخادم المعلومات ");
                Progress.setVisibility(View.INVISIBLE);
                call.cancel();
            }
        });

    }




}
