/*
 * Helpers the screen tests share: a JUnit rule that destroys every activity a test opened, a poll
 * that runs Robolectric's main looper until a condition holds, lookups in captured logs and
 * started services, and drawer taps. Work from background threads reaches the test only through
 * the main looper, so waitFor idles it on every turn. The drawer helpers drive the looper clock
 * and the drawer's scroller by hand.
 */
package com.obnera.glee;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * What the tests do as a user would, and how they wait for answers from other threads.
 */
final class TestSupport {
    private TestSupport() {
    }

    /**
     * Opens a test's screens and closes them when it ends, so that no screen's play state poll
     * posts into a later test's main looper.
     */
    static final class Screens extends ExternalResource {
        /**
         * Every controller built by open, in opening order; after destroys them all, and JUnit
         * runs after even when the test failed.
         */
        private final List<ActivityController<?>> opened = new ArrayList<>();

        <T extends Activity> ActivityController<T> open(Class<T> type) {
            ActivityController<T> screen = Robolectric.buildActivity(type).setup();
            opened.add(screen);
            return screen;
        }

        @Override
        protected void after() {
            opened.forEach(ActivityController::destroy);
        }
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A wall-clock deadline, since the condition usually waits on Volley threads that run
        // outside the paused looper.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // Runs what other threads have posted, such as network answers, before the condition
            // is tested.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Gives those threads time to post more; without it the loop would spin at full speed.
            Thread.sleep(20);
        }
        // One last check after the deadline, so a condition met just then still passes; otherwise
        // the test fails with this message.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    static boolean logged(String tag) {
        // Matches the tag exactly at any log level; entries stay until ShadowLog.clear, so an old
        // entry keeps this true.
        return ShadowLog.getLogs().stream().anyMatch(item -> item.tag.equals(tag));
    }

    static Intent lastStartedService() {
        return lastStartedService(intent -> true);
    }

    /**
     * The intent of the service started last of those that match.
     */
    static Intent lastStartedService(Predicate<Intent> matching) {
        // Services come back in the order they were started, so the loop walks from the end and
        // returns the newest match.
        List<Intent> started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
        for (int i = started.size() - 1; i >= 0; i--) {
            if (matching.test(started.get(i))) {
                return started.get(i);
            }
        }
        throw new AssertionError("no such service started");
    }

    /**
     * Opens the drawer and returns its menu.
     */
    static Menu openDrawer(Navigation activity) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // The drawer opens without animation; idling runs what that posted before the menu is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
    }

    /**
     * Lets the drawer slide to rest frame by frame, as the screen redraws it.
     */
    static void settleDrawer(Navigation activity) {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Sixty frames of 16 ms each, close to one second of looper time; computeScroll is called
        // by hand because nothing draws the screen to move the drawer's scroller.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    /**
     * Opens the drawer and taps the entry with that title.
     */
    static void tapDrawerEntry(Navigation activity, String title) {
        Menu menu = openDrawer(activity);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                // performIdentifierAction with no flags runs the item's action as a tap would, and
                // then the drawer is left to settle.
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                settleDrawer(activity);
                return;
            }
        }
        throw new AssertionError("no drawer entry " + title);
    }
}
