/*
 * Binds the activity_recent_file layout, rooted at a RelativeLayout, to fifteen typed child views.
 * These include normalToolbar and selectionToolbar, a bottom action bar with extract and compress
 * buttons, an empty view with its own scan button, a RecyclerView, and select-all controls. Both
 * inflate overloads end in bind, which resolves every id in field order. It builds the binding
 * only when all fifteen are found, so no field of a returned instance is null.
 */
package com.zennetec.jysbzip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennetec.jysbzip.R;

public final class ActivityRecentFileBinding implements ViewBinding {
  /**
   * Typed RelativeLayout. bind casts the given view to it only after all fifteen lookups pass, so
   * a wrong root type surfaces as ClassCastException rather than the missing-view error.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomActionBar;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final AppCompatButton btnBottomExtract;

  @NonNull
  public final AppCompatButton btnCompress;

  @NonNull
  public final TextView btnScan;

  @NonNull
  public final ImageButton cancelSelectionBtn;

  /**
   * A LinearLayout here, unlike the TextView emptyView in ActivityImportedFilesBinding, so code
   * shared between those screens must not assume one type.
   */
  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final Button emptyViewScanBtn;

  @NonNull
  public final LinearLayout normalToolbar;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * selectAllBtn and selectAllCheckbox are separate views with separate ids; both are required and
   * bound independently.
   */
  @NonNull
  public final Button selectAllBtn;

  @NonNull
  public final CheckBox selectAllCheckbox;

  @NonNull
  public final TextView selectedCountTv;

  @NonNull
  public final LinearLayout selectionToolbar;

  @NonNull
  public final TextView titleTv;

  /**
   * Stores the references as given. It is private, so bind is the only way to obtain an instance,
   * and every field is set.
   */
  private ActivityRecentFileBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomActionBar, @NonNull ImageButton btnBack,
      @NonNull AppCompatButton btnBottomExtract, @NonNull AppCompatButton btnCompress,
      @NonNull TextView btnScan, @NonNull ImageButton cancelSelectionBtn,
      @NonNull LinearLayout emptyView, @NonNull Button emptyViewScanBtn,
      @NonNull LinearLayout normalToolbar, @NonNull RecyclerView recyclerView,
      @NonNull Button selectAllBtn, @NonNull CheckBox selectAllCheckbox,
      @NonNull TextView selectedCountTv, @NonNull LinearLayout selectionToolbar,
      @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.bottomActionBar = bottomActionBar;
    this.btnBack = btnBack;
    this.btnBottomExtract = btnBottomExtract;
    this.btnCompress = btnCompress;
    this.btnScan = btnScan;
    this.cancelSelectionBtn = cancelSelectionBtn;
    this.emptyView = emptyView;
    this.emptyViewScanBtn = emptyViewScanBtn;
    this.normalToolbar = normalToolbar;
    this.recyclerView = recyclerView;
    this.selectAllBtn = selectAllBtn;
    this.selectAllCheckbox = selectAllCheckbox;
    this.selectedCountTv = selectedCountTv;
    this.selectionToolbar = selectionToolbar;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecentFileBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root's declared layout params are not resolved at inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecentFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the view passed to bind is the RelativeLayout root. Adding to the
    // parent is done afterwards and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_recent_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecentFileBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below, reporting the id last looked up.
    int id;
    missingId: {
      id = R.id.bottomActionBar;
      // A view found under this id but of another class throws ClassCastException on this
      // assignment, because the generic lookup result is cast to the local's type.
      LinearLayout bottomActionBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomActionBar == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnBottomExtract;
      AppCompatButton btnBottomExtract = ViewBindings.findChildViewById(rootView, id);
      if (btnBottomExtract == null) {
        break missingId;
      }

      id = R.id.btnCompress;
      AppCompatButton btnCompress = ViewBindings.findChildViewById(rootView, id);
      if (btnCompress == null) {
        break missingId;
      }

      // btnScan is a TextView while emptyViewScanBtn is a Button; each has its own id and both
      // must be present.
      id = R.id.btnScan;
      TextView btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.cancelSelectionBtn;
      ImageButton cancelSelectionBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelSelectionBtn == null) {
        break missingId;
      }

      id = R.id.emptyView;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.emptyViewScanBtn;
      Button emptyViewScanBtn = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewScanBtn == null) {
        break missingId;
      }

      id = R.id.normalToolbar;
      LinearLayout normalToolbar = ViewBindings.findChildViewById(rootView, id);
      if (normalToolbar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.selectAllBtn;
      Button selectAllBtn = ViewBindings.findChildViewById(rootView, id);
      if (selectAllBtn == null) {
        break missingId;
      }

      id = R.id.selectAllCheckbox;
      CheckBox selectAllCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (selectAllCheckbox == null) {
        break missingId;
      }

      id = R.id.selectedCountTv;
      TextView selectedCountTv = ViewBindings.findChildViewById(rootView, id);
      if (selectedCountTv == null) {
        break missingId;
      }

      id = R.id.selectionToolbar;
      LinearLayout selectionToolbar = ViewBindings.findChildViewById(rootView, id);
      if (selectionToolbar == null) {
        break missingId;
      }

      // Unlike the camelCase ids above, this one is title_tv, so renaming it in the layout must be
      // matched here.
      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The argument order must match the private constructor's parameter order. Several
      // parameters share a type, so a swap would still compile.
      return new ActivityRecentFileBinding((RelativeLayout) rootView, bottomActionBar, btnBack,
          btnBottomExtract, btnCompress, btnScan, cancelSelectionBtn, emptyView, emptyViewScanBtn,
          normalToolbar, recyclerView, selectAllBtn, selectAllCheckbox, selectedCountTv,
          selectionToolbar, titleTv);
    }
    // Only the first absent id in lookup order is named, e.g.
    // "com.zennetec.jysbzip:id/bottomActionBar" when every view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
