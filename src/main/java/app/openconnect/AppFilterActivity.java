/*
 * Lists installed apps so the user can pick which ones to filter. A load runs off the main thread
 * through RxJava. It flattens the app list, drops system apps unless the switch allows them, sorts
 * by name and hands the result to a fresh AppFilterAdapter on the main thread. The search box
 * forwards its text to that adapter's filter, and the check-all menu item alternates between
 * checking and unchecking every row. The adapter field is null until the first load succeeds, so
 * both menu handlers check it, and onDestroy disposes the pending load.
 */
package app.openconnect;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

public class AppFilterActivity extends AppCompatActivity {

    /**
     * Replaced on every successful load; null until then.
     */
    private AppFilterAdapter mRecyclerViewAdapter;
    private RecyclerView mRecyclerView;

    private ContentLoadingProgressBar progressBar;
    /**
     * Handle of the most recent load, kept so onDestroy can cancel it.
     */
    private Disposable loadingPackageDisposable;
    /**
     * True when the next tap on the check-all item should check every row; it flips only on taps
     * that reach an adapter.
     */
    private boolean showCheckAll = true;
    /**
     * Saved in onCreateOptionsMenu so the check-all icon can be swapped later.
     */
    private Menu menu;
    private Snackbar snackbar;
    private SwitchCompat showSystemAppSwitch;

    /*
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_filter);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        progressBar = findViewById(R.id.progressBar);

        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener((v) -> {
            finish();
        });


        mRecyclerView = findViewById(R.id.recycler_apps);
        // The list's own size does not change with its contents, so adapter changes need no full
        // re-layout.
        mRecyclerView.setHasFixedSize(true);

        showSystemAppSwitch = findViewById(R.id.btn_show_system_apps);

        // Each toggle starts a new load, rebuilding the adapter with or without system apps.
        showSystemAppSwitch.setOnCheckedChangeListener((view, isChecked) -> {
            loadApps(isChecked);
        });


        // The hint stays until the user taps its action or a load fails, and shows up to seven
        // lines of text.
        snackbar = Snackbar.make(findViewById(R.id.rootContainer), R.string.filter_app_hint, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("متوجه شدم", view -> {
            snackbar.dismiss();
        });

        snackbar.setTextMaxLines(7);
        snackbar.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE);
        snackbar.show();

        // The first load hides system apps regardless of the switch's state.
        loadApps(false);

    }


    /**
     * getInstalledApps runs on the single shared scheduler; the list is flattened to items,
     * filtered, collected back and sorted there, then delivered on the main thread.
     */
    private void loadApps(boolean showSystemApp) {
        Observable.fromCallable(() ->
                        AppFilterTools.getInstalledApps(this)
                ).flatMapIterable((item) -> item)
                .filter((installedPackage -> {
                    // System apps pass only when showSystemApp is true and others always pass;
                    // with false, a system app is dropped while a user app stays.
                    if (installedPackage.isSystemApp) return showSystemApp;
                    return true;
                })).toList()
                .doOnSuccess((list) -> {
                    // Case-insensitive, so "apple" sorts before "Banana"; being before observeOn,
                    // the sort also runs on the worker thread.
                    Collections.sort(list, (first, second) -> first.appName.compareToIgnoreCase(second.appName));
                })
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // onSubscribe runs before the work starts, so the list is hidden and the
                        // spinner shown for the whole load.
                        loadingPackageDisposable = d;
                        mRecyclerView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(List<InstalledPackage> data) {

                        // A new adapter is built each time, so the old one and its state are
                        // dropped, and typed search text is not applied until the query changes
                        // again.
                        mRecyclerViewAdapter = new AppFilterAdapter(AppFilterActivity.this, data);

                        mRecyclerView.setAdapter(mRecyclerViewAdapter);

                        progressBar.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onError(Throwable e) {

                        // The list stays hidden because onSubscribe set it GONE; only a toast
                        // reports the failure.
                        progressBar.setVisibility(View.GONE);
                        snackbar.dismiss();
                        Toast.makeText(AppFilterActivity.this, "خطایی رخ داده است", Toast.LENGTH_SHORT).show();

                    }
                });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_app_filter_menu, menu);
        this.menu = menu;
        final var searchItem = menu.findItem(R.id.action_search);

        if (searchItem != null) {
            final var searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

            // Returning true overrides SearchView's default close handling of clearing the text
            // and collapsing.
            searchView.setOnCloseListener(() -> {
                return true;
            });

            searchView.setOnSearchClickListener((view) -> {
            });

            // Restyles the inner query field with white text and makes the plate behind it
            // transparent.
            EditText searchEditText = searchView.findViewById(R.id.search_src_text);
            searchEditText.setHint("Search App");
            searchEditText.setTextColor(Color.WHITE);
            searchEditText.setHintTextColor(Color.parseColor("#99FFFFFF"));
            var searchPlate = searchView.findViewById(R.id.search_plate);
            searchPlate.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));


            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // False lets SearchView perform its default submit action; filtering already
                    // happened as the text changed.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Typing before the first load finishes is ignored, since no adapter exists
                    // yet.
                    if (mRecyclerViewAdapter != null) {
                        mRecyclerViewAdapter.getFilter().filter(newText);
                    }
                    return false;
                }
            });

            // Assumes current activity is the searchable activity
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        var id = item.getItemId();

        // The first tap checks every row and shows the uncheck icon; the next unchecks all and
        // restores the check icon.
        if (id == R.id.nav_checkall) {

            // With no adapter loaded, the tap does nothing and the flag keeps its value, but the
            // item still counts as handled.
            if (mRecyclerViewAdapter != null) {
                if (showCheckAll) {
                    mRecyclerViewAdapter.checkAll();
                    menu.findItem(id).setIcon(R.drawable.ic_uncheck);
                    showCheckAll = false;
                } else {
                    mRecyclerViewAdapter.uncheckAll();
                    menu.findItem(id).setIcon(R.drawable.ic_check);
                    showCheckAll = true;
                }
            }
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }


    @Override
    protected void onDestroy() {
        // Disposing stops callbacks from touching this activity's views after it is gone.
        if (loadingPackageDisposable != null && !loadingPackageDisposable.isDisposed()) {
            loadingPackageDisposable.dispose();
        }
        super.onDestroy();
    }

}
