/*
 * Binds exit-screen app entries to grid cells inflated from the exit item layout, filling each
 * cell's name and rating text views from its ExitHolder.
 */
package media.dev.djmusicmixer.SplashExit.moreapps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import media.dev.djmusicmixer.R;

/**
 * The exit screen's grid cells: each app's name and rating.
 */
public class ExitAdapter extends ArrayAdapter<ExitHolder> {

    public ExitAdapter(Context context, ArrayList<ExitHolder> apps) {
        super(context, R.layout.ad_item_exit, apps);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the grid offers no recycled cell; a recycled cell is reused and both
        // texts are overwritten below, so nothing from its last position remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.ad_item_exit, parent, false);
        }
        ExitHolder app = getItem(position);
        ((TextView) convertView.findViewById(R.id.tvExitName)).setText(app.getName());
        ((TextView) convertView.findViewById(R.id.tvExitRating)).setText(app.getRating());
        return convertView;
    }
}
