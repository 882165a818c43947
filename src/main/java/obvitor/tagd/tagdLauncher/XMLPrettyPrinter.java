/*
 * Turns SAX events into indented XML text on the given stream, through one identity transformer
 * handler that holds the open-element state between calls. Callers call startDocument, then
 * matched startElement and endElement pairs (or writeElement for an empty element), then
 * endDocument. Namespace URIs are dropped and each element or attribute name is reduced to one
 * string by Name, so the output holds plain names only.
 */
package obvitor.tagd.tagdLauncher;

import java.io.OutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/** ======================================================================== */
/**
 * Writes indented XML to a stream, element by element. A name is the qName, or the localName
 * when the qName is empty; attributes may be null.
 */
public class XMLPrettyPrinter
{
	//------------------------------------------------------------------------
	private TransformerHandler _handler;

	//========================================================================
	public XMLPrettyPrinter(OutputStream os) throws Exception
	{
		// With no stylesheet, newTransformerHandler gives an identity transform, so events pass
		// through unchanged apart from layout.
		_handler = ((SAXTransformerFactory) TransformerFactory.newInstance()).newTransformerHandler();
		// Indentation is on, at two spaces per nesting level.
		_handler.getTransformer().setOutputProperty(OutputKeys.INDENT, "yes");
		_handler.getTransformer().setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		_handler.getTransformer().setOutputProperty("http://www.oracle.com/xml/is-standalone", "yes");
		// The result has to be set before startDocument is called.
		_handler.setResult(new StreamResult(os));
	}

	//========================================================================
	public void startDocument() throws SAXException
	{
		_handler.startDocument();
	}

	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException
	{
		// A fresh list is built rather than passing atts on, so that every attribute is renamed by
		// Name, gets an empty URI and is typed CDATA.
		AttributesImpl named = new AttributesImpl();
		// A null atts yields an element with no attributes.
		for (int i = 0; atts != null && i < atts.getLength(); i++)
			named.addAttribute("", "", Name(atts.getLocalName(i), atts.getQName(i)), "CDATA", atts.getValue(i));
		_handler.startElement("", "", Name(localName, qName), named);
	}

	/**
	 * Writes an empty element
	 */
	public void writeElement(String uri, String localName, String qName, Attributes atts) throws SAXException
	{
		startElement(uri, localName, qName, atts);
		endElement(uri, localName, qName);
	}

	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		_handler.endElement("", "", Name(localName, qName));
	}

	/**
	 * Ends the document and flushes it to the stream, which stays open
	 */
	public void endDocument() throws SAXException
	{
		_handler.endDocument();
	}

	//------------------------------------------------------------------------
	private static String Name(String localName, String qName)
	{
		// For example, ("tag", "") gives "tag" and ("tag", "x:tag") gives "x:tag".
		return (qName == null || qName.length() == 0) ? localName : qName;
	}
}
