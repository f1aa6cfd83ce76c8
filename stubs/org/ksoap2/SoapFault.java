/*
 * Replacement for the ksoap2 SOAP client (not served here): the soap:Fault of a reply, its
 * faultstring as the message.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
	public SoapFault(String faultstring) {
		super(faultstring);
	}
}
