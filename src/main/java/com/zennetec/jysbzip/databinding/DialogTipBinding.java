/*
 * Binds R.layout.dialog_tip, a LinearLayout root with two AppCompatButtons, a FrameLayout and two
 * TextViews, to public final fields. Callers get an instance from inflate, which builds the tree,
 * or from bind on an existing view. Either way, bind checks all five ids before the constructor
 * runs.
 */
package com.zennetec.jysbzip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennetec.jysbzip.R;

public final class DialogTipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnClose;

  @NonNull
  public final AppCompatButton btnPermission;

  /**
   * closeFl is a FrameLayout separate from btnClose; both ids must exist in the layout for bind to
   * succeed.
   */
  @NonNull
  public final FrameLayout closeFl;

  @NonNull
  public final TextView contentTv;

  @NonNull
  public final TextView titleTv;

  private DialogTipBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnClose,
      @NonNull AppCompatButton btnPermission, @NonNull FrameLayout closeFl,
      @NonNull TextView contentTv, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnPermission = btnPermission;
    this.closeFl = closeFl;
    this.contentTv = contentTv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent without attaching, then adds root by hand only when asked, so the
   * returned binding wraps the layout's own root.
   */
  @NonNull
  public static DialogTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTipBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups follow field order (btn_close, btn_permission, close_fl, content_tv, title_tv), and
    // the first missing id ends the search.
    missingId: {
      id = R.id.btn_close;
      AppCompatButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_permission;
      AppCompatButton btnPermission = ViewBindings.findChildViewById(rootView, id);
      if (btnPermission == null) {
        break missingId;
      }

      id = R.id.close_fl;
      FrameLayout closeFl = ViewBindings.findChildViewById(rootView, id);
      if (closeFl == null) {
        break missingId;
      }

      id = R.id.content_tv;
      TextView contentTv = ViewBindings.findChildViewById(rootView, id);
      if (contentTv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // Reached only after all five lookups succeeded; the cast requires the root element to be a
      // LinearLayout or a subclass.
      return new DialogTipBinding((LinearLayout) rootView, btnClose, btnPermission, closeFl,
          contentTv, titleTv);
    }
    // If btn_permission is absent, id was set to R.id.btn_permission just before the failed
    // lookup, so its resource name is what the message carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
