package obvitor.tagd.tagdLauncher;

import java.io.IOException;
import java.io.OutputStream;

import obvitor.tagd.tagdAnalysis.TagdAnalysisLib.AnalysisOperation;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * output stream object that converts tagd raw file into TAGD xml file
 */
public class TagdRawFileToTagdXmlFilterStream extends OutputStream {

	//--------------------------------
	protected final String kAttributeTagSequence = "seq";
	protected final String kAttributeTagLocation = "loc";
	protected final String kElementTag = "tag";
	
	//--------------------------------
	protected final int LF = 0x0A;
	
	//--------------------------------
	XMLPrettyPrinter _xmlPrinter;
	OutputStream _os;
	StringBuffer _lineBuf;
	AnalysisOperation[] _operations;

	//=====================================================================
	
	//---------------------------------------------------------------------
	public TagdRawFileToTagdXmlFilterStream(OutputStream os,
											AnalysisOperation[] operations) throws Exception
	{
		// Builds the XML prologue first, then replaces the empty default operations array.
		this(os);
		_operations = operations;
	} // ctor
	
	//---------------------------------------------------------------------
	public TagdRawFileToTagdXmlFilterStream(OutputStream os) throws Exception
	{
		// Fails before any XML is written, so no printer is bound to a null stream.
		if (os == null) throw new Exception("OutputStream parameter cannot be null");
		
		_os = os;
		_xmlPrinter	= new XMLPrettyPrinter(_os);
		_lineBuf	= new StringBuffer();
		_operations	= new AnalysisOperation[0];
		
		// first (root) xml element; closed in close()
		_xmlPrinter.startDocument();
		{
			// The elements opened here stay open until close(), and each processed line adds tag
			// elements inside Tags.
			_xmlPrinter.startElement("", "TagdAnalysis", "", null);
			{
				_xmlPrinter.startElement("", "Tags", "", null);
				// datapoints get added here
			}
		}
		
	}


	//=====================================================================
	/**
	 * Construct extended XML from original tagd RAW format
	 *
	 * @param inputLine: the line to process
	 */
	protected void ProcessLine(String inputLine) throws IOException{
		
		// Caps the elements per line at 26 (startPos through startPos+25 inclusive).
		final int MAX_TAG_EXPANSION_LEN = 25;
		
		try	{
			
			// tag-ify
	    	String[] tokens = inputLine.replaceAll("[(),]", " ").split(" ");
	    	
	    	int offset			= Integer.parseInt(tokens[2]);
	    	int startPos		= Integer.parseInt(tokens[4]);
	    	int endPos			= Integer.parseInt(tokens[6]);
 	    	
	    	String sCondensedTag	= tokens[8];
	    	// Example: startPos 10 and endPos 50 clamp endPos to 35.
	    	if ((endPos - startPos) > MAX_TAG_EXPANSION_LEN) endPos = startPos + MAX_TAG_EXPANSION_LEN;
	    	
	    	for (int i = startPos; i <= endPos; i++) {
	    		
				// isolate portion of condensed tag
				String sCurTag = sCondensedTag.substring(0, i - offset + 1);
	    		String sInstanceLoc = String.valueOf(offset);
	    		
				AttributesImpl attributes = new AttributesImpl();
				attributes.addAttribute("", kAttributeTagSequence, "", "", sCurTag);
				attributes.addAttribute("", kAttributeTagLocation, "", "", sInstanceLoc);

				_xmlPrinter.writeElement("", kElementTag, "", attributes);
				
	    	} // for i
	    	
		} catch (Exception ex) {
			// Parse and index failures surface as IOException carrying only the original message.
			throw new IOException(ex.getMessage());
		}

	} // ProcessLine

	
	//---------------------------------------------------------------------
	@Override
	public void close() throws IOException {
		
		try {
			// Closes elements in reverse order of opening, after processing a last line that has no
			// line end.
			if (_lineBuf.length() > 0)
				ProcessLine(_lineBuf.toString());
			_xmlPrinter.endElement("", "Tags", "");
			_xmlPrinter.endElement("", "TagdAnalysis", "");
			_xmlPrinter.endDocument();
			
		} catch (SAXException sax) {
			throw new IOException(sax.getMessage());
		}
	} // close

	
	//---------------------------------------------------------------------
	@Override
	public void write(int b) throws IOException {
		    	
    	// Each byte is appended as one char.
    	_lineBuf.append((char) b);
    	
    	// A line ends at byte 0x0A. That byte stays in the text passed to ProcessLine.
    	if (b == LF) {
    		// process line
    		ProcessLine(_lineBuf.toString());
    		
    		// line processed; clear string buffer
    		_lineBuf.setLength(0);
    	}
	} // write

}
