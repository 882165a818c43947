/*
 * SAX handler that gathers one numeric attribute from every tag element into a growing double
 * array, tracking the minimum and maximum as it goes. The constructor picks the attribute name
 * from the operation, and startElement parses and appends each value. GetChartData trims the array
 * to the count read and returns it, so it belongs after parsing ends.
 */
package obvitor.tagd.tagdVisualization;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import obvitor.tagd.common.Constants;
import obvitor.tagd.tagdAnalysis.TagdAnalysisLib.AnalysisOperation;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class tagdVisualizationSaxHandler extends DefaultHandler
{
	/**
	 * Both the starting capacity and the amount added at each growth.
	 */
	protected final int ARRAY_CHUNK_SIZE = 10000;
	protected int _idx = 0;
	protected double[] _values;
	protected String _attrName;
	protected double _minValue = Double.MAX_VALUE;
	/**
	 * The limits start at opposite extremes so the first value replaces both; if no value is read,
	 * they stay at these extremes.
	 */
	protected double _maxValue = -Double.MAX_VALUE;

	public tagdVisualizationSaxHandler(AnalysisOperation op) throws Exception
	{
		super();
		_values = new double[ARRAY_CHUNK_SIZE];
		_attrName = Constants.OperationToAttributeName(op);
	}
	
	public static SAXParser SaxParserFactory() throws SAXException, ParserConfigurationException
	{
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setValidating(false);
		spf.setNamespaceAware(false);
		// do not resolve external entities
		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return spf.newSAXParser();
	}
	
	protected void AddValueToResults(double dValue)
	{
		if (_idx >= _values.length)
		{
			// Grows by a fixed chunk; for example, the 10001st value enlarges the array from 10000
			// to 20000 slots.
			ReallocateArray(_values.length + ARRAY_CHUNK_SIZE);
		}
		_values[_idx++] = dValue;
		if (dValue < _minValue)
			_minValue = dValue;
		if (dValue > _maxValue)
			_maxValue = dValue;
	}
	
	protected void ReallocateArray(int newSize)
	{
		double[] tempArray = new double[newSize];
		// Copies only the overlap, so shrinking keeps the first newSize values.
		System.arraycopy(_values, 0, tempArray, 0, Math.min(_values.length, newSize));
		_values = tempArray;
	}
	
	public ChartData GetChartData()
	{
		// Trims unused slots; for example, 12345 values leave a 12345-element array instead of
		// 20000.
		ReallocateArray(_idx);
		ChartData data = new ChartData();
		data.minValue = _minValue;
		data.maxValue = _maxValue;
		data.values = _values;
		return data;
	}
	
	@Override
	public void startDocument() throws SAXException
	{
	}

	@Override
	public void endDocument() throws SAXException
	{
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException
	{
		// The name is matched case-insensitively, and tags lacking the attribute are skipped.
		if (qName.equalsIgnoreCase("tag"))
		{
			if (atts.getValue(_attrName) != null)
			{
				// Quotes become spaces, which parseDouble trims away; a non-numeric value throws
				// NumberFormatException out of the parse.
				double dValue = Double.parseDouble(atts.getValue(_attrName).replace('"', ' '));
				AddValueToResults(dValue);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException
	{
	}

}
