/*
 * Binds the extract-configuration layout to typed final fields covering its option checkboxes,
 * path controls, file list and summary labels. inflate builds R.layout.activity_extract_config and
 * passes the root on to bind, optionally after adding it to a parent. bind checks ten required
 * child ids in sequence and builds the binding only when all are found. A missing child ends
 * binding with a NullPointerException that names it, so no field is ever left null.
 */
package com.zennetec.jysbzip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennetec.jysbzip.R;

public final class ActivityExtractConfigBinding implements ViewBinding {
  /**
   * The root, private behind getRoot and typed LinearLayout by the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnChangePath;

  @NonNull
  public final Button btnStartExtract;

  @NonNull
  public final CheckBox cbCreateFolder;

  @NonNull
  public final CheckBox cbDeleteAfterExtract;

  @NonNull
  public final CheckBox cbOverwrite;

  @NonNull
  public final RecyclerView rvSelectedFiles;

  @NonNull
  public final TextView tvExtractPath;

  @NonNull
  public final TextView tvSelectedCount;

  @NonNull
  public final TextView tvTotalSize;

  /**
   * Private; bind is the single creation path and fills every argument with a view it has checked
   * for null.
   */
  private ActivityExtractConfigBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnBack, @NonNull Button btnChangePath,
      @NonNull Button btnStartExtract, @NonNull CheckBox cbCreateFolder,
      @NonNull CheckBox cbDeleteAfterExtract, @NonNull CheckBox cbOverwrite,
      @NonNull RecyclerView rvSelectedFiles, @NonNull TextView tvExtractPath,
      @NonNull TextView tvSelectedCount, @NonNull TextView tvTotalSize) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnChangePath = btnChangePath;
    this.btnStartExtract = btnStartExtract;
    this.cbCreateFolder = cbCreateFolder;
    this.cbDeleteAfterExtract = cbDeleteAfterExtract;
    this.cbOverwrite = cbOverwrite;
    this.rvSelectedFiles = rvSelectedFiles;
    this.tvExtractPath = tvExtractPath;
    this.tvSelectedCount = tvSelectedCount;
    this.tvTotalSize = tvTotalSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExtractConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExtractConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater size the root for that parent
    // while still returning the root itself.
    View root = inflater.inflate(R.layout.activity_extract_config, parent, false);
    // attachToParent true needs a non-null parent; otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExtractConfigBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // The block is left either by return on success or by break on the first missing view.
    missingId: {
      // Lookups follow this order; with two ids absent, only the one checked first is reported.
      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_change_path;
      Button btnChangePath = ViewBindings.findChildViewById(rootView, id);
      if (btnChangePath == null) {
        break missingId;
      }

      id = R.id.btn_start_extract;
      Button btnStartExtract = ViewBindings.findChildViewById(rootView, id);
      if (btnStartExtract == null) {
        break missingId;
      }

      id = R.id.cb_create_folder;
      CheckBox cbCreateFolder = ViewBindings.findChildViewById(rootView, id);
      if (cbCreateFolder == null) {
        break missingId;
      }

      id = R.id.cb_delete_after_extract;
      CheckBox cbDeleteAfterExtract = ViewBindings.findChildViewById(rootView, id);
      if (cbDeleteAfterExtract == null) {
        break missingId;
      }

      id = R.id.cb_overwrite;
      CheckBox cbOverwrite = ViewBindings.findChildViewById(rootView, id);
      if (cbOverwrite == null) {
        break missingId;
      }

      id = R.id.rv_selected_files;
      // A view with this id that is not a RecyclerView throws ClassCastException here, not the
      // missing-view exception.
      RecyclerView rvSelectedFiles = ViewBindings.findChildViewById(rootView, id);
      if (rvSelectedFiles == null) {
        break missingId;
      }

      id = R.id.tv_extract_path;
      TextView tvExtractPath = ViewBindings.findChildViewById(rootView, id);
      if (tvExtractPath == null) {
        break missingId;
      }

      id = R.id.tv_selected_count;
      TextView tvSelectedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedCount == null) {
        break missingId;
      }

      id = R.id.tv_total_size;
      TextView tvTotalSize = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalSize == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other class fails this cast after all ten lookups
      // pass.
      return new ActivityExtractConfigBinding((LinearLayout) rootView, btnBack, btnChangePath,
          btnStartExtract, cbCreateFolder, cbDeleteAfterExtract, cbOverwrite, rvSelectedFiles,
          tvExtractPath, tvSelectedCount, tvTotalSize);
    }
    // Yields a name such as "com.zennetec.jysbzip:id/tv_total_size" for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so a missing id fails at run time in inflate or bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
