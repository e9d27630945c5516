/*
 * Shows a call screen for the contact named in the "Name" extra, using the photo path from the
 * "ProfilePhoto" extra. getCallKind and getPhotoViewId are called from onCreate, so a subclass
 * that overrides them changes the label and the view holding the photo during this same onCreate.
 */
package com.talvavia.whatsmessage.fakewaUI;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvavia.whatsmessage.R;
import com.talvavia.whatsmessage.Utils.Utils;

/**
 * Voice call screen for the contact in the "Name" and "ProfilePhoto" extras. VideoCallActivity
 * shows the same screen with the photo large.
 */
public class VoiceCallActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fack_activity_call);

        // The extras are used without a null check, so the starting Intent must carry them.
        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.call_name)).setText(extras.getString("Name"));
        ((TextView) findViewById(R.id.call_kind)).setText(getCallKind());

        String profilePhoto = extras.getString("ProfilePhoto");
        ImageView photo = findViewById(getPhotoViewId());
        // With no photo path, the bundled profile picture is shown. Otherwise the file is decoded
        // and sampled down while staying at least 500 by 500.
        if (profilePhoto != null) {
            photo.setImageBitmap(Utils.decodeSampledBitmapFromResource(profilePhoto, 500, 500));
        } else {
            photo.setImageResource(R.drawable.fack_img_userprofile);
        }

        findViewById(R.id.end_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Returns the string resource shown in call_kind. VideoCallActivity overrides it with
     * R.string.video_call.
     */
    int getCallKind() {
        return R.string.voice_call;
    }

    int getPhotoViewId() {
        return R.id.call_photo;
    }
}
