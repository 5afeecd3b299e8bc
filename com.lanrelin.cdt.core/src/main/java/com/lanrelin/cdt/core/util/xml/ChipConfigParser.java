/*
 * Maps between ChipConfigBean and a flat XML file whose root's child elements are named after the
 * bean's properties. parseChipConfig first gathers every child element's trimmed text into a map
 * by name and then fills the bean from it, so element order doesn't matter and unknown elements
 * are ignored. write2Xml builds a new DOM in a fixed order and writes it indented. Both methods
 * print any exception and carry on, so callers never see a failure.
 */
package com.lanrelin.cdt.core.util.xml;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads and writes a flash configuration file: a chipConfig element with one child element per
 * setting, named as the ChipConfigBean property.
 */
public class ChipConfigParser {

	/**
	 * @return the settings of the file; a file that can't be read gives empty settings
	 */
	public static ChipConfigBean parseChipConfig(String path) {
		Map<String, String> values = new HashMap<String, String>();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Keeps the parser from loading a DTD named by a DOCTYPE, so reading needs no network
			// or extra file; a parser that lacks this feature throws, and the catch below then
			// yields empty settings.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			Document doc = factory.newDocumentBuilder().parse(new File(path));
			// Only direct children of the root count; a repeated name keeps the text of its last
			// element, and an element with nested elements contributes their joined text.
			for (Node node = doc.getDocumentElement().getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node instanceof Element) {
					values.put(node.getNodeName(), node.getTextContent().trim());
				}
			}
		} catch (Exception e) {
			// After a failure the map is empty or partial; the bean below gets false or empty for
			// every missing key.
			e.printStackTrace();
		}
		ChipConfigBean bean = new ChipConfigBean();
		// Example: <eraseFlash> TRUE </eraseFlash> trims to TRUE and parses as true; a missing
		// element gives parseBoolean(null), which is false.
		bean.setEraseFlash(Boolean.parseBoolean(values.get("eraseFlash")));
		bean.setEraseTclFilePath(values.getOrDefault("eraseTclFilePath", ""));
		bean.setFlashInDefault(Boolean.parseBoolean(values.get("flashInDefault")));
		bean.setLoadImagePath(values.getOrDefault("loadImagePath", ""));
		bean.setDynamicCodeAddress(values.getOrDefault("dynamicCodeAddress", ""));
		bean.setFlashAddress(values.getOrDefault("flashAddress", ""));
		bean.setDataBufferAddress(values.getOrDefault("dataBufferAddress", ""));
		bean.setFlashPageSize(values.getOrDefault("flashPageSize", ""));
		bean.setParameterAddress(values.getOrDefault("parameterAddress", ""));
		bean.setEflashPath(values.getOrDefault("eflashPath", ""));
		bean.setVerifyImageEnable(Boolean.parseBoolean(values.get("verifyImageEnable")));
		bean.setVerifyImagePath(values.getOrDefault("verifyImagePath", ""));
		bean.setBeforeLoadCmd(values.getOrDefault("beforeLoadCmd", ""));
		bean.setAfterLoadCmd(values.getOrDefault("afterLoadCmd", ""));
		return bean;
	}

	/**
	 * Writes the settings to the file, replacing it.
	 */
	public static void write2Xml(ChipConfigBean bean, String path) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("chipConfig");
			doc.appendChild(root);
			add(root, "eraseFlash", String.valueOf(bean.isEraseFlash()));
			add(root, "eraseTclFilePath", bean.getEraseTclFilePath());
			add(root, "flashInDefault", String.valueOf(bean.isFlashInDefault()));
			add(root, "loadImagePath", bean.getLoadImagePath());
			add(root, "dynamicCodeAddress", bean.getDynamicCodeAddress());
			add(root, "flashAddress", bean.getFlashAddress());
			add(root, "dataBufferAddress", bean.getDataBufferAddress());
			add(root, "flashPageSize", bean.getFlashPageSize());
			add(root, "parameterAddress", bean.getParameterAddress());
			add(root, "eflashPath", bean.getEflashPath());
			add(root, "verifyImageEnable", String.valueOf(bean.isVerifyImageEnable()));
			add(root, "verifyImagePath", bean.getVerifyImagePath());
			add(root, "beforeLoadCmd", bean.getBeforeLoadCmd());
			add(root, "afterLoadCmd", bean.getAfterLoadCmd());
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// Replaces the file, written in UTF-8 with an XML declaration by default; a missing
			// folder makes the transform throw, and the exception is only printed.
			transformer.transform(new DOMSource(doc), new StreamResult(new File(path)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void add(Element parent, String name, String value) {
		Element element = parent.getOwnerDocument().createElement(name);
		// A null value becomes an empty element, which the parser reads back as the empty string.
		element.setTextContent(value == null ? "" : value);
		parent.appendChild(element);
	}
}
