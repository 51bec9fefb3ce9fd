/*
 * Binds the fragment_login layout: the email and password inputs, the two buttons, the privacy
 * policy text and the progress indicator, under a LinearLayout root. The one-argument inflate
 * inflates without a parent and without attaching. The three-argument form inflates and adds the
 * view to parent only when asked. Both end in bind, which looks up every view and throws if any is
 * missing; the binding only holds references and keeps no other state.
 */
package se.melvenor.togo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import se.melvenor.togo.view.TextInputView;
import se.melvenor.togo.view.button.PrimaryButton;
import se.melvenor.togo.view.button.SecondaryButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.melvenor.togo.R;

/**
 * Holds typed references to the views of the fragment_login layout.
 */
public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputView editTextLoginEmail;

  @NonNull
  public final TextInputView editTextLoginPassword;

  @NonNull
  public final PrimaryButton loginButton;

  @NonNull
  public final SecondaryButton textLoginButton;

  @NonNull
  public final TextView privacyPolicyButton;

  @NonNull
  public final LinearProgressIndicator linearProgressIndicator;

  private FragmentLoginBinding(@NonNull LinearLayout rootView, @NonNull TextInputView editTextLoginEmail, @NonNull TextInputView editTextLoginPassword, @NonNull PrimaryButton loginButton, @NonNull SecondaryButton textLoginButton, @NonNull TextView privacyPolicyButton, @NonNull LinearProgressIndicator linearProgressIndicator) {
    this.rootView = rootView;
    this.editTextLoginEmail = editTextLoginEmail;
    this.editTextLoginPassword = editTextLoginPassword;
    this.loginButton = loginButton;
    this.textLoginButton = textLoginButton;
    this.privacyPolicyButton = privacyPolicyButton;
    this.linearProgressIndicator = linearProgressIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot turn the root's layout_ attributes into layout
    // parameters, so the container the caller later adds the view to decides them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so that attaching happens only through the explicit addView below,
    // and only when asked. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is the single exit for every missing view. Each failed lookup breaks out
    // with id set to that view's id, and the code after the block names it in the exception.
    missingId: {
      id = R.id.edit_text_login_email;
      TextInputView editTextLoginEmail = ViewBindings.findChildViewById(rootView, id);
      if (editTextLoginEmail == null) {
        break missingId;
      }

      id = R.id.edit_text_login_password;
      TextInputView editTextLoginPassword = ViewBindings.findChildViewById(rootView, id);
      if (editTextLoginPassword == null) {
        break missingId;
      }

      id = R.id.login_button;
      PrimaryButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.text_login_button;
      SecondaryButton textLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (textLoginButton == null) {
        break missingId;
      }

      id = R.id.privacy_policy_button;
      TextView privacyPolicyButton = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyButton == null) {
        break missingId;
      }

      id = R.id.linear_progress_indicator;
      LinearProgressIndicator linearProgressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (linearProgressIndicator == null) {
        break missingId;
      }

      // The cast assumes rootView is the layout's LinearLayout root; a root of another type throws
      // ClassCastException.
      return new FragmentLoginBinding((LinearLayout) rootView, editTextLoginEmail, editTextLoginPassword, loginButton, textLoginButton, privacyPolicyButton, linearProgressIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
