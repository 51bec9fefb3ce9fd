/*
 * Binds the trip-filter screen's layout. inflate builds the view tree from
 * R.layout.fragment_search_trip_filters and hands it to bind, which looks up every child view by
 * id and keeps them in final fields together with a nested binding for the help child. The
 * constructor is private and bind calls it only after every lookup has succeeded, so a binding
 * either exists with all references set or is never created. A missing child ends in a
 * NullPointerException that names the id's resource. Callers reach the views through the public
 * fields and the root through getRoot.
 */
package se.melvenor.togo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import binding.HelpContentBinding;

import com.google.android.material.materialswitch.MaterialSwitch;

import se.melvenor.togo.R;
import se.melvenor.togo.view.SegmentedControl;
import se.melvenor.togo.view.button.PrimaryButton;
import se.melvenor.togo.view.card.CardView;

/**
 * Holds references only: every field is final, and nothing in the class changes after
 * construction.
 */
public final class FragmentSearchTripFiltersBinding implements ViewBinding {
  /**
   * Every field below is non-null because bind returns before construction if any lookup yields
   * null.
   */
  @NonNull
  public final ConstraintLayout accessibilityLayout;

  @NonNull
  public final TextView accessibilityLabel;

  @NonNull
  public final TextView arrivalLabel;

  /**
   * A ConstraintLayout Group is a helper that applies its visibility to the views it references
   * rather than containing them.
   */
  @NonNull
  public final Group timeGroup;

  @NonNull
  public final ConstraintLayout extraLayout;

  @NonNull
  public final TextView bikeLabel;

  @NonNull
  public final TextView departureLabel;

  @NonNull
  public final MaterialSwitch accessibilitySwitch;

  @NonNull
  public final MaterialSwitch bikeSwitch;

  @NonNull
  public final MaterialSwitch extraOptionSwitch;

  @NonNull
  public final CardView modesCard;

  @NonNull
  public final PrimaryButton applyButton;

  @NonNull
  public final MaterialSwitch extraSwitch;

  @NonNull
  public final TextView extraLabel;

  @NonNull
  public final MaterialSwitch lowFloorSwitch;

  @NonNull
  public final MaterialSwitch nightTransitSwitch;

  @NonNull
  public final TextView extraValue;

  @NonNull
  public final TextView lowFloorLabel;

  @NonNull
  public final TextView modesLabel;

  @NonNull
  public final TextView modesValue;

  @NonNull
  public final TextView sortLabel;

  @NonNull
  public final TextView sortValue;

  @NonNull
  public final ConstraintLayout modesLayout;

  @NonNull
  public final ConstraintLayout sortLayout;

  @NonNull
  public final TextView timeLabel;

  @NonNull
  public final TextView timeValue;

  @NonNull
  public final SegmentedControl sortControl;

  @NonNull
  public final TextView transferLabel;

  @NonNull
  public final CardView helpCard;

  /**
   * Holds the binding that bind builds over the help child view, rather than the view itself.
   */
  @NonNull
  public final HelpContentBinding helpBinding;

  @NonNull
  public final MaterialSwitch transferSwitch;

  @NonNull
  public final ConstraintLayout timeLayout;

  @NonNull
  public final TextView transferValue;

  @NonNull
  public final TextView walkingLabel;

  @NonNull
  public final TextView walkingValue;

  @NonNull
  public final MaterialSwitch walkingSwitch;

  @NonNull
  public final MaterialSwitch wheelchairSwitch;

  @NonNull
  public final TextView wheelchairLabel;

