/*
 * Binds the two text views of the activity_launcher layout, under a FrameLayout root, to final
 * fields. The inflate overloads build the tree and defer to bind, which looks up jlmhsj_tv and
 * then lxyhjy_tv and builds the object only if both are found.
 */
package com.zennetec.jysbzip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennetec.jysbzip.R;

public final class ActivityLauncherBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView jlmhsjTv;

  @NonNull
  public final TextView lxyhjyTv;

  private ActivityLauncherBinding(@NonNull FrameLayout rootView, @NonNull TextView jlmhsjTv,
      @NonNull TextView lxyhjyTv) {
    this.rootView = rootView;
    this.jlmhsjTv = jlmhsjTv;
    this.lxyhjyTv = lxyhjyTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLauncherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLauncherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so bind always receives the layout root. A true attachToParent
    // with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_launcher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLauncherBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below, reporting the id last looked up.
    int id;
    missingId: {
      id = R.id.jlmhsj_tv;
      TextView jlmhsjTv = ViewBindings.findChildViewById(rootView, id);
      if (jlmhsjTv == null) {
        break missingId;
      }

      id = R.id.lxyhjy_tv;
      TextView lxyhjyTv = ViewBindings.findChildViewById(rootView, id);
      if (lxyhjyTv == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails here with ClassCastException, after both lookups
      // have passed.
      return new ActivityLauncherBinding((FrameLayout) rootView, jlmhsjTv, lxyhjyTv);
    }
    // If both views are absent, only jlmhsj_tv is named, since the block exits at the first failed
    // lookup; the message then ends in com.zennetec.jysbzip:id/jlmhsj_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
