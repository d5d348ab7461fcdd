/*
 * Binds the invite button and the guide banner from the layout into an InsuranceActivity's fields.
 * It gives each a debouncing click listener that forwards to the activity's handler, and reset
 * clears both references.
 */
package com.dalritix.app.activity.tabIndex.insurance;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalritix.app.R;

public class InsuranceActivity$$ViewInjector<T extends InsuranceActivity>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description if the id is absent, so a layout
        // without tvInvite cannot be bound silently.
        view = finder.findRequiredView(source, R.id.tvInvite, "field 'tvInvite' and method 'onInviteClick'");
        target.tvInvite = view;
        // DebouncingOnClickListener drops rapid repeat taps, so a double tap opens the share panel
        // only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onInviteClick();
            }
        });
        view = finder.findRequiredView(source, R.id.llGuide, "field 'llGuide' and method 'onGuideClick'");
        target.llGuide = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGuideClick();
            }
        });
    }

    @Override
    public void reset(T target) {
        target.tvInvite = null;
        target.llGuide = null;
    }
}
