/*
 * Binds the listView field of a MessageDetailActivity to the view with id listView found in the
 * given source, failing if that view is missing, and sets the field back to null on reset.
 */
package com.dalritix.app.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.dalritix.app.R;

public class MessageDetailActivity$$ViewInjector<T extends MessageDetailActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.listView, "field 'listView'");
        target.listView = (ListView) finder.castView(view, R.id.listView, "field 'listView'");
    }

    @Override public void reset(T target) {
        target.listView = null;
    }
}
