/*
 * Launches the app's launcher activity under Robolectric and walks its view tree depth-first from
 * the window's decor view. It prints the text of each visible TextView, plus a line for three
 * containers picked out by id.
 */
package media.dev.djmusicmixer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a phone's launcher would, under Robolectric, and prints what the start screen
 * shows. Not part of the test run: see README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent names the launcher activity's class; asSubclass throws if that class
        // is not an Activity.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the start lifecycle so the layout is inflated before the tree is read.
        Activity activity = Robolectric.buildActivity(type, launch).setup().visible().get();
        StringBuilder shown = new StringBuilder();
        describe(activity.getWindow().getDecorView(), shown);
        System.out.println("Start screen is up: " + activity.getClass().getSimpleName() + "\n" + shown);
    }

    private static void describe(View view, StringBuilder out) {
        // Returning here skips the whole subtree, so children of a hidden view are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views with no id get an empty string, so the id checks below simply fail for them.
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        // Subclasses such as Button also match here, so a TextView carrying one of the three ids
        // prints its text instead.
        if (view instanceof TextView) {
            out.append("  text \"").append(((TextView) view).getText()).append("\"\n");
        } else if (id.equals("native_container") || id.equals("banner_layout") || id.equals("gvmain")) {
            out.append("  ").append(id).append(" shown\n");
        }
        // Children are visited in index order, so the output follows layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
