/*
 * Gives typed access to the views of the item_selected_file layout: a ConstraintLayout root with
 * an icon, two text views and a remove button. Unlike the file item bindings it has no checkbox,
 * and its text ids are file_name and file_info rather than the _tv forms, so it cannot stand in
 * for them. Construction goes through bind, which checks all four children first.
 */
package com.zennetec.jysbzip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennetec.jysbzip.R;

public final class ItemSelectedFileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView fileIcon;

  @NonNull
  public final TextView fileInfo;

  @NonNull
  public final TextView fileName;

  @NonNull
  public final ImageButton removeBtn;

  /**
   * Takes views already checked by bind; nothing here validates them.
   */
  private ItemSelectedFileBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView fileIcon,
      @NonNull TextView fileInfo, @NonNull TextView fileName, @NonNull ImageButton removeBtn) {
    this.rootView = rootView;
    this.fileIcon = fileIcon;
    this.fileInfo = fileInfo;
    this.fileName = fileName;
    this.removeBtn = removeBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectedFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectedFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when one is given, but attaching happens only through addView
    // below when attachToParent is true.
    View root = inflater.inflate(R.layout.item_selected_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectedFileBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.file_icon;
      ImageView fileIcon = ViewBindings.findChildViewById(rootView, id);
      if (fileIcon == null) {
        break missingId;
      }

      id = R.id.file_info;
      TextView fileInfo = ViewBindings.findChildViewById(rootView, id);
      if (fileInfo == null) {
        break missingId;
      }

      id = R.id.file_name;
      TextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      id = R.id.remove_btn;
      ImageButton removeBtn = ViewBindings.findChildViewById(rootView, id);
      if (removeBtn == null) {
        break missingId;
      }

      // All four lookups succeeded; the cast assumes a ConstraintLayout root and throws
      // ClassCastException otherwise.
      return new ItemSelectedFileBinding((ConstraintLayout) rootView, fileIcon, fileInfo, fileName,
          removeBtn);
    }
    // Lookups run in the order icon, info, name, remove button, so with two children missing the
    // message names the earlier one, for example file_info over remove_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
