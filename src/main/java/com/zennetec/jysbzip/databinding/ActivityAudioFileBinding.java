/*
 * Wraps the audio file list screen's view tree, including a normal toolbar and a selection toolbar
 * with select-all controls and a count label. Both inflate overloads inflate the layout and hand
 * its root to bind. bind finds every required view by id and returns a populated instance, or
 * throws an exception naming the first missing id. The included floating menu is exposed as its
 * own LayoutFloatingMenuBinding, so its inner views are reached through that nested object rather
 * than through fields here.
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

public final class ActivityAudioFileBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView cancelSelectionBtn;

  @NonNull
  public final RecyclerView fileListRv;

  /**
   * Nested binding for the included menu rather than a plain View; code reaches the menu's own
   * views through this object.
   */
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

  /**
   * Private constructor, so instances come only from bind after every lookup has succeeded.
   */
  private ActivityAudioFileBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnBack,
      @NonNull TextView cancelSelectionBtn, @NonNull RecyclerView fileListRv,
      @NonNull LayoutFloatingMenuBinding floatingMenu, @NonNull LinearLayout normalToolbar,
      @NonNull ImageButton refreshBtn, @NonNull TextView selectAllBtn,
      @NonNull CheckBox selectAllCheckbox, @NonNull TextView selectedCountTv,
      @NonNull LinearLayout selectionToolbar) {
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
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAudioFileBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, which leaves the root detached and without
    // layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAudioFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root that bind requires, while
    // parent still supplies layout params; attachToParent true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.activity_audio_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAudioFileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each lookup, so when a check breaks out it still holds the id of the
    // first absent view, and the code after the block reports that id.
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

      id = R.id.floating_menu;
      View floatingMenu = ViewBindings.findChildViewById(rootView, id);
      if (floatingMenu == null) {
        break missingId;
      }
      // The included root is wrapped by its own bind call before the remaining lookups go on; the
      // message at the end of this method covers only the ids checked here.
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

      // The cast requires the inflated root to be a FrameLayout and throws ClassCastException if
      // it is not.
      return new ActivityAudioFileBinding((FrameLayout) rootView, btnBack, cancelSelectionBtn,
          fileListRv, binding_floatingMenu, normalToolbar, refreshBtn, selectAllBtn,
          selectAllCheckbox, selectedCountTv, selectionToolbar);
    }
    // The error message carries the package-qualified resource name instead of the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
