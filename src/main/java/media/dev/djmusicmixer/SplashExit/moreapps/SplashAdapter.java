/*
 * Feeds a RecyclerView with one inflated splash row per SplashHolder. Each view holder keeps its
 * name text view, and binding sets the name and attaches a click listener that sends an
 * ACTION_VIEW intent for the app's url through the context given to the adapter.
 */
package media.dev.djmusicmixer.SplashExit.moreapps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import media.dev.djmusicmixer.R;

/**
 * The start screen's strip of more apps; a tap opens that app's store page.
 */
public class SplashAdapter extends RecyclerView.Adapter<SplashAdapter.Holder> {

    private final Context context;
    private final ArrayList<SplashHolder> apps;

    public SplashAdapter(Context context, ArrayList<SplashHolder> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.ad_item_splash, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final SplashHolder app = apps.get(position);
        holder.name.setText(app.getName());
        // A new listener is set on every bind, so a recycled row opens the app now at its
        // position, not the one it first showed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The url is parsed as given, so its scheme alone decides which app the system
                // offers to open it.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getUrl())));
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is kept by reference, not copied, so the count follows later changes to it once
        // the adapter is notified.
        return apps.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binding does not search the view tree each time.
            name = itemView.findViewById(R.id.tvSplashName);
        }
    }
}
