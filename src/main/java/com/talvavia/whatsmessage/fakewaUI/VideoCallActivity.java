package com.talvavia.whatsmessage.fakewaUI;

import android.os.Bundle;
import android.view.View;

import com.talvavia.whatsmessage.R;

/**
 * Video call screen: the voice call screen with the contact's photo large, as the other side's
 * picture.
 */
public class VideoCallActivity extends VoiceCallActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.call_photo).setVisibility(View.GONE);
    }

    @Override
    int getCallKind() {
        return R.string.video_call;
    }

    @Override
    int getPhotoViewId() {
        return R.id.call_picture;
    }
}
