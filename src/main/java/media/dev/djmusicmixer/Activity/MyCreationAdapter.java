/*
 * Lists saved recordings in the platform's one-line list row, showing only the last segment of
 * each path while the adapter's items stay the full paths.
 */
package media.dev.djmusicmixer.Activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows each saved recording by its file name.
 */
public class MyCreationAdapter extends ArrayAdapter<String> {

    public MyCreationAdapter(ArrayList<String> paths, Context context) {
        super(context, android.R.layout.simple_list_item_1, paths);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // getItem holds the full path and File.getName drops the folders, so two takes with the
        // same name in different sub-folders show the same text.
        view.setText(new File(getItem(position)).getName());
        return view;
    }
}
