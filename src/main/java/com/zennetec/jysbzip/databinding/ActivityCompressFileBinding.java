/*
 * Holds typed references to the views of the activity_compress_file layout, whose top view is a
 * CoordinatorLayout. The inflate methods inflate that layout and pass its root to bind. bind
 * checks fifteen views in a fixed order and throws, naming the first one it cannot find. The view
 * under floating_menu is not stored raw; it is wrapped by LayoutFloatingMenuBinding.bind, so its
 * contents are reached through a nested binding. A built instance holds only these final
 * references.
 */
package com.zennetec.jysbzip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennetec.jysbzip.R;

public final class ActivityCompressFileBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot. bind casts the given view to CoordinatorLayout, so the
   * layout's top element must be that class or a subclass.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView cancelSelectionBtn;

  @NonNull
  public final RecyclerView fileListRv;

  /**
   * Unlike the other fields, this holds a binding rather than a view. It is built from the view
   * found under R.id.floating_menu.
   */
  @NonNull
  public final LayoutFloatingMenuBinding floatingMenu;

  /**
   * normalToolbar and selectionToolbar are two separate containers, and both are required by bind.
   * Which of them is shown at a given time is not decided in this class.
   */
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
  public final TextView sortByFilterBtn;

  @NonNull
  public final TextView sortBySizeBtn;

  @NonNull
  public final TextView sortByTimeBtn;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final LinearLayout toolsLy;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded. The parameter
   * order must match the single call in bind, since several neighbouring parameters share a type
   * and a swap would still compile.
   */
  private ActivityCompressFileBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView btnBack, @NonNull TextView cancelSelectionBtn,
      @NonNull RecyclerView fileListRv, @NonNull LayoutFloatingMenuBinding floatingMenu,
      @NonNull LinearLayout normalToolbar, @NonNull ImageButton refreshBtn,
      @NonNull TextView selectAllBtn, @NonNull CheckBox selectAllCheckbox,
      @NonNull TextView selectedCountTv, @NonNull LinearLayout selectionToolbar,
      @NonNull TextView sortByFilterBtn, @NonNull TextView sortBySizeBtn,
      @NonNull TextView sortByTimeBtn, @NonNull TextView titleTv, @NonNull LinearLayout toolsLy) {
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
    this.sortByFilterBtn = sortByFilterBtn;
    this.sortBySizeBtn = sortBySizeBtn;
    this.sortByTimeBtn = sortByTimeBtn;
    this.titleTv = titleTv;
    this.toolsLy = toolsLy;
  }

  /**
   * Returns the view passed to bind, already typed as CoordinatorLayout.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCompressFileBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so no layout params come from a parent and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCompressFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the inflater returns the layout's own root, which is what bind
    // must receive. With true it would return the parent instead.
    View root = inflater.inflate(R.layout.activity_compress_file, parent, false);
    if (attachToParent) {
      // Attaching is done by hand so the returned root is unchanged. parent must be non-null
      // whenever attachToParent is true, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCompressFileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes its ID to id before the lookup. A break therefore leaves id holding the ID
    // of the first missing view, for the message at the end.
    missingId: {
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

      // This view is checked for null like the others before it is wrapped, so the nested bind
      // call is never given null.
      id = R.id.floating_menu;
      View floatingMenu = ViewBindings.findChildViewById(rootView, id);
      if (floatingMenu == null) {
        break missingId;
      }
      // The wrapping happens inside the labeled block, right after the null check. The constructor
      // receives this nested binding, not the raw view.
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

      id = R.id.sort_by_time_btn;
      TextView sortByTimeBtn = ViewBindings.findChildViewById(rootView, id);
      if (sortByTimeBtn == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // Last lookup. A missing tools_ly is reported only if every view before it was found.
      id = R.id.tools_ly;
      LinearLayout toolsLy = ViewBindings.findChildViewById(rootView, id);
      if (toolsLy == null) {
        break missingId;
      }

      // Reached only once all fifteen checks have passed.
      return new ActivityCompressFileBinding((CoordinatorLayout) rootView, btnBack,
          cancelSelectionBtn, fileListRv, binding_floatingMenu, normalToolbar, refreshBtn,
          selectAllBtn, selectAllCheckbox, selectedCountTv, selectionToolbar, sortByFilterBtn,
          sortBySizeBtn, sortByTimeBtn, titleTv, toolsLy);
    }
    // Builds the readable resource name for the message. For example, with only title_tv absent,
    // the text ends in com.zennetec.jysbzip:id/title_tv.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means bind and both inflate methods never return null or a partly filled
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
