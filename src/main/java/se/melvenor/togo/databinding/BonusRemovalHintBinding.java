/*
 * Binds the two text views of a layout whose views are merged straight into a given parent,
 * looking each up by id and failing with the first missing id.
 */
package se.melvenor.togo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.melvenor.togo.R;

/** View binding of the bonus_removal_hint layout, a <merge>: its views go straight into the parent. */
public final class BonusRemovalHintBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView hintLink;

  @NonNull
  public final TextView hintText;

  private BonusRemovalHintBinding(@NonNull View rootView, @NonNull TextView hintLink,
      @NonNull TextView hintText) {
    this.rootView = rootView;
    this.hintLink = hintLink;
    this.hintText = hintText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BonusRemovalHintBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The merged views need a parent to land in, so a null parent fails at once.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.bonus_removal_hint, parent);
    // The parent becomes the binding's root, since the merge adds no root view of its own.
    return bind(parent);
  }

  @NonNull
  public static BonusRemovalHintBinding bind(@NonNull View rootView) {
    int id;
    // Each missing view breaks out of this block with id still set to it, so the exception below
    // names it, for example hint_text when only that view is missing.
    missingId: {
      id = R.id.hint_link;
      TextView hintLink = ViewBindings.findChildViewById(rootView, id);
      if (hintLink == null) {
        break missingId;
      }

      id = R.id.hint_text;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      return new BonusRemovalHintBinding(rootView, hintLink, hintText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
