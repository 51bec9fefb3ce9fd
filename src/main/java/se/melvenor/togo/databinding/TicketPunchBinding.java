/*
 * inflate adds the layout's children to the given parent and then binds that parent itself. As a
 * result, getRoot returns the caller's ViewGroup, and the two labels are found among its
 * descendants.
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

/** View binding of the ticket_punch layout, a <merge>: its views go straight into the parent. */
public final class TicketPunchBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView punchLabel;

  @NonNull
  public final TextView punchText;

  private TicketPunchBinding(@NonNull View rootView, @NonNull TextView punchLabel,
      @NonNull TextView punchText) {
    this.rootView = rootView;
    this.punchLabel = punchLabel;
    this.punchText = punchText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TicketPunchBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A merge layout cannot be inflated without a parent, so a null parent is rejected up front
    // with a NullPointerException whose message is parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, which inflating a merge layout requires.
    inflater.inflate(R.layout.ticket_punch, parent);
    return bind(parent);
  }

  @NonNull
  public static TicketPunchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.punch_label;
      TextView punchLabel = ViewBindings.findChildViewById(rootView, id);
      if (punchLabel == null) {
        break missingId;
      }

      id = R.id.punch_text;
      TextView punchText = ViewBindings.findChildViewById(rootView, id);
      if (punchText == null) {
        break missingId;
      }

      // No cast is made: the root is whatever view was passed in.
      return new TicketPunchBinding(rootView, punchLabel, punchText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
