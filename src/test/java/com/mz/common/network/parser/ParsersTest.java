/*
 * Gives each network parser a JSON or VAST XML answer from a string, then checks what getResult
 * holds after a good answer, an error answer and an answer that lacks its main part. The parse
 * helper replaces ' with " so answers can be written inline, and returns doParser's boolean. A
 * parser object is reused across answers, which shows that a later parse replaces the earlier
 * result.
 */
package com.mz.common.network.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.mz.common.network.data.DataAD;
import com.mz.common.network.data.DataMovieAD;
import com.mz.common.network.data.DataNTAds;
import com.mz.common.network.data.DataNTInitInfo;
import com.mz.common.network.data.DataNTMovie;
import com.mz.common.network.data.DataNTSSP;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each parser on a good answer and an error answer (written with ' for "). */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	/** Banner, interstitial and ending answers share this shape: error_code and use_ssp are filled in. */
	private static final String ADS = "{'version':'1','error_code':'%s','isomsdk':'1','adsinfo':{'rotatetime':'5','close_location':'1',"
			+ "'use_ssp':'%s','product':{'ad':[{'img_path':'http://h/i/','img_name':'a.png','html':'<b>x</b>','landing_url':'http://h/l',"
			+ "'impression_api':'http://h/imp','extensions':{'viewability':{'time':'1000','impression':'http://h/v'},"
			+ "'verification':[{'vendor':'ven','javascriptresource':{'url':'http://h/om.js'},'verificationparameters':'p'}]}}]}}}";

	private boolean parse(ParserNTCommon parser, String answer) throws Exception {
		// Every ' is replaced, so no answer written here can carry an apostrophe inside a value.
		return parser.doParser(ctx, new ByteArrayInputStream(answer.replace('\'', '"').getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void adsAnswers() throws Exception {
		// The same ADS answer goes through all three parsers, which must read it alike.
		for (ParserNTCommon parser : new ParserNTCommon[] { new ParserBanner(), new ParserMutiInter(), new ParserEnd() }) {
			String name = parser.getClass().getSimpleName();
			// The format arguments are error_code then use_ssp; "0","0" is the good answer.
			assertTrue(name, parse(parser, String.format(ADS, "0", "0")));
			DataNTAds<?> data = (DataNTAds<?>) parser.getResult();
			assertEquals(name, 1, data.getListAD().size());
			DataAD ad = data.getListAD().get(0);
			assertEquals(name, "a.png", ad.getImg_name());
			assertEquals(name, "http://h/l", ad.getLanding_url());
			// isomsdk sits at the top level of the answer but is read onto each ad, and the string
			// '1' becomes the int 1.
			assertEquals(name, 1, ad.getIsomsdk());
			// viewability time arrives as the string '1000' and comes back as an int.
			assertEquals(name, 1000, ad.getViewability_time());
			assertEquals(name, "http://h/v", ad.getViewability_imp_api());
			assertEquals(name, "http://h/om.js", ad.getVerificationList().get(0).getVendorUrl());

			// an error code keeps use_ssp (the views fall back to SSP on it) and brings no ads
			assertTrue(name, parse(parser, String.format(ADS, "5", "1")));
			data = (DataNTAds<?>) parser.getResult();
			assertEquals(name, "5", data.getError_code());
			assertEquals(name, "1", data.getUse_ssp());
			assertEquals(name, 0, data.getListAD().size());
			// An answer with an empty adsinfo is rejected.
			assertFalse(name, parse(parser, "{'adsinfo':{}}"));
		}
		ParserBanner banner = new ParserBanner();
		assertTrue(parse(banner, String.format(ADS, "0", "0")));
		// Only the banner parser's result is checked for rotatetime.
		assertEquals("5", ((DataNTAds<?>) banner.getResult()).getRotatetime());
	}

	@Test
	public void sspAnswer() throws Exception {
		ParserSSP parser = new ParserSSP();
		assertTrue(parse(parser, "{'error_code':'0','code_type':'image','img_path':'http://h/s.png','ad_pd_attr':'1',"
				+ "'bg_color':'#112233','ssp_imp':'http://h/si','width':'320','height':'50'}"));
		DataNTSSP data = (DataNTSSP) parser.getResult();
		assertEquals("image", data.getCode_type());
		assertEquals("http://h/s.png", data.getImg_path());
		assertEquals("#112233", data.getBg_color());
		// chk_ssp_click is not in the answer, and it comes back as "N".
		assertEquals("N", data.getChk_ssp_click());

		// an error on the same parser leaves nothing of the earlier answer
		assertTrue(parse(parser, "{'error_code':'5','img_path':'http://h/other.png'}"));
		data = (DataNTSSP) parser.getResult();
		assertEquals("5", data.getError_code());
		// The earlier img_path and code_type are cleared to "" rather than kept from the first
		// answer.
		assertEquals("", data.getImg_path());
		assertEquals("", data.getCode_type());
		// An empty object is rejected.
		assertFalse(parse(parser, "{}"));
	}

	@Test
	public void configAndPackageTarget() throws Exception {
		ParserInitInfo init = new ParserInitInfo();
		assertTrue(parse(init, "{'init_info':{'version':'1','pkg_target_use':'1','pkg_target_period':'60','conf_period':'120','ab_interval':'30'}}"));
		DataNTInitInfo info = (DataNTInitInfo) init.getResult();
		assertEquals("1", info.getPkg_target_use());
		assertEquals("60", info.getPkg_target_period());
		assertEquals("120", info.getConf_period());
		assertEquals("30", info.getAb_interval());
		// Without init_info the parse fails, and the result's fields are reset to "".
		assertFalse(parse(init, "{'error_code':'1'}"));
		assertEquals("", ((DataNTInitInfo) init.getResult()).getAb_interval());

		// the groups of the sections whose package list names an installed app (this one)
		ParserPkgAgList pkg = new ParserPkgAgList();
		// Only the first section lists this app's package (after a comma and a space), so groups
		// 11 and 12 are kept and 13, listed only for an uninstalled package, is dropped.
		assertTrue(parse(pkg, "{'pkginfo':{'section':[{'ad':[{'ad_group_no':'11'},{'ad_group_no':'12'}],'pkg_target':{'pkg_target_list':'no.such.app, "
				+ ctx.getPackageName() + "'}},{'ad':[{'ad_group_no':'13'}],'pkg_target':{'pkg_target_list':'no.such.app'}}]}}"));
		// Group numbers are joined with a comma and no space.
		assertEquals("11,12", pkg.getResult());
		assertFalse(parse(new ParserPkgAgList(), "{'error_code':'1'}"));
	}

	@Test
	public void houseMovie() throws Exception {
		ParserMovie parser = new ParserMovie();
		// A house movie comes as JSON: inline, creatives, creative, linear, then mediafiles, with
		// impression and clicktracking as lists.
		assertTrue(parse(parser, "{'vast':{'use_ssp':'0','isomsdk':'1','ad':[{'inline':{'LinearType':'2','impression':['http://h/imp'],"
				+ "'creatives':{'creative':{'linear':{'skipoffset':'00:00:05','duration':'00:00:15','trackingevents':{'tracking':"
				+ "[{'event':'start','event_traking':'http://h/st'}]},'videoclicks':{'clickthrough':'http://h/l','clicktracking':['http://h/ct']},"
				+ "'mediafiles':{'mediafile':{'mediafile_src':'http://h/m.mp4'}}}}}}}]}}"));
		DataMovieAD ad = ((DataNTMovie) parser.getResult()).getAd(0);
		assertEquals("2", ad.getLinearType());
		assertEquals(1, ad.getIsomsdk());
		assertEquals("http://h/imp", ad.getImpression().get(0));
		// skipoffset stays a time string and is not turned into seconds.
		assertEquals("00:00:05", ad.getSkipoffset());
		assertEquals("http://h/st", ad.getTrack(0).getEvent_traking());
		assertEquals("http://h/ct", ad.getClicktracking().get(0));
		assertEquals("http://h/m.mp4", ad.getMediafile_src());
		assertFalse(parse(parser, "{'error_code':'1'}"));
	}

	@Test
	public void sspMovie() throws Exception {
		ParserSSPMovie parser = new ParserSSPMovie();
		// Attribute quotes are written with ' too, and parse turns them into " just as for JSON.
		assertTrue(parse(parser, "<VAST version='3.0'><Ad><InLine><Error><![CDATA[http://h/err]]></Error><Impression><![CDATA[http://h/imp]]>"
				+ "</Impression><Creatives><Creative><Linear skipoffset='00:00:05'><Duration>00:00:15</Duration><TrackingEvents>"
				+ "<Tracking event='firstQuartile'><![CDATA[http://h/q1]]></Tracking></TrackingEvents><VideoClicks><ClickThrough>"
				+ "<![CDATA[http://h/l]]></ClickThrough></VideoClicks><MediaFiles><MediaFile LinearType='1'><![CDATA[http://h/a.mp4]]>"
				+ "</MediaFile><MediaFile><![CDATA[http://h/b.mp4]]></MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>"));
		DataMovieAD ad = ((DataNTMovie) parser.getResult()).getAd(0);
		assertEquals("http://h/err", ad.getError());
		assertEquals("00:00:05", ad.getSkipoffset());
		assertEquals("firstQuartile", ad.getTrack(0).getEvent());
		assertEquals("http://h/q1", ad.getTrack(0).getEvent_traking());
		assertEquals("http://h/l", ad.getClickthrough());
		// Of the two MediaFile elements the first is taken, and its LinearType attribute becomes
		// the ad's "1".
		assertEquals("http://h/a.mp4", ad.getMediafile_src());
		assertEquals("1", ad.getLinearType());
		// A VAST answer with only an Error element and no Ad is rejected.
		assertFalse(parse(parser, "<VAST version='3.0'><Error><![CDATA[http://h/err]]></Error></VAST>"));
		// Truncated XML gives false, not an exception.
		assertFalse(parse(parser, "<VAST><Ad>"));
	}
}
