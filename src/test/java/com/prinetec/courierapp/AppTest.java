package com.prinetec.courierapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.prinetec.courierapp.services.RetrofitClient;
import com.prinetec.courierapp.stub.StandInService;
import com.prinetec.courierapp.ui.activities.MainActivity;
import com.prinetec.courierapp.ui.activities.home;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * Runs the app as its host would, against a fresh stand-in web service for every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInService service;

    @Before
    public void startService() throws Exception {
        service = new StandInService();
        System.setProperty("courierapp.ws.url", service.start(0));
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.prinetec.courierapp.firebaseinitprovider");
        // a first call loads the HTTP client's classes, so that later calls reach the service at once
        RetrofitClient.getInterfaceService().getClients().execute();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        home.bitmap = null;
        home.fragmentstatus = false;
        home.SheetNo = "";
        home.ManifestDetailID = "";
    }

    @After
    public void stopService() {
        service.stop();
        FirebaseApp.clearInstancesForTest();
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
}
