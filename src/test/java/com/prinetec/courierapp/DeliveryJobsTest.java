/*
 * Robolectric tests that drive the manifest, parcel-delivery, sorting and customer-detail screens
 * against the test service in the inherited service field. They then read the stored result back
 * through the same Retrofit interface the app uses. Each test logs in or opens an activity
 * directly, acts on views, and answers dialogs found by their message text. It then checks both
 * the screen and the stored record. Many steps wrap one action in serverFails and serverBack to
 * check that a failed call leaves no progress bar showing and does not close the screen.
 */
package com.prinetec.courierapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.prinetec.courierapp.model.ManifestDetail;
import com.prinetec.courierapp.model.ManifestObj;
import com.prinetec.courierapp.model.SheetItem;
import com.prinetec.courierapp.services.RetrofitClient;
import com.prinetec.courierapp.ui.activities.ManifestDetails;
import com.prinetec.courierapp.ui.activities.PackageSort;
import com.prinetec.courierapp.ui.activities.UpdateGpsPopup;
import com.prinetec.courierapp.ui.activities.home;
import com.prinetec.courierapp.ui.fragments.frmNotifications;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Jobs 4-7: manifests, parcel delivery, sorting, customer details. */
public class DeliveryJobsTest extends AppTest {

    /**
     * Runs the manifest request synchronously with courier1's credentials, so a test can check
     * what a save stored rather than what the screen shows.
     */
    private ManifestObj manifest(String id) throws Exception {
        return RetrofitClient.getInterfaceService().getManifest("courier1", "1234", id).execute().body();
    }

    private SheetItem parcel(String barcode) throws Exception {
        // Loads courier1's whole sheet, ordered by SheetNo ascending, and returns the first item
        // with the given barcode, or null if none matches. Callers dereference the result, so an
        // unknown barcode ends the test with a NullPointerException.
        List<SheetItem> items = RetrofitClient.getInterfaceService().GetSheetItems("courier1", "1234", "", "SheetNo", "ASC")
                .execute().body().getSheetItemList();
        for (SheetItem i : items) if (i.getBarcode().equals(barcode)) return i;
        return null;
    }

    private ManifestDetails openManifest(String id) {
        // ManifestDetails is opened without going through login, so the credentials that login
        // would store are written first. commit() writes them synchronously, before the activity
        // is built.
        prefs().edit().putString("txtusername", "courier1").putString("txtpassword", "1234").commit();
        return open(ManifestDetails.class, new Intent(app(), ManifestDetails.class).putExtra("ManifestID", id));
    }

