/*
 * Hosts every fragment screen in one container and owns the toolbar they retitle. Switching
 * sections through the menu always clears the detail screens stacked on top before showing the new
 * section.
 */
package com.dranevia.mobile.Activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toolbar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dranevia.mobile.Fragment.FavouriteFragment;
import com.dranevia.mobile.Fragment.GenreFragment;
import com.dranevia.mobile.R;

/**
 * The launcher activity: the toolbar the screens title, and the container they are shown in.
 * Opens the genres; its menu switches between genres and favourites.
 */
public class MainActivity extends FragmentActivity {

    /**
     * Static so fragments can set the title through MainActivity.toolbar; it points at the view of
     * the most recently created instance.
     */
    public static Toolbar toolbar;

    private static final int MENU_GENRE = 1;
    private static final int MENU_FAVOURITE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar_main);
        setActionBar(toolbar);
        // After recreation the fragment manager restores the current fragment itself, so a
        // GenreFragment is only added on a first start and is never shown twice.
        if (savedInstanceState == null) {
            show(new GenreFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_GENRE, Menu.NONE, R.string.genre);
        menu.add(Menu.NONE, MENU_FAVOURITE, Menu.NONE, R.string.favorite);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_GENRE) {
            show(new GenreFragment());
            return true;
        } else if (item.getItemId() == MENU_FAVOURITE) {
            show(new FavouriteFragment());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Drops the screens opened on top and puts this one in the container.
    private void show(Fragment fragment) {
        // Popping with a null name and the inclusive flag removes every back-stack entry, such as
        // the detail screens added over a list.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getSupportFragmentManager().beginTransaction().replace(R.id.framlayout_main, fragment).commit();
    }
}
