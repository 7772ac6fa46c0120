package org.ksoap2;

import org.kxml2.kdom.Element;

/** Stand-in for ksoap2's SoapEnvelope (not served by any reachable registry): SOAP 1.1 envelope with header elements. */
public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public int version;
	public Element[] headerOut;
	public Element[] headerIn;
	public Object bodyOut;
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
