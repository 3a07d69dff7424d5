/*
 * Shows the detail rows of one audited list. newInstance stores the list number and master ID in
 * the arguments bundle, onCreate reads them back, and onCreateView builds the view, loads saved
 * credentials and, if the network is up, starts an asynchronous Retrofit request for the rows. The
 * response callback copies the rows into a new AuditedDetailsAdapter on the ListView and hides the
 * progress bar, while a null body or a failure shows a message instead. The context, views and
 * results sit in static fields that the static request method and its callbacks read, so
 * onCreateView must set them before the request starts.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.prinetec.courierapp.R;
import com.prinetec.courierapp.adapter.AuditedDetailsAdapter;
import com.prinetec.courierapp.adapter.WebServiceInterface;
import com.prinetec.courierapp.model.AuditedDetails;
import com.prinetec.courierapp.model.AuditedDetailsList;
import com.prinetec.courierapp.services.RetrofitClient;
import com.prinetec.courierapp.util.MyGlobals;
import com.prinetec.courierapp.util.ShareClass;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class frmAuditedListDetails extends Fragment {

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_LIST_NO = "ListNo";
    private static final String ARG_AUDIT_LIST_MASTER_ID = "AuditListMasterID";
    private String mListNo;
    private String mAuditListMasterID;
    public static  AuditedDetailsAdapter  customAdapter;
    /**
     * Holds the rows from the most recent successful response; each response replaces it.
     */
    public static List<AuditedDetails> List;

    public static TextView tvTitle,tvTitle2;

    /**
     * Set in onCreateView and read later by the Retrofit callbacks and the back button, which
     * casts it to AppCompatActivity.
     */
    private static Context context;
    public static ListView lv;

    Button btnBack;

    static ProgressBar Progress;

    static String txtusername, txtpassword;
    static SharedPreferences    sharedPrefs;
    static MyGlobals myGlobalsFunctions;

    public frmAuditedListDetails() {
    }

    /**
     * Arguments go in a Bundle rather than constructor fields because Android keeps a fragment's
     * arguments when it recreates the fragment.
     */
    public static frmAuditedListDetails newInstance(String ListNo, String AuditListMasterID) {
        frmAuditedListDetails fragment = new frmAuditedListDetails();
        Bundle args = new Bundle();
        args.putString(ARG_LIST_NO, ListNo);
        args.putString(ARG_AUDIT_LIST_MASTER_ID, AuditListMasterID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null.
        if (getArguments() != null) {
            mListNo = getArguments().getString(ARG_LIST_NO);
            mAuditListMasterID = getArguments().getString(ARG_AUDIT_LIST_MASTER_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_frm_audited_list_details, container, false);

        // Must be set before anything below uses it, including the request callbacks that show
        // messages and build the adapter.
        context = getContext();
        Typeface typefacebold= ResourcesCompat.getFont(context, R.font.bold);

        myGlobalsFunctions = new MyGlobals(getContext());

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to an empty string when nothing was saved, and the request is then sent with
        // empty credentials.
        txtusername = sharedPrefs.getString("txtusername", "");
        txtpassword = sharedPrefs.getString("txtpassword", "");

        lv=rootView.findViewById(R.id.lv);
        btnBack = rootView.findViewById(R.id.btnBack);

        tvTitle2 =rootView.findViewById(R.id.tvTitle2);
        tvTitle2.setTypeface(typefacebold);
        // Title is an Arabic label followed by the list number, so a list number of "15" shows the
        // label then 15.
        tvTitle2.setText(" قائمة رقم "+mListNo);

        Progress = rootView.findViewById(R.id.progressBar1);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back opens the lists screen with empty arguments in R.id.container;
                // addToBackStack lets the system back button return to these details.
                frmAuditedLists newFragment = frmAuditedLists.newInstance("", "");
                FragmentTransaction transaction = ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.container, newFragment);
                transaction.addToBackStack(null);
                transaction.commit();

            }
        });


        if (myGlobalsFunctions.isNetworkAvailable()  ) {
            // The master ID must be a decimal integer string, such as "42" giving 42, otherwise
            // Integer.parseInt throws before any request is made.
            ProcessWithRetrofit(txtusername,txtpassword,Integer.parseInt( mAuditListMasterID));

        }else{

            // With no network no request is sent and the list stays empty.
            ShareClass.message(context,"حدث خطا في عملية الاتصال بشبكة الانترنت");
        }

        return rootView;
    }

    /**
     * Shows the progress bar and enqueues the call; Retrofit on Android delivers the callbacks on
     * the main thread, which is why they can touch the views directly.
     */
    private static void ProcessWithRetrofit(String username, String password, Integer AuditListMasterID) {

        Progress.setVisibility(ProgressBar.VISIBLE);

        WebServiceInterface mApiService = RetrofitClient.getInterfaceService();

        Call<AuditedDetailsList> mService =mApiService. GetAuditedListDetailsBy_AuditListMasterID(username, password, AuditListMasterID);

        mService.enqueue(new Callback<AuditedDetailsList>() {
            @Override
            public void onResponse(Call<AuditedDetailsList> call, Response<AuditedDetailsList> response) {
                AuditedDetailsList Result = response.body();
                // An error status carries no body, and is handled as a failure.
                if (Result == null) {
                    ShareClass.message(context,"تأكد من الاتصال بخادم المعلومات ");
                    Progress.setVisibility(ProgressBar.INVISIBLE);
                    return;
                }
                List = Result.getAuditedDetailsList();
                ArrayList<AuditedDetails> auditedlists = new ArrayList<AuditedDetails>();

                // Builds a new AuditedDetails for each row from its seven fields, so the adapter
                // gets its own list while the static List keeps the server's list.
                for(AuditedDetails i : List)
                    auditedlists.add(new AuditedDetails(i.getID(), i.getCustomerName(), i.getBarcode(), i.getAuditListMasterID(),
                            i.getManifestDetailsID(),   i.getCashValue(),   i.getChequeValue() ));

                // A new adapter is made for each response, replacing any earlier one on the
                // ListView.
                customAdapter =new AuditedDetailsAdapter(auditedlists, context);

                lv.setAdapter(customAdapter);
                lv.setTextFilterEnabled(true);


                Progress.setVisibility(ProgressBar.INVISIBLE);
            }

            @Override
            public void onFailure(Call<AuditedDetailsList> call, Throwable t) {
                ShareClass.message(context,"تأكد من الاتصال بخادم المعلومات ");

                Progress.setVisibility(ProgressBar.INVISIBLE);

                call.cancel();
            }
        });
    }


}
