/*
 * Gives typed access to the views of the item_file layout: a ConstraintLayout root holding a
 * checkbox, an icon, two text views and a menu button. Both inflate overloads end in bind, which
 * looks up every child by id and throws if one is absent, so a built instance always has all five
 * fields set.
 */
package com.zennetec.jysbzip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennetec.jysbzip.R;

public final class ItemFileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox fileCheckbox;

  @NonNull
  public final ImageView fileIcon;

  @NonNull
  public final TextView fileInfoTv;

  @NonNull
  public final ImageButton fileMenuBtn;

  @NonNull
  public final TextView fileNameTv;

  /**
   * Private, so instances come only from bind, after each lookup has returned a view.
   */
  private ItemFileBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox fileCheckbox,
      @NonNull ImageView fileIcon, @NonNull TextView fileInfoTv,
      @NonNull ImageButton fileMenuBtn, @NonNull TextView fileNameTv) {
    this.rootView = rootView;
    this.fileCheckbox = fileCheckbox;
    this.fileIcon = fileIcon;
    this.fileInfoTv = fileInfoTv;
    this.fileMenuBtn = fileMenuBtn;
    this.fileNameTv = fileNameTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no layout params are built for the root from its XML size
    // attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params are built against it. False stops the inflater
    // from attaching; addView below attaches only on request, and that needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.item_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFileBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.file_checkbox;
      CheckBox fileCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (fileCheckbox == null) {
        break missingId;
      }

      id = R.id.file_icon;
      ImageView fileIcon = ViewBindings.findChildViewById(rootView, id);
      if (fileIcon == null) {
        break missingId;
      }

      id = R.id.file_info_tv;
      TextView fileInfoTv = ViewBindings.findChildViewById(rootView, id);
      if (fileInfoTv == null) {
        break missingId;
      }

      id = R.id.file_menu_btn;
      ImageButton fileMenuBtn = ViewBindings.findChildViewById(rootView, id);
      if (fileMenuBtn == null) {
        break missingId;
      }

      id = R.id.file_name_tv;
      TextView fileNameTv = ViewBindings.findChildViewById(rootView, id);
      if (fileNameTv == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; the cast throws ClassCastException if the
      // layout root is not a ConstraintLayout.
      return new ItemFileBinding((ConstraintLayout) rootView, fileCheckbox, fileIcon, fileInfoTv,
          fileMenuBtn, fileNameTv);
    }
    // id still holds the lookup that failed: if the checkbox is found but the icon is not, the
    // message names the file_icon resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
