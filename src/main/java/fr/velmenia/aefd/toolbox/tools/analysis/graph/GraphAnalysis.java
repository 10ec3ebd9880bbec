/*
 * Static analyses over Graph: splitting it into weakly connected components through the Fan view,
 * which sees edges in both directions, and testing a transition path for a repeated node.
 */
package fr.velmenia.aefd.toolbox.tools.analysis.graph;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class GraphAnalysis {

    /**
     * Nodes are scanned in list order, collecting each existing component that holds an in- or
     * out-neighbour of the current node. If none is found a new component starts; otherwise the
     * first one absorbs the node and all the others. Example: with a->c and b->c, a and b each
     * start a component, then c merges them into [a, c, b].
     */
    public static<N,L> List<Graph<N,L>> extractConnectedComponents(Graph<N,L> graph){
        List<List<N>> components = new LinkedList<>();

        Graph<N,L>.Fan fan = graph.getFan();
        LinkedList<List<N>> currentConnections = new LinkedList<>();
        for(N currentNode : graph.getNodes()){
            currentConnections.clear();

            List<N> fanOut = fan.out(currentNode);
            List<N> fanIn = fan.in(currentNode);

            for(List<N> component : components){
                for(N componentNode : component){
                    if(fanOut.contains(componentNode) || fanIn.contains(componentNode)){
                        currentConnections.add(component);
                        break;
                    }
                }
            }

            if(currentConnections.isEmpty()){
                List<N> newComponent = new LinkedList<>();
                newComponent.add(currentNode);
                components.add(newComponent);
            } else {
                List<N> hostComponent = currentConnections.removeFirst();
                hostComponent.add(currentNode);
                for(List<N> oldComponent : currentConnections){
                    hostComponent.addAll(oldComponent);
                    components.remove(oldComponent);
                }
            }
        }

        List<Graph<N,L>> result = new LinkedList<>();
        for(List<N> component : components){
            // Filtering by source is enough because both endpoints lie in one component; adding
            // the nodes back restores isolated nodes that subGraph drops.
            Graph<N,L> connectedGraph = graph.subGraph(t -> component.contains(t.source));
            for(N node : component){
                connectedGraph.addNode(node);
            }
            result.add(connectedGraph);
        }

        return result;
    }

    /**
     * Assumes each transition starts where the previous one ended. The first source and each
     * target go into a set, and a failed add means a node repeats, as with a->b followed by b->a.
     */
    public static<N,L> boolean pathHasCycle(List<Graph.Transition<N, L>> path){
        if(path.isEmpty()){
            return false;
        }
        Set<N> nodes = new HashSet<>();
        nodes.add(path.get(0).source);
        for(Graph.Transition<N,L> transition : path){
            if(!nodes.add(transition.target)){
                return true;
            }
        }
        return false;
    }
}
