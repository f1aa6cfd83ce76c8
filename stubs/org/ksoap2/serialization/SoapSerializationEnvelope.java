/*
 * Replacement for the ksoap2 SOAP client (not served here): writes the SOAP 1.1 request envelope
 * and reads the reply's body into bodyIn (the method's response element, or a SoapFault).
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** The property elements take the method's namespace, as a .NET service expects. */
	public boolean dotNet;
	Object bodyOut;
	Object bodyIn;

	/** Only SOAP 1.1 (VER11) is written. */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The first child of the method's response element. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault)
			throw (SoapFault) bodyIn;
		SoapObject response = (SoapObject) bodyIn;
		return response == null || response.getPropertyCount() == 0 ? null : response.getProperty(0);
	}

	public void write(XmlSerializer out) throws IOException {
		SoapObject request = (SoapObject) bodyOut;
		String propertyNamespace = dotNet ? request.namespace : "";
		out.setPrefix("soap", ENV);
		out.startTag(ENV, "Envelope");
		out.startTag(ENV, "Body");
		out.setPrefix(dotNet ? "" : "n0", request.namespace);
		out.startTag(request.namespace, request.name);
		for (PropertyInfo p : request.properties)
			out.startTag(propertyNamespace, p.name).text(String.valueOf(p.value)).endTag(propertyNamespace, p.name);
		out.endTag(request.namespace, request.name);
		out.endTag(ENV, "Body");
		out.endTag(ENV, "Envelope");
	}

	/** Reads a reply; the parser must process namespaces. */
	public void parse(XmlPullParser in) throws IOException, XmlPullParserException {
		in.nextTag();
		in.require(XmlPullParser.START_TAG, ENV, "Envelope");
		in.nextTag();
		in.require(XmlPullParser.START_TAG, ENV, "Body");
		in.nextTag();
		boolean fault = ENV.equals(in.getNamespace()) && "Fault".equals(in.getName());
		bodyIn = read(in);
		if (fault) {
			String faultstring = "soap:Fault";
			for (PropertyInfo p : ((SoapObject) bodyIn).properties)
				if ("faultstring".equals(p.name))
					faultstring = String.valueOf(p.value);
			bodyIn = new SoapFault(faultstring);
		}
	}

	/** Reads the element the parser stands on: its text, or a SoapObject of its children. */
	static Object read(XmlPullParser in) throws IOException, XmlPullParserException {
		SoapObject element = new SoapObject(in.getNamespace(), in.getName());
		StringBuilder text = new StringBuilder();
		while (in.next() != XmlPullParser.END_TAG) {
			if (in.getEventType() == XmlPullParser.START_TAG) {
				PropertyInfo child = new PropertyInfo();
				child.name = in.getName();
				child.value = read(in);
				element.addProperty(child);
			} else if (in.getEventType() == XmlPullParser.TEXT) {
				text.append(in.getText());
			}
		}
		return element.getPropertyCount() == 0 && text.length() > 0 ? text.toString() : element;
	}
}
