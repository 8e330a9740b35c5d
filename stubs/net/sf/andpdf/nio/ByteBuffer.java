// Stand-in for the Android PDF renderer's byte buffer (not served): wraps a java.nio buffer.
package net.sf.andpdf.nio;

public class ByteBuffer {

	private final java.nio.ByteBuffer buffer;

	private ByteBuffer(java.nio.ByteBuffer buffer) {
		this.buffer = buffer;
	}

	public static ByteBuffer NEW(java.nio.ByteBuffer buffer) {
		return new ByteBuffer(buffer);
	}

	public int limit() {
		return buffer.limit();
	}

	public byte get(int index) {
		return buffer.get(index);
	}
}
