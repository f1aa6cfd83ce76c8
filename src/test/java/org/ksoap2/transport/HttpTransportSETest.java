package org.ksoap2.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.robolectric.RobolectricTestRunner;

import themehost.ThemeHost;

@RunWith(RobolectricTestRunner.class)
public class HttpTransportSETest {

	@Test
	public void aFaultReplyIsThrownByGetResponse() throws Exception {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + ThemeHost.start(new File("stubs/themehost/birthdaythemes")));
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(new SoapObject("ns_songlist", "get_videoappsthemeslist"));
		try {
			new HttpTransportSE("http://www.themehost.example/vm/ws_songlist.asmx", 5000).call("ns_songlist/other", envelope);
			envelope.getResponse();
			fail();
		} catch (SoapFault fault) {
			assertEquals("Server did not recognize the value of HTTP Header SOAPAction: ns_songlist/other.", fault.getMessage());
		} finally {
			ThemeHost.stop();
		}
	}
}
