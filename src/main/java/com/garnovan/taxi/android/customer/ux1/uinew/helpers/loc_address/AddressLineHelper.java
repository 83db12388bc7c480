/*
 * Runs one address row: it inflates the row layout, wires touch, key, text and focus listeners
 * onto the nickname and address fields, and shows the resolve state of a LocAddressBean as status
 * text, a progress bar and locked or editable fields. The parent pushes state in through
 * setCurrentLocAddressBean, setEditMode, setEditFieldsEnabled and the map-move calls. The helper
 * reports user actions back through IAddressLineHelperParent, and the focus and text-change
 * callbacks carry helperId. Two mode fields track separate concerns: editMode1 covers text editing
 * versus map moves, and editMode2 covers locking the fields during a resolve. onShowView has to
 * run before the row is used, because only reset puts both modes into their idle constants.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.helpers.loc_address;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garnovan.core.lib.LocAddressBean;
import com.garnovan.core.lib.LocSourceBean;
import com.garnovan.core.lib.ResolveLocAddressParams;
import com.garnovan.core.lib.ResolveLocAddressRequest;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.OmgApplication;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.model.Model;
import com.garnovan.taxi.android.customer.ux1.uinew.helpers.common.CustomEditText;
import com.garnovan.taxi.android.customer.ux1.uinew.helpers.common.CustomEditTextListener;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.customer.lib.DialogType;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * One instance per address row; helperId tells rows apart in callbacks and also gates the map-mode
 * focus skip (row 0) and debug stack-trace capture (row 1).
 */
public class AddressLineHelper implements IAddressLineHelper {

    // mode when map position was changed by user
    public static final int EDIT1_MODE_MAP = 12;

    // mode when nothing is happening
    public static final int EDIT1_MODE_NONE = 11;

    // mode when text is edited
    public static final int EDIT1_MODE_TEXT_ADDRESS = 13;

    // mode when popup for favorites opened
    public static final int EDIT1_MODE_POPUP_FAVORITES = 14;

    // mode when popup for routes opened
    public static final int EDIT1_MODE_POPUP_ROUTES = 15;

    // mode when fields are editable
    public static final int EDIT2_MODE_NONE = 21;

    // mode when fields are not editable, because resolve is in progress
    public static final int EDIT2_MODE_RESOLVE = 23;

    /**
     * Source of the activity context, model, application, communicator and dialog manager used
     * below.
     */
    private SingletonsHolder singletonsHolder;

    private Context ctx;
    private Model model;
    private View view;
    private CustomEditText editTextAddress;
    private CustomEditText editTextNickName;
    private View panelNickName;
    private ViewGroup panelAllInfo;

    private TextView textViewDebugInfo;

    private View progressBarResolve;

    /**
     * Passed back to the parent in focus and text callbacks so it can tell which row fired.
     */
    private int helperId;

    private IAddressLineHelperParent parent;

    // bound to editMode1 (int constants)
    private int selectMode;

    /**
     * Both mode fields start at 0, which matches no constant, until reset sets them; until then
     * touches are not consumed and getEditFieldsEnabled returns false.
     */
    private int editMode1;
    private int editMode2;

    boolean isVisualSelected;

    // if popup for favorites was opened
    boolean isFavoritesPopupOpened;
    boolean areTemplatesOpen;

    // current saved resolved address for that field
    private String savedResolvedAddress;

    // current saved info for that field
    private String savedStatusInfo;

    // saved query text for which we were last searching to show in UI
    private String savedLastSearchLabAddress;

    // calculated distance
    private String statusDistanceText;

    // status info text
    private String statusInfoText;

    // current loc address bean for that line
    private LocAddressBean currentLab;

    // last passed lab to this instance
    private LocAddressBean last2Lab;

    // last passed lab status to this instance
    private int last2ResolveStatus;

    // counter of resolves in that field
    private int resolveCounter;

    // last stack trace
    private String lastCallStacktrace1;

    /**
     * Filled only when helperId is 1, by setEditFieldsEnabled, and printed by that method's next
     * out-of-order warning.
     */
    String lastCallStacktrace2;

