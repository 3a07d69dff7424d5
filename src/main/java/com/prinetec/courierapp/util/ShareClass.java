/*
 * Shows a message in a right-to-left alert dialog with a fixed title, an alert icon and one
 * button. If building or showing the dialog throws, the message appears as a short centered toast
 * instead.
 */
package com.prinetec.courierapp.util;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class ShareClass extends AppCompatActivity {
    public static void message(Context c, String TextMessage)
    {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(c);
            alert.setIcon(android.R.drawable.ic_dialog_alert);
            alert.setTitle("تنبيه");
            alert.setMessage(TextMessage);

            alert.setCancelable(true);
            // A null listener leaves the button only to dismiss the dialog.
            alert.setPositiveButton("موافق", null);
            AlertDialog dialog = alert.create();
            // setLayoutDirection exists only from API 17, so older devices keep the default layout
            // direction.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            dialog.show();
        } catch (Exception e) {
            // Fall back to a centered toast when the dialog cannot be shown
            Toast toast = Toast.makeText(c,TextMessage, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
