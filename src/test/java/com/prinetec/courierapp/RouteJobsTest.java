/*
 * Drives the courier app under Robolectric through three flows. The first is the GPS route: home's
 * GPS fragment builds a route from a set GPS fix, and the route list opens a per-customer screen
 * where parcels are delivered, or refused with a reason and a photo. The second builds a delivery
 * sheet by scanning barcodes. The third picks a sheet in a popup whose result is handed back to
 * home. Each test logs in first and wraps single steps in serverFails and serverBack, so a step's
 * failure behaviour is checked before the same step is retried against a working server.
 * Assertions read both the screens and what the service recorded.
 */
package com.prinetec.courierapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.prinetec.courierapp.model.DeliverySheet;
import com.prinetec.courierapp.model.DeliverySheetItem;
import com.prinetec.courierapp.services.RetrofitClient;
import com.prinetec.courierapp.ui.activities.DeliverySheetsPopUp;
import com.prinetec.courierapp.ui.activities.gpsDeliveryDetails;
import com.prinetec.courierapp.ui.activities.gpsdeliverylist;
import com.prinetec.courierapp.ui.activities.home;
import com.prinetec.courierapp.ui.fragments.frmNotifications;
import com.prinetec.courierapp.ui.fragments.frmPackdelivery;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Jobs 8-10: GPS route, building a delivery sheet, the delivery sheets popup. */
public class RouteJobsTest extends AppTest {

    /**
     * Sets the GPS fix that the app reads as the last known location. The provider is enabled
     * first so that the fix can be read at all.
     */
    private void position(double latitude, double longitude) {
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // A latitude of exactly 0 stores no fix at all, which is how position(0, 0) produces the
        // no-location case.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, latitude == 0 ? null : here);
    }

    /**
     * Assumes each row view of the list is itself a TextView; any other row layout fails here with
     * a ClassCastException.
     */
    private String rowText(ListView list, int position) {
        return ((android.widget.TextView) row(list, position)).getText().toString();
    }

    /**
     * At first the GPS fragment must show Generate but not Start. A fix must be set before
     * Generate is pressed, and Generate hides once a route exists. The route list is then built
     * from the intent that Start launched.
     */
    private gpsdeliverylist startRoute(home screen) {
        click(screen, R.id.btnGpsDelivery);
        View buttons = shown(screen).getView();
        assertEquals(View.VISIBLE, buttons.findViewById(R.id.btnGenerateMap).getVisibility());
        assertEquals(View.GONE, buttons.findViewById(R.id.btnStart).getVisibility());
        position(31.961, 35.901);
        click(buttons, R.id.btnGenerateMap);
        assertEquals(View.GONE, buttons.findViewById(R.id.btnGenerateMap).getVisibility());
        click(buttons, R.id.btnStart);
        return open(gpsdeliverylist.class, shadowOf(screen).getNextStartedActivity());
    }

    /**
     * Clicks a customer row with id 0 and builds the details activity from the intent that the
     * click starts, so each call yields a fresh details screen.
     */
    private gpsDeliveryDetails openCustomer(gpsdeliverylist route, int position) {
        ListView customers = route.findViewById(R.id.lv);
        customers.performItemClick(row(customers, position), position, 0);
        return open(gpsDeliveryDetails.class, shadowOf(route).getNextStartedActivity());
    }

    @Test
    public void gpsRouteDeliversCustomerByCustomer() {
        home screen = login("courier1", "1234");
        gpsdeliverylist route = startRoute(screen);
        ListView customers = route.findViewById(R.id.lv);
        // Three customers come back numbered from the fix at 31.961, 35.901.
        assertEquals(3, customers.getAdapter().getCount());
        assertTrue(rowText(customers, 0).startsWith("1 - منى خليل (عمان)"));
        assertTrue(rowText(customers, 1).startsWith("2 - خالد حسن"));
        assertTrue(rowText(customers, 2).startsWith("3 - سامي يوسف"));
        // 4374 m at the 40 km/h used to time legs is round(4374 / 11.11) = 394 s, which the row
        // shows as 6 minutes.
        assertTrue(rowText(customers, 1).endsWith("\n4374 م   6 د"));

        // A details screen opened while the server fails must not leave its progress bar showing.
        // Scanning on it after the server is back must add no dialog, which is checked by
        // comparing the shown-dialog count before and after.
        serverFails();
        gpsDeliveryDetails failed = openCustomer(route, 0);
        assertNotEquals(View.VISIBLE, failed.findViewById(R.id.progressBar1).getVisibility());
        serverBack();
        int dialogs = ShadowDialog.getShownDialogs().size();
        scan(failed, "100000000004");
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // The first route customer reaches details as CustomerID 4, with its latitude passed as a
        // four-decimal string, and has one parcel out.
        gpsDeliveryDetails details = openCustomer(route, 0);
        assertEquals("4", String.valueOf(details.getIntent().getIntExtra("CustomerID", 0)));
        assertEquals("31.9600", details.getIntent().getStringExtra("Latitude"));
        assertEquals("1", text(details, R.id.tvPackages));
        // A delivery confirmed while the server fails keeps the screen open, so the same scan can
        // be retried. The retry finishes the screen, and the route list drops that customer,
        // leaving two rows.
        serverFails();
        scan(details, "100000000004");
        press(dialogSaying("هل تريد تسليم الطرد للزبون منى خليل"), DialogInterface.BUTTON_POSITIVE);
        assertFalse(details.isFinishing());
        serverBack();
        scan(details, "100000000004");
        press(dialogSaying("هل تريد تسليم الطرد للزبون منى خليل"), DialogInterface.BUTTON_POSITIVE);

        assertTrue(details.isFinishing());
        assertEquals(2, customers.getAdapter().getCount());
        assertTrue(rowText(customers, 0).startsWith("2 - خالد حسن"));
    }

