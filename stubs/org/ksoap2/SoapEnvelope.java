/*
 * Replacement for the ksoap2 SOAP client (not served here): a small working SOAP 1.1 client with
 * only the members the app calls. The envelope's namespace and the version constant.
 */
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
}
