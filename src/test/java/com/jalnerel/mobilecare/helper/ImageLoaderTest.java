package com.jalnerel.mobilecare.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageLoaderTest {

    private static String writeImage(String name, int size) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.toURI().toString();
    }

    @Test
    public void aViewGetsOnlyTheImageOfTheLastUrlItWasGiven() throws Exception {
        String first = writeImage("first.png", 8);
        String second = writeImage("second.png", 16);
        ImageLoader loader = ImageLoader.getInstance(RuntimeEnvironment.getApplication(), null);
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        final List<Bitmap> shown = new ArrayList<>();
        ImageLoadCallback callback = new ImageLoadCallback() {
            @Override
            public void onImageLoaded(ImageView v, Bitmap bitmap) {
                shown.add(bitmap);
            }
        };

        loader.loadImage(first, view, callback);
        loader.loadImage(second, view, callback);
        for (int i = 0; i < 100 && shown.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, shown.size());
        assertEquals(16, shown.get(0).getWidth());
        // Loaded once, the image comes from memory and reaches the view at once.
        loader.loadImage(second, view, callback);
        assertEquals(2, shown.size());
        assertSame(shown.get(0), shown.get(1));
        assertNull(loader.loadBitmap("file:///no/such/image.png", 0, 0));
    }
}
