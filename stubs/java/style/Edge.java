// Stand-in for the unnamed library style type that the app.model.* classes hold as a field (no members are used).
package style;

/** A style value of a model block. */
public final class Edge {
}
