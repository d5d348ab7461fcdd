/*
 * Binds WebActivity's webView field to the view with id webView through ButterKnife, and clears it
 * again on reset.
 */
package com.dalritix.app.activity.tabIndex;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.dalritix.app.R;

public class WebActivity$$ViewInjector<T extends WebActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the layout lacks the view, so after inject the field is always
    // set.
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
  }

  @Override public void reset(T target) {
    target.webView = null;
  }
}
