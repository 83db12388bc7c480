/*
 * Shows a star-rating dialog for a driver in one of two modes, chosen by dialog type. A first
 * rating after a trip takes the payment type, total and order id from the model's current order.
 * An update takes the order id and previous rating from the format arguments. The builder keeps
 * the rating bar, confirm button and status text in fields, and a touch listener on the bar
 * enables confirm and refreshes the status. When no listener is passed in, the dialog's own
 * listener sends the new rating through tasksHelper on any action except back, and only after a
 * touch.
 */
package com.garnovan.taxi.android.customer.ux1.dialogs.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogActionListener;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.customer.core_impl.model.PaymentTypes;
import com.garnovan.taxi.customer.lib.DialogType;

public class DialogDriverRating extends NormalDialogView {

    DialogDriverRating(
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
        createViewForDriverRating(dialogType, listener, formatArgs);
    }

    private void createViewForDriverRating(DialogType dialogType, IDialogActionListener listener, Object... formatArgs) {

        // Any type other than UPDATE_DRIVER_RATING builds the first-rating variant.
        // showSelectorMessage starts true only there, so the status shows the select prompt until
        // the bar is touched.
        boolean isUpdateRatingDialog = (dialogType == DialogType.UPDATE_DRIVER_RATING);
        boolean showSelectorMessage = !isUpdateRatingDialog;

        int layoutId = R.layout.dialog_driver_rating;
        view = LayoutInflater.from(activityContext).inflate(layoutId, null);
        view.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        String info0 = null;
        String info1 = null;
        String info2 = null;
        String info3 = null;
        // Set again in either branch below. The built-in action listener later sends the rating
        // for this id.
        rateOrderId = 0;
        float oldRating = 0.0f;
        if(isUpdateRatingDialog) {

            view.findViewById(R.id.imageView0).setVisibility(View.GONE);
            view.findViewById(R.id.imageView1).setVisibility(View.GONE);

            // formatArgs[0] holds the order id and formatArgs[1] the old rating. Both go through
            // their string form, so Integer or String values parse alike.
            rateOrderId = Integer.parseInt("" + formatArgs[0]);

            oldRating = Float.parseFloat("" + formatArgs[1]);
            // A negative old rating is treated as no rating yet: the bar starts at 0, the create
            // texts are used and the select prompt is shown. For example, -1 gives 0 stars.
            if(oldRating < 0.0f) {

                oldRating = 0.0f;

                info0 = "" + getString.getStringByID(R.string.dialog_update_rating_create_header);
                info3 = "" + getString.getStringByID(R.string.dialog_update_rating_create_text);

                showSelectorMessage = true;

            }
            else {
                info0 = "" + getString.getStringByID(R.string.dialog_update_rating_header);
                info3 = "" + getString.getStringByID(R.string.dialog_update_rating_text);
            }

        }
        else { // no oldRating

            view.findViewById(R.id.imageView0).setVisibility(View.VISIBLE);
            view.findViewById(R.id.imageView1).setVisibility(View.VISIBLE);

            String rawtext = activityContext.getResources().getString(R.string.payment_info_message);
            String appName = activityContext.getResources().getString(R.string.app_name);
            // payment_info_message is a format string that takes the app name as its argument.
            String textWithAppName = String.format(rawtext, appName);
            info2 = "" + textWithAppName;

            info3 = "" + getString.getStringByID(R.string.payment_info_rating_header);

            // Null is mapped to UNKNOWN because switching on a null enum throws
            // NullPointerException. Only ELECTRONIC gets the e-payment title and visible icon.
            // Every other type, UNKNOWN included, gets the cash title with the icon hidden.
            PaymentTypes type = model.getLocalOrderServerInfo().getOrderPaymentType();
            if(type == null)
                type = PaymentTypes.UNKNOWN;

            switch(type) {
                case ELECTRONIC:
                    view.findViewById(R.id.imageView0).setVisibility(View.VISIBLE);
                    info0 = "" + getString.getStringByID(R.string.screen_epayment_title_label);
                    break;
                default:
                    view.findViewById(R.id.imageView0).setVisibility(View.GONE);
                    info0 = "" + getString.getStringByID(R.string.screen_cash_payment_title_label);
                    break;
            }

            rateOrderId = model.getLocalOrderServerInfo().getOrderId();

            long price = model.getLocalOrderServerInfo().getActualTotalPayment();
            // A negative total is logged and shown as N/A. Zero or more is formatted as currency.
            if(price < 0) {
                L.warn(" ** getActualTotalPayment (price < 0) - rateOrderId: "+rateOrderId);
                info1 = "N/A";
            }
            else {
                info1 = U.formatCurrencyText(price);
            }


        }

        // A listener passed in is used instead of the built-in one, and then this class sends no
        // rating itself. Only a null listener brings in the rating-saving listener.
        if(listener != null) {
            setDialogActionListener(listener);
        }
        else {

            setDialogActionListener(create_rate_driver_dialogListener());

        }

        ratingDialogRatingBar = (RatingBar) view.findViewById(R.id.ratingDialogRatingBar);

        ratingDialogRatingBar.setOnTouchListener(create_rate_driver_touchListener());

        // In first-rating mode oldRating is still 0, so the bar starts empty.
        ratingDialogRatingBar.setRating(oldRating);

        ViewGroup.LayoutParams lp = ratingDialogRatingBar.getLayoutParams();
        // The bar height is taken from the minimum height of the rate-dialog star drawable, so the
        // bar fits that icon.
        lp.height = U.deprecated_getDrawable(activityContext, R.drawable.rating_icon_rate_dialog_0).getMinimumHeight();

        ratingDialogRatingBar.setLayoutParams(lp);

        // Each text view is made visible and filled only when its string was set. In update mode
        // info1 and info2 stay null, so their views keep their layout visibility.
        if(info0 != null) {
            ((TextView) view.findViewById(R.id.textView0)).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.textView0)).setText(info0);
        }

        if(info1 != null) {
            ((TextView) view.findViewById(R.id.textView1)).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.textView1)).setText(info1);
        }

        if(info2 != null) {
            ((TextView) view.findViewById(R.id.textView2)).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.textView2)).setText(info2);
        }

        if(info3 != null) {
            ((TextView) view.findViewById(R.id.textView3)).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.textView3)).setText(info3);
        }

        // The back button is made visible only in update mode. In first-rating mode it keeps its
        // layout visibility.
        if(isUpdateRatingDialog) {
            Button button = (Button) view.findViewById(R.id.btnBack);
            if (button != null)
                button.setVisibility(View.VISIBLE);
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

        // The confirm button is the same btnAction that just got the click listener.
        ratingDialogButtonConfirm = (Button) view.findViewById(R.id.btnAction);
        // textView3 is the view that received info3 above, so syncRatingText below replaces that
        // text with the status line.
        ratingDialogTextViewStatus = (TextView) view.findViewById(R.id.textView3);

        // Confirm stays disabled until the first touch on the bar.
        ratingDialogButtonConfirm.setEnabled(false);

        syncRatingText(showSelectorMessage);

    }

    /**
     * This state is shared between the builder, the touch listener and the action listener.
     * rateOrderWasRatingTouched starts false and is set true only by a touch.
     */
    private int rateOrderId;
    private boolean rateOrderWasRatingTouched;
    private RatingBar ratingDialogRatingBar;
    private Button ratingDialogButtonConfirm;
    private TextView ratingDialogTextViewStatus;

    /**
     * Wraps rate_driver_onDialogAction and ignores the data argument.
     */
    private IDialogActionListener create_rate_driver_dialogListener() {
        IDialogActionListener listener = new IDialogActionListener() {
            @Override
            public void onDialogAction(IDialogActionListener.ActionType action, Object... data) {
                rate_driver_onDialogAction(action);
            }
        };

        return listener;
    }

    private View.OnTouchListener create_rate_driver_touchListener() {
        View.OnTouchListener listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return rate_driver_implmaponTouch(v, event);
            }
        };

        return listener;
    }

    private boolean rate_driver_implmaponTouch(View v, MotionEvent event) {

        // Any touch marks the rating as chosen by the user, so it gets
        // saved on confirm even if it equals the previous value.

        rateOrderWasRatingTouched = true;
        ratingDialogButtonConfirm.setEnabled(true);

        // After the first touch the status always shows a rating band, never the select prompt.
        syncRatingText(false);

        // Returning false leaves the event unconsumed, so the RatingBar still handles it and moves
        // its stars.
        return false;
    }

    /**
     * Maps the bar's rating to a status string by upper bounds, unless showSelectorMessage forces
     * the select prompt. Ratings of 1 or less, including 0, give status_1. For example, 2.5 gives
     * status_3 and 4.5 gives status_5.
     */
    private void syncRatingText(boolean showSelectorMessage) {
        float newRating = ratingDialogRatingBar.getRating();
        int statusTextId = R.string.screen_rating_status_select;
        if(showSelectorMessage) {
            statusTextId = R.string.screen_rating_status_select;
        }
        else if(newRating <= 1) {
            statusTextId = R.string.screen_rating_status_1;
        }
        else if(newRating <= 2) {
            statusTextId = R.string.screen_rating_status_2;
        }
        else if(newRating <= 3) {
            statusTextId = R.string.screen_rating_status_3;
        }
        else if(newRating <= 4) {
            statusTextId = R.string.screen_rating_status_4;
        }
        else {
            statusTextId = R.string.screen_rating_status_5;
        }

        ratingDialogTextViewStatus.setText(getString.getStringByID(statusTextId));

    }

    /**
     * Any action other than ACTION_BACK counts as confirming. The rating is sent only if the bar
     * was touched. For example, an update dialog opened with rating 4 and closed without a touch
     * sends nothing.
     */
    private void rate_driver_onDialogAction(IDialogActionListener.ActionType action) {

        if(action != IDialogActionListener.ActionType.ACTION_BACK) {
            if(rateOrderWasRatingTouched == true) {
                float newRating = ratingDialogRatingBar.getRating();
                int progressMessageId = R.string.progress_dialog_set_initial_rating;
                tasksHelper.updateOrderRating(rateOrderId, newRating, progressMessageId, null);
            }
        }

    }

    @Override
    protected Object[] getDialogData() {
        // Reports the current rating as a string, for example "3.5", once the bar exists. Before
        // the view is built it returns the base class data.
        return (ratingDialogRatingBar != null) ? new Object[] {"" + ratingDialogRatingBar.getRating()} : super.getDialogData();
    }

    @Override
    public String toString() {
        return "DialogDriverRating";
    }

}
