/*
 * Runs the courier's delivery screen for one sheet: it loads the sheet's parcels from the web
 * service into a list with total and processed counts, then lets the courier deliver a parcel or
 * record why it was not delivered. Almost all state is static and shared with the host activity
 * `home` (sheet number, manifest detail ID, captured photo, a resume flag), so static callbacks
 * and dialogs can reach it. A scan goes through CheckBarcode or ManualBarcodeRead, then
 * ProccessItem, then either ProcessDelivery or the reason popup. Each delivery reloads the list
 * through ProcessWithRetrofit. A camera round trip sets home.fragmentstatus so the next
 * onCreateView reopens the reason popup for the same item.
 */
package com.prinetec.courierapp.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.prinetec.courierapp.R;
import com.prinetec.courierapp.adapter.SheetItemsAdapter;
import com.prinetec.courierapp.adapter.WebServiceInterface;
import com.prinetec.courierapp.model.ManifestDetailNote;
import com.prinetec.courierapp.model.Msg;
import com.prinetec.courierapp.model.SheetItem;
import com.prinetec.courierapp.model.SheetItems;
import com.prinetec.courierapp.services.RetrofitClient;
import com.prinetec.courierapp.ui.activities.PackageSort;
import com.prinetec.courierapp.ui.activities.UpdateGpsPopup;
import com.prinetec.courierapp.ui.activities.home;
import com.prinetec.courierapp.util.MyGlobals;
import com.prinetec.courierapp.util.ShareClass;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class frmPackdelivery extends Fragment {

    public frmPackdelivery() {
        // Required empty public constructor
    }

    /**
     * Holds only the not-delivered reason popup, assigned in proccessNotDeliveredReasonPopUp, so
     * that onPause can dismiss it; the other dialogs are never stored here.
     */
    static AlertDialog alertDialog;
    /**
     * Assigned on every onCreateView and used by every static method and network callback for
     * dialogs, messages and starting activities, so none of them may run before a view has been
     * created.
     */
    private static Context context;

    static MyGlobals myGlobalsFunctions;
    static SharedPreferences sharedPrefs;
    /**
     * Read from the default preferences in onCreateView and sent with every sheet load and
     * delivery request.
     */
    static String txtusername;
    static String txtpassword;
    ImageView ivClear;
    static EditText etSheetNo;
    public static ImageView ivSearch;
    static ProgressBar Progress;

    /**
     * Static and set through newInstance, so they outlive the fragment instance and are read again
     * by each later onCreateView until another newInstance call replaces them.
     */
    private static String SheetNo  ="";
    private static String Barcode  ="";

    /**
     * Parallel arrays: a spinner position chosen over Reasons is used as an index into ReasonsIDs,
     * so both stored strings must split into the same number of entries.
     */
    public static String[] Reasons;
    public static String[] ReasonsIDs;
    /**
     * The items exactly as the server returned them, replaced on each successful load and null
     * before the first; both barcode methods search this list, not the adapter's copies.
     */
    public static List<SheetItem> List;
    public static ListView lv;
    public static SheetItemsAdapter customAdapter;
    public static TextView tvTotal, tvReaded, tvTitle,tvTitle2;
    ImageView ivSort;

    static ImageView ivClosedImage;
    private boolean CamStatus=false;

    /**
     * Set when the reason popup is rebuilt after a camera return, so that the spinner's automatic
     * first selection callback does not launch the camera again.
     */
    private static boolean ReloadedSpinner =false;

    /**
     * The values go into the static SheetNo and Barcode fields, not into the arguments Bundle,
     * which stays empty.
     */
    public static frmPackdelivery newInstance(String SheetNoParam, String BarcodeParam) {
        frmPackdelivery fragment = new frmPackdelivery();
        Bundle args = new Bundle();
        fragment.SheetNo=SheetNoParam;
        fragment.Barcode=BarcodeParam;

        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_packdelivery, container, false);

        context= getContext();
        Typeface typefacebold= ResourcesCompat.getFont(context, R.font.bold);

        myGlobalsFunctions =new MyGlobals(getContext());

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Missing credentials become empty strings and are still sent; the server's reply decides
        // what follows.
        txtusername = sharedPrefs.getString("txtusername", "");
        txtpassword = sharedPrefs.getString("txtpassword", "");

        lv = rootView.findViewById(R.id.lv);

        tvTitle=rootView.findViewById(R.id.tvTitle);
        tvTitle.setTypeface(typefacebold);

        tvTitle2=rootView.findViewById(R.id.tvTitle2);
        tvTitle2.setTypeface(typefacebold);

        etSheetNo=rootView.findViewById(R.id.etSheetNo);

        ivSort=rootView.findViewById(R.id.ivSort);

        ivSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PackageSort.class);
                startActivity(intent);
            }
        });

        ivClear=rootView.findViewById(R.id.ivClear);

        tvTotal=rootView.findViewById(R.id.tvTotal);
        tvReaded=rootView.findViewById(R.id.tvReaded);
        ivSearch=rootView.findViewById(R.id.ivSearch);

        Progress = rootView.findViewById(R.id.progressBar1);

        // Example: a stored value "a,b,c" gives three reasons; a missing value gives an array
        // holding one empty string, not an empty array.
        Reasons= sharedPrefs.getString("NotDeliveredReasons", "").split(",");
        String ReasonIDsStr=sharedPrefs.getString("NotDeliveredReasonsIDs", "");
        ReasonsIDs=ReasonIDsStr.split(",");

        // Loads the sheet typed by the user after hiding the keyboard; without a network
        // connection it only shows a message and sends nothing.
        ivSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                closekeyboard();
                if (myGlobalsFunctions.isNetworkAvailable())
                    ProcessWithRetrofit(txtusername,txtpassword, etSheetNo.getText().toString(),"");
                else {
                    ShareClass.message(context,"حدث خطا في عملية الاتصال بشبكة الانترنت");
                }
            }
        });

        // Clears the field only; the list keeps showing the last loaded sheet until the next
        // search.
        ivClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            etSheetNo.setText("");
            }
        });

        // Set by onActivityResult; the branch restores the sheet and manifest item stored in
        // `home`, reloads the list and reopens the reason popup, then clears the stored values so
        // this happens only once.
        if (home.fragmentstatus){
            home.fragmentstatus=false;
            etSheetNo.setText(home.SheetNo);
            ReloadedSpinner=true;
            ProcessWithRetrofit(txtusername,txtpassword,etSheetNo.getText().toString(),"");
            proccessNotDeliveredReasonPopUp(home.ManifestDetailID,home.SheetNo);
            home.SheetNo="";
            home.ManifestDetailID="";
        }

        // Runs on every view creation, including right after the resume branch above, so a second
        // load for the same sheet can be sent.
        if (SheetNo.length() >0)
        {
            etSheetNo.setText(SheetNo);
            ProcessWithRetrofit(txtusername,txtpassword, etSheetNo.getText().toString(),Barcode);
        }
        else ProcessWithRetrofit(txtusername,txtpassword, "",Barcode);
        return rootView;
    }

    /**
     * Any failure, such as a fragment with no view yet, is swallowed and the keyboard simply stays
     * open.
     */
    public void closekeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getView().getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            View v = getView();
            IBinder binder = v.getWindowToken();

            inputManager.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
        }catch (Exception e){}
    }
    /**
     * Fetches the sheet's items asynchronously and rebuilds the list, the counters and the adapter
     * when the reply arrives; the BarCode argument is not sent with the request.
     */
    private static void ProcessWithRetrofit(String username,String password,String SheetNo,String BarCode) {
        // Published so onCreateView can put the same sheet back into etSheetNo after a camera
        // return.
        home.SheetNo=SheetNo;
        Progress.setVisibility(View.VISIBLE);
        // The sort column and direction come from preferences, defaulting to "CityName" and
        // "DESC", and are sent to the server with each load.
        String OrderBy = sharedPrefs.getString("OrderBy", "CityName");
        String OrderType = sharedPrefs.getString("OrderType", "DESC");

        WebServiceInterface mApiService = RetrofitClient.getInterfaceService();
        Call<SheetItems> mService = mApiService.GetSheetItems(username,password,SheetNo,OrderBy,OrderType);

        mService.enqueue(new Callback<SheetItems>() {
            @Override
            public void onResponse(Call<SheetItems> call, Response<SheetItems> response) {
                final SheetItems Result = response.body();
                // An error status carries no body, and is handled as a failure.
                if (Result == null) {
                    ShareClass.message(context,"تأكد من الاتصال بخادم المعلومات ");
                    Progress.setVisibility(View.INVISIBLE);
                    return;
                }
                // An ID of -2 shows the server's message in a non-cancellable dialog whose only
                // button opens frmNotifications; the list and counters are left as they were.
                if (Result.getID() ==-2)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(Result.getMsg());
                    builder.setTitle("تنبيه");
                    builder.setCancelable(false);
                    builder.setPositiveButton(
                            "قراءة التنبيهات",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    frmNotifications newFragment = frmNotifications.newInstance("","");
                                    // The cast requires the host activity to be an
                                    // AppCompatActivity.
                                    FragmentTransaction transaction = ((AppCompatActivity)context). getSupportFragmentManager().beginTransaction();
                                    transaction.replace(R.id.container, newFragment);
                                    transaction.addToBackStack(null);
                                    transaction.commit();

                                }
                            });

                    AlertDialog alert = builder.create();
                    // Right-to-left layout is applied only where the platform supports layout
                    // direction, which is API 17 and up.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        alert.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    }
                    alert.show();

                    Progress.setVisibility(View.INVISIBLE);
                    return;
                }

                // The raw list is kept for the barcode searches, while the adapter below receives
                // copies built from it.
                List=Result.getSheetItemList();

                SheetItem item;

                ArrayList<SheetItem> SheetItemsList = new ArrayList<SheetItem>();
                int Readedcount=0;

                // Each item is copied field by field into a new SheetItem; the server's
                // ManifestNotes list object is passed into the copy as is.
                for (SheetItem i: List) {
                    item= new SheetItem(i.getID(),i.getBarcode(),i.getInvoiceNo(),i.getInvoiceNo2(),i.getInvoiceNo3(),i.getInvoiceNo4(),i.getInvoiceAmount(),
                            i.getInvoiceAmount2(),i.getInvoiceAmount3(),i.getInvoiceAmount4(),i.getPieces(), i.getCustomerName(),i.getManifestNotes(),i.getChequeDate()
                            ,i.getLastPackageStatusID(),i.getClientName(),i.getSheetNo() ,i.getMobile(),i.getLatitude(),i.getLongitude(),i.getAddress(),
                                    i.getCustomerID(),i.getPostpondDate());
                    SheetItemsList.add(item);

                    // Items with status 3 or 4 are counted for tvReaded; for example, ten items
                    // with two at status 3 and one at status 4 show 3 of 10.
                    if (i.getLastPackageStatusID().equals(3) ||i.getLastPackageStatusID().equals(4) )
                        Readedcount++;
                }
                tvReaded.setText(String.valueOf(Readedcount));
                tvTotal.setText(String.valueOf(SheetItemsList.size()));

                // A new adapter is created on every load, so any filter or scroll position from
                // the earlier adapter is lost.
                customAdapter = new SheetItemsAdapter(SheetItemsList, context);
                lv.setAdapter(customAdapter);
                lv.setTextFilterEnabled(true);

                Progress.setVisibility(View.INVISIBLE);
            }
            @Override
            public void onFailure(Call<SheetItems> call, Throwable t) {
                ShareClass.message(context,"تأكد من الاتصال بخادم المعلومات ");
                Progress.setVisibility(View.INVISIBLE);
                call.cancel();
            }
        });
    }
    @Override
    public void onPause() {
        super.onPause();
        // Only the reason popup is dismissed; ProccessItem keeps its dialog in a local variable,
        // so that confirmation is not closed here.
        if (alertDialog !=null) alertDialog.dismiss();
    }

    /**
     * Sends a delivery or not-delivered record for one manifest item, uploads the closed-parcel
     * photo when reason "9" was chosen with a photo present, and always reloads the sheet after a
     * reply with a body.
     */
    private static void ProcessDelivery(String ManifestDetailID,String NotDeliveredReasonID,String Notes,String SheetNo) {
        if (myGlobalsFunctions.isNetworkAvailable()) {
            Progress.setVisibility(View.VISIBLE);

            WebServiceInterface mApiService = RetrofitClient.getInterfaceService();
            Call<Msg> mService = mApiService.InsertTransaction(txtusername, txtpassword, SheetNo, ManifestDetailID,NotDeliveredReasonID,Notes,false);

            mService.enqueue(new Callback<Msg>() {
                @Override
                public void onResponse(Call<Msg> call, Response<Msg> response) {
                    Progress.setVisibility(View.INVISIBLE);

                    Msg Result = response.body();
                    // An error status carries no body, and is handled as a failure.
                    if (Result == null) {
                        ShareClass.message(context, "تأكد من الاتصال بخادم المعلومات ");
                        return;
                    }
                    // The server's message is shown for every reply with a body, including the
                    // ones handled below.
                    ShareClass.message(context, Result.getMsg());
                    // A cancelled camera leaves no photo to upload.
                    if (!Result.getID().equals(-2)&& NotDeliveredReasonID.equals("9") && home.bitmap != null) {

                        // The same cache file name is reused for every upload, and opening it for
                        // writing replaces its earlier content.
                        File f = new File(context.getCacheDir(), "ClosedImg.jpeg");
                        try {
                            f.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // The shared photo is cleared before upload so a later reason popup does
                        // not show it again or preselect a reason for it.
                        Bitmap bitmap=home.bitmap;
                        home.bitmap=null;

                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value of 100 has no effect on the bytes.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100 , bos);
                        byte[] bitmapdata = bos.toByteArray();

                        FileOutputStream fos=null;
                        try {
                            fos = new FileOutputStream(f);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        try {
                            fos.write(bitmapdata);
                            fos.flush();
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // The transaction ID returned by the server links the uploaded photo to
                        // the record just created.
                        proccessUploadTranscationImage(f, Result.getID().toString());
                    }
                    // Runs right away, alongside the photo upload and without waiting for it, so
                    // the counters reflect the new status.
                    ProcessWithRetrofit(txtusername, txtpassword, SheetNo, "");

                }

                @Override
                public void onFailure(Call<Msg> call, Throwable t) {
                    Progress.setVisibility(View.INVISIBLE);
                    ShareClass.message(context, "تأكد من الاتصال بخادم المعلومات ");
                    call.cancel();
                }
            });
        }else {
            ShareClass.message(context,"حدث خطا في عملية الاتصال بشبكة الانترنت");
        }
    }
    /**
     * Asks whether the parcel is handed to the named customer: yes sends a delivery with reason
     * "-1" and empty notes, no opens the reason popup for the same item.
     */
    private static void ProccessItem(String ManifestDetailID, Bitmap bp,String CustomerName,String SheetNo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(android.R.drawable.ic_dialog_alert);

        builder.setTitle("تسليم الطرد");
        builder.setMessage("هل تريد تسليم الطرد للزبون " +CustomerName+ " ؟ " );
        builder.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ProcessDelivery(ManifestDetailID,"-1","",SheetNo);
            }
        }).setNegativeButton("لا", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                proccessNotDeliveredReasonPopUp(ManifestDetailID,SheetNo);
            }
        });
        // This local shares the static field's name and hides it, so the field, and onPause, never
        // see this dialog.
        AlertDialog alertDialog =  builder.create();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
    }
    /**
     * Builds the not-delivered popup: a reason spinner over Reasons, a notes field and a photo
     * preview; saving sends the ID at the selected position together with the notes.
     */
    private static void proccessNotDeliveredReasonPopUp(final String ManifestDetailID,final  String SheetNo) {

        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.prompts, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(promptsView);

        final EditText etNotes = promptsView.findViewById(R.id.etNotes) ;
        final Spinner spinner = promptsView.findViewById(R.id.spinner);

        // Kept static so the spinner listener can hide the preview when another reason is picked.
        ivClosedImage =promptsView.findViewById(R.id.ivClosedImage);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,Reasons) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                // Only the drop-down rows get 5 px padding on each side; the closed spinner view
                // is left as the adapter draws it.
                v.setPadding(5, 5, 5, 5);
                return v;
            }
        };
        spinner.setAdapter(dataAdapter);




        // After a camera return the photo is shown and position 8 is preselected; if Reasons has
        // fewer than nine entries the exception is swallowed and the popup opens without the
        // preview.
        if (home.bitmap!=null) {

            try {
                ivClosedImage.setImageBitmap(home.bitmap);
                spinner.setSelection(8);
                ivClosedImage.setVisibility(View.VISIBLE);
            }catch (Exception ex){

            }
        }

        // Android calls onItemSelected once for the initial selection when the spinner is laid
        // out, as well as on user choices, which is why ReloadedSpinner is needed.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                Object item = adapterView.getItemAtPosition(position);
                if (item != null)
                {
                    if (ReasonsIDs[position].equals("9"))
                    {

                        // The flag absorbs only the first selection with ID "9" after a reload;
                        // every later choice of that reason opens the camera.
                        if (ReloadedSpinner)
                        {
                            ReloadedSpinner=false;
                        }
                        else {
                            OpenCamera();
                        }


                        // Stored so that onCreateView can reopen this popup for the same item
                        // after the camera result.
                        home.ManifestDetailID=ManifestDetailID;
                    }else
                    {
                        // Any other reason hides the preview and drops the photo, so
                        // ProcessDelivery will not upload it.
                        ivClosedImage.setVisibility(View.GONE);
                        home.bitmap=null;
                    }
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        alertDialogBuilder.setTitle(" عدم تسليم الطرد")
                .setCancelable(false).setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("حفظ",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                ProcessDelivery(ManifestDetailID, ReasonsIDs[spinner.getSelectedItemPosition()], etNotes.getText().toString(),SheetNo);
                            }
                        })
                .setNegativeButton("الغاء",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Cancelling drops any captured photo so it does not carry over to
                                // the next parcel.
                                home.bitmap=null;
                                dialog.cancel();
                            }
                        });

        // Stored in the static field so onPause can dismiss it.
        alertDialog = alertDialogBuilder.create();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
    }
    /**
     * Handles a scanned barcode: it looks the parcel up in the loaded list and, depending on its
     * status, starts delivery, reports an earlier result or sounds an error tone.
     */
    public void CheckBarcode(String BarCode) {
        if(BarCode.length() <4) return;

            boolean notfound = true;
        // Before the parcels have loaded there is no list to look in
        if(BarCode.length() != 12 || List == null) return;
            for (SheetItem i : List) {
                if (i.getBarcode().equals(BarCode)) {
                    notfound = false;

                    // Status 2 starts the delivery flow; statuses 3 and 4 only show a message; any
                    // other status matches silently and the search continues with later items.
                    if (i.getLastPackageStatusID() == 2) {
                        CamStatus=false;
                        lv.setVisibility(ListView.VISIBLE);
                        ToneGenerator toneGen1 = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
                        toneGen1.startTone(ToneGenerator.TONE_PROP_BEEP2, 200);
                        // The generator is released 300 ms later, after the 200 ms tone has ended,
                        // so its native resources are not held.
                        new Handler(Looper.getMainLooper()).postDelayed(toneGen1::release, 300);

                        // The count includes the scanned item itself; for example, three parcels
                        // for one customer give 3, so the message below appears only when others
                        // exist.
                        Integer CustomerCount = 0;
                        for (SheetItem j : List) {
                            if (i.getCustomerID().equals(j.getCustomerID()))
                                CustomerCount++;
                        }

                        // An empty latitude, longitude or mobile opens UpdateGpsPopup with request
                        // code 1 and returns, so no delivery dialog or same-customer message is
                        // shown for this scan.
                        if (        i.getLatitude().length() == 0
                                ||  i.getMobile().length() == 0
                                ||  i.getLongitude().length() == 0
                             ){
                            int LAUNCH_SECOND_ACTIVITY = 1;
                            Intent intent = new Intent(getContext(), UpdateGpsPopup.class);
                            intent.putExtra("CustomerID", i.getCustomerID().toString());
                            intent.putExtra("Mobile", i.getMobile().toString());
                            intent.putExtra("Address", i.getAddress().toString());
                            ((Activity) context).startActivityForResult(intent, LAUNCH_SECOND_ACTIVITY);

                            return;
                        }

                        // Each manifest note adds a labelled line: note 5 adds its value, note 2
                        // adds the cheque date and value, notes 1 and 10 add a label only; for
                        // example, a note 5 with value 50 adds one line ending in " 50".
                        String Notes="";

                        ArrayList<ManifestDetailNote> ManifestNotes = i.getManifestNotes();
                        for (ManifestDetailNote j : ManifestNotes
                        ) {
                            if (j.getManifestDetailsNotesID() == 5)
                                Notes += "\n كاش " + " " + j.getnValue().toString();
                            if (j.getManifestDetailsNotesID() == 2) {
                                Notes += "\n شيك " + " " + i.getChequeDate();
                                Notes += "\n قيمته " + " " + j.getnValue().toString();
                            }
                            if (j.getManifestDetailsNotesID() == 1)
                                Notes += "\n مبرد  ";
                            if (j.getManifestDetailsNotesID() == 10)
                                Notes += "\n مرتجع  ";
                        }
                        // More than one piece always shows a warning with the notes before
                        // ProccessItem; otherwise a warning appears only when the notes are
                        // non-blank.
                        if (i.getPieces() >1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
                            builder.setMessage("هذا الطرد يحتوي على " + i.getPieces().toString() + " قطع ! \n" + Notes)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setCancelable(false)
                                    .setTitle("تنبيه")
                                    .setPositiveButton("موافق",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    ProccessItem(i.getID().toString(),home.bitmap,i.getCustomerName(),i.getSheetNo().toString());
                                                }
                                            });
                            AlertDialog alert = builder.create();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                alert.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                            }
                            alert.show();

                        } else if (Notes.trim().length() > 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
                            builder.setMessage("هذا الطرد يحتوي على \n" + Notes)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setCancelable(false)
                                    .setTitle("تنبيه")
                                    .setPositiveButton("موافق",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    ProccessItem(i.getID().toString(),home.bitmap,i.getCustomerName(),i.getSheetNo().toString());
                                                }
                                            });
                            AlertDialog alert = builder.create();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                alert.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                            }
                            alert.show();
                        }
                        else {
                            // With one piece and no notes the delivery question opens directly.
                            ProccessItem(i.getID().toString(),home.bitmap,i.getCustomerName(),i.getSheetNo().toString());
                        }

                        // Shown right after the dialog opens, whichever branch was taken.
                        if (CustomerCount > 1) {
                            ShareClass.message(context, "يوجد (" + CustomerCount.toString() + ") طرد لنفس الزبون");
                        }

                        break;
                    } else if (i.getLastPackageStatusID() == 3) {
                        // The break ends the search at the first matching parcel that has a final
                        // status.
                        ShareClass.message(context, "تم تسليم الطرد مسبقاً ");
                        break;
                    } else if (i.getLastPackageStatusID() == 4) {
                        ShareClass.message(context, "تم رفض التسليم مسبقا ");
                        break;
                    }
                }
            }
            // The error tone plays only when no item has this barcode; a match in any status
            // suppresses it.
            if (notfound) {
                ToneGenerator toneGen1 = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
                toneGen1.startTone(ToneGenerator.TONE_SUP_ERROR, 200);
                new Handler(Looper.getMainLooper()).postDelayed(toneGen1::release, 300);
            }
       return;
    }

    /**
     * The result is delivered to the host activity under home.CAMERA_REQUEST.
     */
    private static void OpenCamera()
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ((Activity)context).startActivityForResult(intent, home.CAMERA_REQUEST);
    }
    /**
     * Runs the same beep, note and piece dialogs as CheckBarcode for an item the caller picks
     * itself, skipping both the status check and the location check; the list must already be
     * loaded.
     */
    public static void ManualBarcodeRead(final String ID, Integer Pieces, String CustomerName, String SheetNo, String Latitude, String Mobile, String CustomerID, String Address, String Barcode) {
        lv.setVisibility(ListView.VISIBLE);
        ToneGenerator toneGen1 = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
        toneGen1.startTone(ToneGenerator.TONE_PROP_BEEP2, 200);
        new Handler(Looper.getMainLooper()).postDelayed(toneGen1::release, 300);

        Integer CustomerCount = 0;
        // Counts the items whose customer ID equals the given ID, including the chosen item.
        for (SheetItem j : List) {
            if (j.getCustomerID().equals(CustomerID)) CustomerCount++;
        }


        String Notes="";

        // Notes are gathered from every item with this barcode, so duplicate barcodes in the list
        // would add their notes together.
        for (SheetItem i : List) {
            if (i.getBarcode() != null && i.getBarcode().equals(Barcode) )
            {

                ArrayList<ManifestDetailNote> ManifestNotes = i.getManifestNotes();
                for (ManifestDetailNote j : ManifestNotes
                ) {
                    if (j.getManifestDetailsNotesID() == 5)
                        Notes += "\n كاش " + " " + j.getnValue().toString();
                    if (j.getManifestDetailsNotesID() == 2) {
                        Notes += "\n شيك " + " " + i.getChequeDate();
                        Notes += "\n قيمته " + " " + j.getnValue().toString();
                    }
                    if (j.getManifestDetailsNotesID() == 1) Notes += "\n مبرد  ";
                    if (j.getManifestDetailsNotesID() == 10) Notes += "\n مرتجع  ";
                }
            }
        }

        // The same rule as in CheckBarcode: several pieces always warn first, otherwise only
        // non-blank notes do.
        if (Pieces >1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
            builder.setMessage("هذا الطرد يحتوي على " + Pieces.toString() + " قطع ! \n" + Notes)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setCancelable(false)
                    .setTitle("تنبيه")
                    .setPositiveButton("موافق",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    ProccessItem(ID,home.bitmap,CustomerName,SheetNo);
                                }
                            });
            AlertDialog alert = builder.create();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                alert.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            alert.show();

        } else if (Notes.trim().length() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
            builder.setMessage("هذا الطرد يحتوي على " + Notes)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setCancelable(false)
                    .setTitle("تنبيه")
                    .setPositiveButton("موافق",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    ProccessItem(ID,home.bitmap,CustomerName,SheetNo);
                                }
                            });
            AlertDialog alert = builder.create();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                alert.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            alert.show();
        } else {
            ProccessItem(ID,home.bitmap,CustomerName,SheetNo);
        }

        if (CustomerCount > 1) {
            ShareClass.message(context, "يوجد (" + CustomerCount.toString() + ") طرد لنفس الزبون");
        }

    }

    /**
     * Sends the photo as a multipart form with the file under "TransactionImg" and the transaction
     * ID under "TransID".
     */
    private static void proccessUploadTranscationImage(File f,String ID) {
        RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), f);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("TransactionImg", f.getName(), reqFile);
        builder.addFormDataPart("TransID", ID);

        RequestBody requestBody = builder.build();

        WebServiceInterface mApiService = RetrofitClient.getInterfaceService();
        Call<Msg> mService = mApiService.UploadTransactionImg(requestBody);
        mService.enqueue(new Callback<Msg>() {
            @Override
            public void onResponse(Call<Msg> call, Response<Msg> response) {
                // A reply with ID -1, or with no body, is reported to the courier; every other
                // reply is silent.
                Progress.setVisibility(View.INVISIBLE);
                Msg msg = response.body();
                // A photo that the server did not keep is reported.
                if (msg == null || msg.getID().equals(-1))
                    ShareClass.message(context, msg == null ? "تأكد من الاتصال بخادم المعلومات " : msg.getMsg());
            }
            @Override
            public void onFailure(Call<Msg> call, Throwable t) {
                Progress.setVisibility(View.INVISIBLE);
                ShareClass.message(context, "تأكد من الاتصال بخادم المعلومات ");
                call.cancel();
            }
        });
    }
    /**
     * Runs for every request code, including the return from UpdateGpsPopup, and always sets the
     * resume flag that onCreateView reads.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        home.fragmentstatus=true;

        try
        {
            // A capture intent without an output file returns a small thumbnail in the "data"
            // extra; on a cancel the data is null, the exception is swallowed and home.bitmap
            // keeps its value.
            Bitmap bmp = (Bitmap) data.getExtras().get("data");
            home.bitmap =bmp;
        }
        catch (Exception ex)
        {

        }
        try {
            // Reloads the sheet shown in etSheetNo; if the view fields are not set yet, the
            // failure is swallowed.
            ProcessWithRetrofit(txtusername, txtpassword, etSheetNo.getText().toString(), "");
        }catch (Exception ex) {}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
