/*
 * Stand-in for the ksoap2 library (org.ksoap2.serialization.SoapSerializationEnvelope): writes the
 * request SoapObject as the Body content (method element in its namespace, one child per property,
 * typed with i:type) and reads the first Body element of the response into a SoapObject whose
 * properties are its child elements, e.g. getProperty("return").
 */
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** When true, the properties are written in the namespace of their object, as .NET services expect. */
	public boolean dotNet;

	/** Set by MarshalBase64.register. */
	MarshalBase64 base64;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	@Override
	protected void writeBody(StringBuilder out) {
		if (bodyOut instanceof SoapObject) {
			SoapObject object = (SoapObject) bodyOut;
			out.append("<n0:").append(object.name).append(" xmlns:n0=\"").append(escape(object.namespace)).append("\">");
			writeProperties(out, object);
			out.append("</n0:").append(object.name).append('>');
		}
	}

	private void writeProperties(StringBuilder out, SoapObject object) {
		for (int i = 0; i < object.propertyNames.size(); i++) {
			String tag = (dotNet ? "n0:" : "") + object.propertyNames.get(i);
			Object value = object.propertyValues.get(i);
			out.append('<').append(tag);
			if (value == null) {
				out.append(" i:nil=\"true\" />");
				continue;
			}
			if (value instanceof SoapObject) {
				out.append('>');
				writeProperties(out, (SoapObject) value);
			} else if (value instanceof byte[] && base64 != null) {
				out.append(" i:type=\"c:base64\">").append(base64.write((byte[]) value));
			} else {
				out.append(" i:type=\"d:").append(typeOf(value)).append("\">").append(escape(value.toString()));
			}
			out.append("</").append(tag).append('>');
		}
	}

	private static String typeOf(Object value) {
		if (value instanceof Integer) {
			return "int";
		} else if (value instanceof Long) {
			return "long";
		} else if (value instanceof Boolean) {
			return "boolean";
		}
		return "string";
	}

	@Override
	protected Object parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		return readElement(parser, true);
	}

	/**
	 * Reads the element the parser is on: a SoapObject if it has child elements (or asObject is set),
	 * else its text, null if it is marked nil, or byte[] if it is typed base64 and MarshalBase64 is
	 * registered.
	 */
	private Object readElement(XmlPullParser parser, boolean asObject) throws IOException, XmlPullParserException {
		String type = parser.getAttributeValue(xsi, "type");
		boolean nil = "true".equals(parser.getAttributeValue(xsi, "nil"));
		SoapObject object = asObject ? new SoapObject(parser.getNamespace(), parser.getName()) : null;
		StringBuilder text = new StringBuilder();
		int event;
		while ((event = parser.next()) != XmlPullParser.END_TAG) {
			if (event == XmlPullParser.START_TAG) {
				if (object == null) {
					object = new SoapObject(parser.getNamespace(), parser.getName());
				}
				String name = parser.getName();
				object.addProperty(name, readElement(parser, false));
			} else if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document", parser, null);
			}
		}
		if (object != null) {
			return object;
		}
		if (nil) {
			return null;
		}
		if (base64 != null && type != null && (type.endsWith(":base64") || type.endsWith(":base64Binary"))) {
			return base64.read(text.toString());
		}
		return text.toString();
	}
}