    public AddressLineHelper(
            final SingletonsHolder singletonsHolder,
            int selectMode,
            int helperId,
            IAddressLineHelperParent parent) {

        this.singletonsHolder = singletonsHolder;
        // The context must come from the holder before inflation below, which needs it.
        this.ctx = this.singletonsHolder.activityContext;
        this.model = this.singletonsHolder.model;
        this.selectMode = selectMode;
        this.helperId = helperId;
        this.parent = parent;

        // The flag picks between two layouts, so both must define every view id looked up below or
        // the casts and listener calls fail.
        if (DevConstants.env_is_ux3) {
            // Inflated without a parent; the caller attaches it through getView().
            this.view = LayoutInflater.from(ctx).inflate(R.layout.common_ux3_address_line_helper, null);
        } else {
            this.view = LayoutInflater.from(ctx).inflate(R.layout.common_address_line_helper, null);
        }

        this.editTextAddress = (CustomEditText) view.findViewById(R.id.editTextAddress);
        this.editTextNickName = (CustomEditText) view.findViewById(R.id.editTextNickName);

        this.panelNickName = view.findViewById(R.id.panelNickName);
        this.panelAllInfo = (ViewGroup) view.findViewById(R.id.panelAllInfo);

        this.textViewDebugInfo = (TextView) view.findViewById(R.id.textViewDebugInfo);

        this.progressBarResolve = view.findViewById(R.id.progressBarResolve);

        // Both fields share one key listener, one text watcher and one custom listener, so each
        // handler tells them apart by comparing the View argument.
        panelAllInfo.setOnTouchListener(onTouchListener);
        editTextAddress.setOnKeyListener(keyListener);
        editTextAddress.addTextChangedListener(textWatcher);
        editTextAddress.setCustomEditTextListener(customEditTextListener);

        editTextNickName.setOnKeyListener(keyListener);
        editTextNickName.setCustomEditTextListener(customEditTextListener);
        editTextNickName.addTextChangedListener(textWatcher);

        // selectMode is fixed here; only the text-address and favorites modes show the nickname
        // panel, every other value leaves its layout visibility as is.
        if (this.selectMode == EDIT1_MODE_NONE) {
            // do nothing
        } else if (this.selectMode == EDIT1_MODE_MAP) {
            // do nothing
        } else if (this.selectMode == EDIT1_MODE_POPUP_ROUTES) {
            // do nothing
        } else if (this.selectMode == EDIT1_MODE_TEXT_ADDRESS) {
            panelNickName.setVisibility(View.VISIBLE);
        } else if (this.selectMode == EDIT1_MODE_POPUP_FAVORITES) {
            panelNickName.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Implementation of API method
     */
    @Override
    public void setDefaultData(String addressNickName, String addressText) {
        // Goes through the guarded setters so these programmatic writes do not reach
        // parent.onAddressTextChanged.
        editTextNickName_setText(addressNickName);
        editTextAddress_setText(addressText);
    }

    /**
     * Implementation of API method
     */
    @Override
    public void setDefaultData(String addressNickName, LocAddressBean lab) {
        editTextNickName_setText(addressNickName);
        // Unlike the text overload, this bumps resolveCounter, updates distance and refreshes
        // status from the bean.
        setCurrentLocAddressBean(lab);
    }

    /**
     * Implementation of API method
     */
    @Override
    public String getAddressNickName() {
        // Trimmed, so a field holding only spaces reads as empty.
        return editTextNickName.getText().toString().trim();
    }


    /**
     * Implementation of API method
     */
    @Override
    public String getAddressVisualText() {
        return editTextAddress.getText().toString().trim();
    }


    /**
     * Implementation of API method
     */
    @Override
    public View getView() {
        return view;
    }


    /**
     * Implementation of API method
     */
    @Override
    public int getId() {
        return helperId;
    }


    /**
     * Implementation of API method
     */
    @Override
    public void setVisualSelected(boolean isVisualSelected) {
        this.isVisualSelected = isVisualSelected;
        // Redraws the debug text.
        syncUI();
    }


    /**
     * Implementation of API method
     */
    @Override
    public void setFavoritesPopupOpened(boolean isFavoritesPopupOpened) {
        this.isFavoritesPopupOpened = isFavoritesPopupOpened;
        syncUI();
    }


    /**
     * Implementation of API method
     */
    @Override
    public void setTemplatesOpen(boolean areTemplatesOpen) {
        this.areTemplatesOpen = areTemplatesOpen;
        syncUI();
    }


    private void syncDebugInfoPanel() {
        // Called only from onShowView, so a change to the flag shows up the next time the row is
        // shown.
        if (DevConstants.showResolveDebugInfo) {
            textViewDebugInfo.setVisibility(View.VISIBLE);
        } else {
            textViewDebugInfo.setVisibility(View.GONE);
        }
    }

    private void syncUI() {

        // Shows the distance and status strings set by showDistanceText and showStatusText, joined
        // by a space.
        if (currentLab != null) {
            textViewDebugInfo.setText(statusDistanceText + " " + statusInfoText);
        } else {
            // TODO: internationalize
            textViewDebugInfo.setText("no location selected");
        }
    }

    /**
     * Implementation of API method
     */
    @Override
    public boolean isCurrentLabOk() {

        // True only for a non-null bean with RESOLVE_STATUS_DONE and at least one result,
        // whichever direction it resolves in; a DONE bean with 0 results gives false.
        boolean isOk = true;

        if (currentLab == null) {
            isOk = false;
        } else if (currentLab.isResolveLocToAddress()) {
            if (currentLab.getResolveStatus() == LocAddressBean.RESOLVE_STATUS_DONE) {
                // OK
                if (currentLab.getNumberOfResults() <= 0) {
                    // not OK
                    isOk = false;
                }
            } else {
                // not OK
                isOk = false;
            }
        } else {
            if (currentLab.getResolveStatus() == LocAddressBean.RESOLVE_STATUS_DONE) {
                // OK
                if (currentLab.getNumberOfResults() <= 0) {
                    // not OK
                    isOk = false;
                }
            } else {
                // not OK
                isOk = false;
            }
        }

        return isOk;
    }

    public boolean isCurrentLabInProgress() {
        // True while the bean's status is NOT_STARTED or IN_PROGRESS; a null bean counts as not in
        // progress.
        boolean inProgress = false;

        if (currentLab != null) {
            if (currentLab.isResolveLocToAddress()) {
                if (currentLab.getResolveStatus() == LocAddressBean.RESOLVE_STATUS_NOT_STARTED
                        || currentLab.getResolveStatus() == LocAddressBean.RESOLVE_STATUS_IN_PROGRESS) {
                    inProgress = true;
                }
            } else {
                if (currentLab.getResolveStatus() == LocAddressBean.RESOLVE_STATUS_NOT_STARTED
                        || currentLab.getResolveStatus() == LocAddressBean.RESOLVE_STATUS_IN_PROGRESS) {
                    inProgress = true;
                }
            }
        }

        return inProgress;
    }

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return implmaponTouch(v, event);
        }
    };

