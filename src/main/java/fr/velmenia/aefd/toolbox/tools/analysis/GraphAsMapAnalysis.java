package fr.velmenia.aefd.toolbox.tools.analysis;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * This class is a tool for manipulation the kind of graph where each node
 * associates a set of outgoing arcs. That means that for any node, a set of
 * (directed) connections between this node and other ones is listed
 * 
 * This representation can be seen as a mapping function where each node is
 * mapped to a set of other nodes that are the ones to which it is directly
 * connected
 * 
 */
public class GraphAsMapAnalysis<N> {

	/*
	 * Outgoing edges of each node
	 */
	private Map<N, Set<N>> fanout;
	
	/**
	 * The map is kept, not copied, and canonize adds keys to it, so the caller's map changes too.
	 */
	public void setFanout(Map<N, Set<N>> fanoutMap) {
		this.fanout = fanoutMap;
		canonize();
	}
	
	/**
	 * Canonization is a process that ensure that every node or connection
	 * in the graph has its proper representation.
	 * 
	 * Namely, it makes sure that there is a one-to-one mapping between
	 * nodes and elements of the domain which maps node to their connections.
	 * Missing nodes are filled with an empty set of connections.
	 */
	public void canonize() {
		// Keys are collected first, because putting into the map while iterating its key set would
		// fail.
		LinkedList<N> missingKeys = new LinkedList<>();
		
		for(N node : fanout.keySet()) {
			for(N connectedNode : fanout.get(node)) {
				if(!fanout.containsKey(connectedNode))
					missingKeys.add(connectedNode);
			}
		}
		
		for(N missingKey : missingKeys) {
			fanout.put(missingKey, new HashSet<N>());
		}
	}
		
	
	/*
	 * Connected components computation
	 */
	public Set<Set<N>> computeConnectedComponents() {
		List<Set<N>> connectedComponents = new LinkedList<Set<N>>();
		
		// Arc direction is ignored. Each node and its direct targets form a seed, and every
		// existing component it overlaps is merged into it. For example, a->b then c->b gives
		// {a,b,c}.
		for(N source : fanout.keySet()) {
			Set<N> localComponent = new HashSet<N>();
			
			localComponent.add(source);
			localComponent.addAll(fanout.get(source));
			
			Iterator<Set<N>> iterator = connectedComponents.iterator();
			while(iterator.hasNext()) {
				Set<N> connectedComponent = iterator.next();
				if(!Collections.disjoint(connectedComponent, localComponent)) {
					// Merge every existing component touched by this node
					localComponent.addAll(connectedComponent);
					iterator.remove();
				}
			}
			
			connectedComponents.add(localComponent);
		}
		
		// Needs canonize to have run, or fanout.get may return null for a target.
		return new HashSet<Set<N>>(connectedComponents);
	}
	

	/*
	 * Export as Trivial Graph Format
	 */
	public String exportAsTGFString(Function<N, String> labeler) {
		StringBuilder result = new StringBuilder();
		StringBuilder transitionsString = new StringBuilder();
		
		List<N> allNodes = new LinkedList<>();
		allNodes.addAll(fanout.keySet());
				
		for(N source : allNodes) {
			// The index is the position in the key snapshot. A target that is not a key gets -1,
			// which canonize prevents.
			int sourceIndex = allNodes.indexOf(source);
			
			result.append(sourceIndex).append(" ").append(labeler.apply(source)).append("\n");
			for(N target : fanout.get(source)) {
				int targetIndex = allNodes.indexOf(target);
				
				transitionsString.append(sourceIndex).append(" ").append(targetIndex).append("\n");
			}
		}
		
		// In TGF, the "#" line separates the node list from the edge list.
		result.append("#").append("\n");
		result.append(transitionsString.toString());
		
		return result.toString();
	}
	
	
}
