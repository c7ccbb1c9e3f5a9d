/*
 * Binds the feedback layout's three children, a back image, a text field and a submit button, to
 * typed final fields. inflate builds R.layout.activity_feedback and hands the root to bind,
 * attaching it to a parent first only when asked. bind looks up each id in turn and builds the
 * binding only if all three exist; otherwise it throws a NullPointerException naming the first
 * missing one.
 */
package com.zennetec.jysbzip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennetec.jysbzip.R;

public final class ActivityFeedbackBinding implements ViewBinding {
  /**
   * Private root; getRoot returns it as LinearLayoutCompat, the class bind casts to.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final AppCompatButton commitBtn;

  @NonNull
  public final AppCompatEditText contentEt;

  private ActivityFeedbackBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView backIv, @NonNull AppCompatButton commitBtn,
      @NonNull AppCompatEditText contentEt) {
    this.rootView = rootView;
    this.backIv = backIv;
    this.commitBtn = commitBtn;
    this.contentEt = contentEt;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the layout's own root; any attach happens next.
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    // A null parent here with attachToParent true throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // Code after this block runs only after a break, with id holding the missing child.
    missingId: {
      id = R.id.back_iv;
      ImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.commit_btn;
      AppCompatButton commitBtn = ViewBindings.findChildViewById(rootView, id);
      if (commitBtn == null) {
        break missingId;
      }

      id = R.id.content_et;
      // A view with this id of another class throws ClassCastException rather than the
      // missing-view exception.
      AppCompatEditText contentEt = ViewBindings.findChildViewById(rootView, id);
      if (contentEt == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat or this cast throws.
      return new ActivityFeedbackBinding((LinearLayoutCompat) rootView, backIv, commitBtn,
          contentEt);
    }
    // Looks up the full resource name of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