    @Test
    public void receiveAManifestByScanning() throws Exception {
        home screen = login("courier1", "1234");
        // Locale.setDefault is JVM-wide, so every screen and formatter after this point runs with
        // an Arabic (Jordan) default.
        Locale.setDefault(new Locale("ar", "JO"));
        click(screen, R.id.btnManifestDelivery);
        View list = shown(screen).getView();
        // The unfiltered manifest list holds 3 entries before any filter is applied.
        assertEquals("3", text(list, R.id.tvTotal));
        serverFails();
        click(list, R.id.btnShow);
        dialogSaying("تأكد من الاتصال بخادم المعلومات");
        assertNotEquals(View.VISIBLE, list.findViewById(R.id.progressBar1).getVisibility());
        serverBack();

        // Setting the text alone does not filter. The item-click listener is fired for position 0,
        // as a user picking the first suggestion would, and settle lets the reload finish, leaving
        // 1 manifest for that client.
        AutoCompleteTextView client = list.findViewById(R.id.actv);
        client.setText("متجر الأمل");
        client.getOnItemClickListener().onItemClick(null, null, 0, 0);
        settle();
        assertEquals("1", text(list, R.id.tvTotal));

        // The calendar is moved back by the same 6 days passed to pickDate. The expected text uses
        // Locale.ENGLISH so it does not depend on the Arabic default set above. The pattern
        // d-M-yyyy keeps single-digit days and months unpadded.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -6);
        pickDate(list, R.id.etStartDate, -6);
        assertEquals(new SimpleDateFormat("d-M-yyyy", Locale.ENGLISH).format(c.getTime()), text(list, R.id.etStartDate));
        click(list, R.id.btnShow);
        // With the earlier start date, the same search returns 4 manifests.
        assertEquals("4", text(list, R.id.tvTotal));

        row(list.findViewById(R.id.lv), 0).findViewById(R.id.btnReceive).performClick();
        // The Receive button starts an activity rather than swapping a fragment, so the test takes
        // the started intent from the home shadow and builds ManifestDetails from it.
        ManifestDetails details = open(ManifestDetails.class, shadowOf(screen).getNextStartedActivity());
        // tvReadable reads received parcels over total parcels.
        assertEquals("0 / 2", text(details, R.id.tvReadable));
        scan(details, "200000000001");
        assertEquals("1 / 2", text(details, R.id.tvReadable));
        // The first scan counted at once. This parcel has 2 pieces, so the count only moves from 1
        // / 2 to 2 / 2 after the piece-count dialog is confirmed.
        scan(details, "200000000002");
        press(dialogSaying("هذا الطرد يحتوي على 2 قطع"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("2 / 2", text(details, R.id.tvReadable));
        // With every parcel received, Save finishes the screen without the unreceived-count prompt
        // that manifestSaveAndCloseRules has to answer.
        click(details, R.id.btnSave);

        assertTrue(details.isFinishing());
        ManifestObj saved = manifest("1");
        // A fully received manifest is stored with status 2, and each of its details is flagged as
        // received.
        assertEquals(2, saved.getManifestStatusID().intValue());
        for (ManifestDetail d : saved.getManifestDetailsList()) assertTrue(d.getIsReceived());

        // Manifest 4's first row shows a cheque date 10 days ahead in zero-padded dd/MM/yyyy,
        // unlike the unpadded search field. Scanning its only parcel marks the row with the
        // received label and 1 / 1.
        ManifestDetails padded = openManifest("4");
        Calendar cheque = Calendar.getInstance();
        cheque.add(Calendar.DATE, 10);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(cheque.getTime()), text(row(padded.findViewById(R.id.lv), 0), R.id.tvChequeDate));
        scan(padded, "200000000005");
        assertEquals("1 / 1", text(padded, R.id.tvReadable));
        assertEquals("مستلم", text(row(padded.findViewById(R.id.lv), 0), R.id.tvIsRead));
    }

    @Test
    public void manifestSaveAndCloseRules() throws Exception {
        ManifestDetails details = openManifest("1");
        // Select All toggles: the first press marks both parcels (2 / 2) and the second clears
        // them again (0 / 2).
        click(details, R.id.btnSelectAll);
        assertEquals("2 / 2", text(details, R.id.tvReadable));
        click(details, R.id.btnSelectAll);
        assertEquals("0 / 2", text(details, R.id.tvReadable));

        ListView rows = details.findViewById(R.id.lv);
        // Row 1 is the two-piece parcel, so tapping it needs the piece-count confirmation. Row 0
        // toggles directly: on to 2 / 2, then off back to 1 / 2.
        row(rows, 1).findViewById(R.id.tvIsRead).performClick();
        press(dialogSaying("هذا الطرد يحتوي على 2 قطع"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("1 / 2", text(details, R.id.tvReadable));
        row(rows, 0).findViewById(R.id.tvIsRead).performClick();
        assertEquals("2 / 2", text(details, R.id.tvReadable));
        row(rows, 0).findViewById(R.id.tvIsRead).performClick();
        assertEquals("1 / 2", text(details, R.id.tvReadable));

        // Closing with unsaved marks asks first, and the negative button keeps the screen open.
        click(details, R.id.ivclose);
        press(dialogSaying("لن يتم الحفظ"), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(details.isFinishing());

        // With one parcel left unreceived, Save asks for confirmation before sending. Under a
        // failing service, confirming keeps the screen open and shows a toast whose expected text
        // includes its trailing space.
        serverFails();
        click(details, R.id.btnSave);
        press(dialogSaying("لديك عدد (1) طرود غير مستلمه"), DialogInterface.BUTTON_POSITIVE);
        assertFalse(details.isFinishing());
        assertEquals("تأكد من الاتصال بخادم المعلومات ", ShadowToast.getTextOfLatestToast());
        serverBack();
        // Once the service is back, the same confirmation finishes the screen and stores row 0 as
        // not received and row 1 as received.
        click(details, R.id.btnSave);
        press(dialogSaying("لديك عدد (1) طرود غير مستلمه"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(details.isFinishing());
        List<ManifestDetail> saved = manifest("1").getManifestDetailsList();
        assertFalse(saved.get(0).getIsReceived());
        assertTrue(saved.get(1).getIsReceived());

        // Manifest 1 was saved above, so it reopens without a Save button. Tapping a row and then
        // closing shows no new dialog and finishes at once. Manifest 3 was never saved and still
        // shows Save.
        ManifestDetails closed = openManifest("1");
        assertEquals(View.GONE, closed.findViewById(R.id.btnSave).getVisibility());
        int dialogs = ShadowDialog.getShownDialogs().size();
        row(closed.findViewById(R.id.lv), 0).findViewById(R.id.tvIsRead).performClick();
        click(closed, R.id.ivclose);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertTrue(closed.isFinishing());
        assertEquals(View.VISIBLE, openManifest("3").findViewById(R.id.btnSave).getVisibility());

        // A failing load must not leave the progress bar visible.
        serverFails();
        ManifestDetails failed = openManifest("3");
        assertNotEquals(View.VISIBLE, failed.findViewById(R.id.progressBar1).getVisibility());
        serverBack();
        // Only the active network is removed here; the service itself is working again. Save then
        // neither finishes the screen nor changes manifest 3's stored status, which stays 1.
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ManifestDetails offline = openManifest("3");
        click(offline, R.id.btnSelectAll);
        click(offline, R.id.btnSave);
        assertFalse(offline.isFinishing());
        assertEquals(1, manifest("3").getManifestStatusID().intValue());
    }

    @Test
    public void deliverOrRefuseScannedParcels() throws Exception {
        home screen = login("courier1", "1234");
        View list = shown(screen).getView();
        // Courier1's default sheet holds 8 parcels, 2 of them already read.
        assertEquals("8", text(list, R.id.tvTotal));
        assertEquals("2", text(list, R.id.tvReaded));
        ((EditText) list.findViewById(R.id.etSheetNo)).setText("501");
        serverFails();
        click(list, R.id.ivSearch);
        dialogSaying("تأكد من الاتصال بخادم المعلومات");
        assertNotEquals(View.VISIBLE, list.findViewById(R.id.progressBar1).getVisibility());
        serverBack();
        click(list, R.id.ivSearch);
        assertEquals("7", text(list, R.id.tvTotal));

        // Scanning parcel 4 shows a same-customer dialog, which is only looked for and not
        // answered. It then asks two questions; confirming both stores status 3 and raises the
        // read count from 2 to 3.
        scan(screen, "100000000004");
        dialogSaying("يوجد (2) طرد لنفس الزبون");
        press(dialogSaying("مرتجع"), DialogInterface.BUTTON_POSITIVE);
        press(dialogSaying("هل تريد تسليم الطرد للزبون منى خليل"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, parcel("100000000004").getLastPackageStatusID().intValue());
        assertEquals("3", text(list, R.id.tvReaded));

        scan(screen, "100000000003");
        press(dialogSaying("شيك"), DialogInterface.BUTTON_POSITIVE);
        // Refusing delivery opens the reasons dialog. Spinner position 1 maps to ID 2 in the
        // stored reason list "1,2,3,…,9,", so the transaction records ReasonID 2.
        press(dialogSaying("هل تريد تسليم الطرد"), DialogInterface.BUTTON_NEGATIVE);
        AlertDialog reasons = dialogWith(R.id.spinner);
        ((Spinner) reasons.findViewById(R.id.spinner)).setSelection(1);
        ((EditText) reasons.findViewById(R.id.etNotes)).setText("رفض الزبون");
        press(reasons, DialogInterface.BUTTON_POSITIVE);
        assertEquals(4, parcel("100000000003").getLastPackageStatusID().intValue());
        // Transaction 0 is parcel 4's delivery above, so this refusal is the second one recorded,
        // at index 1.
        assertEquals(2, service.transactions.get(1).ReasonID);
        assertEquals("رفض الزبون", service.transactions.get(1).Note);
        assertEquals("4", text(list, R.id.tvReaded));
    }

    @Test
    public void photoReasonUploadsThePhotoWithTheTransaction() throws Exception {
        home screen = login("courier1", "1234");
        scan(screen, "100000000004");
        press(dialogSaying("مرتجع"), DialogInterface.BUTTON_POSITIVE);
        // A cancelled camera result must not open another dialog. The reasons dialog stays up, and
        // saving it stores status 4 with ReasonID 9.
        Intent camera = photoOf(screen, null);
        int dialogs = ShadowDialog.getShownDialogs().size();
        shadowOf(screen).receiveResult(camera, Activity.RESULT_CANCELED, null);
        settle();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        press(dialogWith(R.id.spinner), DialogInterface.BUTTON_POSITIVE);
        assertEquals(4, parcel("100000000004").getLastPackageStatusID().intValue());
        assertEquals(9, service.transactions.get(0).ReasonID);
        // A photo is taken for another barcode while a reasons dialog is open, and that dialog is
        // dismissed with the negative button.
        camera = photoOf(screen, "100000000001");
        photoTaken(screen, camera);
        press(dialogWith(R.id.spinner), DialogInterface.BUTTON_NEGATIVE);

        scan(screen, "100000000003");
        press(dialogSaying("شيك"), DialogInterface.BUTTON_POSITIVE);
        camera = photoOf(screen, null);
        photoTaken(screen, camera);
        // After a photo, the reasons dialog reopens with spinner position 8 selected, which is the
        // last reason, ID 9. It also shows the photo. Moving to position 1 stores ReasonID 2
        // instead.
        AlertDialog reopened = dialogWith(R.id.spinner);
        assertEquals(8, ((Spinner) reopened.findViewById(R.id.spinner)).getSelectedItemPosition());
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.ivClosedImage).getVisibility());
        ((Spinner) reopened.findViewById(R.id.spinner)).setSelection(1);
        settle();
        press(reopened, DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, service.transactions.get(1).ReasonID);

        // Saving with the photo reason records parcel 1 as refused (status 4) in transaction 2,
        // with ReasonID 9 and an attached image.
        camera = photoOf(screen, "100000000001");
        photoTaken(screen, camera);
        press(dialogWith(R.id.spinner), DialogInterface.BUTTON_POSITIVE);
        assertEquals(4, parcel("100000000001").getLastPackageStatusID().intValue());
        assertEquals(1, service.transactions.get(2).ParcelID);
        assertEquals(9, service.transactions.get(2).ReasonID);
        assertNotNull(service.transactions.get(2).Image);
    }

    @Test
    public void scanRulesShowTheParcelsState() {
        home screen = login("courier1", "1234");
        // Parcels already delivered or already refused get their own messages instead of a
        // delivery prompt.
        scan(screen, "100000000006");
        dialogSaying("تم تسليم الطرد مسبقاً");
        scan(screen, "100000000007");
        dialogSaying("تم رفض التسليم مسبقا");
        scan(screen, "100000000002");
        // Parcel 2's dialog shows its piece count and cash amount; the expected text must match
        // its spaces and line breaks exactly.
        dialogSaying("هذا الطرد يحتوي على 3 قطع ! \n\n كاش  25.5");
        // An 11-digit code, one digit shorter than the sample barcodes, is scanned with nothing
        // asserted about it.
        scan(screen, "10000000000");
        // Scanning parcel 5 starts UpdateGpsPopup for customer 3 instead of asking to deliver.
        scan(screen, "100000000005");
        Intent popup = shadowOf(screen).getNextStartedActivity();
        assertEquals(UpdateGpsPopup.class.getName(), popup.getComponent().getClassName());
        assertEquals("3", popup.getStringExtra("CustomerID"));
    }

    @Test
    public void tapDeliveryNeedsThePermission() {
        home screen = login("courier1", "1234");
        ListView rows = shown(screen).getView().findViewById(R.id.lv);
        // Row positions depend on the sort order, so the row is found by barcode. If the barcode
        // were absent, the loop would run past the end of the list and fail inside row().
        int p1 = 0;
        while (!text(row(rows, p1), R.id.tvBarCode).equals("100000000001")) p1++;
        row(rows, p1).findViewById(R.id.tvIsRead).performClick();
        // With the login permissions ",167,", tapping the row asks whether to deliver to the
        // customer.
        dialogSaying("هل تريد تسليم الطرد للزبون خالد حسن");

        // After the permission string is replaced with ",183,", the row is fetched again. It now
        // hides the client name, and a tap shows the insufficient-permission dialog.
        prefs().edit().putString("Permissions", ",183,").commit();
        View refused = row(rows, p1);
        assertEquals(View.GONE, refused.findViewById(R.id.tvClientName).getVisibility());
        refused.findViewById(R.id.tvIsRead).performClick();
        settle();
        dialogSaying("ليس لديك الصلاحية الكافية");
    }

    @Test
    public void unreadNotificationsComeFirst() {
        // Courier2 has unread notifications, so login opens a prompt first, and confirming it
        // shows the notifications list.
        home screen = login("courier2", "5678");
        press(dialogSaying("لديك تنبيهات غير مقروءة"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(shown(screen) instanceof frmNotifications);
    }

    @Test
    public void sortChoiceReordersTheList() {
        home screen = login("courier1", "1234");
        // The sort screen is a separate activity started from the list's sort icon. It opens with
        // City selected.
        click(shown(screen).getView(), R.id.ivSort);
        PackageSort sort = open(PackageSort.class, shadowOf(screen).getNextStartedActivity());
        assertFitTheirText(sort, R.id.radioCity, R.id.radioSheetNo, R.id.radioASC, R.id.radioDesc, R.id.btnSave);
        assertTrue(((RadioButton) sort.findViewById(R.id.radioCity)).isChecked());
        ((RadioButton) sort.findViewById(R.id.radioSheetNo)).setChecked(true);
        ((RadioButton) sort.findViewById(R.id.radioDesc)).setChecked(true);
        click(sort, R.id.btnSave);

        // The choice is stored under OrderBy and OrderType using the same strings that parcel()
        // passes to GetSheetItems. Back on the list, sheet-number descending puts parcel 8 first.
        assertEquals("SheetNo", prefs().getString("OrderBy", ""));
        assertEquals("DESC", prefs().getString("OrderType", ""));
        ListView rows = shown(screen).getView().findViewById(R.id.lv);
        assertEquals("100000000008", text(row(rows, 0), R.id.tvBarCode));
    }

    @Test
    public void customerDetailsAreSavedWithThePosition() throws Exception {
        home screen = login("courier1", "1234");
        scan(screen, "100000000005");
        Intent request = shadowOf(screen).getNextStartedActivity();
        UpdateGpsPopup popup = Robolectric.buildActivity(UpdateGpsPopup.class, request).setup().get();

        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // With both GPS and network providers disabled, the update button shows the location-off
        // dialog instead of reading a position.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        click(popup, R.id.btnUpdateLocation);
        dialogSaying("خدمة تحديد الموقع غير مفعلة");

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(32.55);
        here.setLongitude(35.85);
        // A last-known GPS fix of 32.55, 35.85 is supplied, and etLocation then shows the
        // latitude.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        click(popup, R.id.btnUpdateLocation);
        assertEquals("32.55", text(popup, R.id.etLocation));
        ((EditText) popup.findViewById(R.id.etMobile)).setText("0790000003");
        ((EditText) popup.findViewById(R.id.etAddress)).setText("الحصن");
        assertFitTheirText(popup, R.id.etMobile, R.id.etAddress, R.id.btnUpdateLocation, R.id.btnSave);
        // A failing save keeps the popup open with the connection dialog. A successful one
        // finishes it.
        serverFails();
        click(popup, R.id.btnSave);
        assertFalse(popup.isFinishing());
        dialogSaying("تأكد من الاتصال بخادم المعلومات");
        serverBack();
        click(popup, R.id.btnSave);
        assertTrue(popup.isFinishing());
        int dialogs = ShadowDialog.getShownDialogs().size();
        // The popup's result is handed back to home by hand. Processing it must open no dialog.
        shadowOf(screen).receiveResult(request, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        settle();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // The stored parcel carries the new mobile number and the GPS coordinates as strings, and
        // the refreshed row shows the mobile number.
        SheetItem saved = parcel("100000000005");
        assertEquals("0790000003", saved.getMobile());
        assertEquals("32.55", saved.getLatitude());
        assertEquals("35.85", saved.getLongitude());
        ListView rows = shown(screen).getView().findViewById(R.id.lv);
        int p5 = 0;
        while (!text(row(rows, p5), R.id.tvBarCode).equals("100000000005")) p5++;
        assertEquals("0790000003", text(row(rows, p5), R.id.tvmobile));
        // assertApart checks that these row views stay apart from one another.
        assertApart(row(rows, p5), R.id.tvmobile, R.id.tvaddress);
        assertApart(row(rows, p5), R.id.tvInvoice1, R.id.tvInvoiceAmount1, R.id.tvInvoice2, R.id.tvInvoiceAmount2,
                R.id.tvInvoice3, R.id.tvInvoiceAmount3, R.id.tvInvoice4, R.id.tvInvoiceAmount4);
        // Now that the customer has details stored, scanning the same parcel asks to deliver
        // instead of opening the popup.
        scan(screen, "100000000005");
        dialogSaying("هل تريد تسليم الطرد للزبون");
    }
}
