/*
 * Shows the image file named by the "outpath" extra full screen with ads, and shares it through a
 * chooser using a FileProvider content URI.
 */
package com.talvavia.whatsmessage.fakewaUI;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.talvavia.whatsmessage.AdAdmob;
import com.talvavia.whatsmessage.R;

import java.io.File;
import java.net.URLConnection;

public class PreviewActivity extends AppCompatActivity {

    ImageView imgpreview;
    String outpath;
    int poss;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fack_activity_preview);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AdAdmob admob = new AdAdmob(this);
        admob.BannerAd(findViewById(R.id.banner), this);
        admob.FullscreenAd_Counter(this);

        Intent intent = getIntent();
        outpath = intent.getStringExtra("outpath");
        poss = intent.getIntExtra("poss", 0);

        imgpreview = findViewById(R.id.imgpreview);
        // outpath must be present in the intent; a file that does not exist leaves the preview
        // empty, but the share URI is still built.
        final File file = new File(outpath);
        if (file.exists()) {
            Glide.with(PreviewActivity.this).load(file.getAbsolutePath()).into(imgpreview);
        }

        final Context context = getApplicationContext();
        // The authority is the package name plus ".provider" and must match a declared
        // FileProvider whose paths cover this file, or getUriForFile throws while the screen
        // opens.
        final Uri uriForFile = FileProvider.getUriForFile(context, getApplicationContext().getPackageName() + ".provider", file);
        findViewById(R.id.displayTxtshare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                // Grants the receiving app read access to the content URI.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uriForFile, URLConnection.guessContentTypeFromName(file.getName()));
                intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
                try {
                    startActivity(Intent.createChooser(intent, "Share via"));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    Toast.makeText(PreviewActivity.this, "error.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.displayTxtback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
