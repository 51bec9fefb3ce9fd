/*
 * Binds the primary_button layout, a FrameLayout root that holds the single buttonLabel TextView.
 * inflate builds the tree, attaches it to parent only on request, and passes it to bind.
 */
package se.melvenor.togo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.melvenor.togo.R;

/** View binding of the primary_button layout (view/button/PrimaryButton.kt). */
public final class PrimaryButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView buttonLabel;

  private PrimaryButtonBinding(@NonNull FrameLayout rootView, @NonNull TextView buttonLabel) {
    this.rootView = rootView;
    this.buttonLabel = buttonLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrimaryButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the layout's own root. When attachToParent is
    // true, parent must not be null.
    View root = inflater.inflate(R.layout.primary_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrimaryButtonBinding bind(@NonNull View rootView) {
    // With one required view no labeled block is needed: a null lookup throws at once with the
    // resource name of button_label.
    int id = R.id.button_label;
    TextView buttonLabel = ViewBindings.findChildViewById(rootView, id);
    if (buttonLabel == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new PrimaryButtonBinding((FrameLayout) rootView, buttonLabel);
  }
}
