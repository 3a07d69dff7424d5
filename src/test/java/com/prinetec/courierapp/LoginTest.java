package com.prinetec.courierapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.prinetec.courierapp.ui.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {
    @Test
    public void emptyUserNameIsRefused() {
        MainActivity main = startLogin(new Intent(app(), MainActivity.class));
        ((EditText) main.findViewById(R.id.etUserName)).setText("");
        main.findViewById(R.id.btnLogin).performClick();
        settle();
        assertEquals("يرجى ادخال اسم المستخدم", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
