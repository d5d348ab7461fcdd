/*
 * Binds the four views of one insurance row into a BannerViewHolder, looking them up in the row
 * view passed as source. Every view is required, so a row layout missing any of them fails during
 * injection, and reset nulls all four fields.
 */
package com.dalritix.app.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalritix.app.R;

public class CarInsuranceActivity$BannerViewHolder$$ViewInjector<T extends CarInsuranceActivity.BannerViewHolder> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
        target.icon = finder.castView(view, R.id.icon, "field 'icon'");
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = finder.castView(view, R.id.title, "field 'title'");
        view = finder.findRequiredView(source, R.id.content, "field 'content'");
        target.content = finder.castView(view, R.id.content, "field 'content'");
        view = finder.findRequiredView(source, R.id.container, "field 'container'");
        // container keeps the plain View type, so it is stored without a cast.
        target.container = view;
    }

    @Override
    public void reset(T target) {
        target.icon = null;
        target.title = null;
        target.content = null;
        target.container = null;
    }
}
