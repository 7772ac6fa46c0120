package org.ksoap2.serialization;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Stand-in for ksoap2's SoapSerializationEnvelope: writes headerOut and bodyOut (a SoapObject: one child element
 * per property, null -> empty element) as a SOAP 1.1 envelope and reads an answer into headerIn and bodyIn.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The first child of the answer's Response element: a SoapObject, its text, or null when absent. */
	public Object getResponse() {
		SoapObject body = (SoapObject) bodyIn;
		// Only the first property is returned here; ksoap2 returns a Vector of all properties when
		// there are several.
		return body == null || body.getPropertyCount() == 0 ? null : body.getProperty(0);
	}

	public void write(XmlSerializer xml) throws IOException {
		xml.setPrefix("v", ENV);
		xml.startTag(ENV, "Envelope");
		xml.startTag(ENV, "Header");
		if (headerOut != null) {
			for (Element e : headerOut) {
				e.write(xml);
			}
		}
		xml.endTag(ENV, "Header");
		xml.startTag(ENV, "Body");
		writeObject(xml, (SoapObject) bodyOut);
		xml.endTag(ENV, "Body");
		xml.endTag(ENV, "Envelope");
		xml.endDocument();
	}

	private void writeObject(XmlSerializer xml, SoapObject o) throws IOException {
		xml.setPrefix(dotNet ? "" : "n0", o.namespace);
		xml.startTag(o.namespace, o.name);
		for (int i = 0; i < o.getPropertyCount(); i++) {
			Object v = o.getProperty(i);
			String ns = dotNet ? o.namespace : "";
			if (v instanceof SoapObject) {
				writeObject(xml, (SoapObject) v);
				continue;
			}
			xml.startTag(ns, o.names.get(i));
			if (v != null) {
				xml.text(v.toString());
			}
			xml.endTag(ns, o.names.get(i));
		}
		xml.endTag(o.namespace, o.name);
	}

	/** Reads the answer; a SOAP fault becomes an IOException. */
	public void parse(XmlPullParser xml) throws Exception {
		xml.nextTag();
		xml.require(XmlPullParser.START_TAG, ENV, "Envelope");
		List<Element> headers = new ArrayList<Element>();
		while (xml.nextTag() == XmlPullParser.START_TAG) {
			if ("Header".equals(xml.getName())) {
				int type = xml.nextTag();
				while (type == XmlPullParser.START_TAG) {
					Element e = new Element().createElement(xml.getNamespace(), xml.getName());
					e.parse(xml);
					headers.add(e);
					type = xml.getEventType();
					if (type != XmlPullParser.START_TAG && type != XmlPullParser.END_TAG) {
						type = xml.nextTag();
					}
				}
			} else if ("Body".equals(xml.getName())) {
				if (xml.nextTag() == XmlPullParser.START_TAG) {
					String name = xml.getName();
					Object body = read(xml);
					if ("Fault".equals(name)) {
						throw new IOException("SOAP fault: " + body);
					}
					bodyIn = body instanceof SoapObject ? body : new SoapObject("", "anyType").addProperty("return", body);
					xml.nextTag();
				}
			} else {
				read(xml);
			}
		}
		headerIn = headers.toArray(new Element[0]);
	}

	/** An element with child elements -> SoapObject, with only text -> String, empty -> empty SoapObject. */
	private static Object read(XmlPullParser xml) throws Exception {
		SoapObject o = new SoapObject(xml.getNamespace(), "anyType");
		StringBuilder text = new StringBuilder();
		int type;
		while ((type = xml.next()) != XmlPullParser.END_TAG) {
			if (type == XmlPullParser.START_TAG) {
				String name = xml.getName();
				o.addProperty(name, read(xml));
			} else if (type == XmlPullParser.TEXT) {
				text.append(xml.getText());
			}
		}
		// Text comes back as a String here, where ksoap2 gives a SoapPrimitive.
		return o.getPropertyCount() == 0 && text.length() > 0 ? text.toString() : o;
	}
}
