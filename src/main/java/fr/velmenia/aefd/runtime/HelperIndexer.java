/*
 * Gives elements dense integer indexes in two phases. addElement collects them into a set, then
 * one call to setAndFillElementArray fixes an order, filling the caller's array and a map from
 * each element to its position. That call drops the set, so any later add or fill throws
 * IllegalStateException.
 */
package fr.velmenia.aefd.runtime;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HelperIndexer<T> {

    private Set<T> elementSet = new HashSet<>();
    private T[] elementArray;
    private final Map<T, Integer> elementIndexes = new HashMap<>();

    public void addElement(T element) {
        if (elementSet == null) throw new IllegalStateException("The elements from this indexer were already "
            + "indexed");
        // Adding an element that is already present does nothing, so each distinct element gets
        // exactly one index.
        elementSet.add(element);
    }

    public int getNumberOfElements() {
        // Before filling this counts the distinct elements added; after filling it is the array
        // length.
        return elementSet != null ? elementSet.size() : elementArray.length;
    }

    public void setAndFillElementArray(T[] targetArray) {
        if (elementSet == null) throw new IllegalStateException("The elements from this indexer were already "
            + "indexed");
        // The caller supplies the array because a generic T[] cannot be created here: with three
        // distinct elements added, pass a T[3].
        if (targetArray == null || targetArray.length != elementSet.size())
            throw new IllegalArgumentException("Provided array can't be null and must have a length equals to "
                + "'getNumberOfElements()'");
        elementArray = targetArray;
        int index = 0;
        elementIndexes.clear();
        // Indexes follow HashSet iteration order, not the order of addition.
        for (T element : elementSet) {
            elementArray[index] = element;
            elementIndexes.put(element, index);
            index++;
        }
        // Setting the set to null is what marks the indexer as already indexed.
        elementSet = null;
    }

    public T[] getElementArray() {
        // null until setAndFillElementArray has run.
        return elementArray;
    }

    public Map<T, Integer> getIndexMap() {
        return elementIndexes;
    }

}
