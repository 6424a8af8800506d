/*
 * Backs the app-filter list. The adapter holds the full app list and a filtered view of it, and
 * shows one row per shown app with its icon, name and check box. On every bind, each check is read
 * from SharedPreferenceHelper under the app's package name, and each change is written back there,
 * so a row's state comes from storage rather than from the row itself. getFilter's worker builds
 * the matching sublist from the full list, and its publish step swaps that sublist in and redraws.
 * checkAll and uncheckAll write storage for the shown rows only and then rebind.
 */
package app.openconnect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of installed apps with a check box each. An app's check is kept through
 * SharedPreferenceHelper under its package name, so it shows again next time. The filter narrows
 * the rows by app name, ignoring case.
 */
public class AppFilterAdapter extends RecyclerView.Adapter<AppFilterAdapter.ViewHolder> implements Filterable {

    /**
     * Used only for SharedPreferenceHelper reads and writes.
     */
    private final Context context;
    /**
     * The full list; filtering always starts from it, so a wider query brings back rows that a
     * narrower one hid.
     */
    private final List<InstalledPackage> apps;
    /**
     * The rows on screen; it starts as the same list object as apps and is replaced, never edited,
     * by each published filter result.
     */
    private List<InstalledPackage> shownApps;

    public AppFilterAdapter(Context context, List<InstalledPackage> apps) {
        this.context = context;
        this.apps = apps;
        this.shownApps = apps;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        final var view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_filter_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // position indexes shownApps, not apps, which is why getItemCount must count the same
        // list.
        InstalledPackage app = shownApps.get(position);
        holder.icon.setImageDrawable(app.icon);
        holder.name.setText(app.appName);
        // Removed first, so that showing a recycled row's check does not store it for this app.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(SharedPreferenceHelper.getSharedPreferenceBoolean(context, app.packageName, false));
        // The lambda captures this bind's app, so after a recycled row is bound again, its check
        // writes under the new app's package name.
        holder.check.setOnCheckedChangeListener((view, isChecked) -> {
            SharedPreferenceHelper.setSharedPreferenceBoolean(context, app.packageName, isChecked);
        });
    }

    @Override
    public int getItemCount() {
        // Counts the filtered rows; zero when the query matches nothing.
        return shownApps.size();
    }

    public void checkAll() {
        setAllChecked(true);
    }

    public void uncheckAll() {
        setAllChecked(false);
    }

    /**
     * Only shownApps is written: with the query "al" active, checkAll marks Alpha and leaves beta
     * and Gamma as stored. notifyDataSetChanged then rebinds the visible rows, which reread the
     * new values from storage.
     */
    private void setAllChecked(boolean checked) {
        for (InstalledPackage app : shownApps) {
            SharedPreferenceHelper.setSharedPreferenceBoolean(context, app.packageName, checked);
        }
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // A new Filter on each call; its two methods share state only through the adapter's
        // shownApps.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Filter runs this on its worker thread. Both sides are lowercased, so "AL"
                // becomes "al" and matches "Alpha" as "alpha". An empty query is contained in
                // every name, so all apps come back.
                String query = constraint.toString().toLowerCase();
                List<InstalledPackage> found = new ArrayList<>();
                // Searches apps, not shownApps, so each query is judged against every installed
                // app.
                for (InstalledPackage app : apps) {
                    if (app.appName.toLowerCase().contains(query)) {
                        found.add(app);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread, where the swap and redraw must happen. The cast holds
                // because performFiltering always stores an ArrayList of InstalledPackage.
                shownApps = (List<InstalledPackage>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Looks up the row's three views once, when the row is inflated, so binding only sets values.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView name;
        private final CheckBox check;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.app_icon);
            name = itemView.findViewById(R.id.app_name);
            check = itemView.findViewById(R.id.app_check);
        }
    }
}
