/*
 * Block model holding a width, a height and one style anchor.
 */
package app.model;

public final class BlockB extends BaseBlock {
	public int width;
	public int height;

	public style.Anchor anchor;
}
