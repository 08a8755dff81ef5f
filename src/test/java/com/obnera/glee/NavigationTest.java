/*
 * Checks Navigation through its views, each test starting from a freshly opened activity held in a
 * field. Service starts are checked through the intents the activity sends, not by running the
 * audio service, so the play state read after a tap is whatever that tap left in the store. The
 * player bar's buttons are reached as children of the marquee text's parent, so these tests depend
 * on that layout order. Dialogs are found through ShadowDialog, and the looper is idled after
 * clicks so that posted work has run.
 */
package com.obnera.glee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.obnera.glee.database.YouTubeSqlDb;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The screens' jobs: start, home and back, the options menu, play/pause and its poll,
 * previous/next, and the PlayYoutubeVideo screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    @Rule
    public final TestSupport.Screens screens = new TestSupport.Screens();
    /**
     * JUnit builds a new test object for every method, so each test gets its own activity.
     */
    private final Navigation activity = screens.open(Navigation.class).get();

    @Test
    public void startShowsHomeWithPlayerAndResetsState() {
        assertTrue(activity.findViewById(R.id.includeHome).isShown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.floatPlay).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.floatPause).getVisibility());
        // A marquee TextView scrolls only while it is selected.
        assertTrue(activity.findViewById(R.id.textMarquee).isSelected());
        assertTrue(activity.findViewById(R.id.adView).isShown());
        assertTrue(activity.findViewById(R.id.adView2).isShown());
        // A fresh start leaves "All My Music" among the stored names and the play state at paused.
        assertTrue(YouTubeSqlDb.getInstance().getPlaylistNames().contains("All My Music"));
        assertEquals("paused", YouTubeSqlDb.getInstance().getPlayState());
    }

    @Test
    public void homeEntryHomeButtonAndBackShowHome() {
        View home = activity.findViewById(R.id.includeHome);
        TestSupport.tapDrawerEntry(activity, "Create playlist");
        assertTrue(activity.findViewById(R.id.includeCreatePlaylist).isShown());
        assertFalse(home.isShown());

        TestSupport.tapDrawerEntry(activity, "Home");
        assertTrue(home.isShown());
        assertFalse(activity.findViewById(R.id.includeCreatePlaylist).isShown());

        TestSupport.tapDrawerEntry(activity, "Create playlist");
        ((ViewGroup) activity.findViewById(R.id.includeCreatePlaylist)).getChildAt(2).performClick();
        assertTrue(home.isShown());

        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        TestSupport.openDrawer(activity);
        // With the drawer open, back closes the drawer first. Settling lets the close finish
        // before the check.
        activity.onBackPressed();
        TestSupport.settleDrawer(activity);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // Hiding home by hand stands in for another page being shown. Back then brings home back
        // without finishing the activity.
        home.setVisibility(View.INVISIBLE);
        activity.onBackPressed();
        assertTrue(home.isShown());
        assertFalse(activity.isFinishing());

        // Back while home is shown finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionsMenuDialogsOpenTheirPages() {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();

        menu.performIdentifierAction(R.id.contactButton, 0);
        // The neutral button of the contact and upgrade dialogs starts an activity for a fixed
        // page address.
        clickLatestDialogButton(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("https://twitter.com/tunes_demo", shadowOf(activity).getNextStartedActivity().getDataString());

        menu.performIdentifierAction(R.id.upgradeButton, 0);
        clickLatestDialogButton(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("https://play.google.com/store/apps/details?id=com.obnera.glee&hl=en",
                shadowOf(activity).getNextStartedActivity().getDataString());

        menu.performIdentifierAction(R.id.faqButton, 0);
        AlertDialog faq = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(faq.isShowing());
        // The neutral button of the FAQ dialog only dismisses it.
        clickLatestDialogButton(DialogInterface.BUTTON_NEUTRAL);
        assertFalse(faq.isShowing());

        // The backup entry reports the item as handled, and nothing beyond that is checked.
        assertTrue(menu.performIdentifierAction(R.id.backupButton, 0));
        assertTrue(menu.findItem(R.id.upgradeButton).isVisible());
        // Setting premium and rebuilding the menu hides the upgrade entry. Idling lets the rebuild
        // run.
        activity.premium = true;
        activity.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.findItem(R.id.upgradeButton).isVisible());
    }

    private static void clickLatestDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playPauseTogglesAndPollFollowsStoredState() throws InterruptedException {
        View play = activity.findViewById(R.id.floatPlay);
        View pause = activity.findViewById(R.id.floatPause);

        // Play sends action_play, swaps the floating buttons and leaves playing in the store.
        // Pause does the reverse.
        play.performClick();
        assertEquals("action_play", TestSupport.lastStartedService().getAction());
        assertEquals(View.VISIBLE, pause.getVisibility());
        assertEquals("playing", YouTubeSqlDb.getInstance().getPlayState());

        pause.performClick();
        assertEquals("action_pause", TestSupport.lastStartedService().getAction());
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals("paused", YouTubeSqlDb.getInstance().getPlayState());

        // Writing the store directly, as the audio service would, shows that the activity polls
        // it. waitFor gives the poll time to update the buttons.
        YouTubeSqlDb.getInstance().setPlayState(true);
        TestSupport.waitFor(() -> pause.getVisibility() == View.VISIBLE && play.getVisibility() == View.INVISIBLE);
        YouTubeSqlDb.getInstance().setPlayState(false);
        TestSupport.waitFor(() -> play.getVisibility() == View.VISIBLE && pause.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void previousAndNextSendTheirActions() {
        ViewGroup bar = (ViewGroup) activity.findViewById(R.id.textMarquee).getParent();
        // Child 0 sends previous and child 2 sends next, and each also shows a toast naming its
        // action.
        bar.getChildAt(0).performClick();
        assertEquals("action_previous", TestSupport.lastStartedService().getAction());
        assertEquals("Previous", ShadowToast.getTextOfLatestToast());

        bar.getChildAt(2).performClick();
        assertEquals("action_next", TestSupport.lastStartedService().getAction());
        assertEquals("Next", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playYoutubeVideoScreenOpens() {
        // Checks only that the screen builds through setup() and stays open.
        PlayYoutubeVideo screen = Robolectric.buildActivity(PlayYoutubeVideo.class).setup().get();
        assertNotNull(screen.getWindow().getDecorView());
        assertFalse(screen.isFinishing());
    }
}
