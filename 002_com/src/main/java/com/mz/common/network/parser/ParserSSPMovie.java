/*
 * Streams the VAST XML through a SAX handler that writes straight into the DataNTMovie field. An
 * InLine start adds a new ad, start tags capture attributes, and end tags store the collected text
 * into the current ad. create runs the parse, and success also needs at least one ad.
 */
package com.mz.common.network.parser;

import android.content.Context;

import com.mz.common.network.ConstantsNTCommon.DataSSPMovie;
import com.mz.common.network.data.DataMovieAD;
import com.mz.common.network.data.DataNTMovie;
import com.mz.common.network.data.DataTracking;

import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the SSP video answer, VAST XML. Each InLine becomes one ad; URLs are the (CDATA) text of
 * their elements. A document that fails to parse or has no InLine returns false, so the player
 * falls back to the house answer. Of several MediaFiles the first with a URL is played.
 */
public class ParserSSPMovie extends ParserNTCommonXml {

	private DataNTMovie data;

	@Override
	public boolean doParser(Context context, InputStream xml) throws Exception {
		data = new DataNTMovie();
		return create(xml, new VastHandler()) && data.adListSize() > 0;
	}

	@Override
	public Object getResult() {
		return data;
	}

	private class VastHandler extends DefaultHandler {
		private DataMovieAD ad;
		private String event;
		private String offset;
		private final StringBuilder text = new StringBuilder();

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			// Each start clears the buffer, so an end tag sees only the text after its last child
			// tag.
			text.setLength(0);
			if (DataSSPMovie.inline.equals(qName)) {
				ad = new DataMovieAD();
				// The ad joins the list at once; every later element until the next InLine fills
				// this same object.
				data.getAdList().add(ad);
			} else if (ad == null) {
				return;
			} else if (DataSSPMovie.linear.equals(qName)) {
				ad.setSkipoffset(value(attributes, DataSSPMovie.skipoffset));
			} else if (DataSSPMovie.tracking.equals(qName)) {
				// Kept until the matching end tag, where they pair with the URL text in one
				// DataTracking.
				event = value(attributes, DataSSPMovie.event);
				offset = value(attributes, DataSSPMovie.offset);
			} else if (DataSSPMovie.mediafile.equals(qName)) {
				String breakaway = value(attributes, DataSSPMovie.breakaway);
				if (!"".equals(breakaway)) {
					ad.getBreakaway().add(new DataTracking(DataSSPMovie.breakaway, breakaway, ""));
				}
				// linearType is overwritten by each MediaFile until one has supplied a URL, so it
				// comes from the same MediaFile as the kept URL.
				if ("".equals(ad.getMediafile_src())) {
					ad.setLinearType(value(attributes, DataSSPMovie.linearType));
				}
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			// A SAX parser may deliver one element's text in several calls, so the text is
			// appended rather than replaced.
			text.append(getString(ch, start, length));
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			// trim drops the line breaks and spaces around CDATA URLs; the buffer is cleared so
			// parent tags do not read it again.
			String value = text.toString().trim();
			text.setLength(0);
			if (ad == null) {
				return;
			}
			switch (qName) {
				case DataSSPMovie.error: ad.setError(value); break;
				case DataSSPMovie.impression: ad.getImpression().add(value); break;
				case DataSSPMovie.duration: ad.setDuration(value); break;
				case DataSSPMovie.offsetClickthrough: ad.setOffset(value); break;
				case DataSSPMovie.tracking: ad.addTrack(new DataTracking(event, value, offset)); break;
				case DataSSPMovie.clickthrough: ad.setClickthrough(value); break;
				case DataSSPMovie.clicktracking: ad.getClicktracking().add(value); break;
				case DataSSPMovie.mediafile:
					if ("".equals(ad.getMediafile_src())) {
						ad.setMediafile_src(value);
					}
					break;
			}
		}

		// A missing attribute reads as "".
		private String value(Attributes attributes, String name) {
			String value = attributes.getValue(name);
			return value == null ? "" : value;
		}
	}
}
