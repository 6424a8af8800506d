/*
 * Gives typed access to the views of the fragment_status layout, so callers don't look each one up
 * by id. Both inflate methods end in bind, and callers may also call bind directly on a root they
 * inflated themselves. bind finds each of the twenty-two required children by id and passes them
 * to the private constructor. Every field is final and set once, and any missing child makes bind
 * throw, so a partly filled binding is never returned.
 */
package app.openconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.openconnect.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

public final class FragmentStatusBinding implements ViewBinding {
  /**
   * Outer view of the layout, returned by getRoot; it must be a ConstraintLayout because bind
   * casts the given root to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Non-null once built: the constructor is reached only after every lookup in bind has succeeded,
   * so callers need no null check on this or any other view field.
   */
  @NonNull
  public final MaterialButton btnDisconnect;

  @NonNull
  public final ShapeableImageView icDownload;

  @NonNull
  public final ShapeableImageView icUpload;

  @NonNull
  public final ShapeableImageView lockBackground;

  @NonNull
  public final ShapeableImageView lockIcon;

  @NonNull
  public final CircularProgressIndicator progressBar;

  @NonNull
  public final MaterialCardView serverCard;

  @NonNull
  public final MaterialCardView statusCard;

  @NonNull
  public final MaterialTextView txtConfigVersion;

  @NonNull
  public final MaterialTextView txtConnectionState;

  @NonNull
  public final MaterialTextView txtConnectionTime;

  @NonNull
  public final MaterialTextView txtCurrentDownSpeed;

  @NonNull
  public final MaterialTextView txtCurrentUpSpeed;

  @NonNull
  public final MaterialTextView txtDownload;

  @NonNull
  public final MaterialTextView txtDownloadUnit;

  @NonNull
  public final MaterialTextView txtDownloadUsage;

  @NonNull
  public final MaterialTextView txtIP4;

  @NonNull
  public final MaterialTextView txtIP6;

  @NonNull
  public final MaterialTextView txtProfileName;

  @NonNull
  public final MaterialTextView txtUpload;

  @NonNull
  public final MaterialTextView txtUploadUnit;

  @NonNull
  public final MaterialTextView txtUploadUsage;

