/*
 * Holds typed references to every view of the emergency ticket card layout, found once by id.
 * inflate builds the layout and hands its root to bind; bind looks each id up within the root's
 * children, casts it to the field's type and stops at the first missing one with an exception
 * naming it.
 */
package se.melvenor.togo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.melvenor.togo.R;

/** View binding of the emergency_dialog layout: the ticket card that shows an emergency notice. */
public final class EmergencyDialogBinding implements ViewBinding {
  /**
   * The layout's own root; bind casts the view it gets to ConstraintLayout, so any other root
   * class fails there.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as a FrameLayout, so whatever carries action_button in the layout must be one, or the
   * cast in bind fails.
   */
  @NonNull
  public final FrameLayout actionButton;

  @NonNull
  public final Button activationButton;

  /**
   * A ConstraintLayout inside the root, distinct from rootView even though both have the same
   * class.
   */
  @NonNull
  public final ConstraintLayout card;

  @NonNull
  public final TextView controlCode;

  @NonNull
  public final TextView countdown;

  @NonNull
  public final ImageView emergencyImage;

  @NonNull
  public final LinearLayout emergencyInfo;

  @NonNull
  public final TextView emergencyMessage;

  /**
   * Typed as a plain View, so any view class may carry the footer id.
   */
  @NonNull
  public final View footer;

  /**
   * An ImageView here, while FragmentBuyeventticketBinding binds an info_button as a
   * PrimaryButton; each binding casts to its own layout's class.
   */
  @NonNull
  public final ImageView infoButton;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final ImageView qrCode;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView ticketTypeText;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView travellerText;

  @NonNull
  public final TextView validFromText;

  @NonNull
  public final TextView validToText;

  @NonNull
  public final TextView zoneText;

  /**
   * Private: bind is the only way to build one, after all nineteen views are found.
   */
  private EmergencyDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout actionButton,
      @NonNull Button activationButton,
      @NonNull ConstraintLayout card,
      @NonNull TextView controlCode,
      @NonNull TextView countdown,
      @NonNull ImageView emergencyImage,
      @NonNull LinearLayout emergencyInfo,
      @NonNull TextView emergencyMessage,
      @NonNull View footer,
      @NonNull ImageView infoButton,
      @NonNull TextView priceText,
      @NonNull ImageView qrCode,
      @NonNull TextView subTitle,
      @NonNull TextView ticketTypeText,
      @NonNull TextView title,
      @NonNull TextView travellerText,
      @NonNull TextView validFromText,
      @NonNull TextView validToText,
      @NonNull TextView zoneText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.activationButton = activationButton;
    this.card = card;
    this.controlCode = controlCode;
    this.countdown = countdown;
    this.emergencyImage = emergencyImage;
    this.emergencyInfo = emergencyInfo;
    this.emergencyMessage = emergencyMessage;
    this.footer = footer;
    this.infoButton = infoButton;
    this.priceText = priceText;
    this.qrCode = qrCode;
    this.subTitle = subTitle;
    this.ticketTypeText = ticketTypeText;
    this.title = title;
    this.travellerText = travellerText;
    this.validFromText = validFromText;
    this.validToText = validToText;
    this.zoneText = zoneText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout itself, narrowing ViewBinding's View return type so callers
    // need no cast.
    return rootView;
  }

  @NonNull
  public static EmergencyDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the parent still supplies layout params while the inflated
    // view, not the parent, stays the root.
    View root = inflater.inflate(R.layout.emergency_dialog, parent, false);
    // When asked, the card is added as the parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmergencyDialogBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in this fixed order and id keeps the one being checked, so with several
    // views missing the first in this order is reported, for example countdown before title.
    missingId: {
      id = R.id.action_button;
      // findChildViewById searches the root's children, not the root itself, and its result is
      // cast to the declared type.
      FrameLayout actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.activation_button;
      Button activationButton = ViewBindings.findChildViewById(rootView, id);
      if (activationButton == null) {
        break missingId;
      }

      id = R.id.card;
      ConstraintLayout card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.control_code;
      TextView controlCode = ViewBindings.findChildViewById(rootView, id);
      if (controlCode == null) {
        break missingId;
      }

      // countdown and the other text fields are TextViews; a view of a subclass such as a Button
      // also passes the cast.
      id = R.id.countdown;
      TextView countdown = ViewBindings.findChildViewById(rootView, id);
      if (countdown == null) {
        break missingId;
      }

      id = R.id.emergency_image;
      ImageView emergencyImage = ViewBindings.findChildViewById(rootView, id);
      if (emergencyImage == null) {
        break missingId;
      }

      id = R.id.emergency_info;
      LinearLayout emergencyInfo = ViewBindings.findChildViewById(rootView, id);
      if (emergencyInfo == null) {
        break missingId;
      }

      id = R.id.emergency_message;
      TextView emergencyMessage = ViewBindings.findChildViewById(rootView, id);
      if (emergencyMessage == null) {
        break missingId;
      }

      id = R.id.footer;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.info_button;
      ImageView infoButton = ViewBindings.findChildViewById(rootView, id);
      if (infoButton == null) {
        break missingId;
      }

      id = R.id.price_text;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      // qr_code must be an ImageView; the binding only holds it and leaves filling it to callers.
      id = R.id.qr_code;
      ImageView qrCode = ViewBindings.findChildViewById(rootView, id);
      if (qrCode == null) {
        break missingId;
      }

      id = R.id.sub_title;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.ticket_type_text;
      TextView ticketTypeText = ViewBindings.findChildViewById(rootView, id);
      if (ticketTypeText == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.traveller_text;
      TextView travellerText = ViewBindings.findChildViewById(rootView, id);
      if (travellerText == null) {
        break missingId;
      }

      id = R.id.valid_from_text;
      TextView validFromText = ViewBindings.findChildViewById(rootView, id);
      if (validFromText == null) {
        break missingId;
      }

      id = R.id.valid_to_text;
      TextView validToText = ViewBindings.findChildViewById(rootView, id);
      if (validToText == null) {
        break missingId;
      }

      id = R.id.zone_text;
      TextView zoneText = ViewBindings.findChildViewById(rootView, id);
      if (zoneText == null) {
        break missingId;
      }

      // Only reached when all nineteen views were found; the root cast is the last check.
      return new EmergencyDialogBinding((ConstraintLayout) rootView, actionButton, activationButton, card, controlCode, countdown, emergencyImage, emergencyInfo, emergencyMessage, footer, infoButton, priceText, qrCode, subTitle, ticketTypeText, title, travellerText, validFromText, validToText, zoneText);
    }
    // getResourceName gives the package-qualified name ending in id/zone_text or the like, so the
    // message tells which layout id is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
