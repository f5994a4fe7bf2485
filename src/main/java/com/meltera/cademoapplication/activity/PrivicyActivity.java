/*
 * Displays a title and a body text taken from the starting intent, and shows the same title both
 * as the window title and in tv_title.
 */
package com.meltera.cademoapplication.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.meltera.cademoapplication.R;

/**
 * Shows the terms that DownloadCertActivity hands over in the "title" and "content" extras.
 */
public class PrivicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privicy);
        String title = getIntent().getStringExtra("title");
        setTitle(title);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(title);
        TextView tvContent = findViewById(R.id.tv_content);
        // If the "content" extra is missing, the text is null and the TextView shows nothing.
        tvContent.setText(getIntent().getStringExtra("content"));
    }
}