    public boolean implmaponTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is considered; any other action returns false and is not consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            // While text editing, a map move or a resolve is active, the touch is left unconsumed.
            if (editMode1 != EDIT1_MODE_NONE) {
                return false;
            } else {
                if (editMode2 != EDIT2_MODE_NONE) {
                    return false;
                }
            }

            // Returning true consumes the press only when it lands on the info panel itself.
            if (v == panelAllInfo) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    public void implonTouchInsideWhileNotFocused(View v) {

        // Row 0 in map select mode does not ask for focus; otherwise focus is requested only when
        // both modes are idle.
        if (selectMode == EDIT1_MODE_MAP && helperId == 0) {
            // do nothing
        } else if (selectMode == EDIT2_MODE_NONE && helperId == 0) {
            // do nothing
        } else if (editMode1 == EDIT1_MODE_NONE && editMode2 == EDIT2_MODE_NONE) {
            // Stored first because startEditMode later reads this view to decide which field to
            // focus and select.
            lasonTextFieldWantsFocus = v;
            parent.onTextFieldWantsFocus(helperId, v);
        }
    }

    public void implonTouchOutsideWhileFocused(View v) {
        // The parent decides what losing focus means; the helper does not leave edit mode by
        // itself here.
        parent.onAddressTextFieldLostFocus(helperId);
    }

    private CustomEditTextListener customEditTextListener = new CustomEditTextListener() {

        @Override
        public void onTouchInsideWhileNotFocused(View view) {
            implonTouchInsideWhileNotFocused(view);
        }

        @Override
        public void onTouchOutsideWhileFocused(View view) {
            implonTouchOutsideWhileFocused(view);
        }

        @Override
        public void onBackPressed(View view) {
            implonBackPressed(view);
        }
    };

    public void implonBackPressed(View v) {

        // Back on either field gives the same parent callback; any other view is ignored.
        if (v == editTextNickName) {
            parent.onAddressTextBackPressed();
        } else if (v == editTextAddress) {
            parent.onAddressTextBackPressed();
        }
    }

