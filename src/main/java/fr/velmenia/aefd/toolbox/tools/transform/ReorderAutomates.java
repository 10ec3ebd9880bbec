/*
 * Moves automates to the front of the model's automate list in a chosen order, given directly or
 * from a comparator. Call load first, because the other methods use the model and handles it sets.
 */
package fr.velmenia.aefd.toolbox.tools.transform;

import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDModel;
import fr.velmenia.aefd.toolbox.tools.handler.ModelHandles;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ReorderAutomates {
	private AEFDModel model;
	private ModelHandles handles;
	private LinkedList<AEFDAutomate> reordered = new LinkedList<>();
	
	public ReorderAutomates() {
	}
	
	public void load(AEFDModel model, ModelHandles handles) {
		this.model = model;
		this.handles = handles;
		reordered.clear();
	}
	
	/**
	 * Inserts at an index equal to the number of automates moved since load, e.g. for [A,B,C],
	 * moveUp(C) then moveUp(A) gives [C,A,B].
	 */
	public void moveUp(AEFDAutomate automate) {
		int oldIndex = model.getAllAutomates().indexOf(automate);
		reordered.remove(automate);
		
		int newIndex = reordered.size();
		reordered.addLast(automate);
		model.getAllAutomates().remove(automate);
		model.getAllAutomates().add(newIndex, automate);
		handles.log("Moved automate from index " + oldIndex + " to index " + newIndex);
	}
	
	public void reorder(List<AEFDAutomate> order) {
		for (AEFDAutomate automate : order) {
			moveUp(automate);
		}
		handles.logPrettyPrint();
	}
	
	public void reorder(Comparator<AEFDAutomate> comparator) {
		LinkedList<AEFDAutomate> order = new LinkedList<>();
		// Sorts a copy, so the model list is changed only through moveUp.
		order.addAll(model.getAllAutomates());
		Collections.sort(order, comparator);
		reorder(order);
	}
	
}
