/*
 * Exposes the views of the setting layout as typed final fields under a LinearLayout root: two
 * checkboxes, an interval edit field with its label and hint, and an OK button. inflate builds the
 * tree and delegates to bind, which checks all six children in a fixed order and fails on the
 * first absent one; only then does the private constructor run, so a binding never holds a null
 * field.
 */
package com.syvefen.android_alpha.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvefen.android_alpha.R;

public final class SettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox notesCheckBox;

  @NonNull
  public final EditText settingCallInterval;

  @NonNull
  public final TextView settingCallIntervalHint;

  @NonNull
  public final TextView settingCallIntervalLbl;

  @NonNull
  public final Button settingOkButton;

  @NonNull
  public final CheckBox speakInfo;

  /**
   * Only bind calls this, after all six lookups have returned non-null views.
   */
  private SettingBinding(@NonNull LinearLayout rootView, @NonNull CheckBox notesCheckBox,
      @NonNull EditText settingCallInterval, @NonNull TextView settingCallIntervalHint,
      @NonNull TextView settingCallIntervalLbl, @NonNull Button settingOkButton,
      @NonNull CheckBox speakInfo) {
    this.rootView = rootView;
    this.notesCheckBox = notesCheckBox;
    this.settingCallInterval = settingCallInterval;
    this.settingCallIntervalHint = settingCallIntervalHint;
    this.settingCallIntervalLbl = settingCallIntervalLbl;
    this.settingOkButton = settingOkButton;
    this.speakInfo = speakInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form for callers without a parent view; the result is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater size the root for that parent
    // without adding it; addView below attaches only on request.
    View root = inflater.inflate(R.layout.setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.notesCheckBox;
      CheckBox notesCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (notesCheckBox == null) {
        break missingId;
      }

      // Ids here mix naming styles: the field settingCallInterval is found through
      // R.id.setting_call_interval.
      id = R.id.setting_call_interval;
      EditText settingCallInterval = ViewBindings.findChildViewById(rootView, id);
      if (settingCallInterval == null) {
        break missingId;
      }

      id = R.id.setting_call_interval_hint;
      TextView settingCallIntervalHint = ViewBindings.findChildViewById(rootView, id);
      if (settingCallIntervalHint == null) {
        break missingId;
      }

      id = R.id.setting_call_interval_lbl;
      TextView settingCallIntervalLbl = ViewBindings.findChildViewById(rootView, id);
      if (settingCallIntervalLbl == null) {
        break missingId;
      }

      id = R.id.setting_ok_button;
      Button settingOkButton = ViewBindings.findChildViewById(rootView, id);
      if (settingOkButton == null) {
        break missingId;
      }

      id = R.id.speakInfo;
      CheckBox speakInfo = ViewBindings.findChildViewById(rootView, id);
      if (speakInfo == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new SettingBinding((LinearLayout) rootView, notesCheckBox, settingCallInterval,
          settingCallIntervalHint, settingCallIntervalLbl, settingOkButton, speakInfo);
    }
    // id holds the lookup that broke out; if notesCheckBox and setting_call_interval resolve but
    // setting_call_interval_hint does not, the exception names that hint id and speakInfo is never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