  /**
   * Only bind calls this. Arguments are positional and many share a type, so a swapped pair of
   * TextView or MaterialSwitch arguments still compiles but wires a field to the wrong view. The
   * parameter order matches both the field order and the lookup order in bind.
   */
  private FragmentSearchTripFiltersBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout accessibilityLayout, @NonNull TextView accessibilityLabel,
      @NonNull TextView arrivalLabel, @NonNull Group timeGroup,
      @NonNull ConstraintLayout extraLayout, @NonNull TextView bikeLabel,
      @NonNull TextView departureLabel, @NonNull MaterialSwitch accessibilitySwitch,
      @NonNull MaterialSwitch bikeSwitch, @NonNull MaterialSwitch extraOptionSwitch,
      @NonNull CardView modesCard, @NonNull PrimaryButton applyButton,
      @NonNull MaterialSwitch extraSwitch, @NonNull TextView extraLabel,
      @NonNull MaterialSwitch lowFloorSwitch, @NonNull MaterialSwitch nightTransitSwitch,
      @NonNull TextView extraValue, @NonNull TextView lowFloorLabel, @NonNull TextView modesLabel,
      @NonNull TextView modesValue, @NonNull TextView sortLabel, @NonNull TextView sortValue,
      @NonNull ConstraintLayout modesLayout, @NonNull ConstraintLayout sortLayout,
      @NonNull TextView timeLabel, @NonNull TextView timeValue,
      @NonNull SegmentedControl sortControl, @NonNull TextView transferLabel,
      @NonNull CardView helpCard, @NonNull HelpContentBinding helpBinding,
      @NonNull MaterialSwitch transferSwitch, @NonNull ConstraintLayout timeLayout,
      @NonNull TextView transferValue, @NonNull TextView walkingLabel,
      @NonNull TextView walkingValue, @NonNull MaterialSwitch walkingSwitch,
      @NonNull MaterialSwitch wheelchairSwitch, @NonNull TextView wheelchairLabel) {
    this.rootView = rootView;
    this.accessibilityLayout = accessibilityLayout;
    this.accessibilityLabel = accessibilityLabel;
    this.arrivalLabel = arrivalLabel;
    this.timeGroup = timeGroup;
    this.extraLayout = extraLayout;
    this.bikeLabel = bikeLabel;
    this.departureLabel = departureLabel;
    this.accessibilitySwitch = accessibilitySwitch;
    this.bikeSwitch = bikeSwitch;
    this.extraOptionSwitch = extraOptionSwitch;
    this.modesCard = modesCard;
    this.applyButton = applyButton;
    this.extraSwitch = extraSwitch;
    this.extraLabel = extraLabel;
    this.lowFloorSwitch = lowFloorSwitch;
    this.nightTransitSwitch = nightTransitSwitch;
    this.extraValue = extraValue;
    this.lowFloorLabel = lowFloorLabel;
    this.modesLabel = modesLabel;
    this.modesValue = modesValue;
    this.sortLabel = sortLabel;
    this.sortValue = sortValue;
    this.modesLayout = modesLayout;
    this.sortLayout = sortLayout;
    this.timeLabel = timeLabel;
    this.timeValue = timeValue;
    this.sortControl = sortControl;
    this.transferLabel = transferLabel;
    this.helpCard = helpCard;
    this.helpBinding = helpBinding;
    this.transferSwitch = transferSwitch;
    this.timeLayout = timeLayout;
    this.transferValue = transferValue;
    this.walkingLabel = walkingLabel;
    this.walkingValue = walkingValue;
    this.walkingSwitch = walkingSwitch;
    this.wheelchairSwitch = wheelchairSwitch;
    this.wheelchairLabel = wheelchairLabel;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout so callers get the root without a
   * cast; it is the same object bind received.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The view passed to bind, kept under its ConstraintLayout type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Inflates a fresh tree and binds it; the binding is returned whether or not the root was
   * attached.
   */
  @NonNull
  public static FragmentSearchTripFiltersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater use the parent for the root's
    // layout parameters without adding the root; the add happens below, and only on request.
    View root = inflater.inflate(R.layout.fragment_search_trip_filters, parent, false);
    // attachToParent true with a null parent fails here with a NullPointerException, because
    // parent is dereferenced unchecked.
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflated trees and trees supplied by callers go through the same lookup, so both fail the
    // same way when a child is missing.
    return bind(root);
  }

  /**
   * Preconditions: rootView must be a ConstraintLayout, because the final constructor call casts
   * it, and it must contain every id below with a view of the declared class. A view of the wrong
   * class surfaces as ClassCastException rather than as the missing-view message.
   */
  @NonNull
  public static FragmentSearchTripFiltersBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the return and leaving id at
    // the value that failed. Example: if 2131296505 is found but 2131296506 is not, control leaves
    // at the second check with id still 2131296506, and that is the name reported below.
    missingId: {
      id = 2131296505;
      // findChildViewById is generic, so assigning its result to a typed local inserts a cast; a
      // view with this id but another class throws ClassCastException here instead of breaking
      // out.
      ConstraintLayout accessibilityLayout = ViewBindings.findChildViewById(rootView, id);
      if (accessibilityLayout == null) {
        break missingId;
      }

      id = 2131296506;
      TextView accessibilityLabel = ViewBindings.findChildViewById(rootView, id);
      if (accessibilityLabel == null) {
        break missingId;
      }

      id = 2131296507;
      TextView arrivalLabel = ViewBindings.findChildViewById(rootView, id);
      if (arrivalLabel == null) {
        break missingId;
      }

      id = 2131296508;
      // The Group is required like any other child: if it is absent, the whole binding fails.
      Group timeGroup = ViewBindings.findChildViewById(rootView, id);
      if (timeGroup == null) {
        break missingId;
      }

      id = 2131296509;
      ConstraintLayout extraLayout = ViewBindings.findChildViewById(rootView, id);
      if (extraLayout == null) {
        break missingId;
      }

      id = 2131296510;
      TextView bikeLabel = ViewBindings.findChildViewById(rootView, id);
      if (bikeLabel == null) {
        break missingId;
      }

      id = 2131296511;
      TextView departureLabel = ViewBindings.findChildViewById(rootView, id);
      if (departureLabel == null) {
        break missingId;
      }

      id = 2131296514;
      MaterialSwitch accessibilitySwitch = ViewBindings.findChildViewById(rootView, id);
      if (accessibilitySwitch == null) {
        break missingId;
      }

      id = 2131296516;
      MaterialSwitch bikeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (bikeSwitch == null) {
        break missingId;
      }

      id = 2131296593;
      MaterialSwitch extraOptionSwitch = ViewBindings.findChildViewById(rootView, id);
      if (extraOptionSwitch == null) {
        break missingId;
      }

      id = 2131296606;
      CardView modesCard = ViewBindings.findChildViewById(rootView, id);
      if (modesCard == null) {
        break missingId;
      }

      id = 2131296672;
      PrimaryButton applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = 2131296700;
      MaterialSwitch extraSwitch = ViewBindings.findChildViewById(rootView, id);
      if (extraSwitch == null) {
        break missingId;
      }

      id = 2131297079;
      TextView extraLabel = ViewBindings.findChildViewById(rootView, id);
      if (extraLabel == null) {
        break missingId;
      }

      id = 2131297128;
      MaterialSwitch lowFloorSwitch = ViewBindings.findChildViewById(rootView, id);
      if (lowFloorSwitch == null) {
        break missingId;
      }

      id = 2131297192;
      MaterialSwitch nightTransitSwitch = ViewBindings.findChildViewById(rootView, id);
      if (nightTransitSwitch == null) {
        break missingId;
      }

      id = 2131297282;
      TextView extraValue = ViewBindings.findChildViewById(rootView, id);
      if (extraValue == null) {
        break missingId;
      }

      id = 2131297319;
      TextView lowFloorLabel = ViewBindings.findChildViewById(rootView, id);
      if (lowFloorLabel == null) {
        break missingId;
      }

      id = 2131297320;
      TextView modesLabel = ViewBindings.findChildViewById(rootView, id);
      if (modesLabel == null) {
        break missingId;
      }

      id = 2131297329;
      TextView modesValue = ViewBindings.findChildViewById(rootView, id);
      if (modesValue == null) {
        break missingId;
      }

      id = 2131297330;
      TextView sortLabel = ViewBindings.findChildViewById(rootView, id);
      if (sortLabel == null) {
        break missingId;
      }

      id = 2131297333;
      TextView sortValue = ViewBindings.findChildViewById(rootView, id);
      if (sortValue == null) {
        break missingId;
      }

      id = 2131297334;
      ConstraintLayout modesLayout = ViewBindings.findChildViewById(rootView, id);
      if (modesLayout == null) {
        break missingId;
      }

      id = 2131297335;
      ConstraintLayout sortLayout = ViewBindings.findChildViewById(rootView, id);
      if (sortLayout == null) {
        break missingId;
      }

      id = 2131297338;
      TextView timeLabel = ViewBindings.findChildViewById(rootView, id);
      if (timeLabel == null) {
        break missingId;
      }

      id = 2131297340;
      TextView timeValue = ViewBindings.findChildViewById(rootView, id);
      if (timeValue == null) {
        break missingId;
      }

      id = 2131297353;
      SegmentedControl sortControl = ViewBindings.findChildViewById(rootView, id);
      if (sortControl == null) {
        break missingId;
      }

      id = 2131297391;
      TextView transferLabel = ViewBindings.findChildViewById(rootView, id);
      if (transferLabel == null) {
        break missingId;
      }

      id = 2131297639;
      CardView helpCard = ViewBindings.findChildViewById(rootView, id);
      if (helpCard == null) {
        break missingId;
      }

      id = 2131297640;
      // The help child is fetched as a plain View because it goes to a nested binding rather than
      // into a field directly.
      View helpView = ViewBindings.findChildViewById(rootView, id);
      if (helpView == null) {
        break missingId;
      }
      // This call runs while id still holds the help child's id; any failure it raises propagates
      // from here and does not pass through this method's missing-view message.
      HelpContentBinding helpBinding = HelpContentBinding.bind(helpView);

      id = 2131297674;
      MaterialSwitch transferSwitch = ViewBindings.findChildViewById(rootView, id);
      if (transferSwitch == null) {
        break missingId;
      }

      id = 2131297675;
      ConstraintLayout timeLayout = ViewBindings.findChildViewById(rootView, id);
      if (timeLayout == null) {
        break missingId;
      }

      id = 2131297677;
      TextView transferValue = ViewBindings.findChildViewById(rootView, id);
      if (transferValue == null) {
        break missingId;
      }

      id = 2131297678;
      TextView walkingLabel = ViewBindings.findChildViewById(rootView, id);
      if (walkingLabel == null) {
        break missingId;
      }

      id = 2131297691;
      TextView walkingValue = ViewBindings.findChildViewById(rootView, id);
      if (walkingValue == null) {
        break missingId;
      }

      id = 2131297788;
      MaterialSwitch walkingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (walkingSwitch == null) {
        break missingId;
      }

      id = 2131297797;
      MaterialSwitch wheelchairSwitch = ViewBindings.findChildViewById(rootView, id);
      if (wheelchairSwitch == null) {
        break missingId;
      }

      id = 2131297804;
      TextView wheelchairLabel = ViewBindings.findChildViewById(rootView, id);
      if (wheelchairLabel == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root is cast here, after all lookups, so a
      // root of the wrong class still has every child checked first.
      return new FragmentSearchTripFiltersBinding((ConstraintLayout) rootView, accessibilityLayout,
          accessibilityLabel, arrivalLabel, timeGroup, extraLayout, bikeLabel, departureLabel,
          accessibilitySwitch, bikeSwitch, extraOptionSwitch, modesCard, applyButton, extraSwitch,
          extraLabel, lowFloorSwitch, nightTransitSwitch, extraValue, lowFloorLabel, modesLabel,
          modesValue, sortLabel, sortValue, modesLayout, sortLayout, timeLabel, timeValue,
          sortControl, transferLabel, helpCard, helpBinding, transferSwitch, timeLayout,
          transferValue, walkingLabel, walkingValue, walkingSwitch, wheelchairSwitch,
          wheelchairLabel);
    }
    // getResourceName turns the stored id into its resource name for the message; the id has to
    // exist in rootView's resources for this call to succeed.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing children are reported as NullPointerException, so a handler for that type also
    // catches a layout that lacks one of these views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
