/*
 * Binds the views of the journey walking item layout to typed fields so callers avoid repeated
 * lookups. inflate builds the layout and hands its root to bind, which looks up every required
 * child by id in a fixed order and fails with the missing id's resource name on the first one
 * absent. The root must be a PopupConstraintLayout and is exposed both through getRoot and the
 * layout field. Instances are only created by bind, after every lookup has succeeded.
 */
package se.melvenor.togo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import se.melvenor.togo.R;

import androidx.viewbinding.ViewBindings;

import se.melvenor.togo.view.DashedVerticalLineView;
import se.melvenor.togo.view.PopupConstraintLayout;

public final class JourneyWalkingItemBinding implements ViewBinding {
  @NonNull
  private final PopupConstraintLayout rootView;

  @NonNull
  public final TextView arrivalAlignment;

  @NonNull
  public final TextView arrivalDescription;

  @NonNull
  public final TextView departureAlignment;

  @NonNull
  public final TextView departureDescription;

  @NonNull
  public final TextView expandStopsButton;

  @NonNull
  public final Space leftSideSpacing;

  /**
   * Holds the same object as rootView, taken by casting the root rather than by a child lookup.
   */
  @NonNull
  public final PopupConstraintLayout layout;

  @NonNull
  public final TextView walkingDescription;

  @NonNull
  public final Space walkingDotsArea;

  @NonNull
  public final View walkingFromDot;

  @NonNull
  public final View walkingFromInnerDot;

  @NonNull
  public final ImageView walkingIcon;

  @NonNull
  public final DashedVerticalLineView walkingLine;

  @NonNull
  public final View walkingToDot;

  @NonNull
  public final View walkingToInnerDot;

  private JourneyWalkingItemBinding(@NonNull PopupConstraintLayout rootView,
      @NonNull TextView arrivalAlignment, @NonNull TextView arrivalDescription,
      @NonNull TextView departureAlignment, @NonNull TextView departureDescription,
      @NonNull TextView expandStopsButton, @NonNull Space leftSideSpacing,
      @NonNull PopupConstraintLayout layout, @NonNull TextView walkingDescription,
      @NonNull Space walkingDotsArea, @NonNull View walkingFromDot,
      @NonNull View walkingFromInnerDot, @NonNull ImageView walkingIcon,
      @NonNull DashedVerticalLineView walkingLine, @NonNull View walkingToDot,
      @NonNull View walkingToInnerDot) {
    this.rootView = rootView;
    this.arrivalAlignment = arrivalAlignment;
    this.arrivalDescription = arrivalDescription;
    this.departureAlignment = departureAlignment;
    this.departureDescription = departureDescription;
    this.expandStopsButton = expandStopsButton;
    this.leftSideSpacing = leftSideSpacing;
    this.layout = layout;
    this.walkingDescription = walkingDescription;
    this.walkingDotsArea = walkingDotsArea;
    this.walkingFromDot = walkingFromDot;
    this.walkingFromInnerDot = walkingFromInnerDot;
    this.walkingIcon = walkingIcon;
    this.walkingLine = walkingLine;
    this.walkingToDot = walkingToDot;
    this.walkingToInnerDot = walkingToInnerDot;
  }

  /**
   * Narrows the return type to PopupConstraintLayout, so callers get the root without casting.
   */
  @Override
  @NonNull
  public PopupConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JourneyWalkingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the parent, when given, only supplies layout parameters;
    // attaching is done separately below so that bind always receives the inflated root itself and
    // not the parent that an attaching inflate would return.
    View root = inflater.inflate(R.layout.journey_walking_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JourneyWalkingItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Every failed lookup breaks out of this labeled block to the error path below, with id still
    // holding the failing view's id; the return at the end is reached only when all fourteen
    // lookups succeed.
    missingId: {
      id = R.id.arrival_alignment;
      // findChildViewById returns null when no view below the root has the id; if a view with the
      // id has another type, the cast throws ClassCastException instead of taking the null path.
      TextView arrivalAlignment = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (arrivalAlignment == null) {
        break missingId;
      }

      id = R.id.arrival_description;
      TextView arrivalDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (arrivalDescription == null) {
        break missingId;
      }

      id = R.id.departure_alignment;
      TextView departureAlignment = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (departureAlignment == null) {
        break missingId;
      }

      id = R.id.departure_description;
      TextView departureDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (departureDescription == null) {
        break missingId;
      }

      id = R.id.expand_stops_button;
      TextView expandStopsButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (expandStopsButton == null) {
        break missingId;
      }

      id = R.id.left_side_spacing;
      Space leftSideSpacing = (Space) ViewBindings.findChildViewById(rootView, id);
      if (leftSideSpacing == null) {
        break missingId;
      }

      // The child lookups do not search the root itself, so it is taken by a direct cast; a root
      // of another type throws ClassCastException here rather than the missing-view error.
      PopupConstraintLayout layout = (PopupConstraintLayout) rootView;

      id = R.id.walking_description;
      TextView walkingDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (walkingDescription == null) {
        break missingId;
      }

      id = R.id.walking_dots_area;
      Space walkingDotsArea = (Space) ViewBindings.findChildViewById(rootView, id);
      if (walkingDotsArea == null) {
        break missingId;
      }

      id = R.id.walking_from_dot;
      // Plain View results need no cast, so a view of any type with this id is accepted.
      View walkingFromDot = ViewBindings.findChildViewById(rootView, id);
      if (walkingFromDot == null) {
        break missingId;
      }

      id = R.id.walking_from_inner_dot;
      View walkingFromInnerDot = ViewBindings.findChildViewById(rootView, id);
      if (walkingFromInnerDot == null) {
        break missingId;
      }

      id = R.id.walking_icon;
      ImageView walkingIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (walkingIcon == null) {
        break missingId;
      }

      id = R.id.walking_line;
      DashedVerticalLineView walkingLine =
          (DashedVerticalLineView) ViewBindings.findChildViewById(rootView, id);
      if (walkingLine == null) {
        break missingId;
      }

      id = R.id.walking_to_dot;
      View walkingToDot = ViewBindings.findChildViewById(rootView, id);
      if (walkingToDot == null) {
        break missingId;
      }

      id = R.id.walking_to_inner_dot;
      View walkingToInnerDot = ViewBindings.findChildViewById(rootView, id);
      if (walkingToInnerDot == null) {
        break missingId;
      }

      // Reached only after every lookup above succeeded, so no field of the binding is ever null.
      return new JourneyWalkingItemBinding((PopupConstraintLayout) rootView, arrivalAlignment,
          arrivalDescription, departureAlignment, departureDescription, expandStopsButton,
          leftSideSpacing, layout, walkingDescription, walkingDotsArea, walkingFromDot,
          walkingFromInnerDot, walkingIcon, walkingLine, walkingToDot, walkingToInnerDot);
    }
    // Because the checks run in order, only the first absent view is reported: if walking_icon and
    // walking_line were both missing, the message names walking_icon alone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
