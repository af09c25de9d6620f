/*
 * Template for activities. onCreate sets the layout from getLayoutId, takes the inflated root view
 * and passes it to bindView, then joins the AppBus when isRegisterAppBus is true. onDestroy leaves
 * the bus before calling super.
 */
package com.prisario.photoeditor.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import bus.AppBus;

/** Activity base: sets the layout, hands its root view to bindView, optionally joins the AppBus. */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The first child of android.R.id.content is the top view of the layout that was just set.
        View rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        bindView(rootView, savedInstanceState);
        // Registration comes after bindView, so the subscriber is added only once its views are
        // set up.
        if (isRegisterAppBus()) {
            AppBus.getInstance().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (isRegisterAppBus()) {
            AppBus.getInstance().unregister(this);
        }
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected abstract void bindView(View rootView, Bundle savedInstanceState);

    /**
     * An override must return the same value for the whole lifetime, because onDestroy checks it
     * again to unregister.
     */
    protected boolean isRegisterAppBus() {
        return false;
    }
}