    private View.OnKeyListener keyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            return implonKey(v, keyCode, event);
        }

    };

    public boolean implonKey(View v, int keyCode, KeyEvent event) {

        boolean wasDonePressed = false;

        // Only Enter on key-up counts, so one press fires the callback once and not again for the
        // key-down.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                wasDonePressed = true;
            }
        }

        if (wasDonePressed) {
            // Enter in the nickname field acts like back, and Enter in the address field reports
            // done.
            if (v == editTextNickName) {
                parent.onAddressTextBackPressed();
            } else if (v == editTextAddress) {
                parent.onAddressTextDonePressed();
            }
        }

        // Always false, so the key still goes through the field's default handling.
        return false;
    }

    public void showKeyboardHack(final View editText) {
        try {
            // Uses the application context; any failure, including a missing service, is only
            // logged.
            final InputMethodManager imm = (InputMethodManager) OmgApplication.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        } catch (Throwable x) {
            L.warn("x in showKeyboardHack", x);
        }
    }

    /**
     * Set by implonTouchInsideWhileNotFocused; startEditMode relies on it holding the field that
     * asked for focus.
     */
    private View lasonTextFieldWantsFocus;

    private void startEditMode() {

        // Copied into a final local so the posted runnables see the view that was current when
        // edit mode started.
        final View finalView = lasonTextFieldWantsFocus;

        final int selectStartPos, selectLen;

        // select the street number part of the address
        if (lasonTextFieldWantsFocus == editTextAddress) {
            selectLen = editTextAddress.getText().length();
            selectStartPos = selectLen - lastSetStreetNumber.length();
        } else {
            selectLen = -1;
            selectStartPos = -1;
        }

        // Focus and selection run later on the UI thread, after the current event has finished.
        U.postToUIThread(new Runnable() {

            @Override
            public void run() {
                try {
                    finalView.clearFocus();
                    finalView.requestFocus();
                    // Skipped when the start is 0 or negative, for example when the whole text is
                    // the number or the nickname field is focused (start -1).
                    if (selectStartPos > 0) {
                        ((EditText) finalView).setSelection(selectStartPos, selectLen);
                    }
                } catch (Throwable x) {
                    L.warn("x in setSelection", x);
                }

            }
        });

        // A separate runnable queued after the focus request, with its own error handling.
        U.postToUIThread(new Runnable() {

            @Override
            public void run() {
                try {
                    showKeyboardHack(finalView);
                } catch (Throwable x) {
                    L.warn("x in showKeyboardHack", x);
                }
            }
        });
    }

    private void stopEditMode() {

        // The nickname field is checked first; when neither field is focused nothing is cleared
        // and the keyboard is left alone.
        EditText focusedEditField = null;

        if (editTextNickName.isFocused()) {
            focusedEditField = editTextNickName;
        } else if (editTextAddress.isFocused()) {
            focusedEditField = editTextAddress;
        }

        if (focusedEditField != null) {
            focusedEditField.clearFocus();

            InputMethodManager imanager = (InputMethodManager) OmgApplication.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard using the window token of the field that had focus.
            imanager.hideSoftInputFromWindow(focusedEditField.getWindowToken(), 0);
        }
    }


    /**
     * Implementation of API method
     */
    @Override
    public int getResolveCounter() {
        return resolveCounter;
    }


    /**
     * Implementation of API method
     */
    @Override
    public void setCurrentLocAddressBean(LocAddressBean lab) {
        // Counts every call, including the null passed by reset, which then sets the counter back
        // to 0.
        resolveCounter++;
        currentLab = lab;

        // Distance is shown only for beans resolving a location to an address; any other case
        // shows "[N/A]".
        if (lab != null && lab.isResolveLocToAddress()) {
            // we are resolving location TO address
            updateDistance(lab);
        } else {
            updateDistance(null);
        }

        // Refreshes status, progress bar and possibly the address text from the new bean.
        syncUIFromCurrentLab();
    }

    /**
     * Implementation of API method
     */
    @Override
    public LocAddressBean getCurrentLocAddressBean() {
        return currentLab;
    }

    /**
     * Street number last written into the address field; startEditMode uses its length to place
     * the selection.
     */
    private String lastSetStreetNumber = "";

    /**
     * Implementation of API method
     */
    @Override
    public ResolveLocAddressRequest createAddressBean() {

        ResolveLocAddressRequest res = null;

        String streetAddress = editTextAddress.getText().toString().trim();

        // Blank text yields null and leaves the saved search text unchanged.
        if (streetAddress.length() != 0) {
            // Kept so a search with no results can put this query back into the field.
            savedLastSearchLabAddress = streetAddress;

            double maxServicedArea[] = model.getLocalServiceCoverageInfo().getMaxServicedArea();

            ResolveLocAddressParams searchTextParams = model.getLocalCityCountryInfo()
                    .getResolveLocAddressParams(DevConstants.env_app_lang);

            // Builds a single-result search by name, limited by the model's serviced area and the
            // city's parameters for the app language.
            res = new ResolveLocAddressRequest(streetAddress, ResolveLocAddressRequest.SEARCH_BY_NAME_MODE_SINGLE_RESULT, searchTextParams,
                    singletonsHolder.application, singletonsHolder.communicator, maxServicedArea, null);
        }

        return res;
    }


    /**
     * Implementation of API method
     */
    @Override
    public void saveState() {
        // Saves the full field text, street number included, together with the current status
        // line.
        savedResolvedAddress = editTextAddress.getText().toString();
        savedStatusInfo = statusInfoText;
    }


    /**
     * Variant used after an empty search, saving the given text in place of the field contents.
     */
    public void saveState(String streetAddress) {
        savedResolvedAddress = streetAddress;
        savedStatusInfo = statusInfoText;
    }

    /**
     * Implementation of API method
     */
    @Override
    public void restoreState() {
        // Writes through the guarded setter, so restoring does not notify the parent of a text
        // change.
        editTextAddress_setText(savedResolvedAddress);
        statusInfoText = savedStatusInfo;
        syncUI();
    }

    private void setNewInfoAndSaveIt(String streetName, String streetNumber) {
        showNewStreetNameAndNumber(streetName, streetNumber);
        // Saves only the street name, without the number shown in the field.
        savedResolvedAddress = streetName;
    }

    private void showNewStreetNameAndNumber(String streetName, String streetNumber) {
        lastSetStreetNumber = streetNumber;

        String streetAddress = streetName;

        // "Main St" with "12" shows "Main St 12"; an empty number leaves just the name, with no
        // trailing space.
        if (streetNumber.length() > 0) {
            streetAddress += " " + streetNumber;
        }

        editTextAddress_setText(streetAddress);
    }

    /**
     * True only while the helper itself writes to a field, so the text watcher can tell user
     * typing from programmatic updates.
     */
    private boolean isInternalTextChange;

    private void editTextNickName_setText(String st) {
        try {
            // The finally block clears the flag even if setText throws, so later user edits still
            // reach the parent.
            isInternalTextChange = true;
            editTextNickName.setText(st);
        } finally {
            isInternalTextChange = false;
        }
    }

    private void editTextAddress_setText(String st) {
        try {
            isInternalTextChange = true;
            editTextAddress.setText(st);
        } finally {
            isInternalTextChange = false;
        }
    }


    /**
     * Implementation of API method
     */
    @Override
    public void onShowView() {
        // Clears all state and then applies the debug panel visibility.
        reset();
        syncDebugInfoPanel();
    }


    /**
     * Implementation of API method
     */
    @Override
    public void onTeardown() {
        reset();
    }

    // reset UI
    private void reset() {
        // Puts both modes into their idle constants, which the touch and focus handlers require
        // before they act.
        editMode1 = EDIT1_MODE_NONE;
        editMode2 = EDIT2_MODE_NONE;
        isFavoritesPopupOpened = false;
        areTemplatesOpen = false;
        // Also bumps resolveCounter and sets distance to "[N/A]"; the counter is zeroed a few
        // lines down.
        setCurrentLocAddressBean(null);
        savedResolvedAddress = "";
        savedStatusInfo = "";
        savedLastSearchLabAddress = "";
        editTextNickName_setText("");
        editTextAddress_setText("");
        // Also clears lastSetStreetNumber, so a later edit session selects nothing stale.
        setNewInfoAndSaveIt("", "");
        resolveCounter = 0;
        // Fields come back enabled and focusable because editMode2 is now NONE.
        syncEditFields();
        syncUI();
    }


    /**
     * Implementation of API method
     */
    @Override
    public boolean getEditFieldsEnabled() {
        return editMode2 == EDIT2_MODE_NONE;
    }


    /**
     * Implementation of API method
     */
    @Override
    public void setEditFieldsEnabled(boolean isEnabled) {

        // Debug logging, active only when the matching flags are set.
        if (DevConstants.debugMapEditMode) L.log(" ** [" + helperId + "] setEditFieldsEnabled: " + isEnabled);
        if (DevConstants.debugMapEditModeThrowables) L.log("    ", new Throwable());

        // Disabling enters the resolve mode; a repeated disable or an enable without a prior
        // disable is logged with a stack trace but still applied.
        if (!isEnabled) {
            if (editMode2 != EDIT2_MODE_NONE) {
                L.warn("[" + helperId + "]  (editMode2 != EDIT2_MODE_NONE) in AddressLineHelper.setEditFieldsEnabled(" + isEnabled + ") (editMode2: " + editMode2 + ")", new Throwable());
                if (helperId == 1) L.warn(" * lastCallStacktrace2: " + lastCallStacktrace2);
            }
            editMode2 = EDIT2_MODE_RESOLVE;
        } else {
            if (editMode2 != EDIT2_MODE_RESOLVE) {
                L.warn("[" + helperId + "] (editMode2 != EDIT2_MODE_RESOLVE) in AddressLineHelper.setEditFieldsEnabled(" + isEnabled + ") (editMode2: " + editMode2 + ")", new Throwable());
                if (helperId == 1) L.warn(" * lastCallStacktrace2: " + lastCallStacktrace2);
            }
            editMode2 = EDIT2_MODE_NONE;
        }

        // Records where this call came from so the next out-of-order call on row 1 can print it.
        if (helperId == 1) lastCallStacktrace2 = exceptionToString(new Throwable());

        syncEditFields();
        syncUI();
    }


    /**
     * Disabled fields are also made non-focusable, so a resolve in progress cannot be typed over.
     */
    private void syncEditFields() {
        boolean enabled;

        if (editMode2 == EDIT2_MODE_NONE) {
            enabled = true;
        } else {
            enabled = false;
        }

        editTextAddress.setEnabled(enabled);
        editTextAddress.setFocusable(enabled);

        editTextNickName.setEnabled(enabled);
        editTextNickName.setFocusable(enabled);
    }


    /**
     * Implementation of API method
     */
    @Override
    public void setEditMode(boolean isEditMode) {

        // Debug logging, active only when the matching flags are set.
        if (DevConstants.debugMapEditMode) L.log(" ** [" + helperId + "] setEditMode: " + isEditMode);
        if (DevConstants.debugMapEditModeThrowables) L.log("    ", new Throwable());

        // Entering edit mode from any non-idle state, or leaving it when not editing, is logged
        // but the new mode is still set.
        if (isEditMode) {
            if (editMode1 != EDIT1_MODE_NONE) {
                L.warn("[" + helperId + "] (editMode1 != EDIT1_MODE_NONE) in AddressLineHelper.setEditMode(" + isEditMode + ") (editMode1: " + editMode1 + ")", new Throwable());
                if (helperId == 1) L.warn(" * lastCallStacktrace2: " + lastCallStacktrace1);
            }
            editMode1 = EDIT1_MODE_TEXT_ADDRESS;
        } else {
            if (editMode1 != EDIT1_MODE_TEXT_ADDRESS) {
                L.warn("[" + helperId + "] (editMode1 != EDIT1_MODE_TEXT_ADDRESS) in AddressLineHelper.setEditMode(" + isEditMode + ") (editMode1: " + editMode1 + ")", new Throwable());
                if (helperId == 1) L.warn(" * lastCallStacktrace2: " + lastCallStacktrace1);
            }
            editMode1 = EDIT1_MODE_NONE;
        }

        // Stored for the next out-of-order warning on row 1.
        if (helperId == 1) lastCallStacktrace1 = exceptionToString(new Throwable());

        // Fields can take focus from a touch only while in text-edit mode.
        editTextNickName.setFocusableInTouchMode(editMode1 == EDIT1_MODE_TEXT_ADDRESS);
        editTextAddress.setFocusableInTouchMode(editMode1 == EDIT1_MODE_TEXT_ADDRESS);

        // Starting focuses the stored field and opens the keyboard; stopping clears focus and
        // hides it.
        if (editMode1 == EDIT1_MODE_TEXT_ADDRESS) {
            startEditMode();
        } else {
            stopEditMode();
        }

        syncUI();
    }


    /**
     * Stores the status line and redraws the debug text.
     */
    public void showStatusText(String text) {
        statusInfoText = text;
        syncUI();
    }


    /**
     * Stores the distance label and redraws the debug text.
     */
    public void showDistanceText(String text) {
        statusDistanceText = text;
        syncUI();
    }

    private void updateDistance(LocAddressBean lab) {

        if (helperId == 0) {
            if (lab != null) {
            }
        }

        // Stays "N/A" when there is no bean or no device location, giving "[N/A]".
        String distancest = "N/A";
        LocSourceBean lsb = model.getDeviceLocationLsb();

        if (lab != null && lsb != null) {
            // Straight-line distance from the device location to the bean's point, formatted by U.
            float distance = U.distanceBetween(lsb.getLatitude(), lsb.getLongitude(), lab.getLatitude(),
                                               lab.getLongitude());
            distancest = "" + U.formatDistance(distance);
        }

        showDistanceText("[" + distancest + "]");
    }


    /**
     * Implementation of API method.
     * <p/>
     * Is current lab in process of operation.
     */
    @Override
    public boolean isCurrentLabOperationInProgress() {
        // Same NOT_STARTED or IN_PROGRESS test as isCurrentLabInProgress, without regard to
        // resolve direction.
        boolean inProgress = false;

        if (currentLab != null) {
            int resolveStatus = currentLab.getResolveStatus();
            if (resolveStatus == LocAddressBean.RESOLVE_STATUS_NOT_STARTED
                    || resolveStatus == LocAddressBean.RESOLVE_STATUS_IN_PROGRESS) {
                inProgress = true;
            }
        }

        return inProgress;
    }


    /**
     * Implementation of API method
     */
    @Override
    public void syncUIFromCurrentLab() {
        LocAddressBean lab = currentLab;
        // -101 marks "no bean"; a null bean also counts as resolving a location to an address.
        int resolveStatus = lab == null ? -101 : lab.getResolveStatus();
        boolean isResolveLocToAddress = lab == null || lab.isResolveLocToAddress();

        if (lab != null) {
            // modify lab according to resolve status
            if (resolveStatus < 0 && isResolveLocToAddress) {
                // we get error: convert location to location bean
                currentLab = U.createDummyLabWhenAdressNotResolved(currentLab);
                lab = currentLab;
                resolveStatus = lab == null ? -101 : lab.getResolveStatus();
            }
        }

        // do not sync UI from current lab if it still the same

        if (last2Lab != lab || last2ResolveStatus != resolveStatus
            // we always perform syncing when operations are pending
            || resolveStatus == LocAddressBean.RESOLVE_STATUS_NOT_STARTED
            || resolveStatus == LocAddressBean.RESOLVE_STATUS_IN_PROGRESS) {

            // Error and zero-result dialogs are shown only for text searches (address to
            // location); failed location lookups were already replaced above.
            if (lab != null && resolveStatus < 0 && !isResolveLocToAddress) {
                singletonsHolder.dialogManager.showDialog(null, DialogType.RESOLVE_ADDRESS_ERROR,
                                                          "\n(debug - search: "
                                                          + lab.getLocationName()
                                                          + ")");
            }

            // A finished search with 0 results gets its own dialog apart from the error one.
            if (lab != null && resolveStatus == LocAddressBean.RESOLVE_STATUS_DONE && !isResolveLocToAddress && lab.getNumberOfResults() == 0) {
                singletonsHolder.dialogManager.showDialog(null, DialogType.RESOLVE_ADDRESS_ZERO_RESULTS,
                                                          "\n(debug - search: "
                                                          + lab.getLocationName()
                                                          + ")");
            }

            // Sync runs only when the bean or its status changed since the last pass, or while the
            // operation is still pending so the elapsed time keeps counting; these are recorded
            // first.
            last2Lab = lab;
            last2ResolveStatus = resolveStatus;

            // do something with lab status

            if (lab != null) {
                // Elapsed time since creation is shown while pending; resolve duration is shown
                // once finished.
                long timePassedCur = 0;
                long timePassedResolved = 0;

                if (lab != null) {
                    timePassedCur = System.currentTimeMillis() - lab.getCreateTime();
                    timePassedResolved = lab.getResolveEndTime() - lab.getCreateTime();
                }

                String infoText = "";
                String streetNumber = "";
                // Label word for the status line, chosen by resolve direction.
                String resolveType = isResolveLocToAddress ? "address" : "location";

                boolean isOperationInProgress = false;
                boolean isErrorMessage = false;

                // Status codes are matched as raw numbers; each branch builds the status line and
                // decides whether the progress bar shows.
                switch (resolveStatus) {

                    case 0:
                        isOperationInProgress = true;
                        infoText = "[" + U.formatTime(timePassedCur)
                                   + "] Resolving to "
                                   + resolveType
                                   + " (wait) ...";
                        break;
                    case 11:
                        isOperationInProgress = true;
                        infoText = "[" + U.formatTime(timePassedCur)
                                   + "] Resolving to "
                                   + resolveType
                                   + " ...";
                        break;
                    case 12:
                        // For a location lookup the field shows the found street and number, or is
                        // cleared when nothing was found.
                        int numAddresses = lab.getNumberOfResults();

                        String streetName;

                        if (isResolveLocToAddress) {
                            streetName = lab.getStreetName();
                            streetNumber = lab.getStreetNumber();

                            if (numAddresses > 0) {
                                // we got it resolved
                                infoText = "[" + U.formatTime(timePassedResolved) + "] Resolved";
                                showNewStreetNameAndNumber(streetName, streetNumber);
                            } else {
                                infoText = "[" + U.formatTime(timePassedResolved)
                                           + "] No address for this location";
                                showNewStreetNameAndNumber("", "");
                            }
                        } else {
                            infoText = "[" + U.formatTime(timePassedResolved) + "] Resolved";
                            if (numAddresses > 0) {
                                streetName = lab.getStreetName();
                                streetNumber = lab.getStreetNumber();
                                // Distance is refreshed from the found point.
                                updateDistance(lab);
                            } else {
                                // With no results the user's query is put back in the field and
                                // saved, so their typed text is kept.
                                streetName = savedLastSearchLabAddress;
                                streetNumber = "";
                                lastSetStreetNumber = streetNumber;
                                saveState(streetName);
                            }

                            // Shows and saves the chosen street name and number.
                            setNewInfoAndSaveIt(streetName, streetNumber);
                        }

                        break;
                    case -31:
                        infoText = "[" + U.formatTime(timePassedResolved)
                                   + "] Network error";
                        isErrorMessage = true;
                        break;
                    case -22:
                        infoText = "[" + U.formatTime(timePassedResolved)
                                   + "] OVER_QUERY_LIMIT";
                        isErrorMessage = true;
                        break;
                    case -21:
                        infoText = "[" + U.formatTime(timePassedResolved)
                                   + "] Android Service error";
                        isErrorMessage = true;
                        break;
                    case -101:
                        // Reached when the bean itself reports -101 or the swap above returned
                        // null.
                        if (isResolveLocToAddress) {
                            L.warn("case -101: " + last2Lab + " / " + last2ResolveStatus);
                            infoText = "Select location";
                        } else {
                            infoText = "";
                        }
                        break;
                    default:
                        infoText = "[" + U.formatTime(timePassedResolved)
                                   + "] Internal error ("
                                   + resolveStatus
                                   + ")";
                        isErrorMessage = true;
                        break;
                }

                // The bean's own debug text, if any, is placed before the status line.
                String debugInfo = lab.getDebugInfo();

                if (debugInfo == null) {
                    debugInfo = "";
                }

                showStatusText(debugInfo + infoText);

                // The bar stays in the layout when hidden, so the row does not change size.
                if (isOperationInProgress) {
                    // we are starting operation
                    progressBarResolve.setVisibility(View.VISIBLE);
                } else {
                    // we are ending operation
                    progressBarResolve.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Implementation of API method
     */
    @Override
    public void onMapMoveStarted() {
        // Map moves take over editMode1; starting one while another mode is active is logged but
        // still applied.
        if (editMode1 != EDIT1_MODE_NONE) {
            L.warn("(editMode1 != EDIT1_MODE_NONE) in AddressLineHelper.onMapMoveStarted (editMode1: " + editMode1 + ")");
            if (helperId == 1) L.warn("    ", new Throwable());
        }
        editMode1 = EDIT1_MODE_MAP;
        syncUI();
    }

    /**
     * Implementation of API method
     */
    @Override
    public void onMapMoveCompleted() {
        // Always returns to idle, even if no map move was recorded.
        if (editMode1 != EDIT1_MODE_MAP) {
            L.warn("(editMode1 != EDIT1_MODE_MAP) in AddressLineHelper.onMapMoveCompleted (editMode1: " + editMode1 + ")");
        }
        editMode1 = EDIT1_MODE_NONE;
        syncUI();
    }


    private void implonTextChanged() {
        // Programmatic writes set this flag, so only user typing reaches the parent.
        if (isInternalTextChange) {
            // do nothing: internal operation
        } else {
            parent.onAddressTextChanged(helperId);
        }
    }

    /**
     * Only onTextChanged is used; it fires for each change to either field.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            implonTextChanged();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Builds a text dump with the throwable, its class name and full stack trace, separated by
     * CRLF; a null argument gives an empty string.
     */
    private static String exceptionToString(Throwable x) {
        final String newLine = "\r\n";
        StringBuffer logBuffer = new StringBuffer();

        if (x != null) {
            logBuffer.append("  Exception [" + x + "] ");
            logBuffer.append(newLine);
            logBuffer.append("      exception class: [" + x.getClass().getName() + "]");
            logBuffer.append(newLine);
            logBuffer.append("      stacktrace:");

            ByteArrayOutputStream os = new ByteArrayOutputStream();
            x.printStackTrace(new PrintStream(os));
            // Bytes are decoded with the platform default charset, matching the PrintStream that
            // wrote them.
            String buff = new String(os.toByteArray());

            logBuffer.append(newLine);
            logBuffer.append(buff);
            logBuffer.append(newLine);
        }

        return logBuffer.toString();
    }

}
