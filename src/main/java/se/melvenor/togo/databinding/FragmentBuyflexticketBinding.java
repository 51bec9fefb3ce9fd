/*
 * Gives typed access to the nine required views of the fragment_buyflexticket layout and to the
 * LinearLayout at its root. inflate builds the view tree from the layout resource and hands it to
 * bind. bind finds each view by id and passes them all to the private constructor, and it can also
 * be called alone on a tree inflated elsewhere. A missing view makes bind throw, so an instance
 * always holds every view.
 */
package se.melvenor.togo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import se.melvenor.togo.view.SegmentedButton;
import se.melvenor.togo.view.button.PrimaryButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.melvenor.togo.R;

/** View binding of the fragment_buyflexticket layout (the flex ticket screen). */
public final class FragmentBuyflexticketBinding implements ViewBinding {
  /**
   * Outermost view of the layout. bind casts the given root to LinearLayout, so binding a root of
   * any other type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SegmentedButton ageTypeSelector;

  @NonNull
  public final TextView agetypeDetails;

  @NonNull
  public final TextView agetypeDetailsSubtitle;

  @NonNull
  public final PrimaryButton buyButton;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView infoButton;

  @NonNull
  public final LinearLayout infoContainer;

  @NonNull
  public final ProgressBar progressView;

  @NonNull
  public final FrameLayout submitButton;

  private FragmentBuyflexticketBinding(@NonNull LinearLayout rootView,
      @NonNull SegmentedButton ageTypeSelector,
      @NonNull TextView agetypeDetails,
      @NonNull TextView agetypeDetailsSubtitle,
      @NonNull PrimaryButton buyButton,
      @NonNull TextView descriptionText,
      @NonNull TextView infoButton,
      @NonNull LinearLayout infoContainer,
      @NonNull ProgressBar progressView,
      @NonNull FrameLayout submitButton) {
    this.rootView = rootView;
    this.ageTypeSelector = ageTypeSelector;
    this.agetypeDetails = agetypeDetails;
    this.agetypeDetailsSubtitle = agetypeDetailsSubtitle;
    this.buyButton = buyButton;
    this.descriptionText = descriptionText;
    this.infoButton = infoButton;
    this.infoContainer = infoContainer;
    this.progressView = progressView;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBuyflexticketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that parent, when given, still supplies the layout parameters; the
    // view is then added by hand. When attachToParent is true, parent must not be null, since
    // addView is called on it.
    View root = inflater.inflate(R.layout.fragment_buyflexticket, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBuyflexticketBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that after a break it still holds the id whose
    // lookup came back null.
    int id;
    missingId: {
      id = R.id.age_type_selector;
      // Each lookup searches the descendants of rootView. The lookups run in field order, and the
      // first null result leaves the block, so the views after it are not searched.
      SegmentedButton ageTypeSelector = ViewBindings.findChildViewById(rootView, id);
      if (ageTypeSelector == null) {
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

      id = R.id.buy_button;
      PrimaryButton buyButton = ViewBindings.findChildViewById(rootView, id);
      if (buyButton == null) {
        break missingId;
      }

      id = R.id.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.info_button;
      TextView infoButton = ViewBindings.findChildViewById(rootView, id);
      if (infoButton == null) {
        break missingId;
      }

      id = R.id.info_container;
      LinearLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }

      id = R.id.progress_view;
      ProgressBar progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.submit_button;
      FrameLayout submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // Reached only when all nine lookups found a view.
      return new FragmentBuyflexticketBinding((LinearLayout) rootView, ageTypeSelector, agetypeDetails, agetypeDetailsSubtitle, buyButton, descriptionText, infoButton, infoContainer, progressView, submitButton);
    }
    // getResourceName turns the id into a package:id/name string. For example, if agetype_details
    // is absent, the break happens with id = R.id.agetype_details and the message ends in
    // id/agetype_details.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
