package com.talvavia.whatsmessage.fakewaUI;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import com.talvavia.whatsmessage.Utils.Utils;

/**
 * Has no screen of its own: opens the gallery at once, stores the picked image as my profile
 * photo (shown on my voice messages) and finishes, also when the pick is cancelled.
 */
public class AutoChangeProfilePhoto extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString(Utils.MY_PROFILE_PHOTO, Utils.getPath(getBaseContext(), data.getData())).apply();
        }
        finish();
    }
}
