/*
 * Wraps the archive preview screen's view tree in typed final fields for each view the screen's
 * code works with. Callers get an instance from either inflate overload, or by passing a root
 * inflated elsewhere to bind, and both inflate paths end in bind. bind looks up each required view
 * by id inside the root. It either returns a fully populated instance or throws, so no field of a
 * returned object is ever null. The object holds no other state and changes no view itself.
 */
package com.zennetec.jysbzip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennetec.jysbzip.R;

public final class ActivityArchivePreviewBinding implements ViewBinding {
  /**
   * Root of the layout, which must be a CoordinatorLayout because bind casts the passed view to
   * this type.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final AppCompatButton btnExtract;

  @NonNull
  public final LinearLayout loadingContainer;

  @NonNull
  public final LinearLayout pathContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvArchiveContent;

  @NonNull
  public final TextView tvArchiveName;

  @NonNull
  public final TextView tvCurrentPath;

  @NonNull
  public final TextView tvEmptyMessage;

  @NonNull
  public final TextView tvFileCount;

  @NonNull
  public final TextView tvLoadingMessage;

  /**
   * Private, so every instance comes out of bind after it has checked each argument for null.
   */
  private ActivityArchivePreviewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView btnBack, @NonNull AppCompatButton btnExtract,
      @NonNull LinearLayout loadingContainer, @NonNull LinearLayout pathContainer,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvArchiveContent,
      @NonNull TextView tvArchiveName, @NonNull TextView tvCurrentPath,
      @NonNull TextView tvEmptyMessage, @NonNull TextView tvFileCount,
      @NonNull TextView tvLoadingMessage) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnExtract = btnExtract;
    this.loadingContainer = loadingContainer;
    this.pathContainer = pathContainer;
    this.progressBar = progressBar;
    this.rvArchiveContent = rvArchiveContent;
    this.tvArchiveName = tvArchiveName;
    this.tvCurrentPath = tvCurrentPath;
    this.tvEmptyMessage = tvEmptyMessage;
    this.tvFileCount = tvFileCount;
    this.tvLoadingMessage = tvLoadingMessage;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityArchivePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityArchivePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToRoot false lets the inflater build layout params from
    // the parent but still return the layout root, which bind needs, rather than the parent;
    // attachToParent true with a null parent fails with a NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_archive_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityArchivePreviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The checks run in a fixed order and id always holds the last id looked up, so breaking out
    // reports the first absent view; for example, if btn_back is found but btn_extract is not, the
    // thrown message ends with the resource name of btn_extract.
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_extract;
      AppCompatButton btnExtract = ViewBindings.findChildViewById(rootView, id);
      if (btnExtract == null) {
        break missingId;
      }

      id = R.id.loading_container;
      LinearLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.path_container;
      LinearLayout pathContainer = ViewBindings.findChildViewById(rootView, id);
      if (pathContainer == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rv_archive_content;
      RecyclerView rvArchiveContent = ViewBindings.findChildViewById(rootView, id);
      if (rvArchiveContent == null) {
        break missingId;
      }

      id = R.id.tv_archive_name;
      TextView tvArchiveName = ViewBindings.findChildViewById(rootView, id);
      if (tvArchiveName == null) {
        break missingId;
      }

      id = R.id.tv_current_path;
      TextView tvCurrentPath = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentPath == null) {
        break missingId;
      }

      id = R.id.tv_empty_message;
      TextView tvEmptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyMessage == null) {
        break missingId;
      }

      id = R.id.tv_file_count;
      TextView tvFileCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFileCount == null) {
        break missingId;
      }

      id = R.id.tv_loading_message;
      TextView tvLoadingMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingMessage == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast throws ClassCastException if the root
      // is not a CoordinatorLayout.
      return new ActivityArchivePreviewBinding((CoordinatorLayout) rootView, btnBack, btnExtract,
          loadingContainer, pathContainer, progressBar, rvArchiveContent, tvArchiveName,
          tvCurrentPath, tvEmptyMessage, tvFileCount, tvLoadingMessage);
    }
    // getResourceName turns the numeric id into its package-qualified name, one ending in
    // id/btn_extract for example, so the error message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
