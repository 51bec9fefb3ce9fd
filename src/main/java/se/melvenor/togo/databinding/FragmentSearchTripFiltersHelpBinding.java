/*
 * Binds the trip-filter help layout. inflate builds the tree from
 * R.layout.fragment_search_trip_filters_help and hands it to bind. bind finds a content
 * LinearLayout and seven sections, each a ConstraintLayout with a text and a title TextView, and
 * passes them to the private constructor. A binding is created only when every lookup returned a
 * view, so all fields are non-null; otherwise bind throws a NullPointerException naming the first
 * absent id.
 */
package se.melvenor.togo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.melvenor.togo.R;

/**
 * Fields are final and set once in the constructor; no method changes them.
 */
public final class FragmentSearchTripFiltersHelpBinding implements ViewBinding {
  /**
   * Declared first but looked up sixteenth, between the fifth and sixth sections, and passed to
   * the constructor in that lookup position.
   */
  @NonNull
  public final LinearLayout contentLayout;

  /**
   * The section fields come in threes, layout then text then title, and bind looks them up and
   * passes them in that same order.
   */
  @NonNull
  public final ConstraintLayout section1Layout;

  @NonNull
  public final TextView section1Text;

  @NonNull
  public final TextView section1Title;

  @NonNull
  public final ConstraintLayout section2Layout;

  @NonNull
  public final TextView section2Text;

  @NonNull
  public final TextView section2Title;

  @NonNull
  public final ConstraintLayout section3Layout;

  @NonNull
  public final TextView section3Text;

  @NonNull
  public final TextView section3Title;

  @NonNull
  public final ConstraintLayout section4Layout;

  @NonNull
  public final TextView section4Text;

  @NonNull
  public final TextView section4Title;

  @NonNull
  public final ConstraintLayout section5Layout;

  @NonNull
  public final TextView section5Text;

  @NonNull
  public final TextView section5Title;

  @NonNull
  public final ConstraintLayout section6Layout;

  @NonNull
  public final TextView section6Text;

  @NonNull
  public final TextView section6Title;

  @NonNull
  public final ConstraintLayout section7Layout;

  @NonNull
  public final TextView section7Text;

  @NonNull
  public final TextView section7Title;

