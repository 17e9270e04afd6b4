/*
 * Parses an XML string into its DOM root element. Before parsing, it turns off external general
 * and parameter entities, external DTD loading and XInclude.
 */
package com.talrarel.kalman.net.socket;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class XmlParser {

	// 转化xml字符串为xml根节点
	public static Element parseXml(String xml) throws IOException, ParserConfigurationException, SAXException {
		// The text is encoded with the default charset, and the parser works out the encoding from
		// these bytes.
		InputStream stream = new ByteArrayInputStream(xml.getBytes());
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Each feature is set through a helper, so a parser that doesn't support a feature still
		// parses with its defaults.
		disableFeature(factory, "http://xml.org/sax/features/external-general-entities");
		disableFeature(factory, "http://xml.org/sax/features/external-parameter-entities");
		disableFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
		factory.setXIncludeAware(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = builder.parse(stream);
		Element xmlRoot = doc.getDocumentElement();
		if (stream != null) {
			stream.close();
		}
		return xmlRoot;
	}

	private static void disableFeature(DocumentBuilderFactory factory, String feature) {
		try {
			// An unsupported feature throws ParserConfigurationException, which the catch below
			// ignores.
			factory.setFeature(feature, false);
		} catch (ParserConfigurationException e) {
			// 解析器不支持该特性时保持默认
		}
	}

}
