/*
 * Tagged model with two integer fields and one style anchor.
 */
package app.model;

public final class SimpleItem extends TaggedItem {
	public int count;
	public int limit;

	public style.Anchor extra;

	public SimpleItem(String tag) {
		super(tag);
	}
}
