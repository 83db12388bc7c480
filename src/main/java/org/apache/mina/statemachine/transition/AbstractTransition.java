package org.apache.mina.statemachine.transition;

import org.apache.mina.statemachine.State;
import org.apache.mina.statemachine.event.Event;

/**
 * Base class for transition implementations.
 * 
 */
public abstract class AbstractTransition implements Transition {
    private final Object eventId;
    private final State nextState;

    /**
     * Creates a new instance.
     * 
     * @param eventId
     *            the ID of the event that should trigger this transition or
     *            <code>*</code> to match any event
     */
    public AbstractTransition(Object eventId) {
        // nextState stays null, so getNextState() returns null.
        this(eventId, null);
    }

    /**
     * Creates a new instance.
     * 
     * @param eventId
     *            the ID of the event that should trigger this transition or
     *            <code>*</code> to match any event
     * @param nextState
     *            the next state after the transition is executed
     */
    public AbstractTransition(Object eventId, State nextState) {
        this.eventId = eventId;
        this.nextState = nextState;
    }

    /**
     * {@inheritDoc}
     */
    public State getNextState() {
        return nextState;
    }

    /**
     * {@inheritDoc}
     */
    public boolean execute(Event event) {
        // "*" matches any event id. Otherwise ids are compared with equals, and eventId must be
        // non-null. On no match doExecute is not called and the result is false.
        if (eventId.equals("*") || eventId.equals(event.getId())) {
            return doExecute(event);
        } else {
            return false;
        }
    }

    /**
     * Compares this transition to another transition for equality.
     * 
     * @param other
     *            The other transition
     * @return <code>true</code> if this transition is equal to the other
     *         transition
     */
    
    @Override
    public boolean equals(Object other) {
        if (other instanceof AbstractTransition) {
            if (other == this) {
                return true;
            }

            AbstractTransition that = (AbstractTransition) other;

            // eventId is compared by reference, so two transitions are equal only when they share
            // the same id object.
            return this.eventId == that.eventId && this.nextState.equals(that.nextState);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Hashes a string built from both fields' hash codes, e.g. ids 5 and 7 give "id=5st:7". An
        // identical eventId yields the same hash, matching equals.
        return ("id=" + eventId.hashCode() + "st:" + nextState.hashCode()).hashCode();
    }

    @Override
    public String toString() {
        return "AbstractTransition [eventId=" + eventId + ", nextState=" + nextState + "]";
    }

    /**
     * Executes the transition.
     * 
     * @param event
     *            The event that triggered the transition
     * @return <code>true</code> if the execution of the transition is
     *         successful
     */
    protected abstract boolean doExecute(Event event);
}
