/*
 * Holds a start code and a length as two public int fields.
 */
package com.mitano.fss.microfamily.camera.util;

public class CustomBufferHead {
	public int startcode;
	public int length;
}