    @Test
    public void gpsCustomerParcelsByTapWithReasons() {
        home screen = login("courier1", "1234");
        gpsdeliverylist route = startRoute(screen);
        gpsDeliveryDetails details = openCustomer(route, 1);
        // The second route customer has two parcels. Tapping a row's read mark first warns of the
        // two parcels for one customer, then asks whether to deliver.
        assertEquals("2", text(details, R.id.tvPackages));
        ListView parcels = details.findViewById(R.id.lv);
        row(parcels, 0).findViewById(R.id.tvIsRead).performClick();
        settle();
        dialogSaying("يوجد (2) طرد لنفس الزبون");
        dialogSaying("هل تريد تسليم الطرد للزبون خالد حسن");
        // Refusing leads to the camera and the reasons dialog, and once the photo arrives the
        // dialog shows its preview. Spinner position 1 is recorded as ReasonID 2 in the first
        // transaction, leaving one parcel.
        Intent camera = photoOf(details, null);
        AlertDialog reasons = dialogWith(R.id.spinner);
        photoTaken(details, camera);
        assertEquals(View.VISIBLE, reasons.findViewById(R.id.ivClosedImage).getVisibility());
        ((Spinner) reasons.findViewById(R.id.spinner)).setSelection(1);
        settle();
        press(reasons, DialogInterface.BUTTON_POSITIVE);
        assertEquals("1", text(details, R.id.tvPackages));
        assertEquals(2, service.transactions.get(0).ReasonID);

        // The second parcel warns of its 3 pieces first. Saving the reasons dialog without
        // touching it records ReasonID 9 together with the photo, and with no parcel left the
        // screen finishes.
        scan(details, "100000000002");
        press(dialogSaying("هذا الطرد يحتوي على 3 قطع"), DialogInterface.BUTTON_POSITIVE);
        camera = photoOf(details, null);
        photoTaken(details, camera);
        press(dialogWith(R.id.spinner), DialogInterface.BUTTON_POSITIVE);
        assertEquals(9, service.transactions.get(1).ReasonID);
        assertNotNull(service.transactions.get(1).Image);
        assertTrue(details.isFinishing());
        // Going back to pack delivery afterwards must raise no dialog, which is shown by an
        // unchanged dialog count.
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(screen, R.id.btnPackDelivery);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        gpsDeliveryDetails last = openCustomer(route, 1);
        scan(last, "100000000003");
        camera = photoOf(last, null);
        // A cancelled camera result still leads to the reasons dialog, so a refusal can be saved
        // without a photo; it becomes the third transaction.
        shadowOf(last).receiveResult(camera, Activity.RESULT_CANCELED, null);
        settle();
        press(dialogWith(R.id.spinner), DialogInterface.BUTTON_POSITIVE);
        assertEquals(9, service.transactions.get(2).ReasonID);
        assertTrue(last.isFinishing());
    }

