/*
 * Wires the caller's ContentHandler to a JDK XMLReader, names the stream's charset from the
 * Xml.Encoding, and lets only IOException and SAXException out, as the shadowed method declares.
 */
package com.mm.karel;

import android.util.Xml;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

/**
 * Host stand-in: Robolectric has no native Expat, which android.util.Xml.parse uses on a phone, so
 * under Robolectric the JDK's SAX parser reads the stream instead. Registered in
 * robolectric.properties.
 */
@Implements(Xml.class)
public class ShadowXml {

	@Implementation
	protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler contentHandler)
			throws IOException, SAXException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Without namespace awareness the JDK reader hands startElement empty local names.
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(contentHandler);
			InputSource source = new InputSource(in);
			// The enum names use underscores, so UTF_8 becomes the charset name UTF-8.
			source.setEncoding(encoding.name().replace('_', '-'));
			reader.parse(source);
		} catch (javax.xml.parsers.ParserConfigurationException e) {
			// Parser setup errors are not declared by parse, so they are wrapped.
			throw new SAXException(e);
		}
	}
}
