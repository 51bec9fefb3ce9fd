/*
 * Holds typed references to the views of the event ticket screen layout. inflate builds the layout
 * and passes its root to bind, which looks up eight ids in order within the root's children and
 * throws naming the first one missing.
 */
package se.melvenor.togo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import se.melvenor.togo.view.SegmentedButton;
import se.melvenor.togo.view.button.PrimaryButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.melvenor.togo.R;

/** View binding of the fragment_buyeventticket layout (the event ticket screen). */
public final class FragmentBuyeventticketBinding implements ViewBinding {
  /**
   * The layout's root; bind casts the given view to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The app's own SegmentedButton class; a view of another class under this id fails the cast in
   * bind.
   */
  @NonNull
  public final SegmentedButton agetypeSegmentedControl;

  @NonNull
  public final TextView agetypeDetails;

  @NonNull
  public final TextView agetypeDetailsSubtitle;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView detailsLabel;

  /**
   * Typed as the app's PrimaryButton, so the layout's info_button must be that class or a subclass
   * of it.
   */
  @NonNull
  public final PrimaryButton infoButton;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView title;

  /**
   * Private, so every instance comes from bind with all eight views present.
   */
  private FragmentBuyeventticketBinding(@NonNull LinearLayout rootView,
      @NonNull SegmentedButton agetypeSegmentedControl,
      @NonNull TextView agetypeDetails,
      @NonNull TextView agetypeDetailsSubtitle,
      @NonNull TextView description,
      @NonNull TextView detailsLabel,
      @NonNull PrimaryButton infoButton,
      @NonNull ImageView logo,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.agetypeSegmentedControl = agetypeSegmentedControl;
    this.agetypeDetails = agetypeDetails;
    this.agetypeDetailsSubtitle = agetypeDetailsSubtitle;
    this.description = description;
    this.detailsLabel = detailsLabel;
    this.infoButton = infoButton;
    this.logo = logo;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBuyeventticketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached here so the parent still supplies layout params, while the inflated
    // LinearLayout stays the binding's root.
    View root = inflater.inflate(R.layout.fragment_buyeventticket, parent, false);
    // With attachToParent true the screen is added as the parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBuyeventticketBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the id being checked, so a break leaves it on the missing view; with logo and title
    // both missing, logo is reported.
    missingId: {
      id = R.id.agetype_segmented_control;
      // The lookup searches the root's children only, and its result is cast to the declared type.
      SegmentedButton agetypeSegmentedControl = ViewBindings.findChildViewById(rootView, id);
      if (agetypeSegmentedControl == null) {
        break missingId;
      }

      id = R.id.agetype_details;
      TextView agetypeDetails = ViewBindings.findChildViewById(rootView, id);
      if (agetypeDetails == null) {
        break missingId;
      }

      id = R.id.agetype_details_subtitle;
      TextView agetypeDetailsSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (agetypeDetailsSubtitle == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.details_label;
      TextView detailsLabel = ViewBindings.findChildViewById(rootView, id);
      if (detailsLabel == null) {
        break missingId;
      }

      id = R.id.info_button;
      PrimaryButton infoButton = ViewBindings.findChildViewById(rootView, id);
      if (infoButton == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all eight views were found; the root cast is the last check.
      return new FragmentBuyeventticketBinding((LinearLayout) rootView, agetypeSegmentedControl, agetypeDetails, agetypeDetailsSubtitle, description, detailsLabel, infoButton, logo, title);
    }
    // The message carries the full resource name of the missing id, such as one ending in id/logo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
