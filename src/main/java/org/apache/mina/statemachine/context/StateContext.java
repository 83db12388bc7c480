package org.apache.mina.statemachine.context;

import org.apache.mina.statemachine.State;

/**
 * Contains context data for a state machine.
 * 
 */
public interface StateContext {
    /**
     * Returns the current {@link State}.
     * 
     * @return the current {@link State}
     */
    State getCurrentState();

    /**
     * Sets the current {@link State}
     * 
     * @param state
     *            the current {@link State}
     */
    void setCurrentState(State state);

    /**
     * Returns the attribute with the specified key.
     * 
     * @param key
     *            The attribute key
     * @return the attribute value
     */
    Object getAttribute(Object key);

    /**
     * Sets the specified attribute to the specified value.
     * 
     * @param key
     *            The attribute key
     * @param value
     *            The attribute value
     */
    void setAttribute(Object key, Object value);

    /**
     * Removes all attributes in the context.
     * 
     */
    void clearAllAttributes(); 
}
