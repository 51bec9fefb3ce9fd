/*
 * Binds the in_product_popup_high layout to typed view references. inflate builds the view tree
 * and hands its root to bind, which looks up five required children by ID and wraps them together
 * with the root. Callers then read the public fields or call getRoot. If a child is absent, bind
 * throws a NullPointerException naming the first missing ID, checked in the order actionButton,
 * firstImage, secondImage, firstText, secondText.
 */
package se.melvenor.togo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.melvenor.togo.R;

public final class InProductPopupHighBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  private InProductPopupHighBinding(@NonNull ConstraintLayout rootView, @NonNull Button actionButton,
      @NonNull ImageView firstImage, @NonNull ImageView secondImage, @NonNull TextView firstText,
      @NonNull TextView secondText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.firstText = firstText;
    this.secondText = secondText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InProductPopupHighBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the returned root has no parent and no layout params taken
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InProductPopupHighBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the inflater returns the layout's own root rather than
    // the parent. The parent is still passed so layout params can be resolved from it, and
    // attaching is then done by hand below.
    View root = inflater.inflate(R.layout.in_product_popup_high, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InProductPopupHighBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the ID that
    // failed. For example, if firstImage is absent, id is R.id.firstImage and the three later
    // lookups are skipped. Reaching the return means all five views were found.
    missingId: {
      id = R.id.actionButton;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.firstImage;
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.secondImage;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.firstText;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.secondText;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      // The cast requires the root view to be a ConstraintLayout, and any other root type throws
      // ClassCastException.
      return new InProductPopupHighBinding((ConstraintLayout) rootView, actionButton, firstImage,
          secondImage, firstText, secondText);
    }
    // getResourceName turns the int ID into its readable resource name, so the exception message
    // names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
