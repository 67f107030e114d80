/*
 * Collects, as compile-time String constants, the element and field names used in the network
 * messages, with one static nested class for each message kind: a general data block, init info, a
 * package list, three ad-info layouts and two video-ad (VAST) layouts. Nothing is computed here,
 * and each constant only supplies a name to look up by. Within a class, deeper indentation places
 * a name under the one declared above it, which sketches the nesting of the message. Each class
 * holds its own copy of a name, so the same key can appear several times across classes.
 */
package com.mz.common.network;

/**
 * Final, so it cannot be subclassed; it only groups static constants and nested holder classes.
 */
public final class ConstantsNTCommon {
	/**
	 * A single line-feed character rather than the platform line separator, so text joined with it
	 * uses "\n" on every platform.
	 */
	public final static String ENTER = "\n";
	/**
	 * Top-level names shared across responses: a version, an error code and the isomsdk flag.
	 */
	public final static class Data{
			public final static String version = "version";
			public final static String error_code = "error_code";
			public final static String isomsdk = "isomsdk";
	}
	
	/**
	 * init_info is the container name, and the five names indented below it are its fields.
	 */
	public final static class DataInitInfo{
		//init_info
			public final static String init_info = "init_info";
				public final static String pkg_target_use = "pkg_target_use";
				public final static String pkg_target_info_ver = "pkg_target_info_ver";
				public final static String pkg_target_period = "pkg_target_period";
				public final static String conf_period = "conf_period";
				public final static String ab_interval= "ab_interval";
	}
	/**
	 * Two branches: pkginfo holds a section count and sections, where each section carries
	 * publisher, media and section numbers plus an ad count and ad list; pkg_target holds a target
	 * list and a nested pkg_filter.
	 */
	public final static class DataPkgAgList{
		//pkg_ag_list
			public final static String pkginfo = "pkginfo";
			public final static String section_count = "section_count";
			public final static String section = "section";
				public final static String publisher_no = "publisher_no";
				public final static String media_no = "media_no";
				public final static String section_no = "section_no";
				public final static String ad_count = "ad_count";
					public final static String ad = "ad";
					public final static String ad_group_no = "ad_group_no";
			public final static String pkg_target = "pkg_target";
				public final static String pkg_target_list = "pkg_target_list";
				public final static String pkg_filter = "pkg_filter";
					public final static String pkg_filter_list = "pkg_filter_list";
					/**
					 * and_yn sits beside pkg_filter_list at the same depth, under pkg_filter.
					 */
					public final static String and_yn = "and_yn";
	}
	
