/*
 * Holds one snapshot of the automata system while it runs. It records each automate's current
 * state index, each boolean variable's value, the event being processed, high- and low-priority
 * queues of pending event indexes, the set of automates already executed, and warning, cut and
 * reject flags. Array positions match the automate and variable indexes of AEFDRuntimeInfos.
 * createCopy goes through the copy constructor, which copies every field into new arrays, queues
 * and a new set, so a copy can change without touching its parent. equals and hashCode cover all
 * fields, so states with the same contents count as one configuration.
 */
package fr.velmenia.aefd.runtime;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import plug.core.defaults.DefaultConfiguration;

public class AEFDRuntimeSystemState extends DefaultConfiguration<AEFDRuntimeSystemState> {

    /**
     * Marker kept in currentEvent when no event is being processed, kept apart from event indexes,
     * which the printer reads from zero upward.
     */
    public static final int NO_CURRENT_EVENT = -1;
    private final int[] automatesStates;
    private final boolean[] variables;
    private final LinkedList<Integer> highPriorityQueue = new LinkedList<>();
    private final LinkedList<Integer> lowPriorityQueue = new LinkedList<>();
    /**
     * Boxed, and left null by the private constructor; both public constructors set it, because
     * getCurrentEvent unboxes it and would throw on null.
     */
    private Integer currentEvent;
    /**
     * Indexes of automates already executed; as a set it keeps no order and merges duplicates.
     */
    private Set<Integer> executedAutomates = new HashSet<>();
    private boolean isWarningState;
    private boolean isCutState;
    private boolean isRejectState;

    private static final String STRING_YES = "y";
    private static final String STRING_NO = "n";

    /**
     * Arrays start as all zeros and all false; this constructor does not set currentEvent.
     */
    private AEFDRuntimeSystemState(int numberOfAutomates, int numberOfVariables) {
        this.automatesStates = new int[numberOfAutomates];
        this.variables = new boolean[numberOfVariables];
    }

    public AEFDRuntimeSystemState(AEFDRuntimeInfos runtimeInfos) {
        this(runtimeInfos.getNumberOfAutomates(), runtimeInfos.getNumberOfVariables());
        currentEvent = NO_CURRENT_EVENT;
    }

    public AEFDRuntimeSystemState(AEFDRuntimeSystemState parent) {
        // Sizes come from the parent's arrays, so a copy always matches its parent's shape.
        this(parent.getAutomatesStates().length, parent.getVariables().length);
        System.arraycopy(parent.getAutomatesStates(), 0,
            this.getAutomatesStates(), 0, parent.getAutomatesStates().length);
        System.arraycopy(parent.getVariables(), 0,
            this.getVariables(), 0, parent.getVariables().length);
        // Queues are copied one element at a time into this state's own lists, keeping their
        // order, so taking events off one state leaves the other as it was.
        for (int eventIndex : parent.getHighPriorityQueue()) {
            getHighPriorityQueue().addLast(eventIndex);
        }
        for (int eventIndex : parent.getLowPriorityQueue()) {
            getLowPriorityQueue().addLast(eventIndex);
        }
        getExecutedAutomates().addAll(parent.getExecutedAutomates());
        setCurrentEvent(parent.getCurrentEvent());
        setWarning(parent.isWarningState);
        setCut(parent.isCutState);
        setReject(parent.isRejectState);
    }

    /**
     * Returns the live array, not a copy: writing through it changes this state, including what
     * equals and hashCode give.
     */
    public int[] getAutomatesStates() {
        return automatesStates;
    }

    public boolean[] getVariables() {
        return variables;
    }

    public LinkedList<Integer> getHighPriorityQueue() {
        return highPriorityQueue;
    }

    public LinkedList<Integer> getLowPriorityQueue() {
        return lowPriorityQueue;
    }

    public int getCurrentEvent() {
        return currentEvent;
    }

    public void setCurrentEvent(int eventIndex) {
        currentEvent = eventIndex;
    }

    public void clearCurrentEvent() {
        currentEvent = NO_CURRENT_EVENT;
    }

    public boolean hasCurrentEvent() {
        return currentEvent != NO_CURRENT_EVENT;
    }

    public Set<Integer> getExecutedAutomates() {
        return executedAutomates;
    }

