/* Stand-in for the PLUG model-checking host, which Maven Central does not serve: only what this project and its host example call. */
package plug.core;

/** Evaluates named propositions on configurations. */
public interface IAtomicPropositionsEvaluator<C, T> {
	/** Returns the index of each proposition; fails on a name it does not know. */
	int[] registerAtomicPropositions(String[] atomicPropositions) throws Exception;

	boolean[] getAtomicPropositionValuations(C configuration);
}
