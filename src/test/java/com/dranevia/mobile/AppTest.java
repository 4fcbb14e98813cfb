/*
 * Serves as the base for the screen tests. Each test gets its own Backend, started before the test
 * and stopped after it. The helpers drive MainActivity under Robolectric and idle the main looper
 * until network answers have been applied. Call startMain, directly or through openDetail, before
 * top or any tap; the controller it keeps is closed in stopBackend. waitFor polls up to 200 times
 * with a 25 ms real sleep each time, so about 5 seconds pass before it fails with "timed out".
 */
package com.dranevia.mobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dranevia.mobile.Activity.MainActivity;
import com.dranevia.stub.Backend;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs each test against a fresh stubs/ backend on this machine, with the app started as its
 * launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Subclasses change its data, such as genres, before calling startMain so the app loads the
     * altered answers.
     */
    protected Backend backend;
    private ActivityController<MainActivity> controller;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        backend.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
        // controller stays null when a test never called startMain, as in tests that open Login on
        // its own.
        if (controller != null) {
            controller.close();
        }
    }

    protected MainActivity startMain() {
        // setup() takes the activity through create, start, resume and visible, as a launch from
        // the home screen would.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    // The view of the screen on top of the container.
    protected static View top(MainActivity activity) {
        // Idling first lets pending fragment transactions commit, so the lookup returns the screen
        // added last.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.framlayout_main).getView();
    }

    // Start -> tap the genre -> tap the movie: the detail screen, loaded.
    protected MainActivity openDetail(int genre, int movie) {
        MainActivity activity = startMain();
        View genres = activity.findViewById(R.id.recyclerView_language);
        // Each list is filled from an HTTP answer, so the test waits for rows before tapping one.
        waitFor(() -> itemCount(genres) > 0);
        tapItem(genres, genre);
        View movies = top(activity).findViewById(R.id.recyclerView_list);
        waitFor(() -> itemCount(movies) > 0);
        tapItem(movies, movie);
        View detail = top(activity);
        // The detail's content layout becomes visible once its answer has been shown; this is the
        // signal the tests treat as loaded.
        waitFor(() -> detail.findViewById(R.id.linearLayout_md).getVisibility() == View.VISIBLE);
        return activity;
    }

    // Lets the main looper run (HTTP answers arrive there) until the condition holds.
    protected static void waitFor(BooleanSupplier condition) {
        // The real sleep gives the HTTP thread time to answer, and idleFor advances looper time so
        // posted results and delayed tasks run.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checks once more after the loop, so a condition that became true on the last round still
        // passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static int itemCount(View recyclerView) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) recyclerView).getAdapter();
        // A RecyclerView that has no adapter yet counts as empty instead of throwing.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    protected static void tapItem(View recyclerView, int position) {
        // A view holder exists only once its row has been laid out, so the tap waits for it; a
        // position that never gets laid out ends in a timeout.
        waitFor(() -> ((RecyclerView) recyclerView).findViewHolderForAdapterPosition(position) != null);
        ((RecyclerView) recyclerView).findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs what the click posted, such as a fragment transaction, so top() sees the new
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
