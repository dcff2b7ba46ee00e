/*
 * Robolectric tests of the creations screen, which walks the app's recording folder on external
 * storage into the shared Glob.fileList and lists each file by name. One test builds the folder
 * with a sub-folder and checks that every file appears exactly once, and the other checks that a
 * missing folder gives an empty list even when the shared list still holds an old entry.
 */
package media.dev.djmusicmixer.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import media.dev.djmusicmixer.R;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {

    @Test
    public void listsEveryRecordingByNameOnceAndBackCloses() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "DJ Name Mixer");
        // The sub-folder holds one take, to check that the walk goes into sub-folders.
        new File(folder, "old").mkdirs();
        for (String name : new String[]{"recordiong_1.mp3", "recordiong_2.mp3", "old/recordiong_0.mp3"}) {
            new File(folder, name).createNewFile();
        }
        // The screen is opened twice; since Glob.fileList is shared static state, a single listing
        // of three files shows that opening clears it before walking.
        Robolectric.buildActivity(MyCreationActivity.class).setup();
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();

        ListView list = activity.findViewById(R.id.lvMyCreation);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            shown.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        Collections.sort(shown);
        assertEquals(Arrays.asList("recordiong_0.mp3", "recordiong_1.mp3", "recordiong_2.mp3"), shown);
        // The nested take is kept in the shared list by its full absolute path, while its row
        // shows only the name.
        assertTrue(Glob.fileList.contains(new File(folder, "old/recordiong_0.mp3").getAbsolutePath()));

        activity.findViewById(R.id.llBackForMyCreation).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingFolderGivesEmptyList() {
        // Leaves an old entry in the shared list to show that the screen clears it even when the
        // folder is missing.
        Glob.fileList.add("left over");
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        assertEquals(0, ((ListView) activity.findViewById(R.id.lvMyCreation)).getCount());
    }
}
