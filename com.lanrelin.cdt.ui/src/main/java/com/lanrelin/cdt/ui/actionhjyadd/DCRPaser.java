/*
 * Reads an XML register description and builds a list of DCRSortItem objects with the name,
 * address and remark of each access entry that is not marked to be skipped. Before parsing, the
 * DOM factory is configured so that it will not pull in outside content. The resulting items are
 * returned in document order.
 */
package com.lanrelin.cdt.ui.actionhjyadd;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DCRPaser {

	public static ArrayList<DCRSortItem> parseDCRAccess(String filePath) {
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder dbBuilder = null;
		try {
			// do not resolve external entities or DTDs
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbFactory.setXIncludeAware(false);
			dbBuilder = dbFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		// A file that can't be read or parsed is reported to the caller with its cause.
		Document doc = null;
		try {
			doc = dbBuilder.parse(filePath);
		} catch (SAXException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		} catch (IOException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		ArrayList<DCRSortItem> dcrItems = new ArrayList<DCRSortItem>();
		NodeList nodeListRegister = doc.getElementsByTagName("register");
		// Only the first register element in the document is used, and any later ones are ignored.
		Element elementRegister = (Element)nodeListRegister.item(0);
		// getElementsByTagName matches access elements at any depth below the register element,
		// not only its direct children.
		NodeList nodeListAccess = elementRegister.getElementsByTagName("access");
		final int size = nodeListAccess.getLength();
		for (int i=0;i<size;i++){
			Element nodeAccess = (Element)nodeListAccess.item(i);
			// The entry's first skipRead descendant decides inclusion; the test ignores case, so
			// "FALSE" keeps the entry and "true" or any other text drops it.
			String skipRead = nodeAccess.getElementsByTagName("skipRead").item(0).getFirstChild().getNodeValue();
			if ("false".equalsIgnoreCase(skipRead)){
				DCRSortItem dcrItem = new DCRSortItem();
				// The name, address and remark texts are stored exactly as they appear, and the
				// address is not parsed as a number.
				dcrItem.setName(nodeAccess.getElementsByTagName("name").item(0).getFirstChild().getNodeValue());
				dcrItem.setAddr(nodeAccess.getElementsByTagName("address").item(0).getFirstChild().getNodeValue());
				dcrItem.setRemark(nodeAccess.getElementsByTagName("remark").item(0).getFirstChild().getNodeValue());
				dcrItems.add(dcrItem);
			}
		}
		// The list is empty when no access entry has skipRead set to false.
		return dcrItems;
	}

}
