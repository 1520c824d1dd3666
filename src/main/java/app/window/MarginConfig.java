/*
 * Holds a bottom margin along with a callback, and runs the callback on every set.
 */
package app.window;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

public final class MarginConfig {

	public final Function0 margin;

	public MarginConfig(Function0 margin) {
		this.margin = margin;
	}

	@Override
	public final boolean equals(Object other) {
		if (this == other) return true;

		if (!(other instanceof MarginConfig)) return false;

		MarginConfig marginConfig = (MarginConfig) other;
		// Equality and the hash use only the callback, so two configs with different marginBottom
		// values compare equal.
		return Intrinsics.areEqual(margin, marginConfig.margin);
	}

	@Override
	public final int hashCode() {
		return margin.hashCode();
	}

	// Bottom margin of the layout in pixels; a change runs the change callback (the layout's forced move).
	public int marginBottom;

	public final int getMarginBottom() {
		return marginBottom;
	}

	/**
	 * The callback runs even when the new value equals the old one.
	 */
	public final void setMarginBottom(int marginBottom) {
		this.marginBottom = marginBottom;
		margin.invoke();
	}

	@Override
	public final String toString() {
		return "marginLeft:" + 0 + " marginTop:" + 0 + " marginRight:" + 0 + "  marginBottom:" + 0;
	}
}
