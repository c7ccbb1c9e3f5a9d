/*
 * Binds the views of the activity_imported_files layout to typed fields, so callers reach them
 * without looking them up by id. Either inflate overload builds the view tree and hands its root
 * to bind. bind finds each required child in a fixed order, wraps the floatingMenu child in its
 * own LayoutFloatingMenuBinding, and calls the private constructor only when all nine are present.
 * The object holds nothing beyond these final references, captured once at bind time.
 */
package com.zennetec.jysbzip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennetec.jysbzip.R;

public final class ActivityImportedFilesBinding implements ViewBinding {
  /**
   * Kept private and typed as ConstraintLayout. bind casts the view it is given to this type, so a
   * layout whose top element is anything else fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnImport;

  @NonNull
  public final TextView btnMultiSelect;

  @NonNull
  public final ImageButton btnSelectAll;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final RecyclerView fileListRv;

  /**
   * This is a nested binding over the included menu layout, not a plain view, so callers reach
   * that part of the tree through the nested binding's fields.
   */
  @NonNull
  public final LayoutFloatingMenuBinding floatingMenu;

  @NonNull
  public final LinearLayout titleBar;

  @NonNull
  public final TextView titleTv;

  private ActivityImportedFilesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnBack, @NonNull ImageButton btnImport,
      @NonNull TextView btnMultiSelect, @NonNull ImageButton btnSelectAll,
      @NonNull TextView emptyView, @NonNull RecyclerView fileListRv,
      @NonNull LayoutFloatingMenuBinding floatingMenu, @NonNull LinearLayout titleBar,
      @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnImport = btnImport;
    this.btnMultiSelect = btnMultiSelect;
    this.btnSelectAll = btnSelectAll;
    this.emptyView = emptyView;
    this.fileListRv = fileListRv;
    this.floatingMenu = floatingMenu;
    this.titleBar = titleBar;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImportedFilesBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no container supplies layout params for the root, so the root's own
    // layout_width and layout_height attributes are not applied at inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImportedFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToRoot false, so the returned view is the layout's root rather
    // than the parent; attaching is done by hand below. When attachToParent is true, a null parent
    // throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_imported_files, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImportedFilesBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below, reporting the id last looked up.
    int id;
    missingId: {
      id = R.id.btnBack;
      // findChildViewById searches below the root. A view found under this id but of another class
      // throws ClassCastException on this assignment, not the missing-view error.
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnImport;
      ImageButton btnImport = ViewBindings.findChildViewById(rootView, id);
      if (btnImport == null) {
        break missingId;
      }

      id = R.id.btnMultiSelect;
      TextView btnMultiSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnMultiSelect == null) {
        break missingId;
      }

      id = R.id.btnSelectAll;
      ImageButton btnSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectAll == null) {
        break missingId;
      }

      id = R.id.emptyView;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.fileListRv;
      RecyclerView fileListRv = ViewBindings.findChildViewById(rootView, id);
      if (fileListRv == null) {
        break missingId;
      }

      id = R.id.floatingMenu;
      // The included layout's top view is fetched as a plain View and only then bound, so its type
      // is not checked at this step.
      View floatingMenu = ViewBindings.findChildViewById(rootView, id);
      if (floatingMenu == null) {
        break missingId;
      }
      LayoutFloatingMenuBinding binding_floatingMenu = LayoutFloatingMenuBinding.bind(floatingMenu);

      id = R.id.titleBar;
      LinearLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The root cast runs only after every lookup above has succeeded, so a wrongly typed root
      // throws here rather than in the missing-view path.
      return new ActivityImportedFilesBinding((ConstraintLayout) rootView, btnBack, btnImport,
          btnMultiSelect, btnSelectAll, emptyView, fileListRv, binding_floatingMenu, titleBar,
          titleTv);
    }
    // Only the first missing id in lookup order is reported, by full name, e.g.
    // "com.zennetec.jysbzip:id/btnBack".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