  /**
   * Positional constructor with many TextView parameters. contentLayout sits between the fifth and
   * sixth sections here, unlike in the field list, so adding a view means matching bind's call
   * order, not the declaration order.
   */
  private FragmentSearchTripFiltersHelpBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout section1Layout, @NonNull TextView section1Text,
      @NonNull TextView section1Title, @NonNull ConstraintLayout section2Layout,
      @NonNull TextView section2Text, @NonNull TextView section2Title,
      @NonNull ConstraintLayout section3Layout, @NonNull TextView section3Text,
      @NonNull TextView section3Title, @NonNull ConstraintLayout section4Layout,
      @NonNull TextView section4Text, @NonNull TextView section4Title,
      @NonNull ConstraintLayout section5Layout, @NonNull TextView section5Text,
      @NonNull TextView section5Title, @NonNull LinearLayout contentLayout,
      @NonNull ConstraintLayout section6Layout, @NonNull TextView section6Text,
      @NonNull TextView section6Title, @NonNull ConstraintLayout section7Layout,
      @NonNull TextView section7Text, @NonNull TextView section7Title) {
    this.rootView = rootView;
    this.section1Layout = section1Layout;
    this.section1Text = section1Text;
    this.section1Title = section1Title;
    this.section2Layout = section2Layout;
    this.section2Text = section2Text;
    this.section2Title = section2Title;
    this.section3Layout = section3Layout;
    this.section3Text = section3Text;
    this.section3Title = section3Title;
    this.section4Layout = section4Layout;
    this.section4Text = section4Text;
    this.section4Title = section4Title;
    this.section5Layout = section5Layout;
    this.section5Text = section5Text;
    this.section5Title = section5Title;
    this.contentLayout = contentLayout;
    this.section6Layout = section6Layout;
    this.section6Text = section6Text;
    this.section6Title = section6Title;
    this.section7Layout = section7Layout;
    this.section7Text = section7Text;
    this.section7Title = section7Title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view bind received, typed as ConstraintLayout.
    return rootView;
  }

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public static FragmentSearchTripFiltersHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for the root's layout parameters; the root is added to the parent
    // below when asked, and a null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.fragment_search_trip_filters_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Routes the new tree through bind, the same path used for an existing tree.
    return bind(root);
  }

  /**
   * Requires a ConstraintLayout root holding every id below with a view of the declared class; a
   * view of another class throws ClassCastException at its assignment rather than producing the
   * missing-view message.
   */
  @NonNull
  public static FragmentSearchTripFiltersHelpBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    // A break leaves id holding the failed lookup's id. For example, a missing section-two title
    // leaves id at 2131297082 for the message.
    missingId: {
      // Lookups run in ascending id order, and contentLayout's id falls between the fifth and
      // sixth sections' ids.
      id = 2131296504;
      ConstraintLayout section1Layout = ViewBindings.findChildViewById(rootView, id);
      if (section1Layout == null) {
        break missingId;
      }

      id = 2131296512;
      TextView section1Text = ViewBindings.findChildViewById(rootView, id);
      if (section1Text == null) {
        break missingId;
      }

      id = 2131296513;
      TextView section1Title = ViewBindings.findChildViewById(rootView, id);
      if (section1Title == null) {
        break missingId;
      }

      id = 2131297080;
      ConstraintLayout section2Layout = ViewBindings.findChildViewById(rootView, id);
      if (section2Layout == null) {
        break missingId;
      }

      id = 2131297081;
      TextView section2Text = ViewBindings.findChildViewById(rootView, id);
      if (section2Text == null) {
        break missingId;
      }

      id = 2131297082;
      TextView section2Title = ViewBindings.findChildViewById(rootView, id);
      if (section2Title == null) {
        break missingId;
      }

      id = 2131297127;
      ConstraintLayout section3Layout = ViewBindings.findChildViewById(rootView, id);
      if (section3Layout == null) {
        break missingId;
      }

      id = 2131297129;
      TextView section3Text = ViewBindings.findChildViewById(rootView, id);
      if (section3Text == null) {
        break missingId;
      }

      id = 2131297130;
      TextView section3Title = ViewBindings.findChildViewById(rootView, id);
      if (section3Title == null) {
        break missingId;
      }

      id = 2131297164;
      ConstraintLayout section4Layout = ViewBindings.findChildViewById(rootView, id);
      if (section4Layout == null) {
        break missingId;
      }

      id = 2131297165;
      TextView section4Text = ViewBindings.findChildViewById(rootView, id);
      if (section4Text == null) {
        break missingId;
      }

      id = 2131297166;
      TextView section4Title = ViewBindings.findChildViewById(rootView, id);
      if (section4Title == null) {
        break missingId;
      }

      id = 2131297334;
      ConstraintLayout section5Layout = ViewBindings.findChildViewById(rootView, id);
      if (section5Layout == null) {
        break missingId;
      }

      id = 2131297339;
      TextView section5Text = ViewBindings.findChildViewById(rootView, id);
      if (section5Text == null) {
        break missingId;
      }

      id = 2131297340;
      TextView section5Title = ViewBindings.findChildViewById(rootView, id);
      if (section5Title == null) {
        break missingId;
      }

      id = 2131297547;
      // The only LinearLayout here; it is looked up like the section views and is just as
      // required.
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131297675;
      ConstraintLayout section6Layout = ViewBindings.findChildViewById(rootView, id);
      if (section6Layout == null) {
        break missingId;
      }

      id = 2131297676;
      TextView section6Text = ViewBindings.findChildViewById(rootView, id);
      if (section6Text == null) {
        break missingId;
      }

      id = 2131297677;
      TextView section6Title = ViewBindings.findChildViewById(rootView, id);
      if (section6Title == null) {
        break missingId;
      }

      id = 2131297793;
      ConstraintLayout section7Layout = ViewBindings.findChildViewById(rootView, id);
      if (section7Layout == null) {
        break missingId;
      }

      id = 2131297795;
      TextView section7Text = ViewBindings.findChildViewById(rootView, id);
      if (section7Text == null) {
        break missingId;
      }

      id = 2131297796;
      TextView section7Title = ViewBindings.findChildViewById(rootView, id);
      if (section7Title == null) {
        break missingId;
      }

      // Reached only after all lookups succeeded. The root is cast here, so a root of another
      // class fails with ClassCastException only after its children were checked.
      return new FragmentSearchTripFiltersHelpBinding((ConstraintLayout) rootView, section1Layout,
          section1Text, section1Title, section2Layout, section2Text, section2Title, section3Layout,
          section3Text, section3Title, section4Layout, section4Text, section4Title, section5Layout,
          section5Text, section5Title, contentLayout, section6Layout, section6Text, section6Title,
          section7Layout, section7Text, section7Title);
    }
    // Converts the id left by the break into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, matching the other bindings' handling of missing views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
