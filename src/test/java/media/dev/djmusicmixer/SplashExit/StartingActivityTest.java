/*
 * Robolectric tests of the start screen: the launcher entry, its ad containers online and offline,
 * the storage permission request, the buttons that open the mixer, creations, store, privacy,
 * more-apps and share targets, the more-apps strip fed from AppManage's splash list, and back
 * leading to the exit screen. AppManage's splash list and its two links are shared static state,
 * so the after hook resets them and no test leaks entries or links into another. Most checks click
 * a view and read the next intent the activity started.
 */
package media.dev.djmusicmixer.SplashExit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pesonal.adsdk.AppManage;
import com.pesonal.adsdk.MoreApp_Data;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import media.dev.djmusicmixer.Activity.DjMixerActivity;
import media.dev.djmusicmixer.Activity.MyCreationActivity;
import media.dev.djmusicmixer.R;

@RunWith(RobolectricTestRunner.class)
public class StartingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void emptyMoreApps() {
        AppManage.getInstance(app).get_SPLASHMoreAppData().clear();
        // The links are static fields, so they are blanked here after tests that set them.
        AppManage.app_privacyPolicyLink = "";
        AppManage.app_accountLink = "";
    }

    private StartingActivity start() {
        return Robolectric.buildActivity(StartingActivity.class).setup().visible().get();
    }

    /**
     * Returns the next intent the click started, or null if it started none.
     */
    private static Intent clickAndNext(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherOpensStartScreenAndAsksForStorage() throws Exception {
        // Resolves the launcher activity from the manifest instead of naming a class, so the test
        // also checks which screen the launcher opens.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();

        // Online by default, the screen shows the native ad container and hides the banner.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.native_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.banner_layout).getVisibility());
        // Storage write and read are requested in that order.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void offlineShowsBannerAndGrantedStorageIsNotAskedAgain() {
        // No active network makes the screen show the banner instead of the native container, and
        // storage granted in advance means no permission request.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartingActivity activity = start();

        assertEquals(View.GONE, activity.findViewById(R.id.native_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner_layout).getVisibility());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void startAndMyAlbumOpenTheirScreens() {
        StartingActivity activity = start();
        // Start opens the mixer and my album opens the creations screen.
        assertEquals(DjMixerActivity.class.getName(), clickAndNext(activity, R.id.ivstart).getComponent().getClassName());
        assertEquals(MyCreationActivity.class.getName(), clickAndNext(activity, R.id.ivmyalbum).getComponent().getClassName());
    }

    @Test
    public void rateOpensStorePageOrToastsWhenNothingCanOpenIt() {
        StartingActivity activity = start();
        // Rate sends a view intent to the market details page of the app's own package.
        Intent rate = clickAndNext(activity, R.id.ivrateus);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=media.dev.djmusicmixer"), rate.getData());

        // With activity checks on, a start that no activity can handle throws, and the screen
        // falls back to its connection toast.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.ivrateus).performClick();
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
    }

    /** One test: FileProvider caches its roots for the first test's temporary folders. */
    @Test
    public void shareAsksForStorageWithCode6ThenSendsBannerThroughFileProvider() {
        StartingActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        // Share first asks only for read storage with request code 6 and must not start a chooser
        // yet.
        activity.findViewById(R.id.ivshare).performClick();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(6, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
        assertNoChooser(shadow);

        // A denial for code 6 makes no new request and shows the settings toast.
        activity.onRequestPermissionsResult(6, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(request, shadow.getLastRequestedPermission());
        assertEquals("Go to settings and enable permissions", ShadowToast.getTextOfLatestToast());

        // Once granted, the result callback shares the banner, and a later share click shares it
        // again straight away.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(6, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertSharedBanner(activity, shadow.getNextStartedActivity());
        assertSharedBanner(activity, clickAndNext(activity, R.id.ivshare));
    }

    private static void assertSharedBanner(Activity activity, Intent chooser) {
        // A share is a chooser wrapping a send intent whose stream is a content uri from the app's
        // file provider authority.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("media.dev.djmusicmixer.provider", stream.getAuthority());
        // The banner is written as a non-empty image.png in the external cache folder before it is
        // shared.
        assertTrue(new File(activity.getExternalCacheDir(), "image.png").length() > 0);
    }

    private static void assertNoChooser(ShadowActivity shadow) {
        // Drains started intents; Robolectric records permission requests as started intents with
        // this action, so any other intent means a chooser was started too early.
        for (Intent next; (next = shadow.getNextStartedActivity()) != null; ) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next.getAction());
        }
    }

    @Test
    public void privacyAndMoreOpenTheirLinks() {
        // The privacy and more buttons open whatever links AppManage holds when the screen starts.
        AppManage.app_privacyPolicyLink = "https://example.org/privacy";
        AppManage.app_accountLink = "https://example.org/apps";
        StartingActivity activity = start();
        assertEquals(Uri.parse("https://example.org/privacy"), clickAndNext(activity, R.id.ivprivacy).getData());
        assertEquals(Uri.parse("https://example.org/apps"), clickAndNext(activity, R.id.ivmore).getData());
    }

    @Test
    public void moreAppsStripShowsSplashListAndOpensStorePage() {
        // Three splash entries give three strip items; the third field is the package used for the
        // store link.
        for (String name : new String[]{"Alpha", "Beta", "Gamma"}) {
            AppManage.getInstance(app).get_SPLASHMoreAppData().add(new MoreApp_Data("1", name, "org.example." + name.toLowerCase(), ""));
        }
        StartingActivity activity = start();
        RecyclerView strip = activity.findViewById(R.id.gvmain);
        assertEquals(3, strip.getAdapter().getItemCount());

        // findViewByPosition works because the screen was made visible and the strip has been laid
        // out.
        View beta = strip.getLayoutManager().findViewByPosition(1);
        assertEquals("Beta", ((android.widget.TextView) beta.findViewById(R.id.tvSplashName)).getText().toString());
        // Tapping the second item opens the https store page for its package.
        beta.performClick();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=org.example.beta"),
                shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void emptySplashListLeavesStripEmpty() {
        // With an empty splash list the strip still gets an adapter, but it has no items.
        RecyclerView strip = start().findViewById(R.id.gvmain);
        assertEquals(0, strip.getAdapter().getItemCount());
    }

    @Test
    public void backOpensExitScreenAsNewTask() {
        StartingActivity activity = start();
        activity.onBackPressed();
        Intent exit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        // The exit screen starts as a new task that clears the old one, with no other flags set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, exit.getFlags());
    }
}
