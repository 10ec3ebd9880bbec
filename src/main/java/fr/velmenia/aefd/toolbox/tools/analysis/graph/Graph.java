/*
 * Stores a directed graph whose transitions carry an optional label. Nodes, labels and transitions
 * are kept in insertion-ordered lists, and the add methods reject duplicates by equals. Adding a
 * transition also registers its endpoints and its label, so nodes with no transitions enter only
 * through addNode or the import methods. Merged, filtered, modified and reversed graphs are
 * rebuilt from transitions into a new Graph that takes over the string formatters. Adjacency maps,
 * the TGF text and the Fan views are snapshots of the current lists and have to be rebuilt after
 * later changes.
 */
package fr.velmenia.aefd.toolbox.tools.analysis.graph;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

public class Graph<N,L>{
    /**
     * Duplicates are kept out only through the add methods; the getters hand out these live lists,
     * so changes made through them skip that check.
     */
    private List<Transition<N,L>> transitions;
    private List<N> nodes;
    private List<L> labels;
    /**
     * Both are used by toTGFString and default to toString, which cannot be applied to null; that
     * is why toTGFString skips null labels instead of formatting them.
     */
    private Function<N,String> nodeToString;
    private Function<L,String> labelToString;


    public Graph(){
        transitions = new LinkedList<>();
        nodes = new LinkedList<>();
        labels = new LinkedList<>();

        nodeToString = Object::toString;
        labelToString = Object::toString;
    }

    /**
     * Directed edge with an optional label and public mutable fields; merge, subGraph and
     * graphFromMap-style copies add the same instance rather than a new one.
     */
    public static class Transition<N,L>{
        public N source;
        public N target;
        public L label;

        public Transition(N source, N target, L label) {
            this.source = source;
            this.target = target;
            this.label = label;
        }

        /**
         * Transitions are equal when source and target are equal and labels are equal or both
         * null; equals is called on source and target, so those two must not be null.
         */
        public boolean equals(Object o){
            if(this == o) return true;
            if(o == null || getClass() != o.getClass()) return false;

            Transition<?,?> other = (Transition<?,?>) o;

            if(!source.equals(other.source)) return false;
            if(!target.equals(other.target)) return false;
            return label != null ? label.equals(other.label) : other.label == null;
        }
    }

    public void setNodeToString(Function<N,String> nTS){
        nodeToString = nTS;
    }

    public String nodeToString(N node){
        return nodeToString.apply(node);
    }

    public void setLabelToString(Function<L,String> lTS){
        labelToString = lTS;
    }

    public String labelToString(L label){
        return labelToString.apply(label);
    }

    public List<N> getNodes(){
        return nodes;
    }

    public boolean hasNode(N node){
        return getNodes().contains(node);
    }

    public boolean addNode(N node){
        if(hasNode(node)){
            return false;
        }
        getNodes().add(node);
        return true;
    }

    public List<L> getLabels(){
        return labels;
    }

    public boolean hasLabel(L label){
        return getLabels().contains(label);
    }

    public boolean addLabel(L label){
        if(hasLabel(label)){
            return false;
        }
        getLabels().add(label);
        return true;
    }

    public List<Transition<N,L>> getTransitions(){
        return transitions;
    }

    /**
     * The duplicate check is a linear scan using Transition.equals. Endpoints and label are
     * registered before the transition is stored, and a null label is registered as well, so
     * toMapWithLabels then has a null key.
     */
    public boolean addTransition(Transition<N,L> transition){
        if(getTransitions().contains(transition)){
            return false;
        }
        addNode(transition.source);
        addNode(transition.target);
        addLabel(transition.label);
        getTransitions().add(transition);
        return true;
    }

    public boolean addTransition(N source, N target, L label){
        Transition<N,L> newTransition = new Transition<>(source,target,label);
        return addTransition(newTransition);
    }

    public boolean addTransition(N source, N target){
        return addTransition(source,target,null);
    }

    public void importNodes(Graph<N,L> other){
        for(N node : other.getNodes()){
            addNode(node);
        }
    }

