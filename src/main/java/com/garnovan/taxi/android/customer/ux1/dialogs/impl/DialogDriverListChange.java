/*
 * Builds a confirmation dialog for adding a driver to a driver list or removing one from it.
 * createView hands off to a builder that inflates the layout and reads the command, list type and
 * driver name from the format arguments. It picks the matching texts and connects the back, second
 * back and action buttons to the inherited click listener.
 */
package com.garnovan.taxi.android.customer.ux1.dialogs.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogActionListener;
import com.garnovan.taxi.customer.core_impl.service_proxy.ServiceConstantsCore;
import com.garnovan.taxi.customer.lib.DialogType;

/**
 * The dialog content depends on positional format arguments: index 0 is the list command, index 1
 * is the list type and index 3 is the driver name.
 */
public class DialogDriverListChange extends NormalDialogView {

    DialogDriverListChange(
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
    protected void createView(IDialogActionListener listener, Object... formatArgs) {
        createViewForVoucher(listener, formatArgs);
    }

    /**
     * These fields are set only by the builder below, from the format arguments.
     */
    private int listCommand = 0;
    private int listType = 0;
    private String driverName = null;

    private void createViewForVoucher(IDialogActionListener listener, Object... formatArgs) {
        int layoutId = R.layout.dialog_driver_list_change;
        view = LayoutInflater.from(activityContext).inflate(layoutId, null);
        view.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        // Prefixing with an empty string turns any argument into its string form before parsing,
        // so Integer 5 and String "5" both give 5. A null or non-numeric argument throws
        // NumberFormatException, and fewer than four arguments throws
        // ArrayIndexOutOfBoundsException.
        listCommand = Integer.parseInt("" + formatArgs[0]);
        listType = Integer.parseInt("" + formatArgs[1]);
        
        // The name is shown as given. A null argument displays as the text "null".
        driverName = "" + formatArgs[3];

        // 801: the driver is added to the list, otherwise removed
        if(listCommand == ServiceConstantsCore.DRIVER_LIST_COMMAND_ADD) {
            ((TextView) view.findViewById(R.id.textView1)).setText(R.string.temp_dialog_fav_driver_add);
            ((TextView) view.findViewById(R.id.textView3)).setText(R.string.temp_dialog_fav_driver_to);
        }
        else {
            ((TextView) view.findViewById(R.id.textView1)).setText(R.string.temp_dialog_fav_driver_remove);
            ((TextView) view.findViewById(R.id.textView3)).setText(R.string.temp_dialog_fav_driver_from);
        }

        // 825: favourites list, otherwise the unfavoured list
        if(listType == ServiceConstantsCore.DRIVER_LIST_TYPE_FAV)
            ((TextView) view.findViewById(R.id.textView4)).setText(R.string.temp_dialog_fav_driver_fav_list);
        else
            ((TextView) view.findViewById(R.id.textView4)).setText(R.string.temp_dialog_fav_driver_unfav_list);

        ((TextView) view.findViewById(R.id.textView2)).setText(driverName);

        {
            // Each button lookup is null-checked, so the wiring still works on a layout without
            // that button. All three buttons share the base class clickListener.
            Button button = (Button) view.findViewById(R.id.btnBack);
            if (button != null)
                button.setOnClickListener(clickListener);
        }

        {
            Button button = (Button) view.findViewById(R.id.btnBack2);
            if (button != null)
                button.setOnClickListener(clickListener);
        }

        {
            Button button = (Button) view.findViewById(R.id.btnAction);
            if (button != null)
                button.setOnClickListener(clickListener);
        }

    }

    @Override
    public String toString() {
        // Returns a fixed class label instead of the default identity string.
        return "DialogDriverListChange";
    }

}
