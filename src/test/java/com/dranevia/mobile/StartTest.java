package com.dranevia.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranevia.mobile.Activity.MainActivity;
import com.dranevia.mobile.Fragment.FavouriteFragment;
import com.dranevia.mobile.Fragment.GenreFragment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 1 and 2: the app starts on the genre grid the backend serves. Also writes the window to
 * target/start.png, which is what the README's start command shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void startsOnServedGenresAndMenuSwitchesScreens() throws Exception {
        MainActivity activity = startMain();
        View grid = activity.findViewById(R.id.recyclerView_language);
        waitFor(() -> itemCount(grid) == 3);
        assertEquals("Genre", MainActivity.toolbar.getTitle().toString());
        waitFor(() -> ((ViewGroup) grid).getChildCount() == 3);
        TextView name = ((ViewGroup) grid).getChildAt(1).findViewById(R.id.textView_item);
        assertEquals("Drama", name.getText().toString());
        writePng(activity.getWindow().getDecorView(), (ViewGroup) grid);

        shadowOf(activity).clickMenuItem(2);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.framlayout_main) instanceof FavouriteFragment);
        assertEquals("Favourites", MainActivity.toolbar.getTitle().toString());
        shadowOf(activity).clickMenuItem(1);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.framlayout_main) instanceof GenreFragment);
    }

    private static void writePng(View window, ViewGroup grid) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The grid's layout animation leaves its items transparent on a manual draw.
        for (int i = 0; i < grid.getChildCount(); i++) {
            grid.getChildAt(i).clearAnimation();
        }
        window.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start screen written to " + png.getAbsolutePath());
    }
}
