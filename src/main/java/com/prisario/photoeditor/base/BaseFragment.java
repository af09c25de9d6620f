/*
 * Template for fragments. onCreateView inflates getViewLayoutId, passes the view to onBindView and
 * joins the AppBus when asked. onDestroyView leaves the bus, so bus membership follows the view's
 * lifetime rather than the fragment's.
 */
package com.prisario.photoeditor.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import bus.AppBus;

/** Fragment base: inflates the layout, hands it to onBindView, optionally joins the AppBus while the view exists. */
public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach. The cast throws a ClassCastException if the host is not an
     * AppCompatActivity.
     */
    protected AppCompatActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (AppCompatActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getViewLayoutId(), container, false);
        onBindView(view, inflater, savedInstanceState);
        // Tied to the view, not the fragment: a fragment whose view is recreated registers again
        // each time.
        if (isRegisterAppBus()) {
            AppBus.getInstance().register(this);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        if (isRegisterAppBus()) {
            AppBus.getInstance().unregister(this);
        }
        super.onDestroyView();
    }

    protected abstract int getViewLayoutId();

    protected abstract void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState);

    protected boolean isRegisterAppBus() {
        // An override must stay constant, because onDestroyView checks it again to unregister.
        return false;
    }
}
