/*
 * Block model with two integer fields and five style references.
 */
package app.model;

public final class BlockA extends BaseBlock {
	public int x;
	public int y;

	public style.Edge first;

	public style.Extent second;
	public style.Anchor third;

	public style.Marker fourth;

	public style.Marker fifth;
}