	/**
	 * Name for name and value for value, this matches DataEnd. Each class is a separate copy, so
	 * editing a key in one does not change the other.
	 */
	public final static class DataMutiInter{
		//message
			public final static String adsinfo = "adsinfo";
				public final static String close_location = "close_location";
				public final static String logo_location = "logo_location";
				public final static String response_time = "response_time";
				public final static String request_id = "request_id";
				public final static String ad_type = "ad_type";
				public final static String use_ssp = "use_ssp";
				public final static String product_type = "product_type";
				public final static String product_attr = "product_attr";
				public final static String product = "product";
					public final static String ad_count = "ad_count";
					public final static String ad = "ad";
			//item
					public final static String cmp_no = "cmp_no";
					public final static String ad_group_no = "ad_group_no";
					public final static String ad_no = "ad_no";
					public final static String img_path = "img_path";
					public final static String img_name = "img_name";
					public final static String click_option = "click_option";
					public final static String click_action_type = "click_action_type";
					public final static String landing_url = "landing_url";
					public final static String bg_color = "bg_color";
					public final static String width = "width";
					public final static String height = "height";
					public final static String end_datetime = "end_datetime";
					public final static String impression_api = "impression_api";
					public final static String click_api = "click_api";
					public final static String click_tracking_api = "click_tracking_api";
					public final static String html = "html";
		//vpaid
					public final static String extensions = "extensions";
					public final static String viewability = "viewability";
					public final static String viewability_time = "time";
					public final static String viewability_imp = "impression";
					public final static String verification = "verification";
					public final static String vendor = "vendor";
					public final static String javascriptresource = "javascriptresource";
					public final static String apiframework = "apiframework";
					public final static String javascriptresourceUrl = "url";
					public final static String verificationparameters = "verificationparameters";
	}
	/**
	 * Uses the same item and vpaid names as DataMutiInter but with flat indentation. Its header
	 * has rotatetime where DataMutiInter has close_location, logo_location and response_time.
	 */
	public final static class DataBanner{
		//message
		public final static String adsinfo = "adsinfo";
		/**
		 * rotatetime appears only in this class.
		 */
		public final static String rotatetime = "rotatetime";
		public final static String request_id = "request_id";
		public final static String ad_type = "ad_type";
		public final static String use_ssp = "use_ssp";
		public final static String product_type = "product_type";
		public final static String product_attr = "product_attr";
		public final static String product = "product";
		public final static String ad_count = "ad_count";
		public final static String ad = "ad";
		//item
		public final static String cmp_no = "cmp_no";
		public final static String ad_group_no = "ad_group_no";
		public final static String ad_no = "ad_no";
		public final static String img_path = "img_path";
		public final static String img_name = "img_name";
		public final static String click_option = "click_option";
		public final static String click_action_type = "click_action_type";
		public final static String landing_url = "landing_url";
		public final static String bg_color = "bg_color";
		public final static String width = "width";
		public final static String height = "height";
		public final static String end_datetime = "end_datetime";
		public final static String impression_api = "impression_api";
		public final static String click_api = "click_api";
		public final static String click_tracking_api = "click_tracking_api";
		public final static String html = "html";
		//vpaid
		public final static String extensions = "extensions";
		public final static String viewability = "viewability";
		public final static String viewability_time = "time";
		public final static String viewability_imp = "impression";
		public final static String verification = "verification";
		public final static String vendor = "vendor";
		public final static String javascriptresource = "javascriptresource";
		public final static String apiframework = "apiframework";
		public final static String javascriptresourceUrl = "url";
		public final static String verificationparameters = "verificationparameters";
	}
	
	/**
	 * Identical in names and values to DataMutiInter; keep the two in step when a key changes.
	 */
	public final static class DataEnd{
		//message
			public final static String adsinfo = "adsinfo";
				public final static String close_location = "close_location";
				public final static String logo_location = "logo_location";
				public final static String response_time = "response_time";
				public final static String request_id = "request_id";
				public final static String ad_type = "ad_type";
				public final static String use_ssp = "use_ssp";
				public final static String product_type = "product_type";
				public final static String product_attr = "product_attr";
				public final static String product = "product";
					public final static String ad_count = "ad_count";
					public final static String ad = "ad";
			//item
					public final static String cmp_no = "cmp_no";
					public final static String ad_group_no = "ad_group_no";
					public final static String ad_no = "ad_no";
					public final static String img_path = "img_path";
					public final static String img_name = "img_name";
					public final static String click_option = "click_option";
					public final static String click_action_type = "click_action_type";
					public final static String landing_url = "landing_url";
					public final static String bg_color = "bg_color";
					public final static String width = "width";
					public final static String height = "height";
					public final static String end_datetime = "end_datetime";
					public final static String impression_api = "impression_api";
					public final static String click_api = "click_api";
					public final static String click_tracking_api = "click_tracking_api";
					public final static String html = "html";
		//vpaid
					public final static String extensions = "extensions";
					public final static String viewability = "viewability";
					public final static String viewability_time = "time";
					public final static String viewability_imp = "impression";
					public final static String verification = "verification";
					public final static String vendor = "vendor";
					public final static String javascriptresource = "javascriptresource";
					public final static String apiframework = "apiframework";
					public final static String javascriptresourceUrl = "url";
					public final static String verificationparameters = "verificationparameters";
	}
	//vast ad format
	public final static class DataMovie{
		/**
		 * Every value is lower-case except linearType. ad_type and use_ssp sit at the top level
		 * beside ad, and DataSSPMovie has no counterpart for either.
		 */
		public final static String vast = "vast";
		public final static String version = "version";
		public final static String ad = "ad";
		public final static String ad_type = "ad_type";
		public final static String use_ssp = "use_ssp";
			public final static String id = "id";
			public final static String sequence = "sequence";
			public final static String inline = "inline";
				public final static String adsystem = "adsystem";
				public final static String adtitle = "adtitle";
				public final static String extensions = "extensions";
					/**
					 * requestid is nested under extensions, next to the generic extension name.
					 */
					public final static String requestid = "requestid";
					public final static String extension = "extension";
				public final static String verification = "verification";
					public final static String vendor = "vendor";
					public final static String javascriptresource = "javascriptresource";
					public final static String apiframework = "apiframework";
					public final static String javascriptresourceUrl = "url";
					public final static String verificationparameters = "verificationparameters";
					/**
					 * The viewability group, with its short "time" and "impression" values, is
					 * indented under verification here.
					 */
					public final static String viewability = "viewability";
					public final static String viewability_time = "time";
					public final static String viewability_imp = "impression";
					/**
					 * The only capitalised value in this class, "LinearType". It equals
					 * DataSSPMovie.linearType, so the two classes share this one key exactly.
					 */
					public final static String linearType = "LinearType";
				public final static String error = "error";
				public final static String impression = "impression";
				public final static String creatives = "creatives";
					public final static String creative = "creative";
						public final static String linear = "linear";
							public final static String skipoffset = "skipoffset";
							public final static String duration = "duration";
							public final static String trackingevents = "trackingevents";
								public final static String tracking = "tracking";
									public final static String event = "event";
									/**
									 * The value repeats the field's spelling exactly,
									 * "event_traking", so a lookup only matches data that uses the
									 * same spelling.
									 */
									public final static String event_traking = "event_traking";
									public final static String offset = "offset";
							public final static String videoclicks = "videoclicks";
								public final static String clickthrough = "clickthrough";
								public final static String clicktracking = "clicktracking";
							public final static String mediafiles = "mediafiles";
								public final static String mediafile = "mediafile";
									public final static String delivery = "delivery";
									public final static String type = "type";
									public final static String width = "width";
									public final static String height = "height";
									public final static String bitrate = "bitrate";
									/**
									 * mediafile_src has no counterpart in DataSSPMovie.
									 */
									public final static String mediafile_src = "mediafile_src";
	}
	
