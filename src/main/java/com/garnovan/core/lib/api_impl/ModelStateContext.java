/*
 * Abstract base holding a current state id, which starts as "unknown", and an object-keyed
 * attribute map that subclasses read and write as context for that state.
 */
package com.garnovan.core.lib.api_impl;

import java.util.HashMap;

public abstract class ModelStateContext {

    protected HashMap<Object, Object> context = new HashMap<Object, Object>();

    private String curStateId = "unknown";







    // Methods for context attached to the state.

    protected void context_setAttribute(Object key, Object val) {
        context.put(key, val);
    }

    protected Object context_getAttribute(Object key) {
        return context.get(key);
    }












    // Methods for state model management.

    public void setCurrentStateId(String newStateId) {
        // Only replaces the id; attributes stored in the context map are not cleared.
        curStateId = newStateId;
    }

    public String getCurrentStateId() {
        return curStateId;
    }

}
