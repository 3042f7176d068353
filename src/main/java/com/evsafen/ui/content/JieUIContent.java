/*
 * Base fragment for screen pieces, where a subclass supplies a layout id and an initView step.
 * onCreateView stores the host as a JieUIActivity and inflates the layout, and onViewCreated then
 * passes the view to initView. The helpers forward to the stored activity, so they work only after
 * onCreateView has run.
 */
package com.evsafen.ui.content;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsafen.ui.activity.JieUIActivity;

public abstract class JieUIContent extends Fragment {

    protected JieUIActivity activity = null;
    /**
     * Default page title, returned by the content adapter's getPageTitle.
     */
    public String label = "Label";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a JieUIActivity, or this cast throws.
        activity = (JieUIActivity) getActivity();
        // With attachToRoot false, adding the view to the container is left to the fragment
        // framework.
        return inflater.inflate(getContentViewSource(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    protected void openActivity(Class<?> cls, Object... passObjects){
        activity.openActivity(cls, passObjects);
    }

    protected void returnActivity(Object... passObjects){
        activity.returnActivity(passObjects);
    }

    protected void addClickListener(Object observer, View view, String callback, Object ... passObjects){
        activity.addClickListener(observer, view, callback, passObjects);
    }

    protected abstract int getContentViewSource();
    protected abstract void initView(View view);
}
