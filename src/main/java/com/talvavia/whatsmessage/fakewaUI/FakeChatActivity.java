/*
 * Hosts the main tabbed screen: a paging view pager with chats, status and calls fragments, opened
 * at the tab index passed as "pos". An options icon shows a popup menu that opens settings, opens
 * the studio screen, or captures a screenshot. takeScreenshot waits 200 ms, copies the mainlay
 * view's drawing cache into a bitmap, writes it as a JPEG under the public Downloads folder, and
 * asks the media scanner to index the file.
 */
package com.talvavia.whatsmessage.fakewaUI;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talvavia.whatsmessage.AdAdmob;
import com.talvavia.whatsmessage.MainFragment.CallFragment;
import com.talvavia.whatsmessage.MainFragment.ChatFragment;
import com.talvavia.whatsmessage.MainFragment.StatusFragment;
import com.talvavia.whatsmessage.R;
import com.talvavia.whatsmessage.Utils.CustomViewPager;
import com.talvavia.whatsmessage.fakeWaAdapter.CallAdapter;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FakeChatActivity extends AppCompatActivity {

    TabLayout tabLayout;
    CustomViewPager customViewPager;
    /**
     * Starting tab index: 0 chats, 1 status, 2 calls, following the order in setupViewPager.
     */
    int pos = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fack_activity_fake_chat);
        new AdAdmob(this);
        AdAdmob.FullscreenAd_Counter(this);
        pos = getIntent().getIntExtra("pos", 0);
        tabLayout = findViewById(R.id.tabLayout);

        customViewPager = findViewById(R.id.viewpager);
        // setupWithViewPager builds its tabs from the adapter's page titles, so the adapter is
        // attached first.
        setupViewPager(customViewPager);
        customViewPager.setPagingEnabled(true);
        tabLayout.setupWithViewPager(customViewPager);
        customViewPager.setCurrentItem(pos);

        final ImageView imageView = findViewById(R.id.options_imageView);
        findViewById(R.id.options_imageView).setOnClickListener(v -> {
            PopupMenu popup = new PopupMenu(getApplicationContext(), imageView);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.fack_mainpoupmenu, popup.getMenu());
            popup.setOnMenuItemClickListener(new MenuItemClickListener(popup));
            popup.show();
        });
    }

    public void savess(View v) {
    }

    /**
     * Handles the three popup entries; each one dismisses the popup after acting, and every item,
     * known or not, reports handled by returning true.
     */
    class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        final PopupMenu popup;

        MenuItemClickListener(PopupMenu popup) {
            this.popup = popup;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            int i = item.getItemId();
            if (i == R.id.setting) {
                startActivity(new Intent(FakeChatActivity.this, SettingActivity.class));
                popup.dismiss();
                return true;
            } else if (i == R.id.screenshot) {
                startActivity(new Intent(FakeChatActivity.this, StudioActivity.class));
                popup.dismiss();
                return true;
            } else if (i == R.id.takess) {
                takeScreenshot();
                popup.dismiss();
                return true;
            }
            return true;
        }
    }

    /**
     * The order of the addFragment calls fixes each tab's position and title.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new ChatFragment(), getString(R.string.chats));
        adapter.addFragment(new StatusFragment(), getString(R.string.status));
        adapter.addFragment(new CallFragment(),  getString(R.string.calls));
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists; addFragment appends to both, so one
     * position indexes the same page in each list.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    public void onBackPressed(){
        // Resets the static selection flag shared through CallAdapter before leaving.
        CallAdapter.flagselection = false;
        finish();
    }

    /**
     * The capture runs 200 ms later on the main thread through a Handler; the file name uses the
     * time of this call, not of the capture.
     */
    public void takeScreenshot() {
        final Date now = new Date();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    // The name is Date.toString with every colon replaced by an underscore, inside
                    // a "fake whatsapp ss" folder in public Downloads.
                    final String imagePath =
                            Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + "fake whatsapp ss" + "/" + now.toString().replaceAll(":", "_") + ".jpg";

                    // create bitmap screen capture
                    View v1 = findViewById(R.id.mainlay);
                    v1.setDrawingCacheEnabled(true);
                    // A copy is made because the cache bitmap is released once caching is turned
                    // off on the next line.
                    Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
                    v1.setDrawingCacheEnabled(false);

                    File imageFile = new File(imagePath);

                    // Creates the folder on first use; mkdirs' result is not checked, so a failure
                    // shows up as an exception from the stream and ends in the error toast.
                    if (!imageFile.getParentFile().exists())
                        imageFile.getParentFile().mkdirs();

                    // Closed on leaving the block, also when compress or flush throws.
                    try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {
                        int quality = 100;
                        // Quality 100 is the highest JPEG setting.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                        outputStream.flush();
                    }

                    scanaddedFile(imagePath);
                    Toast.makeText(getApplicationContext(), "Screenshot saved success.", Toast.LENGTH_SHORT).show();
                } catch (Throwable e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error in Screenshot saved!!! ", Toast.LENGTH_SHORT).show();
                }
            }
        }, 200);
    }

    /**
     * Asks the media scanner to index the new file; passing null for the MIME types lets the
     * scanner infer the type from the extension, and the callback only logs the path and resulting
     * URI.
     */
    public void scanaddedFile(String filePath) {

        try {
            MediaScannerConnection.scanFile(FakeChatActivity.this, new String[]{filePath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
