/*
 * Binds a from/to search card. bind looks up a clear button, a from input, label and layout, a
 * divider, a swap button, and a to input and label under a ConstraintLayout root. There is no
 * inflate, so the caller supplies a view tree that already contains these children. A missing
 * child makes bind throw a NullPointerException naming its id's resource.
 */
package se.melvenor.togo.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * All fields are final and non-null because the private constructor is called only after every
 * lookup has succeeded.
 */
public final class FromToSearchcardBinding implements ViewBinding {
  @NonNull
  public final ImageButton clearButton;

  @NonNull
  public final EditText fromInput;

  @NonNull
  public final TextView fromLabel;

  @NonNull
  public final ConstraintLayout fromLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageButton swapButton;

  @NonNull
  public final EditText toInput;

  @NonNull
  public final TextView toLabel;

  /**
   * Arguments are positional, and the inputs, labels and buttons each share a type, so the order
   * here must match bind's call.
   */
  private FromToSearchcardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton clearButton, @NonNull EditText fromInput, @NonNull TextView fromLabel,
      @NonNull ConstraintLayout fromLayout, @NonNull View divider,
      @NonNull ImageButton swapButton, @NonNull EditText toInput, @NonNull TextView toLabel) {
    this.rootView = rootView;
    this.clearButton = clearButton;
    this.fromInput = fromInput;
    this.fromLabel = fromLabel;
    this.fromLayout = fromLayout;
    this.divider = divider;
    this.swapButton = swapButton;
    this.toInput = toInput;
    this.toLabel = toLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  private final ConstraintLayout rootView;

  /**
   * rootView must be a ConstraintLayout containing each id below; a child of the wrong class
   * throws ClassCastException at its assignment.
   */
  @NonNull
  public static FromToSearchcardBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    // Each break leaves id at the lookup that failed; for example, a missing divider leaves id at
    // 2131296862.
    missingId: {
      id = 2131296858;
      ImageButton clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = 2131296859;
      EditText fromInput = ViewBindings.findChildViewById(rootView, id);
      if (fromInput == null) {
        break missingId;
      }

      id = 2131296860;
      TextView fromLabel = ViewBindings.findChildViewById(rootView, id);
      if (fromLabel == null) {
        break missingId;
      }

      id = 2131296861;
      ConstraintLayout fromLayout = ViewBindings.findChildViewById(rootView, id);
      if (fromLayout == null) {
        break missingId;
      }

      id = 2131296862;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131297662;
      ImageButton swapButton = ViewBindings.findChildViewById(rootView, id);
      if (swapButton == null) {
        break missingId;
      }

      id = 2131297663;
      EditText toInput = ViewBindings.findChildViewById(rootView, id);
      if (toInput == null) {
        break missingId;
      }

      id = 2131297664;
      TextView toLabel = ViewBindings.findChildViewById(rootView, id);
      if (toLabel == null) {
        break missingId;
      }

      // Reached only when all eight lookups found a view; the root is cast here.
      return new FromToSearchcardBinding((ConstraintLayout) rootView, clearButton, fromInput,
          fromLabel, fromLayout, divider, swapButton, toInput, toLabel);
    }
    // Turns the stored id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
