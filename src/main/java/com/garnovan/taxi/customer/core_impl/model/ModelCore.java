/*
 * Stores the logged-in user and the state dialog info as attributes in the context inherited from
 * ModelPOITemplate, under the keys defined below. Coverage info is left for subclasses to supply.
 */
package com.garnovan.taxi.customer.core_impl.model;

import com.garnovan.core.lib.ILocalServiceCoverageInfo;

public abstract class ModelCore extends ModelPOITemplate {

    public static final String LOGGED_USER_INFO = "LOGGED_USER_INFO";
    public static final String STATE_DIALOG_INFO = "STATE_DIALOG_INFO";

    public abstract ILocalServiceCoverageInfo getLocalServiceCoverageInfo();

    public void setLoggedUserInfo(final LocalLoggedUserInfo customerInfoBean) {
        context_setAttribute(LOGGED_USER_INFO, customerInfoBean);
    }

    public LocalLoggedUserInfo getLoggedUserInfo() {
        // The cast throws ClassCastException if anything other than a LocalLoggedUserInfo was
        // stored under this key.
        return (LocalLoggedUserInfo) context_getAttribute(LOGGED_USER_INFO);
    }

    public StateDialogInfo getStateDialogInfo() {
        StateDialogInfo data = (StateDialogInfo)context_getAttribute(STATE_DIALOG_INFO);
        return data;
    }

    public void setStateDialogInfo(StateDialogInfo data) {
        context_setAttribute(STATE_DIALOG_INFO, data);
    }
}
