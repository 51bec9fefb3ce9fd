/*
 * Binds the content part of the start page: a ConstraintLayout root with a BottomNavigationView
 * and a FrameLayout container. It has no inflate method, so bind is its only factory;
 * FragmentStartPageBinding calls it on the included view it finds by id. bind checks both children
 * and throws NullPointerException naming the first one that is missing.
 */
package se.melvenor.togo.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import se.melvenor.togo.R;

/** Binding for the main screen's content: the tab container above the bottom navigation. */
public final class StartPageContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final FrameLayout startpageFragmentContainer;

  private StartPageContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomNavigationView bottomNavigation,
      @NonNull FrameLayout startpageFragmentContainer) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.startpageFragmentContainer = startpageFragmentContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the root of this layout, since it is cast to ConstraintLayout once both
   * children are found.
   */
  @NonNull
  public static StartPageContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // bottom_navigation is checked first, so if both children are absent the message names
      // bottom_navigation.
      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.startpage_fragment_container;
      FrameLayout startpageFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (startpageFragmentContainer == null) {
        break missingId;
      }

      return new StartPageContentBinding((ConstraintLayout) rootView, bottomNavigation,
          startpageFragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
