/*
 * Holds typed references to the views of activity_contacts. inflate builds the layout and passes
 * its root to bind. bind finds each of the nine children, one of them under a framework id, and
 * either builds an instance or throws with the missing view's resource name. The constructor is
 * private and called only from bind, so every field of an instance is non-null.
 */
package com.syvefen.android_alpha.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvefen.android_alpha.R;

/**
 * Typed handles to activity_contacts: a LinearLayout root with the contact list (@android:id/list),
 * the call / pause / stop controls, the campaign button, title, back button and web view.
 */
public final class ActivityContactsBinding implements ViewBinding {
  /**
   * The inflated layout root, returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button campaignBtn;

  @NonNull
  public final Button contactsCallBtn;

  @NonNull
  public final Button contactsPauseBtn;

  @NonNull
  public final LinearLayout contactsPauseStopLayout;

  @NonNull
  public final Button contactsStopBtn;

  @NonNull
  public final ImageView ivBack;

  /**
   * Bound to the framework list id rather than an app id. The field name comes from that id.
   */
  @NonNull
  public final ListView list;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final WebView webview;

  /**
   * Private, so instances exist only after bind has found all nine views.
   */
  private ActivityContactsBinding(@NonNull LinearLayout rootView, @NonNull Button campaignBtn,
      @NonNull Button contactsCallBtn, @NonNull Button contactsPauseBtn,
      @NonNull LinearLayout contactsPauseStopLayout, @NonNull Button contactsStopBtn,
      @NonNull ImageView ivBack, @NonNull ListView list, @NonNull TextView tvTitle,
      @NonNull WebView webview) {
    this.rootView = rootView;
    this.campaignBtn = campaignBtn;
    this.contactsCallBtn = contactsCallBtn;
    this.contactsPauseBtn = contactsPauseBtn;
    this.contactsPauseStopLayout = contactsPauseStopLayout;
    this.contactsStopBtn = contactsStopBtn;
    this.ivBack = ivBack;
    this.list = list;
    this.tvTitle = tvTitle;
    this.webview = webview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching. The caller places getRoot() in the view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_contacts, parent, false);
    if (attachToParent) {
      // Inflation used attachToParent false, so the returned view is the layout root, not the
      // parent. It is added here by hand, and bind sees the root either way.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    // Any break leaves this labelled block with id holding the failed lookup's id, skipping the
    // return and reaching the throw below.
    missingId: {
      id = R.id.campaignBtn;
      Button campaignBtn = ViewBindings.findChildViewById(rootView, id);
      if (campaignBtn == null) {
        break missingId;
      }

      // Ids written with underscores, such as contacts_callBtn, map to camel-case fields such as
      // contactsCallBtn.
      id = R.id.contacts_callBtn;
      Button contactsCallBtn = ViewBindings.findChildViewById(rootView, id);
      if (contactsCallBtn == null) {
        break missingId;
      }

      id = R.id.contacts_pauseBtn;
      Button contactsPauseBtn = ViewBindings.findChildViewById(rootView, id);
      if (contactsPauseBtn == null) {
        break missingId;
      }

      // A LinearLayout of its own, bound apart from the pause and stop buttons it is named after.
      id = R.id.contacts_pause_stop_layout;
      LinearLayout contactsPauseStopLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactsPauseStopLayout == null) {
        break missingId;
      }

      id = R.id.contacts_stopBtn;
      Button contactsStopBtn = ViewBindings.findChildViewById(rootView, id);
      if (contactsStopBtn == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // The list uses the framework id @android:id/list (R has no id.list).
      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // activity_contacts's root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityContactsBinding((LinearLayout) rootView, campaignBtn, contactsCallBtn,
          contactsPauseBtn, contactsPauseStopLayout, contactsStopBtn, ivBack, list, tvTitle,
          webview);
    }
    // getResourceName turns the id into package:type/entry form. For the list this names the
    // android package rather than the app's.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view is reported as a NullPointerException, not as an inflation error.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
