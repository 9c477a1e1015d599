/*
 * Binds the activity_campaigns view tree to typed fields. inflate creates the tree and passes it
 * to bind, which can also take a tree inflated elsewhere. bind looks up the five children in
 * order, and only when all are found does it call the private constructor, so every public field
 * is set once and is non-null. A missing child ends in a NullPointerException naming its id.
 */
package com.syvefen.android_alpha.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvefen.android_alpha.R;

/**
 * Typed handles to activity_campaigns: a DrawerLayout root (also drawerLayout) holding the toolbar,
 * the empty-list view, the add-contact button and the left drawer. The campaign ListView
 * (@android:id/list) is not a field; the activity finds it itself.
 */
public final class ActivityCampaignsBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final Button btnAddContact;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final LinearLayout emptyListView;

  @NonNull
  public final RecyclerView rclMenuLeft;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvName;

  /**
   * Called only from bind, after every lookup has succeeded; rootView and drawerLayout receive the
   * same DrawerLayout.
   */
  private ActivityCampaignsBinding(@NonNull DrawerLayout rootView, @NonNull Button btnAddContact,
      @NonNull DrawerLayout drawerLayout, @NonNull LinearLayout emptyListView,
      @NonNull RecyclerView rclMenuLeft, @NonNull Toolbar toolbar, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.btnAddContact = btnAddContact;
    this.drawerLayout = drawerLayout;
    this.emptyListView = emptyListView;
    this.rclMenuLeft = rclMenuLeft;
    this.toolbar = toolbar;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    // Same object as the public drawerLayout field.
    return rootView;
  }

  @NonNull
  public static ActivityCampaignsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is not attached and its layout attributes have no parent to build
    // layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCampaignsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build the root's layout params from it,
    // while attaching stays a separate step; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_campaigns, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The lookups run whether or not the root was attached.
    return bind(root);
  }

  @NonNull
  public static ActivityCampaignsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.btnAddContact;
      Button btnAddContact = ViewBindings.findChildViewById(rootView, id);
      if (btnAddContact == null) {
        break missingId;
      }

      id = R.id.empty_list_view;
      LinearLayout emptyListView = ViewBindings.findChildViewById(rootView, id);
      if (emptyListView == null) {
        break missingId;
      }

      id = R.id.rclMenuLeft;
      RecyclerView rclMenuLeft = ViewBindings.findChildViewById(rootView, id);
      if (rclMenuLeft == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The root itself is drawerLayout (the same object getRoot() returns); it must be a
      // DrawerLayout, or this cast throws ClassCastException.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      return new ActivityCampaignsBinding((DrawerLayout) rootView, btnAddContact, drawerLayout,
          emptyListView, rclMenuLeft, toolbar, tvName);
    }
    // id still holds the lookup that failed, so if only tvName is absent, the message ends with
    // the resource name of R.id.tvName in package:id/tvName form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
