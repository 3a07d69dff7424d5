/*
 * Loads one delivery manifest from the web service, lists its packages and lets the courier mark
 * them as read, either by scanning barcodes or with select-all, then sends the read barcodes back.
 * onCreate requests the manifest, and its callback splits the barcodes into a read list and an
 * unread list held in static fields. fill_adapter then rebuilds the list view and the counter from
 * those lists. CheckBarcode and SelectAll move barcodes between the two lists and rebuild through
 * fill_adapter. SaveManifest joins the read barcodes into one comma-separated string and sends it,
 * and the activity closes once the server answers.
 */
package com.prinetec.courierapp.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.prinetec.courierapp.R;
import com.prinetec.courierapp.adapter.ManifestDetailsAdapter;
import com.prinetec.courierapp.adapter.WebServiceInterface;
import com.prinetec.courierapp.model.ManifestDetail;
import com.prinetec.courierapp.model.ManifestObj;
import com.prinetec.courierapp.model.Msg;
import com.prinetec.courierapp.services.RetrofitClient;
import com.prinetec.courierapp.util.MyGlobals;
import com.prinetec.courierapp.util.ShareClass;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManifestDetails extends AppCompatActivity {

    /**
     * Defaults to true and is only overwritten when the manifest loads; the save button follows
     * it from then on.
     */
    public static Boolean Opened = true;
    /**
     * Application context kept in a static field so that the static fill_adapter and UpdateCounter
     * can build the adapter and read colours without an activity instance.
     */
    private static Context ctx;
    /**
     * Static so fill_adapter can rebind it; each rebuild replaces customAdapter with a new
     * adapter.
     */
    public static ListView lv;
    public static ManifestDetailsAdapter customAdapter;
    /**
     * Holds trimmed barcodes marked as read. Right after a load, this list and
     * UnReadedBarCodeArray together hold one entry per manifest item.
     */
    public static ArrayList<String> ReadedBarCodeArray;
    public static ArrayList<String> UnReadedBarCodeArray;
    TextView tvClientName;
    TextView tvPackages;
    static TextView tvReadable;
    TextView tvPieces;
    /**
     * The manifest items exactly as the server returned them; fill_adapter and UpdateCounter
     * dereference it, so they need a loaded manifest.
     */
    public static List<ManifestDetail> List;
    /**
     * Only set inside the network-available branch of onCreate, from the intent extra
     * "ManifestID".
     */
    public String ManifestID;
    TextView btnSave;
    SharedPreferences sharedPrefs;
    /**
     * Credentials read from the default shared preferences and sent with both requests; they are
     * an empty string when nothing is stored.
     */
    String txtusername;
    String txtpassword;
    MyGlobals myGlobalsFunctions;
    ProgressBar Progress;
    ImageView ivclose;
    /**
     * Its view tag holds the string "true" or "false", which SelectAll reads and flips on each
     * press.
     */
    Button btnSelectAll;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; Android rejects window features
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE );
        getWindow().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager . LayoutParams . FLAG_FULLSCREEN );
        setContentView(R.layout.activity_manifest_details);
        Intent intent = getIntent();

        Typeface tfbold = ResourcesCompat.getFont(ManifestDetails.this, R.font.bold);
        myGlobalsFunctions =  new MyGlobals( ManifestDetails.this );
        Progress =  findViewById(R.id.progressBar1) ;
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ManifestDetails.this);
        // Both lists are recreated on every open, and the manifest's list is dropped until it
        // loads, so barcodes from an earlier manifest do not carry over through the static fields.
        UnReadedBarCodeArray = new ArrayList<String>();
        ReadedBarCodeArray = new ArrayList<String>();
        List = null;
        // The application context, not the activity, goes into the static field, so the activity
        // is not held after it closes.
        ctx = getApplicationContext();

        btnSelectAll =  findViewById(R.id.btnSelectAll);
         tvReadable =  findViewById(R.id.tvReadable) ;
         tvClientName =  findViewById(R.id.tvClientName) ;
         tvPieces =  findViewById(R.id.tvPieces) ;
         btnSave =  findViewById(R.id.btnSave) ;
         tvPackages =  findViewById(R.id.tvPackages) ;

        btnSave.setTypeface(tfbold);

        tvClientName.setTypeface(tfbold);
        txtusername = sharedPrefs.getString("txtusername", "");
        txtpassword = sharedPrefs.getString("txtpassword", "");
        lv =  findViewById(R.id.lv);

            // The manifest is only requested when a network is available. Otherwise List stays
            // unset and the save and select-all paths do nothing.
            if(myGlobalsFunctions.isNetworkAvailable())
            {
                // The ID is read only here, so without a network ManifestID stays null.
                ManifestID = intent.getStringExtra("ManifestID");
                ProcessWithRetrofit( txtusername , txtpassword , ManifestID );
            }else
            {
                ShareClass.message( this , "حدث خطا في عملية الاتصال بشبكة الانترنت");
            }

        ivclose =  findViewById(R.id.ivclose);
        ivclose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The close icon goes through Exit so an open manifest asks before its scans are
                // discarded.
                Exit();
            }});
    }
    /**
     * Takes a View so it can serve as a click handler, and delegates to SaveManifest.
     */
    public void Save(View view)
    {
       SaveManifest();
    }
    private void firstopen()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder( ManifestDetails.this );
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("قراءة الطرود");
        builder.setMessage("هل تريد بدء قراءة الطرود ؟");
        builder.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setNegativeButton("لا", null);
        AlertDialog alertDialog = builder.create();


        // setLayoutDirection exists from API 17 (JELLY_BEAN_MR1), so the right-to-left layout is
        // applied only there, after create() and before show().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);


        alertDialog.show();
    }
    /**
     * Shows the progress bar and enqueues getManifest asynchronously. Retrofit on Android runs the
     * callbacks on the main thread, so they update views directly. The progress bar is hidden
     * again on every path.
     */
    private void ProcessWithRetrofit(String username , String password , String ManifestID)
    {
        Progress.setVisibility(View.VISIBLE);
        WebServiceInterface mApiService = RetrofitClient.getInterfaceService();
        Call<ManifestObj> mService = mApiService.getManifest( username , password , ManifestID  );
        mService.enqueue(new Callback<ManifestObj>()
        {
            @Override
            public void onResponse(Call<ManifestObj> call, Response<ManifestObj> response)
            {
                ManifestObj Result = response.body();
                // response.body() is null for non-2xx responses, which are handled as a failure.
                if (Result == null) {
                    ShareClass.message( getApplicationContext(),"تأكد من الاتصال بخادم المعلومات " );
                    Progress.setVisibility(View.INVISIBLE );
                    return;
                }
                // The leading spaces pad the values inside their labels.
                tvClientName.setText( "   " + Result.getClientName()  );
                tvPackages.setText( "  " + Result.getPackages().toString() );
                tvPieces.setText( "  " + Result.getPieces().toString() );

                // Barcodes are trimmed before they are stored, and fill_adapter and CheckBarcode
                // compare them trimmed.
                List = Result.getManifestDetailsList();
                // Example: item A has isReceived true and item B false, which gives
                // ReadedBarCodeArray [A] and UnReadedBarCodeArray [B].
                for( ManifestDetail i : List)
                {
                    if(i.getIsReceived())
                        ReadedBarCodeArray.add(  i.getBarcode().trim() );
                    else
                    UnReadedBarCodeArray.add(  i.getBarcode().trim() );
                }
                // Status ID 1 opens the manifest. Any other value hides the save button, and Exit
                // then closes without asking.
                if( Result.getManifestStatusID() == 1)
                    Opened = true;
                else
                    Opened = false;
                if(Opened)
                    btnSave.setVisibility(View.VISIBLE);
                else
                    btnSave.setVisibility(View.GONE);


                // Runs after both lists are filled, because fill_adapter takes each row's read
                // flag from them.
                fill_adapter();
                Progress.setVisibility(View.INVISIBLE );
            }
            @Override
            public void onFailure(Call<ManifestObj> call, Throwable t)
            {
                ShareClass.message( getApplicationContext(),"تأكد من الاتصال بخادم المعلومات " );
                call.cancel();
                Progress.setVisibility(View.INVISIBLE );
            }
        });
    }
    /**
     * Builds a fresh list of copies instead of changing the server's items. Each copy's final flag
     * is true when its trimmed barcode is in ReadedBarCodeArray. It then refreshes the counter and
     * binds a new adapter. Example: List [A, B] and read [A] give rows A=true and B=false, and the
     * counter shows 1 / 2.
     */
    public static void fill_adapter()
    {
        ArrayList<ManifestDetail> ManifestDetailsList = new ArrayList<ManifestDetail>();

        for( ManifestDetail i : List)
        {
            if( ReadedBarCodeArray.contains( i.getBarcode().trim() ) )
            {
                // Every field is copied except the last flag, which comes from the local read list
                // instead of getIsReceived, so scans made on the device show in the list.
                ManifestDetailsList.add( new ManifestDetail( i.getID() , i.getBarcode() , i.getInvoiceNo() , i.getInvoiceNo2() , i.getInvoiceNo3() , i.getInvoiceNo4()  , i.getInvoiceAmount() , i.getInvoiceAmount2() , i.getInvoiceAmount3() , i.getInvoiceAmount4() , i.getPieces() ,i.getCustomerName() , i.getManifestNotes() ,i.getChequeDate() , true ));
            }else
            {
                ManifestDetailsList.add( new ManifestDetail( i.getID() , i.getBarcode() , i.getInvoiceNo() , i.getInvoiceNo2() , i.getInvoiceNo3() , i.getInvoiceNo4() , i.getInvoiceAmount() , i.getInvoiceAmount2() , i.getInvoiceAmount3() , i.getInvoiceAmount4() ,  i.getPieces(), i.getCustomerName() , i.getManifestNotes() ,i.getChequeDate()  , false ));
            }
        }
        UpdateCounter();
        customAdapter = new ManifestDetailsAdapter( ManifestDetailsList , ctx );
        lv.setAdapter( customAdapter );
        lv.setTextFilterEnabled(true);
    }
    /**
     * A scanner that sends a whole string as one ACTION_MULTIPLE key event carries the text in
     * getCharacters. It is handled as a barcode, and returning true consumes the event.
     */
    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event)
    {
        CheckBarcode( event.getCharacters() ) ;
        return true;
    }
    /**
     * The scanned text is compared untrimmed against the trimmed lists, and input shorter than 4
     * characters is ignored. An unread barcode beeps, moves to the read list and rebuilds the
     * list, after a confirmation when the item has more than one piece. A barcode already read
     * gives the same beep and changes nothing. An unknown barcode plays the error tone.
     */
    public void CheckBarcode(final String BarCode)
    {
        if(BarCode.length() < 4)
            return;

        Boolean MoreThanOnePieces = false;
        Integer Pieces = 0;
        Toast.makeText(getApplicationContext() , BarCode , Toast.LENGTH_SHORT).show();

        if(UnReadedBarCodeArray.contains( BarCode ))
        {
            // check if pieces count is more than one....
            for( ManifestDetail i : List )
            {
                // The loop runs over every item, so when several items share a barcode the last
                // match decides. Example: pieces 3 sets MoreThanOnePieces, and the dialog shows 3.
                if( i.getBarcode().trim().equals( BarCode ) )
                {
                    if(i.getPieces() > 1)
                    {
                        Pieces = i.getPieces();
                        MoreThanOnePieces = true;
                    }
                    else
                    {
                        MoreThanOnePieces = false;
                    }
                }

            }
            // The dialog cannot be cancelled, and the barcode moves only when OK is pressed, so
            // the courier has to acknowledge a multi-piece package before it counts as read.
            if(MoreThanOnePieces)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder( ManifestDetails.this  , R.style.AlertDialogCustom);
                builder.setMessage("هذا الطرد يحتوي على " + Pieces.toString()  + " قطع ! " )
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setCancelable(false)
                        .setTitle("تنبيه")
                        .setPositiveButton("موافق",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        // Checked again when OK is pressed, because the barcode
                                        // may already have moved, for example through a second
                                        // dialog for the same scan. Without this check it could be
                                        // added to the read list twice.
                                        if(UnReadedBarCodeArray.contains( BarCode ))
                                        {
                                            ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
                                            toneG.startTone(ToneGenerator.TONE_PROP_BEEP2, 200);
                                            // The generator is released 300 ms later, after the
                                            // 200 ms tone has finished, so the tone is not cut
                                            // off.
                                            new Handler(Looper.getMainLooper()).postDelayed(toneG::release, 300);

                                            UnReadedBarCodeArray.remove( BarCode );
                                            ReadedBarCodeArray.add( BarCode );

                                            fill_adapter();
                                        }
                                    }
                                });
                AlertDialog alert = builder.create();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    alert.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

                alert.show();
            }else
            {
                ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
                toneG.startTone(ToneGenerator.TONE_PROP_BEEP2, 200);
                new Handler(Looper.getMainLooper()).postDelayed(toneG::release, 300);

                UnReadedBarCodeArray.remove( BarCode );
                ReadedBarCodeArray.add( BarCode );

                fill_adapter();
            }
        }
        else if( ReadedBarCodeArray.contains( BarCode ) )
        {
            ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
            toneG.startTone(ToneGenerator.TONE_PROP_BEEP2, 200);
            new Handler(Looper.getMainLooper()).postDelayed(toneG::release, 300);
        }
        else
            {
            ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
            // The barcode is in neither list, so only the error tone plays.
            toneG.startTone(ToneGenerator.TONE_SUP_ERROR, 200);
            new Handler(Looper.getMainLooper()).postDelayed(toneG::release, 300);
        }
    }
    /**
     * Asks for confirmation only while the manifest is open; otherwise it finishes at once.
     */
    private void Exit()
    {
        if(Opened)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder( ManifestDetails.this );
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setTitle("اغلاق المنافيست");
            builder.setMessage("لن يتم الحفظ , هل انت متأكد من اغلاق المنافيست ؟");
            builder.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).setNegativeButton("لا", null);
            AlertDialog alertDialog = builder.create();


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);


            alertDialog.show();
        }else
        {
            finish();
        }
    }
    /**
     * Sends the manifest ID together with the comma-joined read barcodes through UpdateManifest.
     * The caller has already shown the progress bar, and both callbacks hide it.
     */
    private void SaveManifestProcessWithRetrofit(String username , String password , String ManifestID ,String ManifestDetailsIDs)
    {
        WebServiceInterface mApiService = RetrofitClient.getInterfaceService();
        Call<Msg> mService = mApiService.UpdateManifest( username , password , ManifestID, ManifestDetailsIDs );
        mService.enqueue(new Callback<Msg>()
        {
            @Override
            public void onResponse(Call<Msg> call, Response<Msg> response)
            {
                Progress.setVisibility(View.INVISIBLE );
                Msg Result = response.body();
                // An error status carries no body; the manifest stays open so it can be saved again.
                if (Result == null) {
                    ShareClass.message( getApplicationContext(),"تأكد من الاتصال بخادم المعلومات " );
                    return;
                }
                // Shows whatever message text the server returned.
                ShareClass.message( getApplicationContext(),Result.getMsg() );

                // The activity closes after any server answer, whatever message it contains.
                finish();
            }
            @Override
            public void onFailure(Call<Msg> call, Throwable t)
            {
                Progress.setVisibility(View.INVISIBLE );
                ShareClass.message( getApplicationContext(),"تأكد من الاتصال بخادم المعلومات " );
                call.cancel();
            }
        });
    }
    /**
     * When every item is read it sends at once; otherwise it first asks, showing the unread count.
     * Example: read [A, B] with List size 2 sends "A,B," without a prompt.
     */
    private void SaveManifest()
    {
        // Nothing to save until the manifest has loaded
        if( List == null )
            return;
        // Check if all packages are readed ...
        if( ReadedBarCodeArray.size() == List.size())
        {
            // Okay ready to save ...
            String ManifestStr = "";
            // Each barcode is followed by a comma, so the string ends with one, and an empty read
            // list sends "".
            for( String i : ReadedBarCodeArray)
                ManifestStr+= i + ",";

            Progress.setVisibility(View.VISIBLE );
            SaveManifestProcessWithRetrofit( txtusername , txtpassword , ManifestID , ManifestStr );
        }else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder( ManifestDetails.this );
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setTitle("حفظ المنافيست ");
            // The count shown is the size of UnReadedBarCodeArray at the moment the dialog is
            // built.
            builder.setMessage("لديك عدد (" + String.valueOf( UnReadedBarCodeArray.size()  ) + ") طرود غير مستلمه هل تريد الاستمرار بالحفظ ؟");
            builder.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    String ManifestStr = "";
                    for( String i : ReadedBarCodeArray)
                        ManifestStr+= i + ",";

                    Progress.setVisibility(View.VISIBLE );
                    SaveManifestProcessWithRetrofit( txtusername , txtpassword , ManifestID , ManifestStr );

                }
            }).setNegativeButton("لا", null);
            AlertDialog alertDialog = builder.create();


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);


            alertDialog.show();
        }
    }
    /**
     * Shows read / total with space padding, for example "   3 / 5   ", and sets its colour.
     */
    private static void UpdateCounter()
    {
        tvReadable.setText( "   " + ReadedBarCodeArray.size() + " / " + List.size() + "   ");
        // The colour changes only when every package has been read and the manifest is not empty,
        // so 0 / 0 keeps the unread colour; it goes back when a package is unread again.
        if( (ReadedBarCodeArray.size() == List.size()) && List.size() != 0)
          tvReadable.setTextColor( ctx.getResources().getColor( R.color.Seen ) );
        else
          tvReadable.setTextColor( ctx.getResources().getColor( R.color.UnSeen ) );
    }
    /**
     * A tag of "true" means the last press selected everything, so this press clears it; any other
     * tag selects all. Example: tag "false" becomes "true", and every barcode goes to the read
     * list.
     */
    public void SelectAll(View view)
    {
        // Nothing to select until the manifest has loaded
        if( List == null )
            return;
        Boolean selectall;
        if( Boolean.parseBoolean( btnSelectAll.getTag().toString() ) == true)
        {
            btnSelectAll.setTag("false");
            selectall  = false;
        }
        else
        {
            btnSelectAll.setTag("true");
            selectall  = true;
        }

        if(selectall)
        {
            // Both lists are cleared and refilled from List, so any scans made so far are
            // overwritten in either direction.
            ReadedBarCodeArray.clear();
            UnReadedBarCodeArray.clear();

            for ( ManifestDetail i : List)
            {
                ReadedBarCodeArray.add( i.getBarcode().trim() );
            }
        }
        else
        {
            ReadedBarCodeArray.clear();
            UnReadedBarCodeArray.clear();

            for (ManifestDetail i : List)
            {
                UnReadedBarCodeArray.add(i.getBarcode().trim() );
            }
        }
        fill_adapter();
    }

}
