/*
 * Base class for XML response parsers: subclasses supply doParser and getResult and can call
 * create to run their own SAX DefaultHandler over a response stream. create reads the whole stream
 * into a string, logs it, and parses that text from memory, so the handler's callbacks all run
 * inside the create call.
 */
package com.mz.common.network.parser;

import android.content.Context;

import com.mz.common.MzLog;

import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public abstract class ParserNTCommonXml extends ParserNTCommon {
	
	protected boolean isCDATA = false;
	/**
	 * Format pattern with one %s slot meant for String.format; isCDATA is a protected flag that
	 * this class never reads itself.
	 */
	protected static final String CDATA = "![CDATA[%s]]";

	@Override
	public abstract Object getResult();
	
	@Override
	public abstract boolean doParser(Context context, InputStream xml) throws Exception;

	
	/**
	 * Returns false on any failure in factory setup, stream reading or parsing, and the exception
	 * is dropped. The handler may already have received some events before a failure, so its
	 * partial state must not be taken as a result.
	 */
	protected boolean create(InputStream is, DefaultHandler handler){
        try{    		
        	SAXParserFactory factory = SAXParserFactory.newInstance();
        	// Keep external entities out where the parser supports turning them off
        	try {
        		// Each feature is set in its own try, so a factory that rejects one still gets the
        		// other, and parsing continues either way.
        		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        	} catch (Exception ignored) {}
        	try {
        		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        	} catch (Exception ignored) {}
        	SAXParser parser = factory.newSAXParser();
        	String xml = convertStreamToString(is);
        	MzLog.d("xml : " + xml);
        	StringReader sr = new StringReader(xml);
        	InputSource input = new InputSource(sr);
        	parser.parse(input, handler);


        } catch(Exception e){
            return false;
        }
        return true;
	}
	
	/**
	 * Copies a slice of a SAX characters() buffer into a String, e.g. buffer "abcdef", start 2,
	 * length 3 gives "cde".
	 */
	protected String getString(char[] buffer, int start, int length){
		return new String(buffer,start,length);
	}
}
