/*
 * Robolectric tests for logging in, the push-notification path, and navigation from the home
 * screen. A successful login stores the courier's profile in preferences and shows the
 * package-delivery fragment. Each kind of refused login toasts its message, starts no activity and
 * stores no ID. A push message posts a notification that opens MainActivity, and confirming its
 * dialog forwards the sheet number to home. Scanner input is handled by whichever fragment is
 * currently shown.
 */
package com.prinetec.courierapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.RemoteMessage;
import com.prinetec.courierapp.services.MyFCMService;
import com.prinetec.courierapp.ui.activities.MainActivity;
import com.prinetec.courierapp.ui.activities.home;
import com.prinetec.courierapp.ui.fragments.frmAuditedLists;
import com.prinetec.courierapp.ui.fragments.frmDeliverySheet;
import com.prinetec.courierapp.ui.fragments.frmGpsdelivery;
import com.prinetec.courierapp.ui.fragments.frmInvoiceList;
import com.prinetec.courierapp.ui.fragments.frmManifestdelivery;
import com.prinetec.courierapp.ui.fragments.frmNotifications;
import com.prinetec.courierapp.ui.fragments.frmPackdelivery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-3: log in, push notification, home. */
public class HomeJobsTest extends AppTest {

    @Test
    public void loginStoresTheCourierAndOpensHome() {
        home screen = login("courier1", "1234");
        assertEquals("courier1", prefs().getString("txtusername", ""));
        assertEquals("1234", prefs().getString("txtpassword", ""));
        // The stored lists end with a comma, and Permissions also starts with one, e.g. ",167,".
        assertEquals("1", prefs().getString("ID", ""));
        assertEquals("أحمد علي", prefs().getString("Name", ""));
        assertEquals(",167,", prefs().getString("Permissions", ""));
        assertEquals("شركة النور,متجر الأمل,صيدلية الشفاء,", prefs().getString("Clients", ""));
        assertEquals("1,2,3,", prefs().getString("ClientsIDs", ""));
        assertEquals("1,2,3,4,5,6,7,8,9,", prefs().getString("NotDeliveredReasonsIDs", ""));
        // Package delivery is the fragment home shows first after login.
        assertTrue(shown(screen) instanceof frmPackdelivery);
    }

    @Test
    public void refusedLoginsShowTheirMessageAndStay() {
        // The checks run in this order: empty username, empty password, wrong password, then no
        // network. Each is exercised by fixing the one before it.
        MainActivity main = startLogin(new Intent(app(), MainActivity.class));
        EditText user = main.findViewById(R.id.etUserName), password = main.findViewById(R.id.etPassword);

        user.setText("");
        click(main, R.id.btnLogin);
        assertEquals("يرجى ادخال اسم المستخدم", ShadowToast.getTextOfLatestToast());

        user.setText("courier1");
        password.setText("");
        click(main, R.id.btnLogin);
        assertEquals("يرجى ادخال كلمة السر", ShadowToast.getTextOfLatestToast());

        password.setText("wrong");
        click(main, R.id.btnLogin);
        assertEquals("اسم المستخدم او كلمة السر غير صحيحة", ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, even the correct password ends in the connection toast, whose
        // expected text includes a trailing space.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        password.setText("1234");
        click(main, R.id.btnLogin);
        assertEquals("تأكد من الاتصال بخادم المعلومات ", ShadowToast.getTextOfLatestToast());

        // None of the four refusals started an activity or stored a courier ID.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("", prefs().getString("ID", ""));
    }

    @Test
    public void pushNotificationOpensTheChangedParcelsSheet() {
        // The messaging service runs without any login, so the credentials are stored first.
        prefs().edit().putString("txtusername", "courier1").putString("txtpassword", "1234").commit();
        MyFCMService service = Robolectric.setupService(MyFCMService.class);
        service.onMessageReceived(new RemoteMessage.Builder("0@gcm.googleapis.com")
                .addData("Barcode", "100000000008").addData("SheetNo", "502").build());

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        // The notification text carries the barcode, and tapping the notification targets
        // MainActivity.
        assertEquals("تم تعديل طرد باركود :100000000008", shadowOf(posted).getContentText().toString());
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        // Starting MainActivity with the tap intent shows the same message. Confirming it starts
        // home with SheetNo 502, whose parcel list is pre-filtered to that sheet and holds 1
        // parcel.
        MainActivity main = startLogin(tap);
        AlertDialog dialog = dialog();
        assertEquals("تم تعديل طرد باركود :100000000008", message(dialog));
        press(dialog, DialogInterface.BUTTON_POSITIVE);

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("502", next.getStringExtra("SheetNo"));
        home screen = open(home.class, next);
        View packages = shown(screen).getView();
        assertEquals("502", text(packages, R.id.etSheetNo));
        assertEquals("1", text(packages, R.id.tvTotal));
    }

    @Test
    public void homeOpensEveryScreen() {
        home screen = login("courier1", "1234");
        // The two arrays are paired by index, so each button must sit at the same position as the
        // fragment class it should show. The last pair returns to the fragment shown after login.
        int[] buttons = {R.id.btnManifestDelivery, R.id.btnGpsDelivery, R.id.btnDeliverySheet, R.id.btnNotifications,
                R.id.btnInvoiceList, R.id.btnAuditedLists, R.id.btnPackDelivery};
        Class<?>[] screens = {frmManifestdelivery.class, frmGpsdelivery.class, frmDeliverySheet.class, frmNotifications.class,
                frmInvoiceList.class, frmAuditedLists.class, frmPackdelivery.class};
        for (int i = 0; i < buttons.length; i++) {
            click(screen, buttons[i]);
            assertEquals(screens[i], shown(screen).getClass());
        }
    }

    @Test
    public void scannerInputReachesTheShownScreen() {
        home screen = login("courier1", "1234");
        // On the default screen, a scan asks whether to deliver. After switching to the delivery
        // sheet and searching, the same kind of input is counted there instead.
        scan(screen, "100000000001");
        dialogSaying("هل تريد تسليم الطرد للزبون خالد حسن ؟");

        click(screen, R.id.btnDeliverySheet);
        click(shown(screen).getView(), R.id.btnSearch);
        scan(screen, "100000000009");
        assertEquals("1 العدد :", text(shown(screen).getView(), R.id.tvCount));
    }
}
