/*
 * IOException subtype with no message, catchable apart from other I/O failures.
 */
package com.sun.BASE64Decoder;

import java.io.IOException;

public class CEStreamExhausted extends IOException {}
