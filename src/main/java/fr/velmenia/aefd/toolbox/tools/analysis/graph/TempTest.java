/*
 * Manual check of GraphAnalysis.extractConnectedComponents that prints found versus expected
 * counts. main builds ten random components via addConnectedComponent, then links the 0 nodes of
 * two components, then links A0 to every 0 node, extracting components after each stage. Random is
 * unseeded, so graphs differ between runs.
 */
package fr.velmenia.aefd.toolbox.tools.analysis.graph;

import java.util.List;
import java.util.Random;

public class TempTest {

    /**
     * Makes the nodes weakly connected with a random tree: each node i from 1 links to a random
     * earlier node j, in a random direction. Extra random transitions follow, which may be
     * self-loops or duplicates that addTransition rejects.
     */
    public static void addConnectedComponent(String nodePrefix, Graph<String,String> targetGraph, int numNodes, int numTransitions){
        Random random = new Random();
        String[] nodeNames = new String[numNodes];
        for(int i=0; i<nodeNames.length; i++){
            nodeNames[i] = nodePrefix + String.valueOf(i);
        }
        // Added explicitly because with one node the tree loop adds no transition.
        targetGraph.addNode(nodeNames[0]);
        for(int i=1; i<nodeNames.length; i++){
            int j = random.nextInt(i);
            if(random.nextBoolean()){
                targetGraph.addTransition(nodeNames[i],nodeNames[j]);
            } else {
                targetGraph.addTransition(nodeNames[j],nodeNames[i]);
            }
        }
        // From main, component i asks for i+1 nodes and i*2 transitions, giving i-2 extra tries:
        // none for A to C, 7 for J.
        for(int n=0; n<(numTransitions-numNodes-1); n++){
            targetGraph.addTransition(nodeNames[random.nextInt(numNodes)],nodeNames[random.nextInt(numNodes)]);
        }
    }

    public static void main(String[] args){
        Random random = new Random();
        System.out.println("Testing extraction of connected components");
        System.out.println("------------------------------------------");
        System.out.println();
        System.out.println("1) Building graph");
        Graph<String,String> graph = new Graph<>();
        String[] prefixes = new String[10];
        for(int i=0; i<prefixes.length; i++){
            prefixes[i] = String.valueOf((char)(i+'A'));
            // Prefixes run from A to J; component A gets a single node and no transitions.
            addConnectedComponent(prefixes[i],graph,i+1,i*2);
            System.out.println("   Added component " + prefixes[i]);
        }
        System.out.println();
        System.out.println("2) Computing connnected components");
        List<Graph<String,String>> connectedComponents = GraphAnalysis.extractConnectedComponents(graph);
        System.out.println();
        System.out.println("   Result");
        System.out.println("     Found " + connectedComponents.size() + " components (expected " + prefixes.length + ")");
        for(Graph<String,String> component : connectedComponents){
            System.out.print("      ");
            for(String node : component.getNodes()){
                System.out.print(" " + component.nodeToString(node));
            }
            System.out.println();
        }
        System.out.println();
        // Every component has a 0 node, and retrying until the names differ means two different
        // components get joined, hence one fewer expected.
        String source = prefixes[random.nextInt(prefixes.length)] + 0;
        String target = source;
        while(target.equals(source)){
            target = prefixes[random.nextInt(prefixes.length)] + 0;
        }
        System.out.println("3) Connecting " + source + " to " + target);
        graph.addTransition(source, target);
        System.out.println();
        System.out.println("4) Computing connnected components");
        connectedComponents = GraphAnalysis.extractConnectedComponents(graph);
        System.out.println();
        System.out.println("   Result");
        System.out.println("     Found " + connectedComponents.size() + " components (expected " + (prefixes.length-1) + ")");
        for(Graph<String,String> component : connectedComponents){
            System.out.print("      ");
            for(String node : component.getNodes()){
                System.out.print(" " + component.nodeToString(node));
            }
            System.out.println();
        }
        System.out.println();
        System.out.println("5) Connecting A0 to every x0");
        // The loop includes A0 itself, which adds a self-loop, and may repeat the earlier link,
        // which is then rejected.
        for(String prefix : prefixes){
            graph.addTransition(prefixes[0] + String.valueOf(0), prefix + String.valueOf(0));
        }
        System.out.println();
        System.out.println("4) Computing connnected components");
        connectedComponents = GraphAnalysis.extractConnectedComponents(graph);
        System.out.println();
        System.out.println("   Result");
        System.out.println("     Found " + connectedComponents.size() + " components (expected " + 1 + ")");
        for(Graph<String,String> component : connectedComponents){
            System.out.print("      ");
            for(String node : component.getNodes()){
                System.out.print(" " + component.nodeToString(node));
            }
            System.out.println();
        }
        System.out.println();
    }
}
