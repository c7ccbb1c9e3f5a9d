/*
 * Holds typed references to the views of the fragment_me layout: a LinearLayoutCompat root, one
 * FrameLayout and five buttons. Both inflate overloads build the view tree from the layout
 * resource and pass its root to bind. bind looks up each child by id and hands them all to the
 * private constructor, so a caller only gets an instance whose fields are all set. A missing id
 * stops bind with a NullPointerException that names that id, so no field is ever left null.
 */
package com.zennetec.jysbzip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennetec.jysbzip.R;

public final class FragmentMeBinding implements ViewBinding {
  /**
   * The same object that bind received and cast, and the one getRoot returns unchanged.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final AppCompatButton contactBtn;

  @NonNull
  public final AppCompatButton exitBtn;

  @NonNull
  public final AppCompatButton feedbackBtn;

  @NonNull
  public final AppCompatButton loginBtn;

  @NonNull
  public final AppCompatButton privacyBtn;

  /**
   * Private, so instances come only from bind, after all six lookups have succeeded.
   */
  private FragmentMeBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull FrameLayout bannerContainer, @NonNull AppCompatButton contactBtn,
      @NonNull AppCompatButton exitBtn, @NonNull AppCompatButton feedbackBtn,
      @NonNull AppCompatButton loginBtn, @NonNull AppCompatButton privacyBtn) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.contactBtn = contactBtn;
    this.exitBtn = exitBtn;
    this.feedbackBtn = feedbackBtn;
    this.loginBtn = loginBtn;
    this.privacyBtn = privacyBtn;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent and no attaching: the root's layout params from the XML are not
    // applied, and the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout root rather than the
    // parent, and parent only supplies layout params. When attachToParent is true, parent must be
    // non-null because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_me, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMeBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the exception.
    int id;
    // Lookups run in a fixed order and break out on the first null. If both contact_btn and
    // exit_btn were absent, id would still hold R.id.contact_btn at the break, so the exception
    // names contact_btn.
    missingId: {
      id = R.id.banner_container;
      FrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.contact_btn;
      AppCompatButton contactBtn = ViewBindings.findChildViewById(rootView, id);
      if (contactBtn == null) {
        break missingId;
      }

      id = R.id.exit_btn;
      AppCompatButton exitBtn = ViewBindings.findChildViewById(rootView, id);
      if (exitBtn == null) {
        break missingId;
      }

      id = R.id.feedback_btn;
      AppCompatButton feedbackBtn = ViewBindings.findChildViewById(rootView, id);
      if (feedbackBtn == null) {
        break missingId;
      }

      id = R.id.login_btn;
      AppCompatButton loginBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.privacy_btn;
      AppCompatButton privacyBtn = ViewBindings.findChildViewById(rootView, id);
      if (privacyBtn == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayoutCompat, for example
      // when bind is given the root of a different layout.
      return new FragmentMeBinding((LinearLayoutCompat) rootView, bannerContainer, contactBtn,
          exitBtn, feedbackBtn, loginBtn, privacyBtn);
    }
    // Reached only through a break; getResourceName turns the numeric id into its resource name so
    // the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
