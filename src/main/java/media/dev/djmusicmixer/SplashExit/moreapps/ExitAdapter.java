package media.dev.djmusicmixer.SplashExit.moreapps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import media.dev.djmusicmixer.R;

/**
 * The exit screen's grid cells: each app's name and rating.
 */
public class ExitAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<ExitHolder> apps;

    public ExitAdapter(Context context, ArrayList<ExitHolder> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ad_item_exit, parent, false);
        }
        ExitHolder app = apps.get(position);
        ((TextView) convertView.findViewById(R.id.tvExitName)).setText(app.getName());
        ((TextView) convertView.findViewById(R.id.tvExitRating)).setText(app.getRating());
        return convertView;
    }
}
