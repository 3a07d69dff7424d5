/*
 * Drives a courier's delivery-sheet screen. It loads the courier's routes into a spinner, fetches
 * the packages of the chosen route, checks scanned barcodes against that list or against the
 * server, and sends the collected barcodes to create a new delivery sheet. Every server call goes
 * through RetrofitClient with the username and password read from default shared preferences, and
 * each callback updates the views when it returns. BarCodeList and Counter are static and shared
 * by the scan, dialog and save paths. Routes must load before a search can pick a route ID, and a
 * search must fill List before CheckBarcode can match scans locally.
 */
package com.prinetec.courierapp.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.prinetec.courierapp.R;
import com.prinetec.courierapp.adapter.DeliverySheetAdapter;
import com.prinetec.courierapp.adapter.WebServiceInterface;
import com.prinetec.courierapp.model.CheckBarcode;
import com.prinetec.courierapp.model.DeliverySheetItem;
import com.prinetec.courierapp.model.DeliverySheetItems;
import com.prinetec.courierapp.model.Msg;
import com.prinetec.courierapp.model.Route;
import com.prinetec.courierapp.model.Routes;
import com.prinetec.courierapp.services.RetrofitClient;
import com.prinetec.courierapp.ui.activities.DeliverySheetsPopUp;
import com.prinetec.courierapp.util.MyGlobals;
import com.prinetec.courierapp.util.ShareClass;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class frmDeliverySheet extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    Spinner spinnerRoutes;
    Button btnSearch, btnSave;
    /**
     * Route names for the spinner; filled in the same loop as RoutesIDs, so spinner position i
     * names the route whose ID is at index i there.
     */
    ArrayList<String> Routes;
    ArrayList<Integer> RoutesIDs;
    ProgressBar Progress;
    public ListView lv;
    /**
     * Static, set from getContext in onCreateView; used for every toast and dialog and cast to
     * Activity to launch the pop-up.
     */
    private static Context context;
    SharedPreferences sharedPrefs ;
    String txtusername;
    String txtpassword;
    /**
     * Items of the last route fetched from the server, replaced on each successful search; it
     * stays empty until the first one, so earlier scans all fall through to the server check.
     */
    public List<DeliverySheetItem> List = new ArrayList<DeliverySheetItem>();
    public DeliverySheetAdapter customAdapter;
    TextView tvCount;
    /**
     * Number of barcodes collected. Every add to BarCodeList in this class is guarded by a
     * contains check and paired with an increment, so the two move together; both reset in
     * onCreateView and after a successful save.
     */
    public static int Counter=0;
    public static ArrayList<String> BarCodeList;
    ImageView ivDeliverySheets ;
    MyGlobals myGlobalsFunctions;

    /**
     * Packs both strings into the arguments bundle, so onCreate can read them back even after the
     * system recreates the fragment.
     */
    public static frmDeliverySheet newInstance(String param1, String param2) {
        frmDeliverySheet fragment = new frmDeliverySheet();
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
        View rootView = inflater.inflate(R.layout.fragment_frm_delivery_sheet, container, false);
        // Stored in the static field that the callbacks and dialogs below read, so it must be set
        // before any of them run.
        context = getContext();
        myGlobalsFunctions = new MyGlobals(getContext());

        //find the views
        spinnerRoutes = rootView.findViewById(R.id.spinnerRoutes);
        btnSearch = rootView.findViewById(R.id.btnSearch);
        Progress = rootView.findViewById(R.id.progressBar1);
        sharedPrefs= PreferenceManager.getDefaultSharedPreferences(context);
        lv = rootView.findViewById(R.id.lv);
        // Missing credentials come back as empty strings and are still sent with each request.
        txtusername = sharedPrefs.getString("txtusername", "");
        txtpassword = sharedPrefs.getString("txtpassword", "");
        tvCount = rootView.findViewById(R.id.tvCount);
        btnSave = rootView.findViewById(R.id.btnSave);

        // A new list and a zero count each time the view is built, so scans from an earlier view
        // of this fragment are dropped.
        BarCodeList = new ArrayList<String>() ;
        Counter = 0;

        //open the delivery sheets pop-up
        ivDeliverySheets = rootView.findViewById(R.id.ivDeliverySheets);

        ivDeliverySheets.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Request code 1 passed to startActivityForResult on the hosting activity.
                final int LAUNCH_SECOND_ACTIVITY = 1;
                Intent intent = new Intent(frmDeliverySheet.this.getContext(), DeliverySheetsPopUp.class);
                ((Activity) context).startActivityForResult(intent, LAUNCH_SECOND_ACTIVITY);
            }
        });

        //launch Save delivery click
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //check packages before save it
                if(Counter < 1){
                    Toast.makeText( context,"تأكد من قراءة فاتورة واحدة على الاقل" ,Toast.LENGTH_LONG).show();
                    return;
                }else{
                    // Shows one message for each route item whose barcode was not scanned, then
                    // still goes on to the confirmation dialog.
                    for (DeliverySheetItem i: List){
                        if(!BarCodeList.contains(i.getBarcode())){
                            ShareClass.message(context, "لديك طرود في مسارك لم يتم استلامها !! ");
                        }
                    }
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle("تنبيه! ");
                builder.setMessage("هل انت متأكد من الحفظ ");
                builder.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The save request is only sent when the user confirms; the negative
                        // button just closes the dialog.
                        SaveDeliverySheet();
                    }
                }).setNegativeButton("لا", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog alertDialog = builder.create();
                // Set alignment direction right to left
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    alertDialog.getWindow().getDecorView().setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_RTL);
                }

                alertDialog.show();

            }
        });

        //launch Search Click
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress bar is shown only when a request is actually made; each callback
                // hides it again.
                if (myGlobalsFunctions.isNetworkAvailable()) {
                    Progress.setVisibility(View.VISIBLE);
                    GetItems();
                } else {
                    ShareClass.message(context, "حدث خطا في عملية الاتصال بشبكة الانترنت");
                }
            }
        });

        //Fill Routs
        if (myGlobalsFunctions.isNetworkAvailable()) {
            Progress.setVisibility(View.VISIBLE);
            Fill_routes();
        } else {
            ShareClass.message(context, "حدث خطا في عملية الاتصال بشبكة الانترنت");
        }

        return rootView;
    }

    //load the items of the selected route
    private void GetItems(){
        // INVALID_POSITION is returned while the spinner has no items, such as before routes load
        // or after a failed route request.
        int spinner_pos = spinnerRoutes.getSelectedItemPosition();
        // No route to search while the routes have not loaded
        if (spinner_pos == AdapterView.INVALID_POSITION) {
            Progress.setVisibility(View.INVISIBLE);
            return;
        }
        // Looks up the ID by the same index as the name; for routes A with ID 7 and B with ID 12,
        // selecting B gives position 1, ID 12, sent as the string "12".
        final int RouteID = RoutesIDs.get(spinner_pos);
        WebServiceInterface mApiService = RetrofitClient.getInterfaceService();
        Call<DeliverySheetItems> mService = mApiService.GetDeliverySheetItems(txtusername,txtpassword,String.valueOf(RouteID));
        mService.enqueue(new Callback<DeliverySheetItems>() {
            @Override
            public void onResponse(Call<DeliverySheetItems> call, Response<DeliverySheetItems> response) {
                Progress.setVisibility(View.INVISIBLE);
                DeliverySheetItems Result =response.body();
                // An error status carries no body, and is handled as a failure.
                if (Result == null) {
                    ShareClass.message(context,"تأكد من الاتصال بخادم المعلومات ");
                    return;
                }
                // Replaces the shared List, so later CheckBarcode calls match against this route's
                // items.
                List = Result.getDeliverySheetItems();
                ArrayList<DeliverySheetItem> ItemsList = new ArrayList<DeliverySheetItem>();
                for (DeliverySheetItem i: List){
                    // Each item is copied with its last flag set to true when its barcode is
                    // already in BarCodeList, so the adapter can mark scanned packages.
                    if(BarCodeList.contains(i.getBarcode()))
                        ItemsList.add(new DeliverySheetItem(i.getID(),i.getBarcode(),i.getPieces(),i.getCustomerName(),i.getClientName(),true));
                    else
                        ItemsList.add(new DeliverySheetItem(i.getID(),i.getBarcode(),i.getPieces(),i.getCustomerName(),i.getClientName(),false));
                    // Set inside the loop, so an empty result leaves the count text unchanged.
                    tvCount.setText(Counter+" العدد : ");
                }
                // A new adapter is built on every response rather than updating the old one.
                customAdapter = new DeliverySheetAdapter(ItemsList, context);
                lv.setAdapter(customAdapter);
            }

            @Override
            public void onFailure(Call<DeliverySheetItems> call, Throwable t) {
                Progress.setVisibility(View.INVISIBLE);
                ShareClass.message(context,"تأكد من الاتصال بخادم المعلومات ");
                call.cancel();
            }
        });
    }

    //fill all routes in spinner
    private void Fill_routes() {
        // Both lists are recreated before the call; the spinner adapter is only set when a body
        // arrives.
        Routes = new ArrayList<String>();
        RoutesIDs = new ArrayList<Integer>();
        //get all rout from server
        WebServiceInterface mApiService = RetrofitClient.getInterfaceService();
        Call<Routes> mService = mApiService.GetCourierRoutes(txtusername,txtpassword);
        mService.enqueue(new Callback<Routes>() {
            @Override
            public void onResponse(Call<Routes> call, Response<Routes> response) {
                Progress.setVisibility(View.INVISIBLE);
                Routes Result =response.body();
                if (Result == null) {
                    ShareClass.message(context,"تأكد من الاتصال بخادم المعلومات ");
                    return;
                }
                for (Route i: Result.getRoutes() ){
                    Routes.add(i.getName());
                    RoutesIDs.add(i.getID());
                }
                // Wraps the names list with the spinner_item layout; the IDs stay in RoutesIDs.
                ArrayAdapter routesAdapter = new ArrayAdapter(context,R.layout.spinner_item,Routes);
                spinnerRoutes.setAdapter(routesAdapter);
            }

            @Override
            public void onFailure(Call<Routes> call, Throwable t) {
                Progress.setVisibility(View.INVISIBLE);
                ShareClass.message(context,"تأكد من الاتصال بخادم المعلومات ");
                call.cancel();
            }
        });
    }

    //check bar Code
    public void CheckBarcode(String BarCode) {
        // Only 12-character codes are handled; anything else returns with no toast or tone.
        if (BarCode.length() != 12) return;
        Toast.makeText(context, BarCode, Toast.LENGTH_SHORT).show();
        boolean notfound = true;

        //if barcode exists in our barcode list
        if(BarCodeList.contains(BarCode))
            return;

        // Matches against the last fetched route items; each matching item plays its own beep.
        for (DeliverySheetItem i: List){
            if (i.getBarcode().equals(BarCode)) {
                notfound = false;
                ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
                toneG.startTone(ToneGenerator.TONE_PROP_BEEP2, 200);
                // The 200 ms tone has finished by the 300 ms mark, when the generator's resources
                // are released on the main thread.
                new Handler(Looper.getMainLooper()).postDelayed(toneG::release, 300);
            }
        }
        // Not in the local list: an error tone plays and the server decides whether the code can
        // be added.
        if (notfound) {
            ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
            toneG.startTone(ToneGenerator.TONE_SUP_ERROR, 200);
            new Handler(Looper.getMainLooper()).postDelayed(toneG::release, 300);
            CheckNotExistBarCode(BarCode);
        }
        else {
            //add barCocde to arraylist and update text
            if (!BarCodeList.contains(BarCode)) {
                BarCodeList.add(BarCode);
                Counter++;
                tvCount.setText(Counter + " العدد : ");
            }
            //update list
            GetItems();
        }
    }

    //save delivery sheet
    private void SaveDeliverySheet(){
        // Joins codes with a trailing comma; for "111111111111" and "222222222222" it sends
        // "111111111111,222222222222,".
        String Barcodes ="";
        for(String barcode : BarCodeList){
            Barcodes = Barcodes + barcode+",";
        }
        //call service to save package of new delivery sheet
        WebServiceInterface mApiService = RetrofitClient.getInterfaceService();
        Call<Msg> mService = mApiService.CreateNewDeliverySheet(txtusername,txtpassword,Barcodes);
        mService.enqueue(new Callback<Msg>() {
            @Override
            public void onResponse(Call<Msg> call, Response<Msg> response) {
                Progress.setVisibility(View.INVISIBLE);
                Msg Result =response.body();
                if (Result == null) {
                    ShareClass.message(context,"تأكد من الاتصال بخادم المعلومات ");
                    return;
                }
                // Shows the server's message, then clears the collected codes and count on any
                // response with a body; a failure keeps them for a retry.
                Toast.makeText( context,Result.getMsg() ,Toast.LENGTH_SHORT).show();
                BarCodeList.clear();
                Counter = 0;
                tvCount.setText(Counter + " العدد : ");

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
     * Asks the server about a code not found on the current route and acts on the package status
     * it returns.
     */
    private void CheckNotExistBarCode(String Barcode){
        WebServiceInterface mApiService = RetrofitClient.getInterfaceService();
        Call<CheckBarcode> mService = mApiService.Check_Barcode_DeliverySheet(txtusername,txtpassword,Barcode);

        mService.enqueue(new Callback<CheckBarcode>() {
            @Override
            public void onResponse(Call<CheckBarcode> call, Response<CheckBarcode> response) {
                Progress.setVisibility(View.INVISIBLE);
                CheckBarcode Result =response.body();
                if (Result == null) {
                    ShareClass.message(context,"تأكد من الاتصال بخادم المعلومات ");
                    return;
                }
                // Status 1 and status 2 each ask the user first through a dialog; any other status
                // adds the code at once.
                if (Result.getPackageStatusID().equals(1))
                {
                    showDialogOfAnotherRoute(Barcode);
                }
                else if (Result.getPackageStatusID().equals(2))
                {
                    showDialogAddToList(Barcode);
                }
                else
                {
                    // The contains guard keeps Counter equal to the list size even if the same
                    // code is checked twice before either response returns.
                    if (!BarCodeList.contains(Barcode)) {
                        BarCodeList.add(Barcode);
                        Counter++;
                        tvCount.setText(Counter + " العدد : ");
                    }


                }

            }

            @Override
            public void onFailure(Call<CheckBarcode> call, Throwable t) {
                Progress.setVisibility(View.INVISIBLE);
                ShareClass.message(context,"تأكد من الاتصال بخادم المعلومات ");
                call.cancel();
            }
        });
    };

    //show Dialog If barcode not exists
    private void showDialogAddToList(String BarCode) {
        // Same action as showDialogOfAnotherRoute; only the title and message differ.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("هذه الفاتورة غير موجودة ");
        builder.setMessage(" هل تريد اضافة هذه الفاتورة على مسارك ؟ ");
        builder.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // On yes the code is added and counted even though it is not in List, so it is
                // included in the next save.
                if (!BarCodeList.contains(BarCode)) {
                    BarCodeList.add(BarCode);
                    Counter++;
                    tvCount.setText(Counter + " العدد : ");
                }
            }
        }).setNegativeButton("لا", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog = builder.create();
        // Set alignment direction right to left
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_RTL);
        }

        alertDialog.show();
    }

    //show Dialog If barcode exists in Another Route
    private void showDialogOfAnotherRoute(String BarCode) {
        // Shown for status 1; confirming adds the code to BarCodeList just like
        // showDialogAddToList.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("هذه الفاتورة موجوده في مسار اخر ");
        builder.setMessage(" هل تريد اضافة هذه الفاتورة على مسارك ");
        builder.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Guarded like every other add, so accepting twice does not count the code twice.
                if (!BarCodeList.contains(BarCode)) {
                    BarCodeList.add(BarCode);
                    Counter++;
                    tvCount.setText(Counter + " العدد : ");
                }
            }
        }).setNegativeButton("لا", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog = builder.create();
        // Set alignment direction right to left
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_RTL);
        }

        alertDialog.show();
    }


}
