package fr.velmenia.aefd.toolbox.tools.transform;

import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDModel;
import fr.velmenia.aefd.model.AEFDTransition;
import fr.velmenia.aefd.toolbox.tools.analysis.GraphAsMapAnalysis;
import fr.velmenia.aefd.toolbox.tools.analysis.SingleAutomateAnalysis;
import fr.velmenia.aefd.toolbox.tools.handler.ModelHandles;

import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * If an automate has more than one token we split it in as many single-token
 * automates as it has tokens, one per connected component.
 * <p>
 * This analysis is "static": it assumes that a function realised as multiple token automate is realized by independent automates.
 * The initial place is therefore not duplicated; every new automate keeps the same initial place.
 */
public class FlatMultipleTokens {
    private ModelHandles handles;
    private AEFDModel model;
    private SingleAutomateAnalysis automateAnalyser = new SingleAutomateAnalysis();
    private GraphAsMapAnalysis<String> graphAsMapAnalyser = new GraphAsMapAnalysis<>();

    // aux methods
    private LinkedList<AEFDAutomate> scheduledForTransform = new LinkedList<>();
    private AEFDAutomate currentAutomate;
    private Map<String, Set<String>> fanout;

    /**
     * Transforms the model by replacing all the automates with more than one token
     * by single-token automates.
     *
     * @param model   the model from which the multi-token automates should be transformed.
     * @param handles the ModelHandle to use for changing the model.
     */
    public void transform(AEFDModel model, ModelHandles handles) {
        this.model = model;
        this.handles = handles;
        handles.log("Splitting automates with multiple tokens");
        scheduledForTransform.clear();
        for(AEFDAutomate automate : model.getAllAutomates()) {
            if (automate.getNumberOfTokens() > 1) {
                scheduledForTransform.add(automate);
            }
        }
        handles.log("Found " + scheduledForTransform.size() + " to split");

        while(!scheduledForTransform.isEmpty()) {
            flatNext();
        }
        handles.log("Done splitting automates with multiple tokens");
        handles.logPrettyPrint();
    }

    /**
     * replace the first element of the queue by a list of new automates.
     */
    private void flatNext() {
        currentAutomate = scheduledForTransform.removeFirst();
        automateAnalyser.setAutomate(currentAutomate);
        fanout = automateAnalyser.computeFanout();
        // The initial place is removed before the components are computed. It is shared by all
        // tokens, so leaving it in would merge every component into one.
        fanout.remove(currentAutomate.getInitialPlace());
        graphAsMapAnalyser.setFanout(fanout);
        LinkedList<AEFDAutomate> newAutomates = new LinkedList<>();
        Set<Set<String>> connectedComponents = graphAsMapAnalyser.computeConnectedComponents();
        // Each token must match exactly one component; a mismatch aborts the whole transform with
        // an exception.
        if (connectedComponents.size() != currentAutomate.getNumberOfTokens()) {
            throw new IllegalStateException("Automate: " + currentAutomate.getName()
                    + " #tokens: " + currentAutomate.getNumberOfTokens()
                    + " #connectedComposants: " + connectedComponents.size()
                    + " cannot flatten");
        }
        int index = 1;

        for(Set<String> connectedComponent : connectedComponents) {
            // The new names are the original name plus "_1", "_2", and so on, in the iteration
            // order of the component set.
            AEFDAutomate newAutomate = buildNewAutomate(connectedComponent, index++);
            newAutomates.addLast(newAutomate);
        }

        handles.replaceAutomate(currentAutomate, newAutomates, "multiple to single token transformation");
    }

    private AEFDAutomate buildNewAutomate(Set<String> connectedComponent, int index) {
        AEFDAutomate result = new AEFDAutomate(currentAutomate.getName() + "_" + index);
        result.setInitialPlace(currentAutomate.getInitialPlace());
        result.setNumberOfTokens(1);

        // add transition if they are in the connectedComponent.
        for(AEFDTransition transition : currentAutomate.getTransitionSet()) {
            // A transition is assigned by its target place only, so transitions entering the
            // initial place belong to no new automate.
            if (connectedComponent.contains(transition.getPlaceTarget()))
                result.addTransition(transition);
        }
        return result;
    }

}
