/*
 * Replacement for the ksoap2 SOAP client (not served here): POSTs the SOAP 1.1 envelope over
 * HttpURLConnection (so Java's http.proxyHost / http.proxyPort settings apply) and parses the
 * reply into the envelope.
 */
package org.ksoap2.transport;

import android.util.Xml;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {
	String url;
	int timeout;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		XmlSerializer out = Xml.newSerializer();
		out.setOutput(body, "utf-8");
		out.startDocument("utf-8", null);
		envelope.write(out);
		out.endDocument();

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		connection.setFixedLengthStreamingMode(body.size());
		try {
			OutputStream os = connection.getOutputStream();
			body.writeTo(os);
			os.close();
			// A SOAP 1.1 service sends its fault with status 500.
			InputStream in = connection.getResponseCode() == 500 ? connection.getErrorStream() : connection.getInputStream();
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
				parser.setInput(in, null);
				envelope.parse(parser);
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
