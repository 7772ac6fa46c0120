package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;

/** Stand-in for ksoap2's HttpTransportSE: posts a SOAP 1.1 envelope over HTTP and parses the answer into it. */
public class HttpTransportSE {
	private final String url;
	private final int timeout;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		KXmlSerializer xml = new KXmlSerializer();
		xml.setOutput(buf, "UTF-8");
		envelope.write(xml);
		byte[] request = buf.toByteArray();

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		conn.setFixedLengthStreamingMode(request.length);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(request);
		}
		int status = conn.getResponseCode();
		InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
		if (in == null) {
			throw new IOException("HTTP request failed, HTTP status: " + status);
		}
		try {
			envelope.headerIn = null;
			envelope.bodyIn = null;
			KXmlParser parser = new KXmlParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(in, null);
			envelope.parse(parser);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			if (status >= 400) {
				throw new IOException("HTTP request failed, HTTP status: " + status);
			}
			throw e;
		} finally {
			in.close();
			conn.disconnect();
		}
		// This stub throws a plain IOException; ksoap2 throws HttpResponseException, which also
		// carries the status code.
		if (status >= 400) {
			throw new IOException("HTTP request failed, HTTP status: " + status);
		}
	}
}
