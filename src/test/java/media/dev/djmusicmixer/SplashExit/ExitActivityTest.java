/*
 * Robolectric tests of the exit screen: its grid of more apps built from the ad SDK's exit list,
 * the exit dialog that back reveals, and the links and screens its buttons open. Tests fill
 * AppManage's exit list before starting the screen, and the after hook empties it, because the
 * list lives in a shared instance that would otherwise carry entries into the next test.
 */
package media.dev.djmusicmixer.SplashExit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.pesonal.adsdk.AppManage;
import com.pesonal.adsdk.MoreApp_Data;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import media.dev.djmusicmixer.R;
import media.dev.djmusicmixer.SplashExit.moreapps.Apis;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void emptyMoreApps() {
        AppManage.getInstance(app).get_EXITMoreAppData().clear();
    }

    private ExitActivity start() {
        return Robolectric.buildActivity(ExitActivity.class).setup().visible().get();
    }

    @Test
    public void gridShowsExitListWithRatingsAndOpensStorePage() {
        for (String name : new String[]{"Alpha", "Beta", "Gamma", "Delta"}) {
            // The third field is a package name, which the screen turns into a Play store details
            // link when a cell is tapped.
            AppManage.getInstance(app).get_EXITMoreAppData().add(new MoreApp_Data("1", name, "org.example." + name.toLowerCase(), ""));
        }
        ExitActivity activity = start();
        GridView grid = activity.findViewById(R.id.rvApplist);
        assertEquals(4, grid.getAdapter().getCount());

        View cell = grid.getAdapter().getView(2, null, grid);
        assertEquals("Gamma", ((TextView) cell.findViewById(R.id.tvExitName)).getText().toString());
        // The rating is one of the fixed Apis.rating values, so the test checks only that it
        // belongs to that set.
        assertTrue(Arrays.asList(Apis.rating).contains(((TextView) cell.findViewById(R.id.tvExitRating)).getText().toString()));

        // Clicking cell 2 opens the https store page built from Gamma's package.
        grid.performItemClick(cell, 2, 2);
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=org.example.gamma"),
                shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void reopenedScreenDoesNotRepeatApps() {
        AppManage.getInstance(app).get_EXITMoreAppData().add(new MoreApp_Data("1", "Alpha", "org.example.alpha", ""));
        // Starting the screen twice with one entry still shows one cell, so each start rebuilds
        // the grid's list rather than adding to it.
        start();
        GridView grid = start().findViewById(R.id.rvApplist);
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void backRevealsDialogOnceThenYesReachesThankYouWhoseOkCloses() {
        ExitActivity activity = start();
        View dialog = activity.findViewById(R.id.exit_dialog);
        assertEquals(View.GONE, dialog.getVisibility());
        // The first back reveals the hidden dialog with an animation; a second back while it shows
        // neither hides it nor finishes the screen.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, dialog.getVisibility());
        assertNotNull(dialog.getAnimation());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, dialog.getVisibility());
        assertTrue(!activity.isFinishing());

        // Yes opens the thank-you screen, whose OK control then finishes it.
        activity.findViewById(R.id.txtYes).performClick();
        Intent thanks = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThankYouActivity.class.getName(), thanks.getComponent().getClassName());

        ThankYouActivity thankYou = Robolectric.buildActivity(ThankYouActivity.class, thanks).setup().get();
        thankYou.findViewById(R.id.rlok).performClick();
        assertTrue(thankYou.isFinishing());
    }

    @Test
    public void rateOpensStorePageAndNoReturnsToStartScreen() {
        ExitActivity activity = start();
        activity.findViewById(R.id.txtMoreApps).performClick();
        // This button opens the market page of the app's own package.
        assertEquals(Uri.parse("market://details?id=media.dev.djmusicmixer"), shadowOf(activity).getNextStartedActivity().getData());
        // No returns to the start screen.
        activity.findViewById(R.id.txtNo).performClick();
        assertEquals(StartingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
