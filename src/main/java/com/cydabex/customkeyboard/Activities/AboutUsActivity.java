package com.cydabex.customkeyboard.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cydabex.customkeyboard.R;

/**
 * Shows the app's name and a line about it.
 */
public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_about_us);
    }
}
