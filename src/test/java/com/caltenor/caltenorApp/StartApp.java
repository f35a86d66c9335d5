/*
 * Runs a start job that prints what it finds and asserts nothing. It starts the API server,
 * launches MainActivity and waits until Home has its carousel adapter and every cover image is
 * loaded. It then prints the title, each cover's image and set arguments, and the non-empty texts
 * of Home and the drawer menu. Finally it draws the whole window into a bitmap and writes it as a
 * PNG under target/screens. NATIVE graphics mode and the fixed w411dp-h800dp qualifier give the
 * drawing real pixels and a known size.
 */
package com.caltenor.caltenorApp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.caltenor.caltenorApp.activities.MainActivity;
import com.caltenor.caltenorApp.fragments.HomeFragment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the stand-in API, launches MainActivity as Android does,
 * prints what the Home screen shows and leaves a picture of it at target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h800dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Api.inicia();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // The two waits run in order. The adapter is only set once the carousel reply arrives, and
        // only after that do pages exist whose covers can load.
        Api.espera(() -> home.carouselAdapter != null);
        Api.espera(() -> cubiertasCargadas(home.pager));

        System.out.println("Title: \"" + activity.titleView.getText() + "\"");
        for (int i = 0; i < home.carouselAdapter.getCount(); i++) {
            Fragment page = home.carouselAdapter.getItem(i);
            System.out.println("Cover " + (i + 1) + ": " + page.getArguments().getString("image") + " (set " + page.getArguments().getString("setId") + ")");
        }
        imprimeTextos("Home option", home.getView());
        imprimeTextos("Menu option", activity.menu);

        View screen = activity.getWindow().getDecorView();
        // The decor view spans the whole window, app bar and drawer included, so its measured size
        // after setup gives the picture's width and height.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/screens/start.png");
        // mkdirs creates target/screens on the first run; on later runs it returns false because
        // the folder exists, and the result is ignored.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }

    /**
     * True once Picasso has put every carousel page's cover in place of the placeholder.
     */
    private static boolean cubiertasCargadas(ViewGroup pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView cover = pager.getChildAt(i).findViewById(R.id.portada_imagen);
            // A page counts as loaded only when its cover ImageView exists and holds a drawable
            // whose class is named PicassoDrawable. A missing view or any other drawable returns
            // false, so the wait keeps going.
            if (cover == null || !cover.getDrawable().getClass().getSimpleName().equals("PicassoDrawable")) {
                return false;
            }
        }
        // An empty pager also returns false, so the wait cannot end before any page has been laid
        // out.
        return pager.getChildCount() > 0;
    }

    private static void imprimeTextos(String label, View view) {
        // Walks the tree depth-first. A TextView with text prints one line and an empty one prints
        // nothing. A ViewGroup passes the same label to each child in order, and any other view is
        // skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(label + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                imprimeTextos(label, ((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
