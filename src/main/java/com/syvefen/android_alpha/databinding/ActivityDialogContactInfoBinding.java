/*
 * Binds the activity_dialog_contact_info view tree to typed fields. inflate creates the tree and
 * passes it to bind, which looks up edtNotes, then tvContact, and builds the binding only when
 * both exist. A tree without one of them gets a NullPointerException naming the first missing id
 * in that order.
 */
package com.syvefen.android_alpha.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvefen.android_alpha.R;

/**
 * Typed handles to activity_dialog_contact_info: a LinearLayout root with the contact text and the
 * notes field.
 */
public final class ActivityDialogContactInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText edtNotes;

  @NonNull
  public final TextView tvContact;

  /**
   * Called only from bind, so both children are already known to be non-null.
   */
  private ActivityDialogContactInfoBinding(@NonNull LinearLayout rootView,
      @NonNull EditText edtNotes, @NonNull TextView tvContact) {
    this.rootView = rootView;
    this.edtNotes = edtNotes;
    this.tvContact = tvContact;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDialogContactInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDialogContactInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used here only for the root's layout params; the view is added to it below when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_dialog_contact_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDialogContactInfoBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.edtNotes;
      EditText edtNotes = ViewBindings.findChildViewById(rootView, id);
      if (edtNotes == null) {
        break missingId;
      }

      id = R.id.tvContact;
      TextView tvContact = ViewBindings.findChildViewById(rootView, id);
      if (tvContact == null) {
        break missingId;
      }

      // activity_dialog_contact_info's root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityDialogContactInfoBinding((LinearLayout) rootView, edtNotes, tvContact);
    }
    // Reached only through a break; if both children are absent, edtNotes is checked first, so its
    // name is the one reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
