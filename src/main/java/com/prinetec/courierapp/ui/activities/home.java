package com.prinetec.courierapp.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.prinetec.courierapp.R;
import com.prinetec.courierapp.ui.fragments.frmAuditedLists;
import com.prinetec.courierapp.ui.fragments.frmDeliverySheet;
import com.prinetec.courierapp.ui.fragments.frmGpsdelivery;
import com.prinetec.courierapp.ui.fragments.frmInvoiceList;
import com.prinetec.courierapp.ui.fragments.frmManifestdelivery;
import com.prinetec.courierapp.ui.fragments.frmNotifications;
import com.prinetec.courierapp.ui.fragments.frmPackdelivery;
import com.prinetec.courierapp.util.NavigationInterface;

/**
 * The screen that login opens: holds the screen fragments in R.id.container, hands the hand
 * scanner's input to the shown one and receives the results of the activities they start.
 */
public class home extends AppCompatActivity implements NavigationInterface, View.OnClickListener {
    /**
     * The not-delivered photo, the parcel it belongs to and the sheet shown, kept across the
     * camera round trip; frmPackdelivery reads and writes them, gpsDeliveryDetails the photo.
     */
    public static Bitmap bitmap;
    public static boolean fragmentstatus = false;
    public static String ManifestDetailID = "";
    public static String SheetNo = "";

    public static final int CAMERA_REQUEST = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        findViewById(R.id.btnPackDelivery).setOnClickListener(this);
        findViewById(R.id.btnManifestDelivery).setOnClickListener(this);
        findViewById(R.id.btnGpsDelivery).setOnClickListener(this);
        findViewById(R.id.btnDeliverySheet).setOnClickListener(this);
        findViewById(R.id.btnNotifications).setOnClickListener(this);
        findViewById(R.id.btnInvoiceList).setOnClickListener(this);
        findViewById(R.id.btnAuditedLists).setOnClickListener(this);

        // Started from a push notification, the extras name the sheet and the changed parcel.
        Intent intent = getIntent();
        String sheetNo = intent.getStringExtra("SheetNo");
        String barcode = intent.getStringExtra("Barcode");
        ShowFragment(frmPackdelivery.newInstance(sheetNo == null ? "" : sheetNo, barcode == null ? "" : barcode));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnPackDelivery)
            ShowFragment(frmPackdelivery.newInstance("", ""));
        else if (id == R.id.btnManifestDelivery)
            ShowFragment(frmManifestdelivery.newInstance("", ""));
        else if (id == R.id.btnGpsDelivery)
            ShowFragment(frmGpsdelivery.newInstance("", ""));
        else if (id == R.id.btnDeliverySheet)
            ShowFragment(frmDeliverySheet.newInstance("", ""));
        else if (id == R.id.btnNotifications)
            ShowFragment(frmNotifications.newInstance("", ""));
        else if (id == R.id.btnInvoiceList)
            ShowFragment(frmInvoiceList.newInstance("", ""));
        else if (id == R.id.btnAuditedLists)
            ShowFragment(frmAuditedLists.newInstance("", ""));
    }

    private void ShowFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * The hand scanner sends a whole barcode as one multiple-key event; it goes to the shown
     * screen's CheckBarcode.
     */
    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        String barcode = event.getCharacters();
        if (barcode == null)
            return super.onKeyMultiple(keyCode, repeatCount, event);
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
        if (shown instanceof frmPackdelivery)
            ((frmPackdelivery) shown).CheckBarcode(barcode);
        else if (shown instanceof frmDeliverySheet)
            ((frmDeliverySheet) shown).CheckBarcode(barcode);
        return true;
    }

    /**
     * The fragments start activities through this one. The camera's photo reopens the
     * not-delivered dialog of frmPackdelivery (a cancelled camera reopens nothing); a sheet chosen
     * in DeliverySheetsPopUp opens its parcels; a customer saved in UpdateGpsPopup reloads them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_REQUEST) {
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                bitmap = (Bitmap) data.getExtras().get("data");
                fragmentstatus = true;
                ShowFragment(frmPackdelivery.newInstance(SheetNo, ""));
            }
        } else if (resultCode == RESULT_OK) {
            ShowFragment(frmPackdelivery.newInstance(data != null && data.hasExtra("SheetNo") ? data.getStringExtra("SheetNo") : SheetNo, ""));
        }
    }
}
