/*
 * Holds typed references to the views of activity_contact_profile. inflate builds the layout and
 * passes its root to bind. bind finds each of the nine child views and either builds an instance
 * or throws, naming the missing view. Only bind calls the private constructor, so every field of
 * an instance is set and non-null.
 */
package com.syvefen.android_alpha.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvefen.android_alpha.R;

/**
 * Typed handles to activity_contact_profile: a LinearLayout root with the contact's name, editable
 * phone, e-mail and notes, and the back, done, call, SMS and e-mail buttons.
 */
public final class ActivityContactProfileBinding implements ViewBinding {
  /**
   * The inflated layout root, returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnCall;

  @NonNull
  public final ImageView btnEmail;

  @NonNull
  public final ImageView btnSMS;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvDone;

  /**
   * tvEmail, tvNote and tvPhoneNumber are EditTexts, so their text can be edited, unlike tvName.
   */
  @NonNull
  public final EditText tvEmail;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final EditText tvNote;

  @NonNull
  public final EditText tvPhoneNumber;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private ActivityContactProfileBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnCall,
      @NonNull ImageView btnEmail, @NonNull ImageView btnSMS, @NonNull ImageView ivBack,
      @NonNull TextView tvDone, @NonNull EditText tvEmail, @NonNull TextView tvName,
      @NonNull EditText tvNote, @NonNull EditText tvPhoneNumber) {
    this.rootView = rootView;
    this.btnCall = btnCall;
    this.btnEmail = btnEmail;
    this.btnSMS = btnSMS;
    this.ivBack = ivBack;
    this.tvDone = tvDone;
    this.tvEmail = tvEmail;
    this.tvName = tvName;
    this.tvNote = tvNote;
    this.tvPhoneNumber = tvPhoneNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Neither a parent nor attaching is used here. The caller adds getRoot() to the view tree
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_contact_profile, parent, false);
    if (attachToParent) {
      // Inflating with attachToParent false returns the layout root rather than the parent. The
      // root is then added by hand, so bind always receives the layout root.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactProfileBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    // A break leaves this labelled block with id still holding the failed lookup's id. It skips
    // the return and reaches the throw below.
    missingId: {
      id = R.id.btnCall;
      ImageView btnCall = ViewBindings.findChildViewById(rootView, id);
      if (btnCall == null) {
        break missingId;
      }

      id = R.id.btnEmail;
      ImageView btnEmail = ViewBindings.findChildViewById(rootView, id);
      if (btnEmail == null) {
        break missingId;
      }

      id = R.id.btnSMS;
      ImageView btnSMS = ViewBindings.findChildViewById(rootView, id);
      if (btnSMS == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tvDone;
      TextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.tvEmail;
      EditText tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvNote;
      EditText tvNote = ViewBindings.findChildViewById(rootView, id);
      if (tvNote == null) {
        break missingId;
      }

      id = R.id.tvPhoneNumber;
      EditText tvPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNumber == null) {
        break missingId;
      }

      // activity_contact_profile's root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityContactProfileBinding((LinearLayout) rootView, btnCall, btnEmail, btnSMS,
          ivBack, tvDone, tvEmail, tvName, tvNote, tvPhoneNumber);
    }
    // getResourceName turns the id into package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view is reported as a NullPointerException rather than an inflation
    // error.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
