/*
 * Holds typed references to the views of the activity_compress_config layout, so callers can reach
 * each widget without their own ID lookups. The two inflate methods inflate the layout and pass
 * its root to bind; callers that already have an inflated tree can call bind directly. bind looks
 * up all twenty-four child views in a fixed order and only builds the binding through the private
 * constructor once every lookup has succeeded. If a lookup fails, it throws instead. A built
 * instance holds nothing but these final view references, and getRoot returns the ConstraintLayout
 * at the top of the layout.
 */
package com.zennetec.jysbzip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennetec.jysbzip.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityCompressConfigBinding implements ViewBinding {
  /**
   * The layout's top view, kept private and exposed only through getRoot. bind casts the view it
   * is given to ConstraintLayout, so a layout whose top element is another type fails at that cast
   * with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public field below is final and set once in the constructor. Since bind refuses to
   * construct the binding while any lookup returns null, each field stays non-null for the whole
   * life of the binding.
   */
  @NonNull
  public final TextView bz2FormatBtn;

  @NonNull
  public final AppCompatButton compressButton;

  /**
   * The seek bar and the text view after it are separate fields. Nothing in this class links the
   * text view's content to the seek bar's progress, so any such link has to be kept by the code
   * that uses the binding.
   */
  @NonNull
  public final SeekBar compressionLevelSeekbar;

  @NonNull
  public final TextView compressionLevelTv;

  /**
   * Each text field is held next to its TextInputLayout wrapper as a separate field, so text can
   * be read through the edit text while the wrapper is addressed on its own. Both are looked up
   * independently, and a missing one of either aborts bind.
   */
  @NonNull
  public final TextInputEditText confirmPasswordEditText;

  @NonNull
  public final TextInputLayout confirmPasswordInputLayout;

  @NonNull
  public final TextView filesCountTv;

  @NonNull
  public final RecyclerView filesRecyclerView;

  @NonNull
  public final HorizontalScrollView formatScrollView;

  @NonNull
  public final TextView formatTitleTv;

  @NonNull
  public final TextView gzFormatBtn;

  @NonNull
  public final TextView levelTitleTv;

  @NonNull
  public final TextInputEditText outputFileEditText;

  @NonNull
  public final TextInputLayout outputFileInputLayout;

  @NonNull
  public final TextView outputPathTv;

  @NonNull
  public final TextView outputTitleTv;

  @NonNull
  public final TextInputEditText passwordEditText;

  @NonNull
  public final TextInputLayout passwordInputLayout;

  /**
   * This is the plain framework Switch, not an AppCompat or Material variant. The assignment in
   * bind relies on the layout declaring this class or a subclass under password_switch.
   */
  @NonNull
  public final Switch passwordSwitch;

  @NonNull
  public final TextView passwordTitleTv;

  /**
   * The field comes from the ID sevenZ_format_btn, which keeps a capital letter unlike the other
   * IDs here. If that ID is renamed, the lookup in bind has to change with it.
   */
  @NonNull
  public final TextView sevenZFormatBtn;

  @NonNull
  public final TextView tarFormatBtn;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView zipFormatBtn;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked every
   * argument for null. The parameter order must match the single call in bind argument for
   * argument, since several neighbouring parameters share the type TextView and a swap would still
   * compile.
   */
  private ActivityCompressConfigBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bz2FormatBtn, @NonNull AppCompatButton compressButton,
      @NonNull SeekBar compressionLevelSeekbar, @NonNull TextView compressionLevelTv,
      @NonNull TextInputEditText confirmPasswordEditText,
      @NonNull TextInputLayout confirmPasswordInputLayout, @NonNull TextView filesCountTv,
      @NonNull RecyclerView filesRecyclerView, @NonNull HorizontalScrollView formatScrollView,
      @NonNull TextView formatTitleTv, @NonNull TextView gzFormatBtn,
      @NonNull TextView levelTitleTv, @NonNull TextInputEditText outputFileEditText,
      @NonNull TextInputLayout outputFileInputLayout, @NonNull TextView outputPathTv,
      @NonNull TextView outputTitleTv, @NonNull TextInputEditText passwordEditText,
      @NonNull TextInputLayout passwordInputLayout, @NonNull Switch passwordSwitch,
      @NonNull TextView passwordTitleTv, @NonNull TextView sevenZFormatBtn,
      @NonNull TextView tarFormatBtn, @NonNull Toolbar toolbar, @NonNull TextView zipFormatBtn) {
    this.rootView = rootView;
    this.bz2FormatBtn = bz2FormatBtn;
    this.compressButton = compressButton;
    this.compressionLevelSeekbar = compressionLevelSeekbar;
    this.compressionLevelTv = compressionLevelTv;
    this.confirmPasswordEditText = confirmPasswordEditText;
    this.confirmPasswordInputLayout = confirmPasswordInputLayout;
    this.filesCountTv = filesCountTv;
    this.filesRecyclerView = filesRecyclerView;
    this.formatScrollView = formatScrollView;
    this.formatTitleTv = formatTitleTv;
    this.gzFormatBtn = gzFormatBtn;
    this.levelTitleTv = levelTitleTv;
    this.outputFileEditText = outputFileEditText;
    this.outputFileInputLayout = outputFileInputLayout;
    this.outputPathTv = outputPathTv;
    this.outputTitleTv = outputTitleTv;
    this.passwordEditText = passwordEditText;
    this.passwordInputLayout = passwordInputLayout;
    this.passwordSwitch = passwordSwitch;
    this.passwordTitleTv = passwordTitleTv;
    this.sevenZFormatBtn = sevenZFormatBtn;
    this.tarFormatBtn = tarFormatBtn;
    this.toolbar = toolbar;
    this.zipFormatBtn = zipFormatBtn;
  }

  /**
   * Returns the same view that was passed to bind, typed as ConstraintLayout, so callers can hand
   * it to setContentView or add it to a parent without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent. Without a parent, the inflater does not turn the
   * root's layout_ attributes into layout params at this point.
   */
  @NonNull
  public static ActivityCompressConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates activity_compress_config and binds the result. When attachToParent is true, parent
   * must be non-null, because addView is then called on it.
   */
  @NonNull
  public static ActivityCompressConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when the caller asks to attach. With true,
    // LayoutInflater would return the parent instead of the layout's own root, and bind needs that
    // root. Passing parent still lets the inflater build the root's layout params from it.
    View root = inflater.inflate(R.layout.activity_compress_config, parent, false);
    if (attachToParent) {
      // Adding the root by hand after inflation attaches it just as attachToRoot true would, while
      // the value passed on to bind stays the layout's root.
      parent.addView(root);
    }
    // bind throws on any missing view, so a layout that has fallen out of step with this class
    // shows up at the first inflate, not later at first use of a field.
    return bind(root);
  }

  /**
   * Fills the binding from a view tree that is already inflated. The given view must be the
   * layout's top element, since it is both searched and cast.
   */
  @NonNull
  public static ActivityCompressConfigBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block gives every failed lookup a single exit. Each step stores its ID in id
    // before searching, so after a break, id names the view that was not found.
    missingId: {
      // Lookups run in the fixed order below, so when several views are missing, only the first in
      // this order is reported. For example, with both compress_button and toolbar absent, the
      // check at compress_button breaks out and toolbar is never looked up.
      id = R.id.bz2_format_btn;
      TextView bz2FormatBtn = ViewBindings.findChildViewById(rootView, id);
      if (bz2FormatBtn == null) {
        break missingId;
      }

      id = R.id.compress_button;
      AppCompatButton compressButton = ViewBindings.findChildViewById(rootView, id);
      if (compressButton == null) {
        break missingId;
      }

      id = R.id.compression_level_seekbar;
      SeekBar compressionLevelSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (compressionLevelSeekbar == null) {
        break missingId;
      }

      id = R.id.compression_level_tv;
      TextView compressionLevelTv = ViewBindings.findChildViewById(rootView, id);
      if (compressionLevelTv == null) {
        break missingId;
      }

      id = R.id.confirm_password_edit_text;
      TextInputEditText confirmPasswordEditText = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordEditText == null) {
        break missingId;
      }

      id = R.id.confirm_password_input_layout;
      TextInputLayout confirmPasswordInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordInputLayout == null) {
        break missingId;
      }

      id = R.id.files_count_tv;
      TextView filesCountTv = ViewBindings.findChildViewById(rootView, id);
      if (filesCountTv == null) {
        break missingId;
      }

      id = R.id.files_recycler_view;
      RecyclerView filesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (filesRecyclerView == null) {
        break missingId;
      }

      id = R.id.format_scroll_view;
      HorizontalScrollView formatScrollView = ViewBindings.findChildViewById(rootView, id);
      if (formatScrollView == null) {
        break missingId;
      }

      id = R.id.format_title_tv;
      TextView formatTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (formatTitleTv == null) {
        break missingId;
      }

      id = R.id.gz_format_btn;
      TextView gzFormatBtn = ViewBindings.findChildViewById(rootView, id);
      if (gzFormatBtn == null) {
        break missingId;
      }

      id = R.id.level_title_tv;
      TextView levelTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (levelTitleTv == null) {
        break missingId;
      }

      id = R.id.output_file_edit_text;
      TextInputEditText outputFileEditText = ViewBindings.findChildViewById(rootView, id);
      if (outputFileEditText == null) {
        break missingId;
      }

      id = R.id.output_file_input_layout;
      TextInputLayout outputFileInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (outputFileInputLayout == null) {
        break missingId;
      }

      id = R.id.output_path_tv;
      TextView outputPathTv = ViewBindings.findChildViewById(rootView, id);
      if (outputPathTv == null) {
        break missingId;
      }

      id = R.id.output_title_tv;
      TextView outputTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (outputTitleTv == null) {
        break missingId;
      }

      id = R.id.password_edit_text;
      TextInputEditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.password_input_layout;
      TextInputLayout passwordInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordInputLayout == null) {
        break missingId;
      }

      id = R.id.password_switch;
      Switch passwordSwitch = ViewBindings.findChildViewById(rootView, id);
      if (passwordSwitch == null) {
        break missingId;
      }

      id = R.id.password_title_tv;
      TextView passwordTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (passwordTitleTv == null) {
        break missingId;
      }

      id = R.id.sevenZ_format_btn;
      TextView sevenZFormatBtn = ViewBindings.findChildViewById(rootView, id);
      if (sevenZFormatBtn == null) {
        break missingId;
      }

      id = R.id.tar_format_btn;
      TextView tarFormatBtn = ViewBindings.findChildViewById(rootView, id);
      if (tarFormatBtn == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.zip_format_btn;
      TextView zipFormatBtn = ViewBindings.findChildViewById(rootView, id);
      if (zipFormatBtn == null) {
        break missingId;
      }

      // Reached only when all twenty-four lookups succeeded. The cast assumes the layout's top
      // element is a ConstraintLayout.
      return new ActivityCompressConfigBinding((ConstraintLayout) rootView, bz2FormatBtn,
          compressButton, compressionLevelSeekbar, compressionLevelTv, confirmPasswordEditText,
          confirmPasswordInputLayout, filesCountTv, filesRecyclerView, formatScrollView,
          formatTitleTv, gzFormatBtn, levelTitleTv, outputFileEditText, outputFileInputLayout,
          outputPathTv, outputTitleTv, passwordEditText, passwordInputLayout, passwordSwitch,
          passwordTitleTv, sevenZFormatBtn, tarFormatBtn, toolbar, zipFormatBtn);
    }
    // Reached only through a break. getResourceName turns the stored int into a name in
    // package:type/entry form, for example com.zennetec.jysbzip:id/compress_button, so the message
    // names the view instead of showing a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning null, so neither bind nor inflate ever
    // hands out a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
