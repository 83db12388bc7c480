/*
 * Inflates a layout and decides from its root view's tag in which named states that view is shown.
 * The constructor parses the tag's vis_state and inv_state values into sets, and isVisible answers
 * each state from them. showView reapplies localized texts when the preferred language has
 * changed, then makes the view visible. Subclasses supply teardown and destroy.
 */
package com.garnovan.easytaxi.lib.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnovan.easytaxi.lib.android.app.Preferences;
import com.garnovan.easytaxi.lib.android.locale.LocalizationUtils;
import com.garnovan.easytaxi.lib.android.locale.ViewTagParser;

import java.util.HashSet;
import java.util.Set;

/**
 * Base fragment class. Useful when app implements fragment-based layout
 */
public abstract class BaseFragment implements RefreshableUI {

    protected View view = null;

    protected Context ctx = null;

    protected Set<String> visableStates = new HashSet<String>();

    protected Set<String> invisibleStates = new HashSet<String>();

    /**
     * When true, every state shows the view except those in invisibleStates; otherwise only states
     * in visableStates do.
     */
    protected boolean forceAllVissable = false;

    private ViewGroup host = null;

    /**
     * Language last applied by showView, compared against the preference on each call.
     */
    private String currentLanguage = "";

    public BaseFragment(Context ctx, int viewID, ViewGroup host) {

        this.ctx = ctx;

        this.host = host;
        // Inflated without a parent, so the view is not attached to host here.
        this.view = LayoutInflater.from(ctx).inflate(viewID, null);
        if (this.view.getTag() != null) {
            String tag = this.view.getTag().toString();
            String visStates = ViewTagParser.getViewTagValueByKey("vis_state", tag);

            if (visStates != null) {
                visStates = visStates.trim();
                // A * value shows the view in all states; otherwise the value is one state or
                // several separated by |, so "idle | busy" yields idle and busy after trimming.
                if (visStates.equalsIgnoreCase("*")) {
                    this.forceAllVissable = true;
                } else {
                    if (visStates.indexOf('|') < 0) {
                        this.visableStates.add(visStates);
                        this.forceAllVissable = false;
                    } else {
                        String[] parsedStates = visStates.split("\\|");
                        for (String s : parsedStates) {
                            this.visableStates.add(s.trim());
                            this.forceAllVissable = false;
                        }
                    }
                }
            }

            String invStates = ViewTagParser.getViewTagValueByKey("inv_state", tag);

            // A * for inv_state is ignored, and a single value is stored untrimmed.
            if (invStates != null && !invStates.equalsIgnoreCase("*")) {
                if (invStates.indexOf('|') < 0) {
                    this.invisibleStates.add(invStates);
                } else {
                    String[] parsedStates = invStates.split("\\|");
                    for (String s : parsedStates) {
                        this.invisibleStates.add(s.trim());
                    }
                }
            }
        }

        LocalizationUtils.setViewLanguage(this.view);
    }

    public boolean isVisible(String state) {
        if (this.forceAllVissable) {
            return !this.invisibleStates.contains(state);
        }

        return this.visableStates.contains(state);
    }

    public void showView() {
        // Compares case-insensitively, so only an actual language change relocalizes the view.
        if (!this.currentLanguage.equalsIgnoreCase(Preferences.getLanguage())) {
            LocalizationUtils.setViewLanguage(this.view);
            this.currentLanguage = Preferences.getLanguage();
        }
        this.view.setVisibility(View.VISIBLE);
    }

    public View getView() {
        return this.view;
    }

    public ViewGroup getHost() {
        return this.host;
    }

    @Override
    public void refresh() {
    }

    public abstract void teardown();

    public abstract void destroy();

}