	//SSP vast ad format
	public final static class DataSSPMovie{
		/**
		 * Mirrors the DataMovie tree, but element names are mixed-case ("VAST", "Ad", "InLine",
		 * "Creatives", "MediaFile") while attribute-like names (version, id, sequence, skipoffset,
		 * event, offset, delivery, type, width, height, bitrate) stay lower-case. String.equals
		 * treats "Ad" and "ad" as different, so the two classes cannot be swapped where names are
		 * compared exactly.
		 */
		public final static String vast = "VAST";
			public final static String version = "version";
			public final static String ad = "Ad";
				public final static String id = "id";
				public final static String sequence = "sequence";
				public final static String inline = "InLine";
					/**
					 * adsystem stays lower-case, although its siblings AdTitle and Extensions are
					 * capitalised.
					 */
					public final static String adsystem = "adsystem";
					public final static String adtitle = "AdTitle";
					public final static String extensions = "Extensions";
						/**
						 * requestID has a capital "ID", unlike the all-lower-case requestid in
						 * DataMovie.
						 */
						public final static String requestid = "requestID";
					public final static String error = "Error";
					public final static String impression = "Impression";
					public final static String creatives = "Creatives";
						public final static String creative = "Creative";
							public final static String linear = "Linear";
								public final static String skipoffset = "skipoffset";
								public final static String duration = "Duration";
								public final static String trackingevents = "TrackingEvents";
									public final static String tracking = "Tracking";
										public final static String event = "event";
										public final static String offset = "offset";
								public final static String videoclicks = "VideoClicks";
								/**
								 * offsetClickthrough, with value "Offset", sits under VideoClicks
								 * beside ClickThrough, and DataMovie has no such name.
								 */
								public final static String offsetClickthrough = "Offset";
									public final static String clickthrough = "ClickThrough";
									public final static String clicktracking = "ClickTracking";
								public final static String mediafiles = "MediaFiles";
									public final static String mediafile = "MediaFile";
										public final static String delivery = "delivery";
										public final static String type = "type";
										/**
										 * breakaway and linearType appear only at this depth,
										 * among the MediaFile attribute names.
										 */
										public final static String breakaway="Breakaway";
										public final static String linearType= "LinearType";
										public final static String width = "width";
										public final static String height = "height";
										public final static String bitrate = "bitrate";
	}
}
