/*
 * Binds item_date_separator: a LinearLayout root with one TextView. With a single child there is
 * no labelled block. bind looks up date_tv directly and throws a NullPointerException naming it if
 * absent; otherwise it wraps the root and the TextView.
 */
package com.zennetec.jysbzip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennetec.jysbzip.R;

public final class ItemDateSeparatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dateTv;

  private ItemDateSeparatorBinding(@NonNull LinearLayout rootView, @NonNull TextView dateTv) {
    this.rootView = rootView;
    this.dateTv = dateTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDateSeparatorBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is not attached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDateSeparatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the root itself since attachToRoot is false. A true attachToParent
    // calls addView, so parent must then be non-null.
    View root = inflater.inflate(R.layout.item_date_separator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDateSeparatorBinding bind(@NonNull View rootView) {
    int id = R.id.date_tv;
    TextView dateTv = ViewBindings.findChildViewById(rootView, id);
    if (dateTv == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Throws ClassCastException if the root is not a LinearLayout.
    return new ItemDateSeparatorBinding((LinearLayout) rootView, dateTv);
  }
}