    public void importLabels(Graph<N,L> other){
        for(L label : other.getLabels()){
            addLabel(label);
        }
    }

    public void importNodesAndLabels(Graph<N,L> other){
        importNodes(other);
        importLabels(other);
    }

    /**
     * Takes this graph's transitions, then other's, dropping any equal to one already added. Nodes
     * that take part in no transition are not carried over, and the formatters come from this
     * graph.
     */
    public Graph<N,L> mergeWith(Graph<N,L> other){
        Graph<N,L> result = new Graph<>();
        for(Transition<N,L> transition : getTransitions()){
            result.addTransition(transition);
        }
        for(Transition<N,L> transition : other.getTransitions()){
            result.addTransition(transition);
        }
        result.setNodeToString(nodeToString);
        result.setLabelToString(labelToString);

        return result;
    }

    /**
     * Nodes reach the result only as endpoints of kept transitions, so nodes without a kept
     * transition are absent.
     */
    public Graph<N,L> subGraph(Predicate<Transition<N,L>> predicate){
        Graph<N,L> result = new Graph<>();
        for(Transition<N,L> transition : getTransitions()){
            if(predicate.test(transition)){
                result.addTransition(transition);
            }
        }
        result.setNodeToString(nodeToString);
        result.setLabelToString(labelToString);
        return result;
    }

    /**
     * Endpoints are compared by identity (!=), not equals, so only transitions whose endpoint is
     * this very object are dropped.
     */
    public Graph<N,L> removeNode(N node){
        return subGraph((t) -> (t.source != node && t.target != node));
    }

    /**
     * Same identity comparison as removeNode, applied to the label.
     */
    public Graph<N,L> removeLabel(L label){
        return subGraph((t) -> (t.label != label));
    }

    /**
     * If the modifier maps two transitions to equal ones, the second is rejected by addTransition.
     */
    public Graph<N,L> modGraph(Function<Transition<N,L>,Transition<N,L>> modifier){
        Graph<N,L> result = new Graph<>();
        for(Transition<N,L> transition : getTransitions()){
            result.addTransition(modifier.apply(transition));
        }
        result.setNodeToString(nodeToString);
        result.setLabelToString(labelToString);
        return result;
    }

    public Graph<N,L> reverseGraph(){
        return modGraph((t) -> new Transition<>(t.target,t.source,t.label));
    }

    /**
     * Every node gets an entry first, so the get on a transition's source finds a list, since
     * addTransition registered that source. Targets are deduplicated: a->b labelled x and a->b
     * labelled y give a=[b], b=[]. Trim loops over the node list, not the map, so entries can be
     * removed during the loop.
     */
    public Map<N,List<N>> toMap(boolean trim){
        Map<N,List<N>> resultMap = new HashMap<>();
        for(N node : getNodes()){
            resultMap.put(node,new LinkedList<>());
        }
        for(Transition<N,L> transition : getTransitions()){
            List<N> fanOut = resultMap.get(transition.source);
            if(!fanOut.contains(transition.target)){
                fanOut.add(transition.target);
            }
        }
        if(trim) {
            for (N node : getNodes()) {
                if (resultMap.get(node).isEmpty()) {
                    resultMap.remove(node);
                }
            }
        }
        return resultMap;
    }

    /**
     * Each source/target pair becomes an unlabelled transition; a key whose collection is empty
     * yields no node.
     */
    public static<N,L> Graph<N,L> graphFromMap(Map<N,Collection<N>> map){
        Graph<N,L> result = new Graph<>();
        for(N source : map.keySet()){
            for(N target : map.get(source)){
                result.addTransition(source,target,null);
            }
        }

        return result;
    }

