/*
 * Stand-in for org.ksoap2.SoapEnvelope, written for this project: not the real ksoap2 library (which no
 * registry serves). Only what the app's server_utilities call: SOAP 1.1, the request and reply bodies.
 */
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public final int version;
	/** The request (a SoapObject) and the parsed reply body (a SoapObject, a leaf's text or a SoapFault). */
	public Object bodyOut, bodyIn;

	public SoapEnvelope(int version) {
		if (version != VER11)
			throw new IllegalArgumentException("Only SOAP 1.1 (VER11) is supported by this stand-in");
		this.version = version;
	}
}
