/*
 * Wraps one inflated fragment_profiles view tree and exposes its root and eight child views. bind
 * looks the views up in a fixed order and stops at the first one missing, throwing a
 * NullPointerException that names it. When all eight are present, it builds the binding in one
 * step, so a binding never has a null field.
 */
package app.openconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.openconnect.R;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

/**
 * Holds the root layout and the views of fragment_profiles that ProfilesFragment uses.
 */
public final class FragmentProfilesBinding implements ViewBinding {
  /**
   * The inflated root that getRoot returns; the caller puts it on screen.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView banner;

  @NonNull
  public final MaterialCardView downloadBannerContainer;

  @NonNull
  public final LinearProgressIndicator progressBar;

  @NonNull
  public final RecyclerView profiles;

  @NonNull
  public final SwipeRefreshLayout pullToRefresh;

  @NonNull
  public final LinearLayout refreshContents;

  @NonNull
  public final MaterialTextView txtConfigVersion;

  @NonNull
  public final MaterialTextView txtDownloadBanner;

  private FragmentProfilesBinding(@NonNull LinearLayout rootView, @NonNull MaterialTextView banner,
      @NonNull MaterialCardView downloadBannerContainer,
      @NonNull LinearProgressIndicator progressBar, @NonNull RecyclerView profiles,
      @NonNull SwipeRefreshLayout pullToRefresh, @NonNull LinearLayout refreshContents,
      @NonNull MaterialTextView txtConfigVersion, @NonNull MaterialTextView txtDownloadBanner) {
    this.rootView = rootView;
    this.banner = banner;
    this.downloadBannerContainer = downloadBannerContainer;
    this.progressBar = progressBar;
    this.profiles = profiles;
    this.pullToRefresh = pullToRefresh;
    this.refreshContents = refreshContents;
    this.txtConfigVersion = txtConfigVersion;
    this.txtDownloadBanner = txtDownloadBanner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfilesBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent and does not attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so inflate returns the inflated layout itself
    // rather than the parent; addView below attaches it when asked.
    View root = inflater.inflate(R.layout.fragment_profiles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfilesBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before its check, so a break carries the failing id: if progressBar is
    // missing, id is R.id.progressBar and the message names it.
    missingId: {
      id = R.id.banner;
      // Searches below rootView for the id and gives null when nothing matches.
      MaterialTextView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.downloadBannerContainer;
      MaterialCardView downloadBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (downloadBannerContainer == null) {
        break missingId;
      }

      id = R.id.progressBar;
      LinearProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.profiles;
      RecyclerView profiles = ViewBindings.findChildViewById(rootView, id);
      if (profiles == null) {
        break missingId;
      }

      id = R.id.pullToRefresh;
      SwipeRefreshLayout pullToRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pullToRefresh == null) {
        break missingId;
      }

      id = R.id.refreshContents;
      LinearLayout refreshContents = ViewBindings.findChildViewById(rootView, id);
      if (refreshContents == null) {
        break missingId;
      }

      id = R.id.txtConfigVersion;
      MaterialTextView txtConfigVersion = ViewBindings.findChildViewById(rootView, id);
      if (txtConfigVersion == null) {
        break missingId;
      }

      id = R.id.txtDownloadBanner;
      MaterialTextView txtDownloadBanner = ViewBindings.findChildViewById(rootView, id);
      if (txtDownloadBanner == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the root must be a LinearLayout, or the cast
      // throws.
      return new FragmentProfilesBinding((LinearLayout) rootView, banner, downloadBannerContainer,
          progressBar, profiles, pullToRefresh, refreshContents, txtConfigVersion,
          txtDownloadBanner);
    }
    // Reached only through a break; getResourceName gives the package-qualified name of the id
    // that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
