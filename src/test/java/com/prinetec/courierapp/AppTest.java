package com.prinetec.courierapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.prinetec.courierapp.services.RetrofitClient;
import com.prinetec.courierapp.stub.StandInService;
import com.prinetec.courierapp.ui.activities.MainActivity;
import com.prinetec.courierapp.ui.activities.ManifestDetails;
import com.prinetec.courierapp.ui.activities.gpsDeliveryDetails;
import com.prinetec.courierapp.ui.activities.home;
import com.prinetec.courierapp.ui.fragments.frmPackdelivery;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as its host would, against a fresh stand-in web service for every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInService service;
    private String url;
    private final Locale locale = Locale.getDefault();

    @Before
    public void startService() throws Exception {
        service = new StandInService();
        System.setProperty("courierapp.ws.url", url = service.start(0));
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.prinetec.courierapp.firebaseinitprovider");
        // a first call loads the HTTP client's classes, so that later calls reach the service at once
        RetrofitClient.getInterfaceService().getClients().execute();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        ManifestDetails.Opened = true;
        home.bitmap = null;
        home.fragmentstatus = false;
        home.SheetNo = "";
        home.ManifestDetailID = "";
        ManifestDetails.List = null;
        frmPackdelivery.List = null;
        gpsDeliveryDetails.List = null;
    }

    @After
    public void stopService() {
        Locale.setDefault(locale);
        service.stop();
        FirebaseApp.clearInstancesForTest();
    }

    /** From now on every call is answered with an HTTP error status (an unknown endpoint's 404). */
    protected void serverFails() {
        System.setProperty("courierapp.ws.url", url + "down/");
    }

    protected void serverBack() {
        System.setProperty("courierapp.ws.url", url);
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the app's calls to the stand-in have come back and settled. */
    protected void settle() {
        int quiet = 0;
        for (int i = 0; i < 400 && quiet < 8; i++) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            int received = service.received();
            sleep(25);
            quiet = (busy || received != service.received() || !service.answered()) ? 0 : quiet + 1;
        }
    }

    protected void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(25);
        }
        if (!condition.getAsBoolean()) throw new AssertionError("condition not met");
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected MainActivity startLogin(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Logs in through MainActivity and opens the home screen that it starts. */
    protected home login(String user, String password) {
        MainActivity main = startLogin(new Intent(app(), MainActivity.class));
        ((EditText) main.findViewById(R.id.etUserName)).setText(user);
        ((EditText) main.findViewById(R.id.etPassword)).setText(password);
        main.findViewById(R.id.btnLogin).performClick();
        settle();
        return open(home.class, shadowOf(main).getNextStartedActivity());
    }

    /** Starts the activity that an intent names, as the host would. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName()))
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller.get();
    }

    /** The dialog shown last, with its title and message. */
    protected AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The last shown dialog whose message holds the text. */
    protected AlertDialog dialogSaying(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i) instanceof AlertDialog && message((AlertDialog) shown.get(i)).contains(text))
                return (AlertDialog) shown.get(i);
        throw new AssertionError("no dialog says " + text);
    }

    /** The last shown dialog that holds the view. */
    protected AlertDialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).findViewById(id) != null)
                return (AlertDialog) shown.get(i);
        throw new AssertionError("no dialog holds the view");
    }

    protected String message(AlertDialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    protected void press(android.app.AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        settle();
    }

    protected void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        settle();
    }

    /** Picks a date, days from today, in the date picker that the button opens. */
    protected void pickDate(View screen, int button, int days) {
        click(screen, button);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        press(picker, DialogInterface.BUTTON_POSITIVE);
    }

    /** The hand scanner: the whole barcode as one multiple-key event. */
    protected void scan(Activity activity, String barcode) {
        activity.onKeyMultiple(KeyEvent.KEYCODE_UNKNOWN, 1, new KeyEvent(SystemClock.uptimeMillis(), barcode, 0, 0));
        settle();
    }

    /**
     * Refuses the scanned parcel (or the one whose notes were just confirmed) and picks the photo
     * reason in a dialog that opens with no photo: the camera that it starts.
     */
    protected Intent photoOf(Activity screen, String barcode) {
        if (barcode != null) scan(screen, barcode);
        press(dialogSaying("هل تريد تسليم الطرد"), DialogInterface.BUTTON_NEGATIVE);
        AlertDialog reasons = dialogWith(R.id.spinner);
        assertEquals(0, ((Spinner) reasons.findViewById(R.id.spinner)).getSelectedItemPosition());
        assertEquals(View.GONE, reasons.findViewById(R.id.ivClosedImage).getVisibility());
        assertNull(shadowOf(screen).getNextStartedActivity());
        ((Spinner) reasons.findViewById(R.id.spinner)).setSelection(8);
        settle();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        return camera;
    }

    /** The camera that photoOf started returns a photo. */
    protected void photoTaken(Activity screen, Intent camera) {
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        settle();
    }

    /** A row of a list as its adapter binds it. */
    protected View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The views, as laid out on the screen, are at least as large as the text that they show. */
    protected void assertFitTheirText(Activity activity, int... ids) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int id : ids) {
            TextView view = activity.findViewById(id);
            CharSequence shown = view.getText().length() > 0 ? view.getText() : view.getHint();
            float width = view.getCompoundPaddingLeft() + view.getCompoundPaddingRight() + view.getPaint().measureText(shown.toString());
            assertTrue(activity.getResources().getResourceEntryName(id) + " " + view.getWidth() + "x" + view.getHeight(),
                    view.getWidth() >= width && view.getHeight() >= view.getLineHeight());
        }
    }

    /** Neighbouring texts of a list row, laid out on a 320 px wide screen, are drawn apart. */
    protected void assertApart(View row, int... ids) {
        row.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        for (int i = 1; i < ids.length; i++) {
            TextView a = row.findViewById(ids[i - 1]), b = row.findViewById(ids[i]);
            int gap = Math.max(a.getLeft() + a.getCompoundPaddingLeft() - (b.getRight() - b.getCompoundPaddingRight()),
                    b.getLeft() + b.getCompoundPaddingLeft() - (a.getRight() - a.getCompoundPaddingRight()));
            assertTrue(a.getText() + " | " + b.getText(), gap > 0);
        }
    }

    protected String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString().trim();
    }

    protected void click(View parent, int id) {
        parent.findViewById(id).performClick();
        settle();
    }

    protected void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    protected String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected Fragment shown(home screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    protected SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }
}
