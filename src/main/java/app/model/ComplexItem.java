package app.model;

/**
 * Tagged item with a size and four differently typed side styles.
 */
public final class ComplexItem extends TaggedItem {
	public int width;
	public int height;

	public style.Anchor bottomSide;
	public style.Edge leftSide;
	public style.Marker topSide;
	public style.Extent rightSide;

	/**
	 * Create a ComplexItem with a tag.
	 *
	 * @param tag identifier string
	 */
	public ComplexItem(String tag) {
		super(tag);
	}
}
