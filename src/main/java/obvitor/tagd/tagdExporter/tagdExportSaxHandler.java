/*
 * Streams a tagd results XML document and writes each tag element whose numeric attributes fall
 * within the configured ranges as a two-line FASTA record. startElement checks each tag with
 * MeetsFilterCriteria and passes those that pass to ExportTag, which writes to a buffered writer
 * over the caller's stream. endDocument flushes and closes that writer, which also closes the
 * underlying stream.
 */
package obvitor.tagd.tagdExporter;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

// SAX handler for tagd results files: writes the tags that fall within the filter ranges in FASTA format
public class tagdExportSaxHandler extends DefaultHandler {
	protected BufferedWriter _writer;
	private double _tmMin;
	private double _tmMax;
	private double _gcMin;
	private double _gcMax;	
	private double _MfeMin;
	private double _MfeMax;
	private double _infoContentMin;
	private double _infoContentMax;
	
	public tagdExportSaxHandler(OutputStream os, double tmMin, double tmMax, double gcMin, double gcMax, 
			double mfeMin, double mfeMax, double infoContentMin, double infoContentMax)
	{		
		// OutputStreamWriter without a charset uses the platform default encoding.
		_writer = new BufferedWriter(new OutputStreamWriter(os));
		_tmMin = tmMin;
		_tmMax = tmMax;
		_gcMin = gcMin;
		_gcMax = gcMax;
		_MfeMin = mfeMin;
		_MfeMax = mfeMax;
		_infoContentMin = infoContentMin;
		_infoContentMax = infoContentMax;
	}
	
	/**
	 * Flushes before closing so buffered tags reach the stream. Called from endDocument, so output
	 * is complete only when parsing reaches the end of the document. A write failure ends the parse.
	 */
	public void Deinitialize() throws SAXException
	{
		try 
		{
			if ( _writer != null )
			{
				_writer.flush();
				_writer.close();
			}
		} catch (IOException e) {
			throw new SAXException(e);
		}		
	}
	
	/**
	 * Builds a non-validating parser that is not namespace aware and has external general and
	 * parameter entities turned off, so parsing does not pull in external files.
	 */
	public static SAXParser SaxParserFactory() throws SAXException, ParserConfigurationException
	{
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setValidating(false);
		spf.setNamespaceAware(false);
		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return spf.newSAXParser();
	}
	
	// handler methods
	public void startDocument() throws SAXException {
	}
	public void endDocument() throws SAXException {
		Deinitialize();
	}

	public void startElement(String namespaceURI, String localName, String qName,
			Attributes atts) throws SAXException {
		// Matching on qName, not localName, because the parser is not namespace aware and then
		// localName may be empty.
		if ( qName.equalsIgnoreCase("tag") && MeetsFilterCriteria(atts) )
			ExportTag(atts);
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
	}

	/**
	 * Bounds are inclusive, and an attribute the tag lacks does not reject it. For example
	 * tm="60.5" with a range of 55 to 65 passes. Quotes are turned into spaces, which parseDouble
	 * trims. A value that still fails to parse throws NumberFormatException, ending the parse.
	 */
	private boolean MeetsFilterCriteria(Attributes atts)
	{
		// a tag passes only if every attribute it carries lies within its
		// filter range
		if ( atts.getValue("tm") != null )
		{
			double attTm = Double.parseDouble(atts.getValue("tm").replace('"', ' '));
			if ( attTm < _tmMin || attTm > _tmMax )
				return false;
		}
		if ( atts.getValue("gc") != null )
		{
			double attGC = Double.parseDouble(atts.getValue("gc").replace('"', ' '));
			if ( attGC < _gcMin || attGC > _gcMax )
				return false;
		}
		if ( atts.getValue("mfe") != null )
		{
			double attMFE = Double.parseDouble(atts.getValue("mfe").replace('"', ' '));
			if ( attMFE < _MfeMin || attMFE > _MfeMax )
				return false;
		}
		if ( atts.getValue("entropy") != null )
		{
			double attEntropy = Double.parseDouble(atts.getValue("entropy").replace('"', ' '));
			if ( attEntropy < _infoContentMin || attEntropy > _infoContentMax )
				return false;
		}
		
		return true;
	}
	
	private void ExportTag(Attributes atts) throws SAXException
	{
		try {
			// Header is ">loc|gc|tm|entropy|mfe"; %s prints "null" for any attribute the tag
			// lacks. The next line holds the sequence.
			_writer.write(String.format(">%s|%s|%s|%s|%s\n",
					atts.getValue("loc"),
					atts.getValue("gc"),
					atts.getValue("tm"),
					atts.getValue("entropy"),
					atts.getValue("mfe")
					)); 
			_writer.write(atts.getValue("seq") + "\n");
		} catch (IOException e) {
			throw new SAXException(e);
		}		
	}
}
