// Small working replacement for the IGG SDK's error: what kind of failure a server request met.
package com.syvitia.sdk.error;

public class IGGError {
	public enum Type {
		NONE, NETWORK, FORMAT, BUSINESS
	}

	private final Type type;
	private final Exception original;
	public Object userData;
	public String addtionalDescription;

	public IGGError(Type type, Exception original) {
		this.type = type;
		this.original = original;
	}

	public Type getType() {
		return type;
	}

	public boolean isNone() {
		return type == Type.NONE;
	}

	public boolean isOccurred() {
		return !isNone();
	}

	public Exception getOriginal() {
		return original;
	}
}
