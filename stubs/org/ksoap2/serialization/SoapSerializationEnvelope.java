/*
 * Stand-in for org.ksoap2.serialization.SoapSerializationEnvelope, written for this project: not the real
 * ksoap2 library. Writes the SOAP 1.1 request (.NET style when dotNet) and parses the reply with DOM.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** .NET style: the properties are in the method's namespace (else unqualified). */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The reply body's first child (for .NET: the "<method>Result" SoapObject), null if none. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault)
			throw (SoapFault) bodyIn;
		if (!(bodyIn instanceof SoapObject) || ((SoapObject) bodyIn).getPropertyCount() == 0)
			return null;
		return ((SoapObject) bodyIn).getProperty(0);
	}

	/** The request document in UTF-8. */
	public byte[] write() throws IOException {
		if (!(bodyOut instanceof SoapObject))
			throw new IOException("No SoapObject set with setOutputSoapObject");
		SoapObject o = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"")
				.append(ENV).append("\"><v:Header /><v:Body><").append(o.name)
				.append(" xmlns=\"").append(escape(o.namespace)).append("\">");
		for (int i = 0; i < o.getPropertyCount(); i++) {
			Object value = o.getProperty(i);
			sb.append('<').append(o.names.get(i)).append(dotNet ? "" : " xmlns=\"\"").append('>')
					.append(value == null ? "" : escape(value.toString())).append("</").append(o.names.get(i)).append('>');
		}
		sb.append("</").append(o.name).append("></v:Body></v:Envelope>");
		return sb.toString().getBytes(Charset.forName("UTF-8"));
	}

	/** Reads a reply: bodyIn becomes the Body's first element as a SoapObject, or a SoapFault. */
	public void parse(InputStream in) throws IOException {
		Element envelope;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler()); // no "[Fatal Error]" lines on stderr
			envelope = builder.parse(in).getDocumentElement();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("Unreadable SOAP reply: " + e.getMessage(), e);
		}
		Element body = ENV.equals(envelope.getNamespaceURI()) && "Envelope".equals(envelope.getLocalName())
				? child(envelope, ENV, "Body") : null;
		if (body == null)
			throw new IOException("The reply is not a SOAP 1.1 envelope with a Body");
		Element first = child(body, null, null);
		if (first != null && ENV.equals(first.getNamespaceURI()) && "Fault".equals(first.getLocalName())) {
			Element code = child(first, null, "faultcode"), text = child(first, null, "faultstring");
			bodyIn = new SoapFault(code == null ? "" : code.getTextContent(), text == null ? "" : text.getTextContent());
		} else
			bodyIn = first == null ? null : read(first);
	}

	/** An element with child elements becomes a SoapObject of them, a leaf its text ("" when empty). */
	private static Object read(Element e) {
		if (child(e, null, null) == null)
			return e.getTextContent();
		SoapObject o = new SoapObject(e.getNamespaceURI(), e.getLocalName());
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				o.addProperty(n.getLocalName(), read((Element) n));
		return o;
	}

	/** First child element with that namespace and local name (null matches any). */
	private static Element child(Element parent, String namespace, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && (namespace == null || namespace.equals(n.getNamespaceURI()))
					&& (localName == null || localName.equals(n.getLocalName())))
				return (Element) n;
		return null;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
