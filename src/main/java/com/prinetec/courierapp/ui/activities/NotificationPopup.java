/*
 * Fills its title and details text views from the Title and Details extras of the starting intent,
 * and closes when the close image is tapped.
 */
package com.prinetec.courierapp.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prinetec.courierapp.R;

/**
 * Shows one notification's title and details.
 */
public class NotificationPopup extends AppCompatActivity {
    TextView tvTitle, tvDetails;
    ImageView ivclose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView; requesting it after the
        // content is set throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_notification_popup);
        tvTitle = findViewById(R.id.tvTitle);
        tvDetails = findViewById(R.id.tvDetails);
        ivclose = findViewById(R.id.ivclose);

        Intent intent = getIntent();
        // A missing extra gives null, and setText with null leaves the text view empty.
        tvTitle.setText(intent.getStringExtra("Title"));
        tvDetails.setText(intent.getStringExtra("Details"));

        ivclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
