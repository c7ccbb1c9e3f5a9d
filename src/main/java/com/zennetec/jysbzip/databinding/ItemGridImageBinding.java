/*
 * Gives typed access to the views of the item_grid_image layout. Its CardView root holds the same
 * five child ids as item_file: checkbox, icon, info text, menu button and name text. Callers get
 * an instance through inflate or bind, and bind checks every child before construction, so the
 * public fields are never null on a built object.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennetec.jysbzip.R;

/**
 * Shares field names with ItemFileBinding, so code that fills either kind of item can set the same
 * children by the same names.
 */
public final class ItemGridImageBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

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

  private ItemGridImageBinding(@NonNull CardView rootView, @NonNull CheckBox fileCheckbox,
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
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGridImageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params, so this suits cases where the caller sets
    // them or adds the view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGridImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false builds layout params from it without attaching; attachToParent
    // true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_grid_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGridImageBinding bind(@NonNull View rootView) {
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

      // The cast requires the item_grid_image root to be a CardView; any other root type throws
      // ClassCastException here.
      return new ItemGridImageBinding((CardView) rootView, fileCheckbox, fileIcon, fileInfoTv,
          fileMenuBtn, fileNameTv);
    }
    // getResourceName turns the failed id into a readable resource name, for example the
    // file_menu_btn entry when only the menu button lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
