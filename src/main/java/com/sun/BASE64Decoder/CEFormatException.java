/*
 * Checked IOException subtype that only hands its message string to its superclass.
 */
package com.sun.BASE64Decoder;

import java.io.IOException;

public class CEFormatException extends IOException {
	public CEFormatException(String s) {
		super(s);
	}
}
