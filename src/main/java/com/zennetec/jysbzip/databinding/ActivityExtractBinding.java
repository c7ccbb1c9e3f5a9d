/*
 * Binds the extract layout's views to typed final fields, giving callers direct access to its
 * option checkboxes, path field, file labels, progress area and start button. inflate builds
 * R.layout.activity_extract, attaches it to a parent if asked, and hands the root to bind. bind
 * resolves twelve child ids one after another and constructs the binding only when all are
 * present. The first absent id aborts with a NullPointerException, so callers receive either a
 * complete binding or none.
 */
package com.zennetec.jysbzip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennetec.jysbzip.R;

public final class ActivityExtractBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final CheckBox createDirCb;

  @NonNull
  public final CheckBox deleteAfterCb;

  @NonNull
  public final EditText extractPathEt;

  @NonNull
  public final TextView fileNameTv;

  @NonNull
  public final TextView fileSizeTv;

  @NonNull
  public final CheckBox overwriteCb;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView progressInfoTv;

  /**
   * If the view with id progress_layout is not a FrameLayout, bind fails with a ClassCastException
   * when it assigns the generic lookup's result to this type.
   */
  @NonNull
  public final FrameLayout progressLayout;

  @NonNull
  public final TextView progressStatusTv;

  @NonNull
  public final AppCompatButton startExtractBtn;

  /**
   * Private, so only bind creates instances, and bind passes only views it has checked for null.
   */
  private ActivityExtractBinding(@NonNull LinearLayout rootView, @NonNull ImageView backBtn,
      @NonNull CheckBox createDirCb, @NonNull CheckBox deleteAfterCb,
      @NonNull EditText extractPathEt, @NonNull TextView fileNameTv, @NonNull TextView fileSizeTv,
      @NonNull CheckBox overwriteCb, @NonNull ProgressBar progressBar,
      @NonNull TextView progressInfoTv, @NonNull FrameLayout progressLayout,
      @NonNull TextView progressStatusTv, @NonNull AppCompatButton startExtractBtn) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.createDirCb = createDirCb;
    this.deleteAfterCb = deleteAfterCb;
    this.extractPathEt = extractPathEt;
    this.fileNameTv = fileNameTv;
    this.fileSizeTv = fileSizeTv;
    this.overwriteCb = overwriteCb;
    this.progressBar = progressBar;
    this.progressInfoTv = progressInfoTv;
    this.progressLayout = progressLayout;
    this.progressStatusTv = progressStatusTv;
    this.startExtractBtn = startExtractBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExtractBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExtractBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout's own root; with true it would
    // return the parent instead, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.activity_extract, parent, false);
    // A null parent together with attachToParent true throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExtractBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // Success returns from inside this block; reaching its end means a break, so id then names the
    // view that was not found.
    missingId: {
      // Ids are checked in this order, and only the first missing one reaches the exception
      // message.
      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.create_dir_cb;
      CheckBox createDirCb = ViewBindings.findChildViewById(rootView, id);
      if (createDirCb == null) {
        break missingId;
      }

      id = R.id.delete_after_cb;
      CheckBox deleteAfterCb = ViewBindings.findChildViewById(rootView, id);
      if (deleteAfterCb == null) {
        break missingId;
      }

      id = R.id.extract_path_et;
      EditText extractPathEt = ViewBindings.findChildViewById(rootView, id);
      if (extractPathEt == null) {
        break missingId;
      }

      id = R.id.file_name_tv;
      TextView fileNameTv = ViewBindings.findChildViewById(rootView, id);
      if (fileNameTv == null) {
        break missingId;
      }

      id = R.id.file_size_tv;
      TextView fileSizeTv = ViewBindings.findChildViewById(rootView, id);
      if (fileSizeTv == null) {
        break missingId;
      }

      id = R.id.overwrite_cb;
      CheckBox overwriteCb = ViewBindings.findChildViewById(rootView, id);
      if (overwriteCb == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      // R.id.progress_bar is also looked up by the extract-progress binding; each search covers
      // only its own rootView's descendants, so the two layouts do not interfere.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_info_tv;
      TextView progressInfoTv = ViewBindings.findChildViewById(rootView, id);
      if (progressInfoTv == null) {
        break missingId;
      }

      id = R.id.progress_layout;
      FrameLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.progress_status_tv;
      TextView progressStatusTv = ViewBindings.findChildViewById(rootView, id);
      if (progressStatusTv == null) {
        break missingId;
      }

      id = R.id.start_extract_btn;
      AppCompatButton startExtractBtn = ViewBindings.findChildViewById(rootView, id);
      if (startExtractBtn == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; a different root class throws ClassCastException
      // even after all twelve lookups succeed.
      return new ActivityExtractBinding((LinearLayout) rootView, backBtn, createDirCb, deleteAfterCb,
          extractPathEt, fileNameTv, fileSizeTv, overwriteCb, progressBar, progressInfoTv,
          progressLayout, progressStatusTv, startExtractBtn);
    }
    // The message carries the full resource name, e.g. "com.zennetec.jysbzip:id/back_btn".
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so a layout that drops any of these ids fails only when inflate or bind runs.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
