package com.prisario.photoeditor.ui.base;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/** A bottom menu of an editor: its view is inflated here, the editor shows and hides it. */
public abstract class BaseMenu {

    protected final View view;

    public BaseMenu(AppCompatActivity activity) {
        // Inflated without a parent, so the root's layout_ attributes are not applied here; the
        // editor lays the view out when it adds it.
        view = LayoutInflater.from(activity).inflate(getLayoutId(), null);
    }

    public View getView() {
        return view;
    }

    protected abstract int getLayoutId();

    public abstract void initView();

    public abstract int getHeight();

    /**
     * Empty by default; a menu overrides show and hide to react when the editor changes its
     * visibility.
     */
    public void show() {
    }

    public void hide() {
    }

    public boolean isOverlay() {
        return false;
    }
}
