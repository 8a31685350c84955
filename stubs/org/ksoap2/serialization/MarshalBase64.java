/*
 * Stand-in for the ksoap2 library (org.ksoap2.serialization.MarshalBase64): once registered with an
 * envelope, byte[] property values are written as base64 text and elements typed base64 are read back
 * into byte[].
 */
package org.ksoap2.serialization;

import org.kobjects.base64.Base64;

public class MarshalBase64 {

	public void register(SoapSerializationEnvelope envelope) {
		envelope.base64 = this;
	}

	String write(byte[] value) {
		return Base64.encode(value);
	}

	byte[] read(String text) {
		return Base64.decode(text);
	}
}
