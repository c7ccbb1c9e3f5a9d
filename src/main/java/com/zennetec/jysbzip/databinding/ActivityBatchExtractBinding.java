/*
 * Wraps the batch extraction screen's view tree in typed final fields for its controls, its option
 * checkboxes, its list and its progress area. Inflating goes through the two inflate overloads,
 * which both end in bind, and bind can also be called directly on a root inflated elsewhere. bind
 * looks up each required view by id in a fixed order. It returns a fully populated instance, or
 * throws a NullPointerException naming the first id it could not find, so a returned binding never
 * has a null field.
 */
package com.zennetec.jysbzip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennetec.jysbzip.R;

public final class ActivityBatchExtractBinding implements ViewBinding {
  /**
   * Top-level LinearLayout of the layout, returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final CheckBox createFolderCb;

  @NonNull
  public final RecyclerView extractListRv;

  @NonNull
  public final CheckBox overwriteCb;

  @NonNull
  public final LinearLayout progressContainer;

  @NonNull
  public final AppCompatButton startExtractBtn;

  @NonNull
  public final TextView statusTv;

  @NonNull
  public final ProgressBar totalProgressBar;

  @NonNull
  public final TextView totalProgressTv;

  /**
   * Only bind calls this, and only once all nine child views have been found.
   */
  private ActivityBatchExtractBinding(@NonNull LinearLayout rootView, @NonNull ImageView backBtn,
      @NonNull CheckBox createFolderCb, @NonNull RecyclerView extractListRv,
      @NonNull CheckBox overwriteCb, @NonNull LinearLayout progressContainer,
      @NonNull AppCompatButton startExtractBtn, @NonNull TextView statusTv,
      @NonNull ProgressBar totalProgressBar, @NonNull TextView totalProgressTv) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.createFolderCb = createFolderCb;
    this.extractListRv = extractListRv;
    this.overwriteCb = overwriteCb;
    this.progressContainer = progressContainer;
    this.startExtractBtn = startExtractBtn;
    this.statusTv = statusTv;
    this.totalProgressBar = totalProgressBar;
    this.totalProgressTv = totalProgressTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBatchExtractBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, which gives a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBatchExtractBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is never attached during inflation, so the returned view is the layout root that
    // bind expects; attaching happens afterwards through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_batch_extract, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBatchExtractBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to that view's id; for
    // example, if back_btn and create_folder_cb are found but extract_list_rv is not, the
    // exception names extract_list_rv.
    missingId: {
      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.create_folder_cb;
      CheckBox createFolderCb = ViewBindings.findChildViewById(rootView, id);
      if (createFolderCb == null) {
        break missingId;
      }

      id = R.id.extract_list_rv;
      RecyclerView extractListRv = ViewBindings.findChildViewById(rootView, id);
      if (extractListRv == null) {
        break missingId;
      }

      id = R.id.overwrite_cb;
      CheckBox overwriteCb = ViewBindings.findChildViewById(rootView, id);
      if (overwriteCb == null) {
        break missingId;
      }

      id = R.id.progress_container;
      LinearLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.start_extract_btn;
      AppCompatButton startExtractBtn = ViewBindings.findChildViewById(rootView, id);
      if (startExtractBtn == null) {
        break missingId;
      }

      id = R.id.status_tv;
      TextView statusTv = ViewBindings.findChildViewById(rootView, id);
      if (statusTv == null) {
        break missingId;
      }

      id = R.id.total_progress_bar;
      ProgressBar totalProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (totalProgressBar == null) {
        break missingId;
      }

      id = R.id.total_progress_tv;
      TextView totalProgressTv = ViewBindings.findChildViewById(rootView, id);
      if (totalProgressTv == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout and throws ClassCastException if it is
      // not.
      return new ActivityBatchExtractBinding((LinearLayout) rootView, backBtn, createFolderCb,
          extractListRv, overwriteCb, progressContainer, startExtractBtn, statusTv,
          totalProgressBar, totalProgressTv);
    }
    // Resolves the id to its full resource name so the exception message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
