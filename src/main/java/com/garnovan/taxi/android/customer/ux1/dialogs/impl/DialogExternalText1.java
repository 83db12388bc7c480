/*
 * Shows a dialog whose title, body, button labels and optional link come from a server text object
 * passed as the first format argument. createView stores the text id in preferences for one-time
 * texts and fills the common layout. It picks between the back-only and back-plus-action button
 * panels and connects all four buttons to the inherited click listener. Its own dialog listener
 * fills app placeholders into the link and opens it in a browser on any action other than back.
 */
package com.garnovan.taxi.android.customer.ux1.dialogs.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogActionListener;
import com.garnovan.taxi.android.customer.ux1.model.TmpServerExternalTexts1;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.android.lib.preferences.StaticPreferences;
import com.garnovan.taxi.customer.lib.DialogType;

public class DialogExternalText1 extends NormalDialogView {

    DialogExternalText1(
            SingletonsHolder theSingletonsHolder,
            int orderOffset,
            IDialogActionListener listener,
            Context activityContext,
            DialogManager dialogManager,
            DialogType dialogType,
            Object... formatArgs) {
        super(theSingletonsHolder, orderOffset, listener, activityContext, dialogManager, dialogType, formatArgs);
    }

    @Override
    protected void createView(IDialogActionListener listener, Object... formatObjArgs) {

        // formatObjArgs[0] must be a TmpServerExternalTexts1. Another type throws
        // ClassCastException, and null throws NullPointerException on the next line.
        TmpServerExternalTexts1 exTextInfo = (TmpServerExternalTexts1) formatObjArgs[0];

        // Only texts of type open_on_start_once store their id under LAST_PUSH_TEXT_ID. The id is
        // stored when the view is built, before the user acts on the dialog.
        if("open_on_start_once".equals(exTextInfo.push_text_type)) {
            StaticPreferences.putString("LAST_PUSH_TEXT_ID", exTextInfo.push_text_id);
        }

        boolean showBothBackAndActionButtons = false;
        boolean showOnlyActionButton = false;

        int layoutId = R.layout.dialog_common_x;

        String text_title = exTextInfo.text_title;
        String text_body = exTextInfo.text_body;
        String text_button1 = exTextInfo.text_button_back;
        String text_button2 = exTextInfo.text_button_action;
        // Kept in a field because the action listener reads it after the view is built.
        url_button_action = exTextInfo.url_button_action;

        // A missing back label falls back to the confirm label, so the back-label block below
        // always runs.
        if(text_button1 == null) {
            text_button1 = activityContext.getResources().getString(R.string.dialog_common_button_confirm_label);
        }

        // Only an action label selects the two-button panel. A link without an action label keeps
        // the back-only panel.
        if(text_button2 != null) {
            showBothBackAndActionButtons = true;
        }

        view = LayoutInflater.from(activityContext).inflate(layoutId, null);
        view.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        if(text_title != null) {
            ((TextView) view.findViewById(R.id.textView0)).setText(getString.getStringByText(text_title));
            ((TextView) view.findViewById(R.id.textView0)).setVisibility(View.VISIBLE);
        }

        if(text_body != null) {
            ((TextView) view.findViewById(R.id.textView1)).setText(getString.getStringByText(text_body));
            ((TextView) view.findViewById(R.id.textView1)).setVisibility(View.VISIBLE);
        }

        if(text_button1 != null) {

            // Labels go to both the back-only and the two-button variants. Each lookup is
            // null-checked in case the layout lacks that button.
            Button button = (Button) view.findViewById(R.id.btnBack);
            if(button != null)
                button.setText(getString.getStringByText(text_button1));

            button = (Button) view.findViewById(R.id.btnBack2);
            if (button != null)
                button.setText(getString.getStringByText(text_button1));
        }

        if(text_button2 != null) {

            Button button = (Button) view.findViewById(R.id.btnAction);
            if (button != null)
                button.setText(getString.getStringByText(text_button2));

            Button button2 = (Button) view.findViewById(R.id.btnAction2);
            if (button2 != null)
                button2.setText(getString.getStringByText(text_button2));

        }

        // When neither flag is set, the panels keep their layout visibility.
        if(showBothBackAndActionButtons == true) {
            view.findViewById(R.id.panelButtonsBackOnly).setVisibility(View.GONE);
            view.findViewById(R.id.panelButtonsBackAndAction).setVisibility(View.VISIBLE);
        }
        else if (showOnlyActionButton == true) {
            view.findViewById(R.id.panelButtonsBackOnly).setVisibility(View.GONE);
            view.findViewById(R.id.panelButtonsActionOnly).setVisibility(View.VISIBLE);
        }

        {
            // The built-in link-opening listener is passed to setDialogActionListener on every
            // build.
            IDialogActionListener dialogListener = ex_text_dialogListener();
            if(dialogListener != null)
                setDialogActionListener(dialogListener);
        }

        {
            // All four buttons share the base class clickListener. Each lookup is null-checked.
            Button button = (Button) view.findViewById(R.id.btnBack2);
            if (button != null)
                button.setOnClickListener(clickListener);
        }

        {
            Button button = (Button) view.findViewById(R.id.btnBack);
            if (button != null)
                button.setOnClickListener(clickListener);
        }

        {
            Button button = (Button) view.findViewById(R.id.btnAction);
            if (button != null)
                button.setOnClickListener(clickListener);
        }

        {
            Button button = (Button) view.findViewById(R.id.btnAction2);
            if (button != null)
                button.setOnClickListener(clickListener);
        }

    }

    private String url_button_action;

    private IDialogActionListener ex_text_dialogListener() {
        IDialogActionListener listener = new IDialogActionListener() {
            @Override
            public void onDialogAction(IDialogActionListener.ActionType action, Object... data) {
                ex_text_onDialogAction(action);
            }
        };

        return listener;
    }

    /**
     * Any action except ACTION_BACK opens the link, if one was given. String.replace swaps every
     * occurrence of each placeholder for the URL-encoded DevConstants value. Both distributor_code
     * and app_distributor_promo_code take the promo code. For example, a link ending in
     * ?v=%%app_version%% ends with ?v= followed by the encoded version.
     */
    private void ex_text_onDialogAction(IDialogActionListener.ActionType action) {


        if(action != IDialogActionListener.ActionType.ACTION_BACK) {
            if(url_button_action != null) {

                String url = url_button_action;
                url = url.replace("%%distributor_code%%", U.urlEncode(DevConstants.env_app_distributor_promo_code));
                url = url.replace("%%app_distributor_promo_code%%", U.urlEncode(DevConstants.env_app_distributor_promo_code));
                url = url.replace("%%app_version%%", U.urlEncode(DevConstants.env_app_version));
                url = url.replace("%%app_build%%", U.urlEncode(DevConstants.env_app_build));
                url = url.replace("%%app_lang%%", U.urlEncode(DevConstants.env_app_lang));

                L.warn(" ** openUrlInBrowser: " + url);
                U.openUrlInBrowser(url);

            }

        }

    }

    @Override
    public String toString() {
        return "DialogExternalText1";
    }

}
