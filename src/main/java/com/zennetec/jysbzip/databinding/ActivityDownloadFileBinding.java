/*
 * Binds the download-file layout's children to typed final fields so callers avoid repeated id
 * lookups. A caller either calls inflate, which builds the layout and passes it to bind, or calls
 * bind on a root that is already inflated. bind looks up each required child id in a fixed order
 * and calls the private constructor only when every lookup succeeds. The first absent child stops
 * binding with a NullPointerException naming that child's resource, so a partly filled binding
 * never exists.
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

public final class ActivityDownloadFileBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView cancelSelectionBtn;

  @NonNull
  public final RecyclerView fileListRv;

  @NonNull
  public final LayoutFloatingMenuBinding floatingMenu;

  @NonNull
  public final LinearLayout normalToolbar;

  @NonNull
  public final ImageButton refreshBtn;

  @NonNull
  public final TextView selectAllBtn;

  @NonNull
  public final CheckBox selectAllCheckbox;

  @NonNull
  public final TextView selectedCountTv;

  @NonNull
  public final LinearLayout selectionToolbar;

  @NonNull
  public final TextView statusBarTv;

  @NonNull
  public final TextView titleTv;

  private ActivityDownloadFileBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnBack,
      @NonNull TextView cancelSelectionBtn, @NonNull RecyclerView fileListRv,
      @NonNull LayoutFloatingMenuBinding floatingMenu, @NonNull LinearLayout normalToolbar,
      @NonNull ImageButton refreshBtn, @NonNull TextView selectAllBtn,
      @NonNull CheckBox selectAllCheckbox, @NonNull TextView selectedCountTv,
      @NonNull LinearLayout selectionToolbar, @NonNull TextView statusBarTv,
      @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.cancelSelectionBtn = cancelSelectionBtn;
    this.fileListRv = fileListRv;
    this.floatingMenu = floatingMenu;
    this.normalToolbar = normalToolbar;
    this.refreshBtn = refreshBtn;
    this.selectAllBtn = selectAllBtn;
    this.selectAllCheckbox = selectAllCheckbox;
    this.selectedCountTv = selectedCountTv;
    this.selectionToolbar = selectionToolbar;
    this.statusBarTv = statusBarTv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDownloadFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDownloadFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attachToRoot
    // is always false here, and any attaching is done by the next lines instead.
    View root = inflater.inflate(R.layout.activity_download_file, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing child still throws even though the root is
    // already in the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityDownloadFileBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // Labeled block: each failed lookup breaks out to the throw below, and full success returns
    // from inside, so code after the block runs only on failure.
    missingId: {
      // Lookups run in this order and the first missing one is reported; if both btn_back and
      // title_tv were absent, only btn_back would be named.
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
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

      id = R.id.floating_menu;
      // Taken as a plain View because the nested binding, not this class, decides what type the
      // child must be.
      View floatingMenu = ViewBindings.findChildViewById(rootView, id);
      if (floatingMenu == null) {
        break missingId;
      }
      // The nested binding is built as soon as its child is found, before the remaining lookups
      // run.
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

      id = R.id.status_bar_tv;
      TextView statusBarTv = ViewBindings.findChildViewById(rootView, id);
      if (statusBarTv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The layout's root must be a FrameLayout; any other root class throws ClassCastException
      // here even after every lookup has succeeded.
      return new ActivityDownloadFileBinding((FrameLayout) rootView, btnBack, cancelSelectionBtn,
          fileListRv, binding_floatingMenu, normalToolbar, refreshBtn, selectAllBtn,
          selectAllCheckbox, selectedCountTv, selectionToolbar, statusBarTv, titleTv);
    }
    // getResourceName gives the full name, e.g. "com.zennetec.jysbzip:id/title_tv", so the message
    // names the view that is absent from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so a layout that lacks a required child fails at run time in
    // inflate or bind, not at compile time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
