/*
 * Finds automates whose transitions all carry empty action lists and removes each through the
 * handles, recording how many went.
 */
package fr.velmenia.aefd.toolbox.tools.transform;

import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDModel;
import fr.velmenia.aefd.model.AEFDTransition;
import fr.velmenia.aefd.toolbox.tools.handler.ModelHandles;

import java.util.LinkedList;

public class RemoveUselessAutomates {
	private AEFDModel model;
	private ModelHandles handles;
	private LinkedList<AEFDAutomate> automatesToRemove = new LinkedList<>();
	
	private int removedCount;
	
	public void transform(AEFDModel model, ModelHandles handles) {
		this.model = model;
		this.handles = handles;
		// Cleared so that the list and the stored count cover only this call.
		automatesToRemove.clear();
		
		handles.log("Removing useless automates.");
		
		for (AEFDAutomate automate : model.getAllAutomates()) {
			// If the automate has no actions, remove it
			if (isUseless(automate))
				automatesToRemove.add(automate);
		}
		
		// Removal runs as a separate pass so that, if removal alters the model's automate list, it
		// is not changed while the first loop walks it.
		for (AEFDAutomate automate : automatesToRemove) {
			handles.removeAutomate(automate, "No actions");
		}
		
		handles.log("Done removing useless automates (" + automatesToRemove.size() + ")");
		removedCount = automatesToRemove.size();
		handles.logPrettyPrint();
	}
	
	public int getRemovedCount() {
		return removedCount;
	}
	
	/**
	 * An automate with no transitions at all also counts as useless, since the loop then never
	 * returns false.
	 */
	private boolean isUseless(AEFDAutomate automate) {
		for (AEFDTransition transition : automate.getTransitionSet()) {
			// If the automate has at least one action, its useful
			if (!transition.getAction().getActionList().isEmpty())
				return false;
		}
		
		// If we triggered no actions, this automate is useless.
		return true;
	}
}