    /**
     * Stable means nothing is left to process: no current event and both queues empty.
     * hasQueuedEvents, by contrast, ignores the current event.
     */
    public boolean isStableState() {
        return !hasCurrentEvent() && highPriorityQueue.isEmpty() && lowPriorityQueue.isEmpty();
    }

    public boolean isWarningState() {
        return isWarningState;
    }

    public void setWarning(boolean warning) {
        this.isWarningState = warning;
    }

    public boolean isCutState() {
        return isCutState;
    }

    public void setCut(boolean cut) {
        this.isCutState = cut;
    }

    public boolean isRejectState() {
        return isRejectState;
    }

    public void setReject(boolean reject) {
        this.isRejectState = reject;
    }

    public boolean hasQueuedEvents() {
        return !getHighPriorityQueue().isEmpty() || !getLowPriorityQueue().isEmpty();
    }

    /**
     * Queue [0, 3] becomes <0,3> and an empty queue becomes <>.
     */
    private static String shortStringFromQueue(LinkedList<Integer> queue) {
        StringBuilder builder = new StringBuilder("<");
        for (Iterator<Integer> iterator = queue.iterator(); iterator.hasNext(); ) {
            Integer index = iterator.next();
            builder.append(index);
            if (iterator.hasNext()) builder.append(",");
        }
        builder.append(">");
        return builder.toString();
    }

    private static String ynFromBool(boolean b) {
        return b ? STRING_YES : STRING_NO;
    }

    @Override
    public String toString() {
        // The events part, executed set included, is printed only while there is a current event;
        // current event 2 with high queue [0,1] and an empty low queue gives events=(2, <0,1>,
        // <>).
        return "AEFDSystemState{" + "states=" + Arrays.toString(getAutomatesStates()) +
            ", vars=" + Arrays.toString(getVariables()) +
            (hasCurrentEvent() ? ", events=(" + getCurrentEvent() + ", " +
                shortStringFromQueue(getHighPriorityQueue()) + ", " +
                shortStringFromQueue(getLowPriorityQueue()) + ')' +
                ", execSet=" + Arrays.toString(getExecutedAutomates().toArray())
                : "") + ", warning? " + ynFromBool(isWarningState()) +
            ", cut? " + ynFromBool(isCutState()) +
            ", reject? " + ynFromBool(isRejectState()) +
            '}';
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof AEFDRuntimeSystemState)) return false;
        AEFDRuntimeSystemState otherState = (AEFDRuntimeSystemState) other;
        // Cheap scalar fields are compared before the arrays and collections.
        if (this.getCurrentEvent() != otherState.getCurrentEvent()) return false;
        if (this.isWarningState() != otherState.isWarningState()) return false;
        if (this.isCutState() != otherState.isCutState()) return false;
        if (this.isRejectState() != otherState.isRejectState()) return false;
        if (!Arrays.equals(this.getAutomatesStates(), otherState.getAutomatesStates())) return false;
        if (!Arrays.equals(this.getVariables(), otherState.getVariables())) return false;
        // LinkedList equality depends on order, so the same events queued in another order give
        // unequal states, while the executed set is compared without order.
        if (!this.getHighPriorityQueue().equals(otherState.getHighPriorityQueue())) return false;
        if (!this.getLowPriorityQueue().equals(otherState.getLowPriorityQueue())) return false;
        return this.getExecutedAutomates().equals(otherState.getExecutedAutomates());
    }

    @Override
    public AEFDRuntimeSystemState createCopy() {
        // Goes through the copy constructor, so the copy shares no array, queue or set with this
        // state.
        return new AEFDRuntimeSystemState(this);
    }

    @Override
    public int hashCode() {
        // Mixes exactly the fields that equals compares, so equal states hash alike; changing a
        // state after putting it in a hash-based collection leaves it filed under an old hash.
        int result = Arrays.hashCode(getAutomatesStates());
        result = 31 * result + Arrays.hashCode(getVariables());
        result = 31 * result + getHighPriorityQueue().hashCode();
        result = 31 * result + getLowPriorityQueue().hashCode();
        result = 31 * result + getCurrentEvent();
        result = 31 * result + getExecutedAutomates().hashCode();
        result = 31 * result + (isWarningState() ? 1 : 0);
        result = 31 * result + (isCutState() ? 1 : 0);
        result = 31 * result + (isRejectState() ? 1 : 0);
        return result;
    }
}
