/*
 * Robolectric tests for the notification list and its filters, completed invoice entries, audited
 * lists with their details, and the courier-position update call. Screens reached from home are
 * first opened with the service failing, to check that no progress bar stays visible, and then
 * opened again with it working. Row counts come from the list adapter, and row contents are read
 * through the inherited row helper. The position test calls the service interface directly and
 * inspects the test service's user records.
 */
package com.prinetec.courierapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TextView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.prinetec.courierapp.model.Msg;
import com.prinetec.courierapp.services.RetrofitClient;
import com.prinetec.courierapp.ui.activities.NotificationPopup;
import com.prinetec.courierapp.ui.activities.home;
import com.prinetec.courierapp.ui.fragments.frmAuditedListDetails;
import com.prinetec.courierapp.ui.fragments.frmAuditedLists;

import org.junit.Test;

/** Jobs 11-14: notifications, invoice entries, audited lists, courier position. */
public class ListJobsTest extends AppTest {

    /**
     * Counts adapter items rather than laid-out child views, so rows that have not been drawn are
     * still counted.
     */
    private int rows(View screen) {
        return ((ListView) screen.findViewById(R.id.lv)).getAdapter().getCount();
    }

    /** Opens the screen while the service answers with errors (no progress stays shown), then again. */
    private View openAfterAnError(home screen, int button) {
        serverFails();
        click(screen, button);
        assertNotEquals(View.VISIBLE, shown(screen).getView().findViewById(R.id.progressBar1).getVisibility());
        serverBack();
        // The second click replaces the fragment, so the view returned is the freshly shown one,
        // not the view from the failed attempt.
        click(screen, button);
        return shown(screen).getView();
    }

    @Test
    public void readAnUnreadNotification() {
        home screen = login("courier2", "5678");
        press(dialogSaying("لديك تنبيهات غير مقروءة"), DialogInterface.BUTTON_POSITIVE);
        View list = shown(screen).getView();
        // The category spinner offers 3 entries, and courier2 has 2 notifications.
        assertEquals(3, ((Spinner) list.findViewById(R.id.spCategories)).getAdapter().getCount());
        assertEquals(2, rows(list));

        View unread = row(list.findViewById(R.id.lv), 0);
        assertEquals("تعديل طرد 300000000001", text(unread, R.id.tvTitle));
        // Tapping the item layout starts NotificationPopup with the same title and details, and
        // its close icon finishes it.
        unread.findViewById(R.id.lyitem).performClick();
        settle();
        NotificationPopup popup = open(NotificationPopup.class, shadowOf(screen).getNextStartedActivity());
        assertEquals("تعديل طرد 300000000001", text(popup, R.id.tvTitle));
        assertEquals("تم تغيير رقم الهاتف", text(popup, R.id.tvDetails));
        click(popup, R.id.ivclose);
        assertTrue(popup.isFinishing());

        // Courier2's package list holds a single parcel.
        click(screen, R.id.btnPackDelivery);
        assertEquals("1", text(shown(screen).getView(), R.id.tvTotal));
    }

    @Test
    public void notificationFilters() {
        home screen = login("courier2", "5678");
        // The first load of the list happens while the service is failing. A search after it
        // recovers fills the list with 2 rows.
        serverFails();
        press(dialogSaying("لديك تنبيهات غير مقروءة"), DialogInterface.BUTTON_POSITIVE);
        View failed = shown(screen).getView();
        click(failed, R.id.btnSearch);
        assertNotEquals(View.VISIBLE, failed.findViewById(R.id.progressBar1).getVisibility());
        serverBack();
        click(failed, R.id.btnSearch);
        assertEquals(2, rows(failed));

        click(screen, R.id.btnNotifications);
        View list = shown(screen).getView();
        Spinner status = list.findViewById(R.id.spStatus), categories = list.findViewById(R.id.spCategories);

        // Status positions 1 and 2 each narrow the list. Category 1 with the status reset to 0
        // leaves only the parcel-edit notification.
        status.setSelection(1);
        click(list, R.id.btnSearch);
        assertEquals(1, rows(list));
        status.setSelection(2);
        click(list, R.id.btnSearch);
        assertEquals("اجتماع", text(row(list.findViewById(R.id.lv), 0), R.id.tvTitle));
        status.setSelection(0);
        categories.setSelection(1);
        click(list, R.id.btnSearch);
        assertEquals("تعديل طرد 300000000001", text(row(list.findViewById(R.id.lv), 0), R.id.tvTitle));
        assertEquals(1, rows(list));

        categories.setSelection(0);
        // A start date one day back leaves 1 row.
        pickDate(list, R.id.etStartDate, -1);
        click(list, R.id.btnSearch);
        assertEquals(1, rows(list));

        // The start date is validated before the end date: clearing it gives its dialog without
        // showing progress. Only after a start date is picked again does the missing end date get
        // its own dialog.
        click(list, R.id.ivClearStartDate);
        click(list, R.id.btnSearch);
        dialogSaying("ادخل تاريخ البداية");
        assertNotEquals(View.VISIBLE, list.findViewById(R.id.progressBar1).getVisibility());
        click(list, R.id.ivClearEndDate);
        pickDate(list, R.id.etStartDate, 0);
        click(list, R.id.btnSearch);
        dialogSaying("ادخل تاريخ النهاية");
    }

