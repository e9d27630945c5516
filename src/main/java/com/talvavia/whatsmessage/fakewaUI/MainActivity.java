/*
 * Launcher screen with three entry points, each opening FakeChatActivity with a different pos
 * extra (0, 1 or 2). On create it sets up the banner and counter-driven fullscreen ads and
 * replaces the StrictMode VM policy. If any of the storage or camera permissions is missing, it
 * asks for them. Below API 33 a tap opens the screen only when all three are granted; otherwise
 * the tap goes through getPermission, which uses addPermission to gather the ungranted ones and
 * requests them together under code 124.
 */
package com.talvavia.whatsmessage.fakewaUI;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.talvavia.whatsmessage.AdAdmob;
import com.talvavia.whatsmessage.R;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fack_activity_main);
        AdAdmob admob = new AdAdmob(this);
        admob.BannerAd(findViewById(R.id.banner), this);
        admob.FullscreenAd_Counter(this);

        // A builder with no detections yields an empty VM policy, which replaces whatever VM
        // policy was active for the whole process, not just this screen.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());


        // One missing permission is enough to request every one still ungranted, and this happens
        // even on API 33+, where the listeners skip the check.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            getPermission();
        }


        findViewById(R.id.fakechat).setOnClickListener(new ChatClickListener());
        findViewById(R.id.fakestatus).setOnClickListener(new StatusClickListener());
        findViewById(R.id.fakecall).setOnClickListener(new CallClickListener());

    }

    /**
     * Opens FakeChatActivity with pos 0; StatusClickListener and CallClickListener repeat the same
     * gating with pos 1 and 2, so any change must be made in all three.
     */
    public class ChatClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // From API 33 (TIRAMISU) the screen opens with no permission check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){

                startActivity(new Intent(getApplicationContext(), FakeChatActivity.class).putExtra("pos",0));
            }else {


                // Below API 33 all three permissions must already be granted; otherwise this tap
                // only fires a request, and the user must tap again after granting.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(getApplicationContext(), FakeChatActivity.class).putExtra("pos",0));

                } else {
                    getPermission();
                }
            }
        }
    }


    public class StatusClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                startActivity(new Intent(getApplicationContext(), FakeChatActivity.class).putExtra("pos",1));
            }else {


                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(getApplicationContext(), FakeChatActivity.class).putExtra("pos",1));

                } else {
                    getPermission();
                }
            }
        }
    }



    public class CallClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                startActivity(new Intent(getApplicationContext(), FakeChatActivity.class).putExtra("pos",2));
            }else {

                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(getApplicationContext(), FakeChatActivity.class).putExtra("pos", 2));
                }else {
                    getPermission();
                }
            }
        }
    }





    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Collects the ungranted permissions and requests them in one system dialog with code 124; if
     * none is missing or the device is below API 23, nothing is requested. permissionsTitle only
     * decides the branch, and both branches make the same call.
     */
    public void getPermission() {
        List<String> permissions = new ArrayList<>();
        List<String> permissionsTitle = new ArrayList<>();
        if (!addPermission(permissions, Manifest.permission.READ_EXTERNAL_STORAGE))
            permissionsTitle.add("Read Storage");
        if (!addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsTitle.add("Write Storage");
        if (!addPermission(permissions, Manifest.permission.CAMERA))
            permissionsTitle.add("Camera");
        if (permissions.size() > 0) {
            if (permissionsTitle.size() > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(permissions.toArray(new String[permissions.size()]), 124);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(permissions.toArray(new String[permissions.size()]), 124);
                }
            }
        }
    }

    /**
     * Adds permission to the list when it is not granted on API 23+. Returns false only when it
     * was added and no rationale is due, as on the very first ask; otherwise, or below API 23,
     * true. Example: CAMERA never asked before is added and returns false, so "Camera" joins the
     * titles.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }
}
