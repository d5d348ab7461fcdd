/*
 * Binds MessageActivity's listView field: inject finds the required view with id listView in
 * source and casts it to ListView before assigning it, and reset clears the field to null.
 */
package com.dalritix.app.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.dalritix.app.R;

public class MessageActivity$$ViewInjector<T extends MessageActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
  }

  @Override public void reset(T target) {
    target.listView = null;
  }
}
