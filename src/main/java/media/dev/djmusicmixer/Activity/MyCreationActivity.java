/*
 * Shows a list of files found under the "DJ Name Mixer" folder on external storage. onCreate
 * empties the shared Glob.fileList, walks that folder with a FileWalker, and gives Glob.fileList
 * to a MyCreationAdapter for the list view. A back row in the layout closes the screen.
 */
package media.dev.djmusicmixer.Activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import media.dev.djmusicmixer.R;
import media.dev.djmusicmixer.View.FileWalker;

public class MyCreationActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout llBackForMyCreation;
    private ListView lvMyCreation;

    private FileWalker fileWalker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_creation);

        bindView();

        // The list is static and shared, so it is emptied first to keep entries from a previous
        // visit out of this one.
        Glob.fileList.clear();

        fileWalker = new FileWalker();
        fileWalker.walk(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DJ Name Mixer/");

        lvMyCreation.setAdapter(new MyCreationAdapter(Glob.fileList, this));

    }

    private void bindView() {

        llBackForMyCreation = findViewById(R.id.llBackForMyCreation);
        llBackForMyCreation.setOnClickListener(this);

        lvMyCreation = findViewById(R.id.lvMyCreation);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // The back row behaves like the system back key.
            case R.id.llBackForMyCreation:
                onBackPressed();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Calls finish after the default back handling so the activity closes either way.
        super.onBackPressed();
        finish();
    }
}
