/*
 * Concrete state context whose clearAllAttributes empties the map returned by the inherited
 * getAttributes.
 */
package org.apache.mina.statemachine.context;

/**
 * Simple {@link StateContext} implementation.
 */
public class DefaultStateContext extends AbstractStateContext {
    /**
     * {@inheritDoc}
     */
    public void clearAllAttributes() {
        getAttributes().clear();
    }
}
