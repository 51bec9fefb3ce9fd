/*
 * Gives typed access to a layout whose LinearLayout root holds two TextViews, top_bar and
 * bottom_bar, and a FrameLayout with the child_fragment_container id. Both inflate overloads build
 * the tree and pass it to bind. bind looks the three views up by id and throws for the first
 * missing one, so a binding never holds a null view.
 */
package se.melvenor.togo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.melvenor.togo.R;

/**
 * Holds typed references to the views of the fragment_usabilla layout.
 */
public final class FragmentUsabillaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView topBar;

  @NonNull
  public final FrameLayout childFragmentContainer;

  @NonNull
  public final TextView bottomBar;

  private FragmentUsabillaBinding(@NonNull LinearLayout rootView, @NonNull TextView topBar, @NonNull FrameLayout childFragmentContainer, @NonNull TextView bottomBar) {
    this.rootView = rootView;
    this.topBar = topBar;
    this.childFragmentContainer = childFragmentContainer;
    this.bottomBar = bottomBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUsabillaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUsabillaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater only borrows parent for layout parameters; the explicit addView is the one
    // place the view is attached.
    View root = inflater.inflate(R.layout.fragment_usabilla, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUsabillaBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go top_bar, child_fragment_container, bottom_bar, so if two views are missing, the
    // exception names the earlier one in that order.
    missingId: {
      id = R.id.top_bar;
      TextView topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.child_fragment_container;
      FrameLayout childFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (childFragmentContainer == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      TextView bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      // Every view was found. The root is cast to LinearLayout, which throws ClassCastException
      // for any other root type.
      return new FragmentUsabillaBinding((LinearLayout) rootView, topBar, childFragmentContainer, bottomBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
