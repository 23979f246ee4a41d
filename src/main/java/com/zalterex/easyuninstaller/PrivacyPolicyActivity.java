/*
 * Builds its view in code with no layout: the policy string in a padded TextView, wrapped in a
 * ScrollView so long text can scroll.
 */
package com.zalterex.easyuninstaller;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalterex.appbackup.R;

/**
 * Shows the privacy policy text, opened from the About screen.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView txtPolicy = new TextView(this);
        // These padding values are raw pixels, not dp.
        txtPolicy.setPadding(32, 32, 32, 32);
        txtPolicy.setText(R.string.privacy_policy_text);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(txtPolicy);
        setContentView(scrollView);
    }
}
