/*
 * Holds typed references to the views of the activity_document_file layout, whose top view is a
 * FrameLayout. It follows the same flow as the other bindings here: inflate inflates the layout
 * without attaching, optionally adds it to a parent, then calls bind. bind resolves fifteen views
 * in order and throws on the first missing one. Most of its IDs, such as btn_back, file_list_rv
 * and floating_menu, also appear in ActivityCompressFileBinding; this layout adds btn_scan and
 * search_ly and has no title_tv or tools_ly.
 */
package com.zennetec.jysbzip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennetec.jysbzip.R;

public final class ActivityDocumentFileBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot. bind casts the given view to FrameLayout, so a different
   * top element in the layout fails with a ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView btnScan;

  @NonNull
  public final TextView cancelSelectionBtn;

  @NonNull
  public final RecyclerView fileListRv;

  /**
   * Held as a nested binding built from the view under R.id.floating_menu, the same ID that
   * ActivityCompressFileBinding wraps the same way.
   */
  @NonNull
  public final LayoutFloatingMenuBinding floatingMenu;

  @NonNull
  public final LinearLayout normalToolbar;

  @NonNull
  public final ImageButton refreshBtn;

  /**
   * searchLy and btnScan are the two views this binding requires that ActivityCompressFileBinding
   * does not. Both are mandatory here.
   */
  @NonNull
  public final LinearLayout searchLy;

  @NonNull
  public final TextView selectAllBtn;

  @NonNull
  public final CheckBox selectAllCheckbox;

  @NonNull
  public final TextView selectedCountTv;

  @NonNull
  public final LinearLayout selectionToolbar;

  @NonNull
  public final TextView sortByFilterBtn;

  @NonNull
  public final TextView sortBySizeBtn;

  @NonNull
  public final TextView sortByTimeBtn;

  /**
   * Private, so instances come only from bind, after every argument has been checked for null. The
   * parameter order must match the call in bind; swapping two TextView parameters would still
   * compile but would wire the wrong views.
   */
  private ActivityDocumentFileBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnBack,
      @NonNull TextView btnScan, @NonNull TextView cancelSelectionBtn,
      @NonNull RecyclerView fileListRv, @NonNull LayoutFloatingMenuBinding floatingMenu,
      @NonNull LinearLayout normalToolbar, @NonNull ImageButton refreshBtn,
      @NonNull LinearLayout searchLy, @NonNull TextView selectAllBtn,
      @NonNull CheckBox selectAllCheckbox, @NonNull TextView selectedCountTv,
      @NonNull LinearLayout selectionToolbar, @NonNull TextView sortByFilterBtn,
      @NonNull TextView sortBySizeBtn, @NonNull TextView sortByTimeBtn) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnScan = btnScan;
    this.cancelSelectionBtn = cancelSelectionBtn;
    this.fileListRv = fileListRv;
    this.floatingMenu = floatingMenu;
    this.normalToolbar = normalToolbar;
    this.refreshBtn = refreshBtn;
    this.searchLy = searchLy;
    this.selectAllBtn = selectAllBtn;
    this.selectAllCheckbox = selectAllCheckbox;
    this.selectedCountTv = selectedCountTv;
    this.selectionToolbar = selectionToolbar;
    this.sortByFilterBtn = sortByFilterBtn;
    this.sortBySizeBtn = sortBySizeBtn;
    this.sortByTimeBtn = sortByTimeBtn;
  }

  /**
   * Returns the view passed to bind, typed as FrameLayout.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDocumentFileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDocumentFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view the layout's root, which bind
    // needs. Passing parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_document_file, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDocumentFileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup stores its ID in id first, so breaking out of this block leaves id set to the
    // first view that could not be found.
    missingId: {
      // R.id constants are shared across layouts, so this is the same R.id.btn_back value that
      // ActivityCompressFileBinding looks up.
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_scan;
      TextView btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.cancel_selection_btn;
      TextView cancelSelectionBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelSelectionBtn == null) {
        break missingId;
      }

      id = R.id.file_list_rv;
      RecyclerView fileListRv = ViewBindings.findChildViewById(rootView, id);
      if (fileListRv == null) {
        break missingId;
      }

      // Checked for null before wrapping, so LayoutFloatingMenuBinding.bind is only ever called
      // with a real view.
      id = R.id.floating_menu;
      View floatingMenu = ViewBindings.findChildViewById(rootView, id);
      if (floatingMenu == null) {
        break missingId;
      }
      // The nested binding, not the raw view, is what the constructor receives.
      LayoutFloatingMenuBinding binding_floatingMenu = LayoutFloatingMenuBinding.bind(floatingMenu);

      id = R.id.normal_toolbar;
      LinearLayout normalToolbar = ViewBindings.findChildViewById(rootView, id);
      if (normalToolbar == null) {
        break missingId;
      }

      id = R.id.refresh_btn;
      ImageButton refreshBtn = ViewBindings.findChildViewById(rootView, id);
      if (refreshBtn == null) {
        break missingId;
      }

      id = R.id.search_ly;
      LinearLayout searchLy = ViewBindings.findChildViewById(rootView, id);
      if (searchLy == null) {
        break missingId;
      }

      id = R.id.select_all_btn;
      TextView selectAllBtn = ViewBindings.findChildViewById(rootView, id);
      if (selectAllBtn == null) {
        break missingId;
      }

      id = R.id.select_all_checkbox;
      CheckBox selectAllCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (selectAllCheckbox == null) {
        break missingId;
      }

      id = R.id.selected_count_tv;
      TextView selectedCountTv = ViewBindings.findChildViewById(rootView, id);
      if (selectedCountTv == null) {
        break missingId;
      }

      id = R.id.selection_toolbar;
      LinearLayout selectionToolbar = ViewBindings.findChildViewById(rootView, id);
      if (selectionToolbar == null) {
        break missingId;
      }

      id = R.id.sort_by_filter_btn;
      TextView sortByFilterBtn = ViewBindings.findChildViewById(rootView, id);
      if (sortByFilterBtn == null) {
        break missingId;
      }

      id = R.id.sort_by_size_btn;
      TextView sortBySizeBtn = ViewBindings.findChildViewById(rootView, id);
      if (sortBySizeBtn == null) {
        break missingId;
      }

      // Last lookup. A missing sort_by_time_btn is reported only if every earlier view was found.
      id = R.id.sort_by_time_btn;
      TextView sortByTimeBtn = ViewBindings.findChildViewById(rootView, id);
      if (sortByTimeBtn == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded.
      return new ActivityDocumentFileBinding((FrameLayout) rootView, btnBack, btnScan,
          cancelSelectionBtn, fileListRv, binding_floatingMenu, normalToolbar, refreshBtn,
          searchLy, selectAllBtn, selectAllCheckbox, selectedCountTv, selectionToolbar,
          sortByFilterBtn, sortBySizeBtn, sortByTimeBtn);
    }
    // getResourceName gives the package:type/entry form, for example
    // com.zennetec.jysbzip:id/search_ly when only the search container is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers never get a binding with an unset field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
