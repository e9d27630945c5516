/*
 * Builds a new chat profile from a name, an optional photo picked from the device gallery, a
 * status line and an online or typing flag, then stores it through Database.createChat. onCreate
 * wires every control. A gallery pick comes back through onActivityResult, which fills
 * selectedImagePath. The save handler reads that path together with the two flags the toggle
 * listeners keep up to date. A successful save closes the database and finishes the screen.
 */
package com.talvavia.whatsmessage.fakewaUI;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.talvavia.whatsmessage.AdAdmob;
import com.talvavia.whatsmessage.R;
import de.hdodenhof.circleimageview.CircleImageView;
import com.talvavia.whatsmessage.Utils.Utils;
import com.talvavia.whatsmessage.helper.Database;

public class CreateChatProfileActivity extends AppCompatActivity {

    CircleImageView profile_photo_imageview;
    EditText name_editText,status_editText;
    /**
     * Stays null until a gallery pick succeeds, so a chat saved without picking a photo is created
     * with a null image path.
     */
    String selectedImagePath = null;
    private Database db;
    /**
     * Each holds 1 or 0 and starts at 0; the toggle listeners keep at most one of them at 1 after
     * any toggle change.
     */
    public int  isOnline, isTyping;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fack_createchatprofile_activity);

        AdAdmob ad=new AdAdmob(CreateChatProfileActivity.this);
        ad.BannerAd(findViewById(R.id.banner),CreateChatProfileActivity.this);
        AdAdmob.FullscreenAd_Counter(CreateChatProfileActivity.this);


        name_editText=findViewById(R.id.name_editText);
        status_editText=findViewById(R.id.status_editText);

        profile_photo_imageview=findViewById(R.id.profile_photo_imageview);
        db=Database.getInstance(this);

        this.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        profile_photo_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_upload = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 1 is the value onActivityResult checks before reading the picked
                // image.
                startActivityForResult(intent_upload, 1);
            }
        });

        final ToggleButton onlineToggle=findViewById(R.id.online_switch);
        final ToggleButton typingToggle=findViewById(R.id.typing_switch);

        // Checking online unchecks typing, which fires the typing listener and resets isTyping to
        // 0; unchecking only clears isOnline. For example, with typing on, tapping online ends
        // with isOnline 1 and isTyping 0.
        onlineToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isOnline=1;
                    if (typingToggle.isChecked()) {
                        typingToggle.setChecked(false);
                    }
                } else {
                    isOnline = 0;
                }
            }
        });
        typingToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isTyping=1;
                    if (onlineToggle.isChecked()) {
                        onlineToggle.setChecked(false);
                    }
                } else {
                    isTyping = 0;
                }
            }
        });

        this.findViewById(R.id.txt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed before the length check, so a name made only of spaces is
                // rejected; the status is saved untrimmed and may be empty.
                String name=name_editText.getText().toString().trim();

                String image_path=selectedImagePath;
                String status=status_editText.getText().toString();

                if(name.length()>0) {
                    // The string resource R.string.today is passed as the last value stored with
                    // the new chat.
                    db.createChat(name, image_path, isOnline , isTyping ,status,getString(R.string.today));
                    db.close();
                    finish();
                }else {
                    Toast.makeText(CreateChatProfileActivity.this,"Please Enter Name !", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){

        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code leaves the earlier path and preview
        // unchanged.
        if(resultCode==RESULT_OK && requestCode ==1) {

            selectedImagePath = Utils.getPath(getBaseContext(), data.getData());

            // The preview is decoded from the resolved file path with a requested size of 100 by
            // 100.
            profile_photo_imageview.setImageBitmap( Utils.decodeSampledBitmapFromResource(selectedImagePath, 100, 100));

        }
    }
    @Override
    public void onBackPressed() {
        // Back finishes without saving, so any entered values are dropped.
        finish();
    }
}
