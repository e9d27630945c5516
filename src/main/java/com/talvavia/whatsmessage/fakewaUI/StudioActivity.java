/*
 * Shows the JPEG files in the screenshot folder as a three-column grid, sorted by last-modified
 * time, newest first. The folder is scanned again on every onResume, so files added or removed
 * while the screen was away show up on return. An empty result hides the grid and shows
 * notalbum_lay.
 */
package com.talvavia.whatsmessage.fakewaUI;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.whatsmessage.R;
import com.talvavia.whatsmessage.fakeWaAdapter.Adapter_SelectedImages;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The screenshots that takeScreenshot saved, newest first, with preview, share and delete.
 */
public class StudioActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    LinearLayout notalbum_lay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fack_activity_studio);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        notalbum_lay = findViewById(R.id.notalbum_lay);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The folder that takeScreenshot writes to.
        File folder = new File(Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + "fake whatsapp ss");
        // listFiles returns null when the folder does not exist or cannot be read. The null check
        // below turns that case into an empty list.
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".jpg"));
        ArrayList<String> paths = new ArrayList<>();
        if (files != null) {
            // The reversed comparator puts later modification times first. For example, files
            // modified at 100 and 200 are listed 200, then 100.
            Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
            for (File file : files) {
                paths.add(file.getAbsolutePath());
            }
        }
        // A new adapter is built on each resume from the freshly scanned paths.
        recyclerView.setAdapter(new Adapter_SelectedImages(this, paths, recyclerView, notalbum_lay));
        recyclerView.setVisibility(paths.isEmpty() ? View.GONE : View.VISIBLE);
        notalbum_lay.setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