  /**
   * Private so that bind is the only way in, which keeps the non-null guarantee; it only stores
   * the views it is given and looks nothing up.
   */
  private FragmentStatusBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnDisconnect, @NonNull ShapeableImageView icDownload,
      @NonNull ShapeableImageView icUpload, @NonNull ShapeableImageView lockBackground,
      @NonNull ShapeableImageView lockIcon, @NonNull CircularProgressIndicator progressBar,
      @NonNull MaterialCardView serverCard, @NonNull MaterialCardView statusCard,
      @NonNull MaterialTextView txtConfigVersion, @NonNull MaterialTextView txtConnectionState,
      @NonNull MaterialTextView txtConnectionTime, @NonNull MaterialTextView txtCurrentDownSpeed,
      @NonNull MaterialTextView txtCurrentUpSpeed, @NonNull MaterialTextView txtDownload,
      @NonNull MaterialTextView txtDownloadUnit, @NonNull MaterialTextView txtDownloadUsage,
      @NonNull MaterialTextView txtIP4, @NonNull MaterialTextView txtIP6,
      @NonNull MaterialTextView txtProfileName, @NonNull MaterialTextView txtUpload,
      @NonNull MaterialTextView txtUploadUnit, @NonNull MaterialTextView txtUploadUsage) {
    this.rootView = rootView;
    this.btnDisconnect = btnDisconnect;
    this.icDownload = icDownload;
    this.icUpload = icUpload;
    this.lockBackground = lockBackground;
    this.lockIcon = lockIcon;
    this.progressBar = progressBar;
    this.serverCard = serverCard;
    this.statusCard = statusCard;
    this.txtConfigVersion = txtConfigVersion;
    this.txtConnectionState = txtConnectionState;
    this.txtConnectionTime = txtConnectionTime;
    this.txtCurrentDownSpeed = txtCurrentDownSpeed;
    this.txtCurrentUpSpeed = txtCurrentUpSpeed;
    this.txtDownload = txtDownload;
    this.txtDownloadUnit = txtDownloadUnit;
    this.txtDownloadUsage = txtDownloadUsage;
    this.txtIP4 = txtIP4;
    this.txtIP6 = txtIP6;
    this.txtProfileName = txtProfileName;
    this.txtUpload = txtUpload;
    this.txtUploadUnit = txtUploadUnit;
    this.txtUploadUsage = txtUploadUsage;
  }

  /**
   * Gives the same root object the binding was built from, for a caller to return from
   * onCreateView or to add to a parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout params from a parent
   * until some container adds it.
   */
  @NonNull
  public static FragmentStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, since parent.addView is called on it without a
   * check.
   */
  @NonNull
  public static FragmentStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout params are built from it, but attaching is left to
    // the next step, so the inflater always returns the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_status, parent, false);
    // Adding the view here puts it at the end of parent's children, the same as letting the
    // inflater attach it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Same lookup as for a caller-supplied root, so both paths fail the same way on a missing
    // view.
    return bind(root);
  }

  /**
   * The lookups search the views below rootView, so each id must belong to a descendant. Lookup
   * order fixes which id is reported when several are missing: if both icUpload and txtIP6 are
   * absent, the loop stops at icUpload and the exception names only that one.
   */
  @NonNull
  public static FragmentStatusBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.btnDisconnect;
      MaterialButton btnDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (btnDisconnect == null) {
        // Leaves the labeled block with id still holding the id just tried, which is what the code
        // after the block reports; views found before it are dropped.
        break missingId;
      }

      id = R.id.icDownload;
      ShapeableImageView icDownload = ViewBindings.findChildViewById(rootView, id);
      if (icDownload == null) {
        break missingId;
      }

      id = R.id.icUpload;
      ShapeableImageView icUpload = ViewBindings.findChildViewById(rootView, id);
      if (icUpload == null) {
        break missingId;
      }

      id = R.id.lockBackground;
      ShapeableImageView lockBackground = ViewBindings.findChildViewById(rootView, id);
      if (lockBackground == null) {
        break missingId;
      }

      id = R.id.lockIcon;
      ShapeableImageView lockIcon = ViewBindings.findChildViewById(rootView, id);
      if (lockIcon == null) {
        break missingId;
      }

      id = R.id.progressBar;
      CircularProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.serverCard;
      MaterialCardView serverCard = ViewBindings.findChildViewById(rootView, id);
      if (serverCard == null) {
        break missingId;
      }

      id = R.id.statusCard;
      MaterialCardView statusCard = ViewBindings.findChildViewById(rootView, id);
      if (statusCard == null) {
        break missingId;
      }

      id = R.id.txtConfigVersion;
      MaterialTextView txtConfigVersion = ViewBindings.findChildViewById(rootView, id);
      if (txtConfigVersion == null) {
        break missingId;
      }

      id = R.id.txtConnectionState;
      MaterialTextView txtConnectionState = ViewBindings.findChildViewById(rootView, id);
      if (txtConnectionState == null) {
        break missingId;
      }

      id = R.id.txtConnectionTime;
      MaterialTextView txtConnectionTime = ViewBindings.findChildViewById(rootView, id);
      if (txtConnectionTime == null) {
        break missingId;
      }

      id = R.id.txtCurrentDownSpeed;
      MaterialTextView txtCurrentDownSpeed = ViewBindings.findChildViewById(rootView, id);
      if (txtCurrentDownSpeed == null) {
        break missingId;
      }

      id = R.id.txtCurrentUpSpeed;
      MaterialTextView txtCurrentUpSpeed = ViewBindings.findChildViewById(rootView, id);
      if (txtCurrentUpSpeed == null) {
        break missingId;
      }

      id = R.id.txtDownload;
      MaterialTextView txtDownload = ViewBindings.findChildViewById(rootView, id);
      if (txtDownload == null) {
        break missingId;
      }

      id = R.id.txtDownloadUnit;
      MaterialTextView txtDownloadUnit = ViewBindings.findChildViewById(rootView, id);
      if (txtDownloadUnit == null) {
        break missingId;
      }

      id = R.id.txtDownloadUsage;
      MaterialTextView txtDownloadUsage = ViewBindings.findChildViewById(rootView, id);
      if (txtDownloadUsage == null) {
        break missingId;
      }

      id = R.id.txtIP4;
      MaterialTextView txtIP4 = ViewBindings.findChildViewById(rootView, id);
      if (txtIP4 == null) {
        break missingId;
      }

      id = R.id.txtIP6;
      MaterialTextView txtIP6 = ViewBindings.findChildViewById(rootView, id);
      if (txtIP6 == null) {
        break missingId;
      }

      id = R.id.txtProfileName;
      MaterialTextView txtProfileName = ViewBindings.findChildViewById(rootView, id);
      if (txtProfileName == null) {
        break missingId;
      }

      id = R.id.txtUpload;
      MaterialTextView txtUpload = ViewBindings.findChildViewById(rootView, id);
      if (txtUpload == null) {
        break missingId;
      }

      id = R.id.txtUploadUnit;
      MaterialTextView txtUploadUnit = ViewBindings.findChildViewById(rootView, id);
      if (txtUploadUnit == null) {
        break missingId;
      }

      id = R.id.txtUploadUsage;
      MaterialTextView txtUploadUsage = ViewBindings.findChildViewById(rootView, id);
      if (txtUploadUsage == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups found a view; a root that isn't a
      // ConstraintLayout fails here with a ClassCastException instead.
      return new FragmentStatusBinding((ConstraintLayout) rootView, btnDisconnect, icDownload,
          icUpload, lockBackground, lockIcon, progressBar, serverCard, statusCard, txtConfigVersion,
          txtConnectionState, txtConnectionTime, txtCurrentDownSpeed, txtCurrentUpSpeed,
          txtDownload, txtDownloadUnit, txtDownloadUsage, txtIP4, txtIP6, txtProfileName, txtUpload,
          txtUploadUnit, txtUploadUsage);
    }
    // Turns the numeric id into its resource name so the message shows which view is missing
    // rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