    @Test
    public void gpsRouteNeedsAPositionAndReadNotifications() {
        home screen = login("courier1", "1234");
        // While the server fails, opening the GPS fragment shows the connection dialog, and
        // Generate never reveals Start.
        serverFails();
        click(screen, R.id.btnGpsDelivery);
        dialogSaying("تأكد من الاتصال بخادم المعلومات");
        position(31.961, 35.901);
        click(shown(screen).getView(), R.id.btnGenerateMap);
        assertEquals(View.GONE, shown(screen).getView().findViewById(R.id.btnStart).getVisibility());
        serverBack();
        click(screen, R.id.btnGpsDelivery);
        // With the server back but no fix, Generate shows the location toast and Start stays
        // hidden.
        position(0, 0);
        click(shown(screen).getView(), R.id.btnGenerateMap);
        assertEquals("لم يتم الحصول على الموقع اعد المحاولة", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, shown(screen).getView().findViewById(R.id.btnStart).getVisibility());

        // courier2 has unread notifications. The login dialog is dismissed with the negative
        // button, the dialog comes back when the GPS route is opened, and its positive button
        // leads to the notifications fragment.
        home other = login("courier2", "5678");
        press(dialogSaying("لديك تنبيهات غير مقروءة"), DialogInterface.BUTTON_NEGATIVE);
        click(other, R.id.btnGpsDelivery);
        press(dialogSaying("لديك تنبيهات غير مقروءة"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(shown(other) instanceof frmNotifications);
    }

    @Test
    public void buildANewDeliverySheet() throws Exception {
        home screen = login("courier1", "1234");
        // A search that fails must not leave the progress bar showing. Once the server is back the
        // routes spinner holds two entries, and a search that then fails leaves the list without
        // an adapter.
        serverFails();
        click(screen, R.id.btnDeliverySheet);
        click(shown(screen).getView(), R.id.btnSearch);
        assertNotEquals(View.VISIBLE, shown(screen).getView().findViewById(R.id.progressBar1).getVisibility());
        serverBack();
        click(screen, R.id.btnDeliverySheet);
        View sheet = shown(screen).getView();
        assertEquals(2, ((Spinner) sheet.findViewById(R.id.spinnerRoutes)).getAdapter().getCount());
        serverFails();
        click(sheet, R.id.btnSearch);
        assertNull(((ListView) sheet.findViewById(R.id.lv)).getAdapter());
        serverBack();
        // A barcode scanned before any search is asked about and then counted. tvCount puts the
        // number before its label.
        scan(screen, "100000000011");
        press(dialogSaying("هل تريد اضافة هذه الفاتورة على مسارك"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("1 العدد :", text(sheet, R.id.tvCount));
        click(sheet, R.id.btnSearch);
        ListView items = sheet.findViewById(R.id.lv);
        assertEquals(2, items.getAdapter().getCount());

        // Scanning a barcode that is already in the searched list selects that row and raises the
        // count. An unknown barcode is still asked about, with a question mark, and is counted
        // too.
        scan(screen, "100000000009");
        assertEquals("2 العدد :", text(sheet, R.id.tvCount));
        assertTrue(((DeliverySheetItem) items.getAdapter().getItem(0)).getIsSelected());
        scan(screen, "999999999999");
        press(dialogSaying("هل تريد اضافة هذه الفاتورة على مسارك ؟"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("3 العدد :", text(sheet, R.id.tvCount));

        // Saving first warns that route parcels are not yet received, then asks for confirmation.
        click(sheet, R.id.btnSave);
        dialogSaying("لديك طرود في مسارك لم يتم استلامها");
        press(dialogSaying("هل انت متأكد من الحفظ"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("تم حفظ كشف التوزيع رقم 602", ShadowToast.getTextOfLatestToast());
        // Three barcodes were sent, but 999999999999 matches no parcel and is skipped, so the
        // sheet holds 2 packages. Its number, 602, is one past the highest existing sheet, and it
        // is the third sheet listed for courier1.
        List<DeliverySheet> sheets = RetrofitClient.getInterfaceService().GetCourierDeliverySheets("courier1", "1234")
                .execute().body().getDeliverySheetList();
        assertEquals(602, sheets.get(2).getSheetNo().intValue());
        assertEquals(2, sheets.get(2).getTotalPackages().intValue());
        // A save clears the scanned count, so a second save with nothing scanned is refused with a
        // toast.
        assertEquals("0 العدد :", text(sheet, R.id.tvCount));

        click(sheet, R.id.btnSave);
        assertEquals("تأكد من قراءة فاتورة واحدة على الاقل", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deliverySheetsPopupOpensTheChosenSheet() {
        home screen = login("courier1", "1234");
        click(screen, R.id.btnDeliverySheet);
        // The popup is started for a result and is built from the captured intent. It lists the
        // courier's two sheets, and closing it reports RESULT_CANCELED.
        click(shown(screen).getView(), R.id.ivDeliverySheets);
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        DeliverySheetsPopUp popup = open(DeliverySheetsPopUp.class, request.intent);
        ListView sheets = popup.findViewById(R.id.lv);
        assertEquals(2, sheets.getAdapter().getCount());
        click(popup, R.id.ivclose);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(popup).getResultCode());

        // A fresh popup is built from the same intent because the first one was closed. Choosing
        // row 1 finishes it with SheetNo 502, and handing that result back to home opens pack
        // delivery filled with sheet 502 and its one parcel.
        popup = open(DeliverySheetsPopUp.class, request.intent);
        row(popup.findViewById(R.id.lv), 1).performClick();
        assertTrue(popup.isFinishing());
        Intent chosen = shadowOf(popup).getResultIntent();
        assertEquals("502", chosen.getStringExtra("SheetNo"));
        shadowOf(screen).receiveResult(request.intent, shadowOf(popup).getResultCode(), chosen);
        settle();
        assertTrue(shown(screen) instanceof frmPackdelivery);
        assertEquals("502", text(shown(screen).getView(), R.id.etSheetNo));
        assertEquals("1", text(shown(screen).getView(), R.id.tvTotal));
    }
}
