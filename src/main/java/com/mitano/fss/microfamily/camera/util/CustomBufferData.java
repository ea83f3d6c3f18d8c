/*
 * Pairs a header with its payload bytes, as two public fields.
 */
package com.mitano.fss.microfamily.camera.util;

public class CustomBufferData {
	public CustomBufferHead head;
	public byte[] data;
}
