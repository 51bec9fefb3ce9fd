/*
 * Binds the via-stop search layout. inflate builds it from R.layout.fragment_search_via_stop, and
 * bind collects the swap button, divider, two text inputs, a results layout and the stop list. The
 * root also serves as searchLayout, so that field and getRoot refer to the same object. bind
 * throws a NullPointerException naming the first absent id.
 */
package se.melvenor.togo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.melvenor.togo.R;

public final class FragmentSearchViaStopBinding implements ViewBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final EditText fromInput;

  @NonNull
  public final EditText toInput;

  @NonNull
  public final ConstraintLayout resultsLayout;

  @NonNull
  public final ConstraintLayout searchLayout;

  @NonNull
  public final RecyclerView stopList;

  @NonNull
  public final ImageButton swapButton;

  /**
   * searchLayout receives the same object as rootView; bind passes both.
   */
  private FragmentSearchViaStopBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton swapButton, @NonNull ConstraintLayout searchLayout,
      @NonNull View divider, @NonNull EditText fromInput, @NonNull EditText toInput,
      @NonNull ConstraintLayout resultsLayout, @NonNull RecyclerView stopList) {
    this.rootView = rootView;
    this.swapButton = swapButton;
    this.searchLayout = searchLayout;
    this.divider = divider;
    this.fromInput = fromInput;
    this.toInput = toInput;
    this.resultsLayout = resultsLayout;
    this.stopList = stopList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public static FragmentSearchViaStopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_search_via_stop, parent, false);
    // attachToParent with a null parent throws at addView; otherwise the parent is used only for
    // the root's layout parameters.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchViaStopBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    // A break leaves id at the failing lookup's id, which is turned into a resource name below.
    missingId: {
      id = 2131296652;
      ImageButton swapButton = ViewBindings.findChildViewById(rootView, id);
      if (swapButton == null) {
        break missingId;
      }

      // searchLayout is the root itself, not a child, so it needs no id and cannot be missing. A
      // root that is not a ConstraintLayout throws ClassCastException here, after swapButton has
      // already been found.
      ConstraintLayout searchLayout = (ConstraintLayout) rootView;

      // id is reassigned only for real lookups, so the cast above does not change which id gets
      // reported.
      id = 2131296685;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131296842;
      EditText fromInput = ViewBindings.findChildViewById(rootView, id);
      if (fromInput == null) {
        break missingId;
      }

      id = 2131297336;
      EditText toInput = ViewBindings.findChildViewById(rootView, id);
      if (toInput == null) {
        break missingId;
      }

      id = 2131297337;
      ConstraintLayout resultsLayout = ViewBindings.findChildViewById(rootView, id);
      if (resultsLayout == null) {
        break missingId;
      }

      id = 2131297768;
      RecyclerView stopList = ViewBindings.findChildViewById(rootView, id);
      if (stopList == null) {
        break missingId;
      }

      // rootView is cast a second time for the root field; both casts yield the same object.
      return new FragmentSearchViaStopBinding((ConstraintLayout) rootView, swapButton,
          searchLayout, divider, fromInput, toInput, resultsLayout, stopList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
