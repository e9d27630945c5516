/*
 * Lets the user pick a chat wallpaper from the gallery, reset it to the bundled one, or type a
 * text size for chat messages. Each choice is written at once with apply() to the default
 * SharedPreferences, where Utils reads it. The wallpaper pick goes through startActivityForResult
 * with request code 1 and is saved in onActivityResult.
 */
package com.talvavia.whatsmessage.fakewaUI;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talvavia.whatsmessage.R;
import com.talvavia.whatsmessage.Utils.Utils;

/**
 * Settings read through Utils from the default SharedPreferences: the chat wallpaper and the text
 * size of chat messages.
 */
public class SettingActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate before any click listener can fire. Every handler below writes through
     * it.
     */
    SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fack_activity_setting);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.chat_wallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is matched in onActivityResult.
                Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhoto, 1);
            }
        });
        findViewById(R.id.default_wallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "" makes FullChatActivity show the bundled wallpaper.
                sharedPreferences.edit().putString(Utils.BACKGROUND, "").apply();
            }
        });
        findViewById(R.id.text_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTextSize();
            }
        });
    }

    public void changeTextSize() {
        new MaterialDialog.Builder(this)
                .title(R.string.text_size)
                .positiveText(R.string.save)
                .positiveColorRes(R.color.colorPrimary)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .input(getString(R.string.text_size), Utils.getData(sharedPreferences, "textSize"), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
                        // Empty input changes nothing.
                        if (charSequence.length() > 0) {
                            sharedPreferences.edit().putString("textSize", charSequence.toString()).apply();
                        }
                    }
                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            // A cancelled pick changes nothing. A picked Uri with no file path stores null as the
            // wallpaper.
            sharedPreferences.edit().putString(Utils.BACKGROUND, Utils.getPath(getBaseContext(), data.getData())).apply();
        }
    }
}
