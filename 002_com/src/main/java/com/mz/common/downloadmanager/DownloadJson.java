/*
 * Turns a list of FileData entries (file name, start date, end date) into JSON and reads it back.
 * make stores the entries under "downloadlist" together with three stamps taken when it runs: the
 * date, the time and the epoch milliseconds. get and the getModified methods parse such a string.
 * Failures do not reach callers: make gives "" and the readers give an empty list or "0".
 * requestHour reads the hour back out of a time string in the same "^"-separated form.
 */
package com.mz.common.downloadmanager;

import android.content.Context;

import com.mz.common.MzLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadJson {
	/**
	 * Separator inside the date and time stamps; being a regex metacharacter, it is escaped
	 * wherever the text is split.
	 */
	public static final String DATEGUBUN  = "^";
	
	private Context context = null;
	
	public DownloadJson(Context context) {
		setContext(context);
	}
	
	public static final class KEY {
		public static final String DOWNLOADLIST 	= "downloadlist";
		public static final String MODIFIEDDATE 	= "modifieddate";
		public static final String MODIFIEDTIME 	= "modifiedtime";
		public static final String MODIFIEDMILLIS 	= "modifiedmillis";
		public static final String ENDTIME			= "endtime";
		public static final String FILENAME			= "filename";
		public static final String FILESTARTDATE	= "fileStartDate";
		public static final String FILEENDDATE		= "fileEndDate";
		
	}
	
	public String make(ArrayList<FileData> list) {
		String result = "";
		
		// A null or empty list produces no JSON at all, and "" is returned and logged.
		if (list != null && list.size() > 0) {
			try {
				JSONObject obj = new JSONObject();
				JSONArray array = new JSONArray();
				JSONObject dataobj = null;
				FileData data = null;
				
				for (int i=0; i<list.size(); i++) {
					data = list.get(i);
					dataobj = new JSONObject();
					dataobj.put(KEY.FILENAME, data.getFileName());
					dataobj.put(KEY.FILESTARTDATE, data.getStartDate());
					dataobj.put(KEY.FILEENDDATE, data.getEndDate());
					
					array.put(dataobj);
				}
				
				
				obj.put(KEY.DOWNLOADLIST, array);
				obj.put(KEY.MODIFIEDDATE, modifideDate());
				obj.put(KEY.MODIFIEDTIME, modifideTime());
				// Stored as a number; getModifiedDateMills reads it with getString, which org.json
				// turns into its decimal text.
				obj.put(KEY.MODIFIEDMILLIS, modifideMillis());
				
				result = obj.toString();
				
	        } catch (JSONException e) {
	        	e.printStackTrace();
	        } catch (Exception ex) {
	        } 
		}
		
		MzLog.filelog("JSON : " + result);
		
		return result;
	}
	
	/**
     * Json data read
     */
    public ArrayList<FileData> get(String json) {
    	ArrayList<FileData> list = new ArrayList<FileData>();
    	
    	if (json != null && !"".equals(json)) {
    		try {
        		JSONObject jsonObject = new JSONObject(json); 
        		// A missing "downloadlist" key throws and gives an empty list; an entry missing
        		// any of its three keys stops the loop, keeping only the entries parsed before it.
        		JSONArray array = jsonObject.getJSONArray(KEY.DOWNLOADLIST);
                
                int len = array.length();
                
                JSONObject obj = null;
                FileData fileData = null;
                for (int i=0; i<len; i++) {
                	obj = array.getJSONObject(i);
                	fileData = new FileData();
                	fileData.setFileName(obj.getString(KEY.FILENAME));
                	fileData.setStartDate(obj.getString(KEY.FILESTARTDATE));
                	fileData.setEndDate(obj.getString(KEY.FILEENDDATE));
                	
                	list.add(fileData);
                }
    		} catch (JSONException e) {
            	e.printStackTrace();
            } catch (Exception ex) {}
    	}
    	
    	return list;
    }
    
    public String getModifiedDateMills(String json) {
    	// "0" is returned for null or empty input, for input that is not JSON and when the key is
    	// missing.
    	String modifiedMills = "0";
    	if (json != null && !"".equals(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                modifiedMills = jsonObject.getString(KEY.MODIFIEDMILLIS);
            } catch (JSONException e) {
            	e.printStackTrace();
            } catch (Exception ex) {}
			
    	}
		
		return modifiedMills;
    }
    
    public String getModifiedTime(String json) {
    	String modifiedMills = "0";
    	
		// There is no input check here; empty or invalid JSON is caught and "0" is returned.
		try {
			JSONObject jsonObject = new JSONObject(json);
			modifiedMills = jsonObject.getString(KEY.MODIFIEDTIME);
		} catch (JSONException e) {
        	e.printStackTrace();
        } catch (Exception ex) {}
		
		return modifiedMills;
    }
	
	public Context getContext() {
		return context;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	/*****************************************************************************************************************/
	
	/**
	 * 수정된 일자 구하기
	 */
	public String modifideDate() {
		Calendar c = Calendar.getInstance();
		// Produces a four-digit year, two-digit month and two-digit day joined by "^" in the
		// device's time zone.
		SimpleDateFormat df = new SimpleDateFormat("yyyy"+DATEGUBUN+"MM"+DATEGUBUN+"dd", Locale.getDefault());
		
		return df.format(c.getTime());
	}
	
	/**
	 * 수정된 시간 구하기
	 */
	public String modifideTime() {
		Calendar c = Calendar.getInstance();
		// 24-hour form, so 2:05:09 PM becomes "14^05^09".
		SimpleDateFormat df = new SimpleDateFormat("HH"+DATEGUBUN+"mm"+DATEGUBUN+"ss", Locale.getDefault());
		
		return df.format(c.getTime());
	}
	
	/**	 
	 * 수정된 밀리초 구하기
	 */
	public Long modifideMillis() {
		return Calendar.getInstance().getTimeInMillis();
	}
	
	/**
	 * 지정 시간 리턴
	 */
	public int requestHour(String time) {
		// "14^05^09" splits into "14", "05" and "09" and gives 14; an empty string splits into one
		// empty piece and gives 0. Text that is not a number throws NumberFormatException to the
		// caller.
		String[] t = time.split("\\"+DATEGUBUN);
		
		int h = 0;
		if (t.length > 0) {
			String hour = t[0];
			if (hour.trim().length() > 0) h =  Integer.valueOf(hour.trim());
		}
		
		return h;
	}

}
