/*
 * Base for screen pieces that inflate a layout resource lazily and attach it into a host
 * ViewGroup, showing and hiding it by changing visibility rather than removing it. showView
 * creates the view on first use, attaches it and marks it visible, while teardown only hides it. A
 * boolean flag mirrors the expected visibility so isVisible can warn when the real view disagrees.
 * Visibility per named state is answered from two string sets.
 */
package com.garnovan.taxi.android.lib.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnovan.core.lib.utils.L;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseFragment implements IFragment {
    protected ViewGroup host;
    protected Context ctx;
    protected int viewID;
    protected View view;
    protected boolean internalCheckIsVisible;

    protected Set<String> visibleStates = new HashSet<String>();
    protected Set<String> invisibleStates = new HashSet<String>();
    protected boolean forceAllVissable = false;
    protected View viewExNavigation;

    public BaseFragment(Context ctx, int viewID) {
        this.ctx = ctx;
        this.viewID = viewID;
        if (ctx == null) {
            L.log("new BaseFragment - (ctx == null)", new Throwable());
        }
    }

    public void showView() {
        if (view == null)
            createView();

        // setHost must be called before the first showView, because the freshly inflated view has
        // no parent and is added to host here; later calls skip re-adding.
        if (view.getParent() == null)
            host.addView(view);

        view.setVisibility(View.VISIBLE);
		
		internalCheckIsVisible = true;
    }

	public void teardown() {
        // the view may not have been created yet
        if (view != null) {
            view.setVisibility(View.GONE);
            internalCheckIsVisible = false;
        }
    }
    public void setHost(ViewGroup host) { this.host = host; }

    public void refresh() {
    }

    // protected //
    protected void createView() {
        // Meant to run once per instance; a second call throws rather than replacing the existing
        // view.
        if (view != null) throw new RuntimeException("(view != null) in BaseFragment.createView");

        try {
            // Inflated with no root, so layout params are set explicitly afterwards, and the view
            // starts hidden until showView makes it visible.
            view = LayoutInflater.from(ctx).inflate(viewID, null);

            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

            view.setVisibility(View.GONE);
        }
        catch (Throwable x) {
            L.warn("x in BaseFragment.createView", x);
            throw new RuntimeException("x in BaseFragment.createView");
        }
    }

    protected View findViewById(int id) {
        View res = null;

        if (res == null && view != null)
            res = view.findViewById(id);

        return res;
    }

    public boolean isVisible() {
        boolean res = false;
        if (view != null) {
            res = (view.getVisibility() == View.VISIBLE);
        }

        if (res != internalCheckIsVisible) {
            L.warn("(res != internalCheckIsVisible) (" + res + " / " + internalCheckIsVisible + "), this: " + this);
        }

        return res;
    }

    /**
     * With forceAllVissable set, every state counts as visible unless it is listed in
     * invisibleStates; otherwise only states listed in visibleStates are visible.
     */
    public boolean isVisible(String state) {
        return forceAllVissable ? !invisibleStates.contains(state) : visibleStates.contains(state);
    }
}
