/*
 * Holds one value that ArrayCodec builds from either a byte array or a short array, depending on
 * the constructor used.
 */
package app.payload;

import common.ArrayCodec;
import common.BaseModel;

public final class Payload extends BaseModel {

	public final Object value;

	public Payload(int i, byte[] data) {
		this.value = ArrayCodec.fromBytes(data);
	}

	public Payload(short[] data) {
		this.value = ArrayCodec.fromShorts(data);
	}
}
