/*
 * Finds four required views of a ContactInformationActivity layout and stores them in the
 * activity's fields, with no click handlers. unbind clears those fields again and may run only
 * once.
 */
package com.syvefen.android_alpha;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ContactInformationActivity_ViewBinding implements Unbinder {
  private ContactInformationActivity target;

  public ContactInformationActivity_ViewBinding(ContactInformationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ContactInformationActivity_ViewBinding(ContactInformationActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view has the wrong type, so the
    // layout must keep these ids and types.
    target.tvContact = Utils.findRequiredViewAsType(source, R.id.tvContact, "field 'tvContact'", TextView.class);
    target.edtNotes = Utils.findRequiredViewAsType(source, R.id.edtNotes, "field 'edtNotes'", EditText.class);
    // viewContainer and layoutParent are stored as plain View, so no type check is made for them.
    target.viewContainer = Utils.findRequiredView(source, R.id.viewContainer, "field 'viewContainer'");
    target.layoutParent = Utils.findRequiredView(source, R.id.layoutParent, "field 'layoutParent'");
  }

  @Override
  public void unbind() {
    ContactInformationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated call fails at the check above instead of clearing
    // twice.
    this.target = null;

    target.tvContact = null;
    target.edtNotes = null;
    target.viewContainer = null;
    target.layoutParent = null;
  }
}
