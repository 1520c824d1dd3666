/*
 * Value type built around a fixed ratio of 9/16 = 0.5625.
 */
package app.window;

import util.LogUtils;

public final class WindowConfig {
	private static final double CONST_W16H9 = 0.5625;

	@Override
	public final boolean equals(Object object) {
		if (this == object) return true;
		if (!(object instanceof WindowConfig)) return false;
		// Compares the constant with itself, so any two WindowConfig instances are equal.
		return Double.compare(CONST_W16H9, CONST_W16H9) == 0;
	}

	@Override
	public final int hashCode() {
		// Only constants are mixed here, so every instance has the same hash, which is consistent
		// with equals.
		int hash = LogUtils.mixHash(0, Double.hashCode(CONST_W16H9) * 31, 31);
		return Boolean.hashCode(false) + hash;
	}

	@Override
	public final String toString() {
		return "LCWindowConfig(windowRadio=" + CONST_W16H9 + ", order=0, stdVideoOrder=false)";
	}
}
