package com.talvavia.whatsmessage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.talvavia.whatsmessage.fakeWaAdapter.CallAdapter;
import com.talvavia.whatsmessage.helper.Database;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

/**
 * Shared set-up: each test gets a fresh Database singleton (it keeps the first context it is given)
 * and runs AsyncTasks' background work in place, their results on the next idle main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Context context;

    @Before
    public void resetApp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Field instance = Database.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        CallAdapter.flagselection = false;
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Writes a small PNG of one colour, as a gallery image, and returns its path. */
    protected String image(String name, int rgb) throws Exception {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        File file = new File(context.getExternalFilesDir(null), name + ".png");
        ImageIO.write(img, "png", file);
        return file.getAbsolutePath();
    }

    /** The data of a gallery pick of the file at path. */
    protected static Intent picked(String path) {
        return new Intent().setData(Uri.fromFile(new File(path)));
    }
}