    @Test
    public void completedInvoiceEntries() {
        home screen = login("courier1", "1234");
        // Amounts appear as Java prints doubles, so a whole cheque of 300 shows as "300.0".
        View list = openAfterAnError(screen, R.id.btnInvoiceList);
        assertEquals(2, rows(list));
        View first = row(list.findViewById(R.id.lv), 0);
        assertEquals("7001", text(first, R.id.tvReportNo));
        assertEquals("شركة النور", text(first, R.id.tvClientName));
        assertEquals("120.5", text(first, R.id.tvCash));
        assertEquals("300.0", text(row(list.findViewById(R.id.lv), 1), R.id.tvCheque));
    }

    @Test
    public void auditedListsAndTheirDetails() {
        home screen = login("courier1", "1234");
        View list = openAfterAnError(screen, R.id.btnAuditedLists);
        assertEquals(1, rows(list));
        View first = row(list.findViewById(R.id.lv), 0);
        assertEquals("9001", text(first, R.id.tvAuditListNo));
        assertEquals("15.0", text(first, R.id.tvCash));
        assertEquals("50.0", text(first, R.id.tvCheque));

        // Moving the start date 5 days back raises the audited lists from 1 to 2. Emptying the end
        // date blocks the search with a dialog.
        pickDate(list, R.id.etStartDate, -5);
        click(list, R.id.btnSearch);
        assertEquals(2, rows(list));
        ((TextView) list.findViewById(R.id.etEndDate)).setText("");
        click(list, R.id.btnSearch);
        dialogSaying("ادخل تاريخ النهاية");

        // Tapping a row swaps in the details fragment, titled with that list's number and holding
        // 2 lines. Back returns to the lists.
        row(list.findViewById(R.id.lv), 0).performClick();
        settle();
        assertTrue(shown(screen) instanceof frmAuditedListDetails);
        View details = shown(screen).getView();
        assertEquals("قائمة رقم 9001", text(details, R.id.tvTitle2));
        assertEquals(2, rows(details));
        View line = row(details.findViewById(R.id.lv), 0);
        assertEquals("منى خليل", text(line, R.id.tvCustomer));
        assertEquals("100000000006", text(line, R.id.tvBarCode));
        assertEquals("15.0", text(line, R.id.tvCash));
        click(details, R.id.btnBack);
        assertTrue(shown(screen) instanceof frmAuditedLists);
        // A failing details load must also leave the progress bar hidden.
        serverFails();
        row(shown(screen).getView().findViewById(R.id.lv), 0).performClick();
        settle();
        assertNotEquals(View.VISIBLE, shown(screen).getView().findViewById(R.id.progressBar1).getVisibility());
    }

    @Test
    public void courierPositionIsStored() throws Exception {
        // A valid update answers with ID 1 and stores both coordinates as strings on the first
        // user record.
        Msg answer = RetrofitClient.getInterfaceService().Update_CourierLocation("courier1", "1234", "31.95", "35.91").execute().body();
        assertEquals(1, answer.getID().intValue());
        assertEquals("31.95", service.data.Users.get(0).Latitude);
        assertEquals("35.91", service.data.Users.get(0).Longitude);

        // Wrong credentials answer with ID -1 and leave the second user record's latitude null.
        Msg refused = RetrofitClient.getInterfaceService().Update_CourierLocation("courier2", "wrong", "1", "2").execute().body();
        assertEquals(-1, refused.getID().intValue());
        assertNull(service.data.Users.get(1).Latitude);
    }
}
