/*
 * Binds FastQuotationActivity's webView field to the layout view with that id, failing if the view
 * is missing, and clears the field in reset.
 */
package com.dalritix.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dalritix.app.R;

public class FastQuotationActivity$$ViewInjector<T extends FastQuotationActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
  }

  @Override public void reset(T target) {
    target.webView = null;
  }
}
