/*
 * Wraps a view tree inflated from the fragment_login layout and exposes its LinearLayout root
 * through getRoot, along with sixteen required descendant views as typed final fields. Both
 * inflate overloads end in bind, which looks up each child by ID in a fixed order and throws on
 * the first one that is absent. Only bind calls the private constructor, and it does so only after
 * every lookup returns non-null, so every child field of a built binding refers to a real view.
 */
package com.syvaria.trading.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ViewIds;
import app.resources2.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.core.action_bar.HelixActionBar;
import com.core.loading_view.LoadingView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentLoginBinding implements ViewBinding {
  /**
   * This is the same view bind received, cast to LinearLayout. It stays private and is reached
   * only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HelixActionBar actionBar;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final MaterialButton loginButton;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final EditText login;

  @NonNull
  public final TextInputLayout loginLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ImageView smallLogoImageView;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final EditText password;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final CheckBox switchButton;

  @NonNull
  public final TextView switchText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final MaterialButton submitButton;

  /**
   * The constructor only stores references. Several parameters share a type: five TextViews, two
   * EditTexts, two MaterialButtons and two TextInputLayouts. A call with two of them swapped would
   * still compile and wire the wrong views, so bind's argument list must follow this exact order.
   */
  private FragmentLoginBinding(@NonNull LinearLayout rootView, @NonNull HelixActionBar actionBar,
      @NonNull TextView headerText, @NonNull LoadingView loadingView,
      @NonNull MaterialButton loginButton, @NonNull TextView messageText, @NonNull EditText login,
      @NonNull TextInputLayout loginLayout, @NonNull ScrollView scrollView,
      @NonNull ImageView smallLogoImageView, @NonNull TextView nameText,
      @NonNull EditText password, @NonNull TextInputLayout passwordLayout,
      @NonNull CheckBox switchButton, @NonNull TextView switchText,
      @NonNull TextView footerText, @NonNull MaterialButton submitButton) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.headerText = headerText;
    this.loadingView = loadingView;
    this.loginButton = loginButton;
    this.messageText = messageText;
    this.login = login;
    this.loginLayout = loginLayout;
    this.scrollView = scrollView;
    this.smallLogoImageView = smallLogoImageView;
    this.nameText = nameText;
    this.password = password;
    this.passwordLayout = passwordLayout;
    this.switchButton = switchButton;
    this.switchText = switchText;
    this.footerText = footerText;
    this.submitButton = submitButton;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers get the root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no LayoutParams from a container and is attached
   * nowhere. The caller must place it in a hierarchy.
   */
  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build LayoutParams for the root. Attachment
    // during inflation is always off, so root is the layout's own root view rather than the
    // parent, which is the view bind needs.
    View root = inflater.inflate(LayoutIds.fragment_login, parent, false);
    // If attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so when a lookup returns null and control leaves the block, it
    // still holds the ID that was missing.
    int id;
    // This is a labeled block. A failed lookup breaks out to the error path that follows it, and
    // only a run where all sixteen lookups succeed reaches the return inside.
    missingId: {
      id = ViewIds.action_bar;
      // findChildViewById searches the descendants of rootView. The lookups run in this order, so
      // if both action_bar and header_text were absent, the exception would name action_bar.
      HelixActionBar actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = ViewIds.header_text;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = ViewIds.loading_view;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = ViewIds.login_button;
      MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = ViewIds.message_text;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = ViewIds.login;
      EditText login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      id = ViewIds.login_layout;
      TextInputLayout loginLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginLayout == null) {
        break missingId;
      }

      id = ViewIds.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = ViewIds.small_logo_image_view;
      ImageView smallLogoImageView = ViewBindings.findChildViewById(rootView, id);
      if (smallLogoImageView == null) {
        break missingId;
      }

      id = ViewIds.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = ViewIds.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = ViewIds.password_layout;
      TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = ViewIds.switch_button;
      CheckBox switchButton = ViewBindings.findChildViewById(rootView, id);
      if (switchButton == null) {
        break missingId;
      }

      id = ViewIds.switch_text;
      TextView switchText = ViewBindings.findChildViewById(rootView, id);
      if (switchText == null) {
        break missingId;
      }

      id = ViewIds.footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = ViewIds.submit_button;
      MaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout. A root of any other type throws
      // ClassCastException here, after all lookups have passed.
      return new FragmentLoginBinding((LinearLayout) rootView, actionBar, headerText, loadingView,
          loginButton, messageText, login, loginLayout, scrollView, smallLogoImageView, nameText,
          password, passwordLayout, switchButton, switchText, footerText, submitButton);
    }
    // This line is reached only through a break. getResourceName turns the numeric value in id
    // into its resource name, so the message can show which view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported as a NullPointerException whose message is the fixed prefix
    // followed by the resource name found just above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
