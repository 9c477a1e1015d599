/*
 * Binds a HelpActivity's email and YouTube text views, its WebView and its back button, and sends
 * clicks on email, YouTube and back to onViewClicked(View). The email and YouTube views are both
 * stored on the activity and kept here, so unbind can detach their listeners. The WebView gets no
 * listener. unbind nulls the activity fields, removes the three listeners and throws if called
 * again.
 */
package com.syvefen.android_alpha;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HelpActivity_ViewBinding implements Unbinder {
  private HelpActivity target;

  private View tvEmailView;

  private View tvYoutubeView;

  private View ivBackView;

  public HelpActivity_ViewBinding(HelpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HelpActivity_ViewBinding(final HelpActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler. castView then checks the type, so
    // anything other than a TextView at tvEmail makes binding throw.
    view = Utils.findRequiredView(source, R.id.tvEmail, "field 'tvEmail' and method 'onViewClicked'");
    target.tvEmail = Utils.castView(view, R.id.tvEmail, "field 'tvEmail'", TextView.class);
    tvEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvYoutube, "field 'tvYoutube' and method 'onViewClicked'");
    target.tvYoutube = Utils.castView(view, R.id.tvYoutube, "field 'tvYoutube'", TextView.class);
    tvYoutubeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // A missing id throws at the point where it is looked up, leaving every later field and
    // listener unset.
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    HelpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEmail = null;
    target.tvYoutube = null;
    target.webView = null;

    // One removal for each of the three click targets set up in the constructor.
    tvEmailView.setOnClickListener(null);
    tvEmailView = null;
    tvYoutubeView.setOnClickListener(null);
    tvYoutubeView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
