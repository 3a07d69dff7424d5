/*
 * Shows one customer's parcels on a GPS route, loaded from the web service, and lets the courier
 * record each one as delivered or not delivered. A parcel is picked either by a scanned barcode
 * (onKeyMultiple to CheckBarcode) or through ManualBarcodeRead. Both paths warn about multi-piece
 * parcels and then ProccessItem asks whether it was delivered. "No" opens the reason dialog, which
 * can launch the camera; onActivityResult stores the photo in home.bitmap and shows it in that
 * dialog. ProcessDelivery posts the transaction, uploads the photo if there is one, and reloads
 * the list. All state sits in static fields, so the static callbacks reach whichever instance was
 * created last.
 */
package com.prinetec.courierapp.ui.activities;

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
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.prinetec.courierapp.R;
import com.prinetec.courierapp.adapter.PopupDeliveryAdapter;
import com.prinetec.courierapp.adapter.WebServiceInterface;
import com.prinetec.courierapp.model.Msg;
import com.prinetec.courierapp.model.SheetItem;
import com.prinetec.courierapp.model.SheetItems;
import com.prinetec.courierapp.services.RetrofitClient;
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

/**
 * Every field is static so the static methods and Retrofit callbacks can reach the views and data
 * without an instance, including the public static ManualBarcodeRead.
 */