    /**
     * Each node maps every known label, null included, to its distinct targets. Trim first drops
     * empty label lists, then drops nodes left with no labels.
     */
    public Map<N,Map<L,List<N>>> toMapWithLabels(boolean trim){
        Map<N,Map<L,List<N>>> resultMap = new HashMap<>();
        for(N node : getNodes()){
            resultMap.put(node,new HashMap<>());
            Map<L,List<N>> transitionMap = resultMap.get(node);
            for(L label : getLabels()){
                transitionMap.put(label,new LinkedList<>());
            }
        }
        for(Transition<N,L> transition : getTransitions()){
            List<N> fanOut = resultMap.get(transition.source).get(transition.label);
            if(!fanOut.contains(transition.target)){
                fanOut.add(transition.target);
            }
        }
        if(trim) {
            for (N node : getNodes()) {
                for(L label : getLabels()) {
                    if (resultMap.get(node).get(label).isEmpty()) {
                        resultMap.get(node).remove(label);
                    }
                }
                if(resultMap.get(node).isEmpty()) {
                    resultMap.remove(node);
                }
            }
        }
        return resultMap;
    }

    /**
     * As in graphFromMap, a source with no targets under any label yields no node.
     */
    public static<N,L> Graph<N,L> graphFromMapWithLabels(Map<N,Map<L,Collection<N>>> map){
        Graph<N,L> result = new Graph<>();
        for(N source : map.keySet()){
            Map<L,Collection<N>> labeledFanout = map.get(source);
            for(L label : labeledFanout.keySet()){
                for(N target : labeledFanout.get(label)){
                    result.addTransition(source,target,label);
                }
            }
        }

        return result;
    }

    /**
     * Writes Trivial Graph Format: an "index name" line per node in list order, a "#" line, then
     * "sourceIndex targetIndex [label]" per transition. Nodes [p, q] with p->q labelled x give "0
     * p", "1 q", "#", "0 1 x".
     */
    public String toTGFString(){
        StringBuilder result = new StringBuilder();
        for(int i=0; i<getNodes().size(); i++){
            result.append(i).append(" ").append(nodeToString(getNodes().get(i))).append("\n");
        }
        result.append("#\n");
        for(Transition<N,L> transition : getTransitions()){
            result.append(getNodes().indexOf(transition.source)).append(" ").append(getNodes().indexOf(transition.target));
            if(transition.label!=null){
                result.append(" ").append(labelToString(transition.label));
            }
            result.append("\n");
        }
        return result.toString();
    }

    public Fan getFan(){
        return new Fan();
    }

    public LabeledFan getLabeledFan(){
        return new LabeledFan();
    }

    /**
     * Successor and predecessor lists for the enclosing graph, taken when update runs; call update
     * again after the graph changes.
     */
    public class Fan {
        private Map<N,List<N>> graphAsMap;
        private Map<N,List<N>> reversedGraphAsMap;

        public Fan(){
            update();
        }

        /**
         * The reversed graph only holds nodes that appear in transitions. Importing the original
         * nodes gives every node an entry, so in() returns an empty list rather than null for a
         * node with no predecessors.
         */
        public void update(){
            graphAsMap = Graph.this.toMap(false);
            Graph<N,L> rGraph = Graph.this.reverseGraph();
            rGraph.importNodesAndLabels(Graph.this);
            reversedGraphAsMap = rGraph.toMap(false);
        }

        /**
         * Returns null for a node that was not in the graph at the last update.
         */
        public List<N> out(N source){
            return graphAsMap.get(source);
        }

        public List<N> in(N target){
            return reversedGraphAsMap.get(target);
        }
    }

    /**
     * Labelled counterpart of Fan; it has no update method, so it has to be recreated after the
     * graph changes.
     */
    public class LabeledFan {
        private Map<N,Map<L,List<N>>> graphAsMap;
        private Map<N,Map<L,List<N>>> reversedGraphAsMap;

        public LabeledFan(){
            graphAsMap = Graph.this.toMapWithLabels(false);
            Graph<N,L> rGraph = Graph.this.reverseGraph();
            rGraph.importNodesAndLabels(Graph.this);
            reversedGraphAsMap = rGraph.toMapWithLabels(false);
        }

        public Map<L,List<N>> out(N source){
            return graphAsMap.get(source);
        }

        public Map<L,List<N>> in(N target){
            return reversedGraphAsMap.get(target);
        }
    }
}
