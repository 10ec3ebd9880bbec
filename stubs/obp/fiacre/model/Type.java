/* Stand-in for the Fiacre library (obp.fiacre), which Maven Central does not serve: only what this project calls. */
package obp.fiacre.model;

/** A Fiacre type: nat, bool, union, queue, array or a named one. */
public interface Type {
}