public class gpsDeliveryDetails extends AppCompatActivity {
    /**
     * Reasons and ReasonsIDs are parallel arrays split from comma lists in preferences: the
     * spinner shows Reasons, and the same position indexes ReasonsIDs. An empty preference splits
     * to a single empty entry.
     */
    public static String[] Reasons;
    public static String[] ReasonsIDs;
    public TextView tvTitle, tvTitle2;
    static Button btnBack;
    public static ListView lv;
    static Activity activity;
    public static PopupDeliveryAdapter customAdapter;
    static SharedPreferences sharedPrefs;
    static MyGlobals myGlobalsFunctions;
    static TextView tvPackages;
    static Context context;
    static ProgressBar Progress;
    static Integer GpsRouteMasterID;
    static String txtusername,txtpassword;
    static String CustomerID;
    /**
     * The server's parcel list for this customer, or null until the first load succeeds; barcode
     * lookups and customer counts search it.
     */
    public static List<SheetItem> List;
    /**
     * While true, the next selection of reason "9" only clears this flag instead of launching the
     * camera.
     */
    private static boolean ReloadedSpinner = false;
    static AlertDialog alertDialog;
   /**
    * The photo preview of the most recently built not-delivered dialog; onActivityResult draws
    * into it, so that dialog must exist before the camera returns.
    */
   static ImageView ivClosedImage;
   static String Latitude,Longitude;
    /**
     * Reads the route and customer from the intent extras. A missing CustomerID becomes the string
     * "-1" and a missing GpsRouteMasterID becomes -1, and both are sent to the server unchanged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_gps_delivery_details);
        Intent intent = getIntent();
        // Tapping outside a dialog-styled activity would otherwise close it in the middle of a
        // delivery.
        setFinishOnTouchOutside(false);
        Latitude=intent.getStringExtra("Latitude");
        Longitude=intent.getStringExtra("Longitude");
        btnBack          = findViewById(R.id.btnBack);
        tvPackages       = findViewById(R.id.tvPackages);
        lv               = findViewById(R.id.lv);
        // The static activity and context references are what the callbacks and dialogs use later.
        activity         = this;
        sharedPrefs      = PreferenceManager.getDefaultSharedPreferences(this);
        txtusername      = sharedPrefs.getString("txtusername", "");
        txtpassword      = sharedPrefs.getString("txtpassword", "");
        CustomerID       = String.valueOf(intent.getIntExtra("CustomerID", -1));
        myGlobalsFunctions       =  new MyGlobals(this);
        Typeface tfbold = ResourcesCompat.getFont(this,R.font.bold);
        tvPackages.setTypeface(tfbold);
        Progress = findViewById(R.id.progressBar1);
        GpsRouteMasterID=intent.getIntExtra("GpsRouteMasterID",-1);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnBack.setTypeface(tfbold);

        context = this;



        myGlobalsFunctions = new MyGlobals(this);
        sharedPrefs           = PreferenceManager.getDefaultSharedPreferences(this);
        txtusername      = sharedPrefs.getString("txtusername", "");
        txtpassword      = sharedPrefs.getString("txtpassword", "");
        // For example "Absent,Closed,Refused" gives three spinner entries; the ID list must split
        // to at least as many entries, or a selection can index past its end.
        Reasons = sharedPrefs.getString("NotDeliveredReasons", "").split(",");
        String ReasonIDsStr = sharedPrefs.getString("NotDeliveredReasonsIDs", "");
        ReasonsIDs = ReasonIDsStr.split(",");
        // Until this customer's parcels load, a scan finds no list and does nothing.
        List = null;
        // Without a network the list is never loaded, so List stays null and every scan is
        // ignored.
        if (myGlobalsFunctions.isNetworkAvailable()) {
            ProcessWithRetrofit(txtusername, txtpassword,CustomerID,GpsRouteMasterID);
        } else {
            ShareClass.message(this,"حدث خطا في عملية الاتصال بشبكة الانترنت");
        }
    }
    /**
     * A hardware scanner delivers its whole string as one multiple-key event; getCharacters
     * returns that string, or null for an ordinary repeated key. Returning true consumes the
     * event.
     */
    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        CheckBarcode(event.getCharacters());
        return true;
    }
    /**
     * Fetches this customer's parcels on the route and rebuilds the list view. It runs from
     * onCreate and again after every recorded transaction, so statuses always come from the
     * server.
     */
    private static void ProcessWithRetrofit(String username, String password, String CustomerID,Integer GpsRouteMasterID) {
        Progress.setVisibility(View.VISIBLE);
        WebServiceInterface mApiService = RetrofitClient.getInterfaceService();
        Call<SheetItems> mService = mApiService.GetManifestDetails_By_CustomerID(username, password, CustomerID,GpsRouteMasterID);
        mService.enqueue(new Callback<SheetItems>() {
            @Override
            public void onResponse(Call<SheetItems> call, retrofit2.Response<SheetItems> response) {
                SheetItems Result = response.body();
                // An error status carries no body, and is handled as a failure.
                if (Result == null) {
                    ShareClass.message(context,"تأكد من الاتصال بخادم المعلومات ");
                    Progress.setVisibility(View.GONE);
                    return;
                }
                // List is replaced by the fresh server list before the adapter copy is built, so
                // the next scan checks current statuses.
                List = Result.getSheetItemList();
                final ArrayList<SheetItem> SheetItemsList = new ArrayList<SheetItem>();
                SheetItem item;
                for (SheetItem i : List) {
                    item = new SheetItem(i.getID(), i.getBarcode(), i.getInvoiceNo(), i.getInvoiceNo2(),
                            i.getInvoiceNo3(), i.getInvoiceNo4(), i.getInvoiceAmount(), i.getInvoiceAmount2(),
                            i.getInvoiceAmount3(), i.getInvoiceAmount4(), i.getPieces(), i.getCustomerName(),
                            i.getManifestNotes(), i.getChequeDate(), i.getLastPackageStatusID(), i.getClientName(),
                            i.getSheetNo(), i.getMobile(), i.getLatitude(), i.getLongitude(), i.getAddress(),i.getCustomerID(),i.getPostpondDate());
                    SheetItemsList.add(item);
                }
                // The count is padded with two spaces on each side, for example 3 becomes "  3  ".
                tvPackages.setText("  " + String.valueOf(SheetItemsList.size()) + "  ");
                // Once no parcels remain for this customer, the screen closes and the route list
                // reloads; the route ID goes as text, for example 42 becomes "42".
                if (SheetItemsList.size()==0){
                    gpsDeliveryDetails.activity.finish();
                    gpsdeliverylist.ProcessWithRetrofit(txtusername,txtpassword,String.valueOf(GpsRouteMasterID));
                }else{
                    customAdapter = new PopupDeliveryAdapter(SheetItemsList, context);
                    lv.setAdapter(customAdapter);
                    lv.setTextFilterEnabled(true);
                }


                Progress.setVisibility(View.GONE);
            }
            @Override
            public void onFailure(Call<SheetItems> call, Throwable t) {
                ShareClass.message(context,"تأكد من الاتصال بخادم المعلومات ");
                Progress.setVisibility(View.GONE);
                call.cancel();
            }
        });
    }
    /**
     * Runs the scan flow for a parcel whose fields the caller already has; unlike CheckBarcode it
     * does not check the parcel's status. List must already be loaded.
     */
    public static void ManualBarcodeRead(String ID, Integer Pieces,String CustomerName, String SheetNo,String Latitude, String Mobile, String CustomerID, String Address) {
        lv.setVisibility(View.VISIBLE);
       // Beeps for 200 ms and releases the generator 300 ms later, after the tone has ended.
       ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
        toneG.startTone(ToneGenerator.TONE_PROP_BEEP2, 200);
       new Handler(Looper.getMainLooper()).postDelayed(toneG::release, 300);
        // Checking Customer Count
        Integer CustomerCount = 0;
        // Counts parcels in the loaded list for this customer, including this one; three matches
        // for customer "17" give a count of 3 and trigger the notice below.
        for (SheetItem i : List) {
            if (i.getCustomerID().equals(CustomerID)) {
                CustomerCount = CustomerCount + 1;
            }
        }
        // If Pieces > 1
        if (Pieces > 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
            builder.setMessage("هذا الطرد يحتوي على " + Pieces.toString() + " قطع ! ").setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false).setTitle("تنبيه").setPositiveButton("موافق", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    ProccessItem(ID, home.bitmap,CustomerName,SheetNo);
                }
            });
            final AlertDialog alert = builder.create();
            // setLayoutDirection exists only from API 17, so older devices keep the default
            // direction.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                alert.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            alert.show();
        } else {
            ProccessItem(ID, home.bitmap,CustomerName,SheetNo);
        }
        if (CustomerCount > 1) {
            ShareClass.message(context,"يوجد ("+CustomerCount.toString()+") طرد لنفس الزبون");
        }
    }

    /**
     * Sends the photo as a multipart form with the file part "TransactionImg" and "TransID", the
     * transaction ID returned by InsertTransaction. It runs only after that transaction succeeds.
     */
    private static void proccessUploadTranscationImage(File f,String ID){
        Progress.setVisibility(View.VISIBLE);
        final RequestBody reqFile =RequestBody.create(MediaType.parse("image/*"), f);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        builder.addFormDataPart("TransactionImg", f.getName(), reqFile);
        builder.addFormDataPart("TransID", ID);

        RequestBody requestBody = builder.build();
        WebServiceInterface mApiService = RetrofitClient.getInterfaceService();
        Call<Msg> mService = mApiService.UploadTransactionImg(requestBody);
        mService.enqueue(new Callback<Msg>() {
            @Override
            public void onResponse(Call<Msg> call, retrofit2.Response<Msg> response) {
                Progress.setVisibility(View.INVISIBLE);
                       Msg msg = response.body();
                // A photo that the server did not keep is reported.
                if (msg == null || msg.getID().equals(-1))
                    ShareClass.message(context, msg == null ? "تأكد من الاتصال بخادم المعلومات " : msg.getMsg());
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
     * Without an output URI, ACTION_IMAGE_CAPTURE returns a small thumbnail Bitmap under the
     * "data" extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled capture returns no data. The photo is shown in the open not-delivered dialog;
        // UpdateGpsPopup's result (request 1) is no photo.
        if (requestCode == home.CAMERA_REQUEST && data != null && data.getExtras() != null) {
            Bitmap bmp = (Bitmap) data.getExtras().get("data");
            home.bitmap=bmp;
            ivClosedImage.setImageBitmap(bmp);
            ivClosedImage.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Records one parcel's outcome through InsertTransaction. Reason "-1" with empty notes means
     * delivered; any other ID records non-delivery with the courier's notes. Only a successful
     * reply leads to the photo upload and the list reload.
     */
    private static void ProcessDelivery(String ManifestDetailID, String NotDeliveredReasonID, String Notes,String SheetNo) {

        Log.d("ManifestDetailID",ManifestDetailID);
        Log.d("NotDeliveredReasonID",NotDeliveredReasonID);
        Log.d("Notes",Notes);
        Log.d("SheetNo",SheetNo);
        if (myGlobalsFunctions.isNetworkAvailable()) {
            Progress.setVisibility(View.VISIBLE);
            WebServiceInterface mApiService = RetrofitClient.getInterfaceService();
            Call<Msg> mService = mApiService.InsertTransaction(txtusername, txtpassword,SheetNo, ManifestDetailID, NotDeliveredReasonID, Notes,true);
            mService.enqueue(new Callback<Msg>() {
                @Override
                public void onResponse(Call<Msg> call, retrofit2.Response<Msg> response) {
                    Progress.setVisibility(View.INVISIBLE);
                    Msg Result = response.body();
                    // An error status carries no body, and is handled as a failure.
                    if (Result == null) {
                        ShareClass.message(context,"تأكد من الاتصال بخادم المعلومات ");
                        return;
                    }
                    ShareClass.message(context,Result.getMsg());
                    // Only reason ID "9" carries a photo. The image comes from home.bitmap, which
                    // the capture result filled in; a cancelled camera leaves none to upload.
                    if (NotDeliveredReasonID.equals("9") && home.bitmap != null) {
                        // A fixed cache file name is reused and overwritten for each upload.
                        File f = new File(context.getCacheDir(), "ClosedImg.jpeg");
                        try {
                            f.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Bitmap bitmap = home.bitmap;
                        // The shared photo is cleared before uploading, so a later parcel cannot
                        // send the same image.
                        home.bitmap=null;
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // PNG is lossless and ignores the quality argument of 100.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                        byte[] bitmapdata = bos.toByteArray();
                        FileOutputStream fos = null;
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
                        proccessUploadTranscationImage(f,Result.getID().toString());
                    }
                    // Reloading after each transaction refreshes statuses; when the last parcel is
                    // handled, the empty result closes this screen.
                    ProcessWithRetrofit(txtusername, txtpassword,CustomerID,GpsRouteMasterID);

                }
                @Override
                public void onFailure(Call<Msg> call, Throwable t) {
                    Progress.setVisibility(View.INVISIBLE);
                    ShareClass.message(context,"تأكد من الاتصال بخادم المعلومات ");
                    call.cancel();
                }
            });
        } else {
            ShareClass.message(context,"حدث خطا في عملية الاتصال بشبكة الانترنت");
        }
    }
    /**
     * Asks whether the parcel was handed to the customer: "yes" records a delivery at once, and
     * "no" opens the reason dialog.
     */
    private static void ProccessItem(final String ManifestDetailID, Bitmap bp,final String CustomerName,final String SheetNo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("تسليم الطرد");
        builder.setMessage("هل تريد تسليم الطرد للزبون " + CustomerName + " ؟ ");
        builder.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ProcessDelivery(ManifestDetailID, "-1", "",SheetNo);
            }
        })
                .setNegativeButton("لا", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        proccessNotDeliveredReasonPopUp(ManifestDetailID,SheetNo);
                    }
                });
        AlertDialog alertDialog = builder.create();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        alertDialog.show();
    }

    /**
     * Collects a not-delivered reason and notes. It stays open while the photo is taken, and
     * onActivityResult shows the photo in it.
     */
    private static void proccessNotDeliveredReasonPopUp(final String ManifestDetailID,String SheetNo) {
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.prompts, null);

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(promptsView);

        final EditText etNotes = promptsView.findViewById(R.id.etNotes);
        final Spinner spinner = promptsView.findViewById(R.id.spinner);
        // The shared preview now points to this dialog's image view, so a returning photo appears
        // here.
        ivClosedImage = promptsView.findViewById(R.id.ivClosedImage);
        // Drop-down rows get 5 px padding on each side; the closed spinner view is left as the
        // base adapter builds it.
        ArrayAdapter dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, Reasons) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                return v;
            }

            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                v.setPadding(5, 5, 5, 5);
                return v;
            }
        };
        spinner.setAdapter(dataAdapter);

        // If a photo is already held, it is shown and position 8 is preselected. Any exception
        // here is swallowed, and the dialog opens without the preview.
        if (home.bitmap!=null) {
            try {
                ivClosedImage.setImageBitmap(home.bitmap);
                spinner.setSelection(8);
                ivClosedImage.setVisibility(View.VISIBLE);
            }catch(Exception e){

            }
        }
        // A Spinner also reports its initial selection, so this listener runs once when the dialog
        // opens as well as on each change by the courier.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                Object item = adapterView.getItemAtPosition(position);
                if (item != null) {
                    // Reason ID "9" launches the camera through the activity, so the result
                    // arrives in onActivityResult. This assumes ReasonsIDs has an entry for every
                    // position in Reasons.
                    if (ReasonsIDs[position].equals("9")) {
                        if (gpsDeliveryDetails.ReloadedSpinner) {
                            gpsDeliveryDetails.ReloadedSpinner = false;
                        } else activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), home.CAMERA_REQUEST);
                    } else {
                            // Any other reason hides the photo preview and drops the photo.
                            ivClosedImage.setVisibility(View.GONE);
                            home.bitmap=null;
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });


        // set dialog message
        alertDialogBuilder.setTitle(" عدم تسليم الطرد")
                .setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("حفظ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The saved reason is the ID at the spinner's current position. For reason
                        // "9" with no photo taken, ProcessDelivery skips the upload.
                        ProcessDelivery(ManifestDetailID, ReasonsIDs[spinner.getSelectedItemPosition()], etNotes.getText().toString(),SheetNo);
                    }
                })
                .setNegativeButton("الغاء", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancelling drops any captured photo so it cannot be attached to a later
                        // parcel.
                        home.bitmap=null;
                        dialog.cancel();
                    }
                });
        // create alert dialog
        alertDialog = alertDialogBuilder.create();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // show it
        alertDialog.show();
    }
    /**
     * Finds the scanned barcode in the loaded list and acts on the first match by status. Status 2
     * starts the delivery flow, and status 3 or 4 only reports that the parcel was already
     * delivered or refused. A match with any other status keeps searching without an error tone.
     */
    public void CheckBarcode(String BarCode) {

        // Repeated ordinary keys carry no characters; before the parcels load there is no list
        if (BarCode == null || BarCode.length()<4 || List == null) return;
        boolean notfound = true;
        for (SheetItem i : List) {
            if (i.getBarcode().equals(BarCode)) {
                notfound = false;
                if (i.getLastPackageStatusID().intValue() == 2) {
                    lv.setVisibility(View.VISIBLE);
                    ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
                    toneG.startTone(ToneGenerator.TONE_PROP_BEEP2, 200);
                    new Handler(Looper.getMainLooper()).postDelayed(toneG::release, 300);
                    // Checking Customer Count
                    Integer CustomerCount = 0;
                    // The count includes the scanned parcel itself, so a value above 1 means other
                    // parcels for the same customer are on the list.
                    for (SheetItem j : List) {
                        if (i.getCustomerID().equals(j.getCustomerID())) {
                            CustomerCount = CustomerCount + 1;
                        }
                    }
                    // If Pieces > 1
                    if (i.getPieces().intValue() > 1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
                        builder.setMessage("هذا الطرد يحتوي على " + i.getPieces().toString() + " قطع ! ").setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false).setTitle("تنبيه").setPositiveButton("موافق", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                ProccessItem(i.getID().toString(), home.bitmap,i.getCustomerName(),i.getSheetNo().toString());
                            }
                        });
                        final AlertDialog alert = builder.create();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                            alert.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                        alert.show();
                    } else {
                        ProccessItem(i.getID().toString(), home.bitmap,i.getCustomerName(),i.getSheetNo().toString());
                    }
                    if (CustomerCount > 1) {
                        ShareClass.message(this,"يوجد ("+CustomerCount.toString()+") طرد لنفس الزبون");
                    }
                    // Only the first matching parcel with status 2, 3 or 4 is handled; break stops
                    // any duplicate barcode from opening a second dialog.
                    break;
                } else if (i.getLastPackageStatusID().intValue() == 3) {
                    ShareClass.message(this,"تم تسليم الطرد مسبقاً ");
                    break;
                } else if (i.getLastPackageStatusID().intValue() == 4) {
                    ShareClass.message(this,"تم رفض التسليم مسبقا ");
                    break;
                }
            }
        }
        // The error tone sounds only when no item in the list has this barcode.
        if (notfound) {
            ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
            toneG.startTone(ToneGenerator.TONE_SUP_ERROR, 200);
            new Handler(Looper.getMainLooper()).postDelayed(toneG::release, 300);
        }
    }

}
