/*
 * Binds the fragment_start_page layout, whose root is a DrawerLayout holding a navigation drawer
 * and an included content layout. bind finds the drawer and the root of the included layout by id.
 * It then binds that root with StartPageContentBinding, so the bottom navigation and the tab
 * container are reached through startPageContent.
 */
package se.melvenor.togo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;

import se.melvenor.togo.R;

/** Binding for the main screen: a drawer around the tab content. */
public final class FragmentStartPageBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final NavigationView drawerAll;

  @NonNull
  public final StartPageContentBinding startPageContent;

  private FragmentStartPageBinding(@NonNull DrawerLayout rootView,
      @NonNull NavigationView drawerAll, @NonNull StartPageContentBinding startPageContent) {
    this.rootView = rootView;
    this.drawerAll = drawerAll;
    this.startPageContent = startPageContent;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStartPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_start_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStartPageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.drawer_all;
      NavigationView drawerAll = ViewBindings.findChildViewById(rootView, id);
      if (drawerAll == null) {
        break missingId;
      }

      id = R.id.start_page_content;
      // The root of the included layout carries the start_page_content id, so it is found as a
      // plain View and checked for null before the nested bind.
      View startPageContent = ViewBindings.findChildViewById(rootView, id);
      if (startPageContent == null) {
        break missingId;
      }
      // A child missing inside the included layout is reported by StartPageContentBinding.bind
      // with that child's id, not by this method.
      StartPageContentBinding startPageContentBinding = StartPageContentBinding.bind(startPageContent);

      // rootView must be a DrawerLayout, or this cast throws ClassCastException.
      return new FragmentStartPageBinding((DrawerLayout) rootView, drawerAll, startPageContentBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
