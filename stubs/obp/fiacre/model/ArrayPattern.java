/* Stand-in for the Fiacre library (obp.fiacre), which Maven Central does not serve: only what this project calls. */
package obp.fiacre.model;

/** Writes a[i]. */
public class ArrayPattern extends ArrayElem implements Pattern {
}
