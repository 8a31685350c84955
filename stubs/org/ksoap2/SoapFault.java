/*
 * Stand-in for the ksoap2 library (org.ksoap2): the SOAP Fault a server answered with. The transport
 * puts it into envelope.bodyIn; like any failed exchange it is an IOException.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

	public final String faultcode;
	public final String faultstring;

	public SoapFault(String faultcode, String faultstring) {
		super(faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}
}
