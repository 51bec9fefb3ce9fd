/*
 * Binds the fragment_send_receipt layout: an input, send and retry buttons, a progress bar, and
 * success and failure texts, under a LinearLayout root. inflate creates the tree from the layout
 * and always passes it to bind. bind looks up the six views in a fixed order and either returns a
 * binding that holds all of them or throws for the first one missing.
 */
package se.melvenor.togo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import se.melvenor.togo.view.TextInputView;
import se.melvenor.togo.view.button.PrimaryButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.melvenor.togo.R;

/**
 * Holds typed references to the views of the fragment_send_receipt layout.
 */
public final class FragmentSendReceiptBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputView input;

  /**
   * sendButton and retryButton share a type but have separate ids, send_button and retry_button,
   * so each gets its own lookup.
   */
  @NonNull
  public final PrimaryButton sendButton;

  @NonNull
  public final PrimaryButton retryButton;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final TextView successView;

  @NonNull
  public final TextView failureView;

  private FragmentSendReceiptBinding(@NonNull LinearLayout rootView, @NonNull TextInputView input, @NonNull PrimaryButton sendButton, @NonNull PrimaryButton retryButton, @NonNull ProgressBar loadingView, @NonNull TextView successView, @NonNull TextView failureView) {
    this.rootView = rootView;
    this.input = input;
    this.sendButton = sendButton;
    this.retryButton = retryButton;
    this.loadingView = loadingView;
    this.successView = successView;
    this.failureView = failureView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSendReceiptBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching; the caller adds getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSendReceiptBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_send_receipt, parent, false);
    if (attachToParent) {
      // Adding here rather than through the inflater means bind receives the layout's own root.
      // With attachToRoot true, the inflater would return the parent instead.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSendReceiptBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of the block with id set to that view's id. For example, a
    // missing retry_button stops the search after input and send_button were found, and the
    // exception reports retry_button.
    missingId: {
      id = R.id.input;
      TextInputView input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.send_button;
      PrimaryButton sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.retry_button;
      PrimaryButton retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.loading_view;
      ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.success_view;
      TextView successView = ViewBindings.findChildViewById(rootView, id);
      if (successView == null) {
        break missingId;
      }

      id = R.id.failure_view;
      TextView failureView = ViewBindings.findChildViewById(rootView, id);
      if (failureView == null) {
        break missingId;
      }

      return new FragmentSendReceiptBinding((LinearLayout) rootView, input, sendButton, retryButton, loadingView, successView, failureView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
