package com.dorretec.android.network;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 
 * GPS system info
 */
public class traceGPS {

	/**
	 * Shared static state; the coordinate and zip fields hold the last reported values, or empty
	 * strings until the first fix.
	 */
	private static boolean mDebug = false;
	private static Context mContext = null;
	private static LocationManager mLocationManager = null;
	public static String m_strlatitude = "";  //latitude
	public static String m_strlongitude = "";  //longitude
	public static String mUzipcode = "";      //zipcode
	
	/**
	 * Has no effect if GetDeviceLocation was never called, because no manager exists yet.
	 */
	public static void GpsTraceStop(){
		if(mLocationManager != null)
			mLocationManager.removeUpdates(mListener);
	}
	
	/**
	 * Each call overwrites the stored context and debug flag and registers mListener again. The
	 * manager is created only once. Updates come at most every 1000 ms or every 1 m of movement.
	 */
	public static void GetDeviceLocation(Context context, boolean debug){
		
		mDebug = debug;
		
		if(mDebug) Log.i("ADSDK", " in GetDeviceLocation : mLocationManager - "+mLocationManager);
		mContext = context;
		if(mLocationManager == null)
			mLocationManager =  (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		
		try{
			// An empty Criteria with enabledOnly true picks any enabled provider. Any exception
			// from here, including a missing permission, is swallowed and leaves the fields
			// unchanged.
			String locationProvider =  mLocationManager.getBestProvider(new Criteria() , true);
			mLocationManager.requestLocationUpdates(locationProvider ,1000,1, mListener);
		} catch (Exception ex){
			
		}
	}
	
	private static LocationListener mListener = new LocationListener() {
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
		
		@Override
		public void onProviderEnabled(String provider) {
		}
		
		@Override
		public void onProviderDisabled(String provider) {
		}
		
		@Override
		public void onLocationChanged(Location location) {
			
			if(location != null)
			{
				// "%f" gives six decimals in the default locale, e.g. 37.5665 becomes "37.566500";
				// some locales write a comma instead of a point.
				m_strlatitude = String.format("%f",location.getLatitude()); //latitude
				m_strlongitude = String.format("%f",location.getLongitude()); //longitude
				
				if(mDebug) Log.i("ADSDK", "get onLocationChanged() m_strlatitude : "+ m_strlatitude + ", m_strlongitude : " + m_strlongitude );
			}
			else
			{
				m_strlatitude = ""; //latitude
				m_strlongitude = ""; //longitude
			}

			// get postal number
			getPostNumber(location.getLatitude(), location.getLongitude());

			// The postal code is looked up on another thread, so this logs the value from an
			// earlier lookup.
			if ( mDebug ) Log.i("ADSDK", "post number : " + mUzipcode);
		}

	};
	
	// get Latitude & longitudinal postal number
	private static void getPostNumber( final double lat, final double longi ){

		// getFromLocation can block on network I/O, so it runs off the listener's thread and sets
		// mUzipcode later.
		new Thread( new Runnable() {
			public void run() {

				Geocoder geoCoder = new Geocoder(mContext, Locale.getDefault());
				try
				{
					if(geoCoder == null)
						return;
				
					List<Address> addrs = geoCoder.getFromLocation( lat , longi, 1);
					
					// no address found for this location
					if(addrs == null || addrs.isEmpty())
						return;

					Address addr = addrs.get(0);
					if(addr.getPostalCode() != null){
						// Hyphens are stripped, e.g. "123-4567" becomes "1234567". If there is no
						// postal code, the previous value stays.
						mUzipcode = addr.getPostalCode().replace("-", "");
					}
				} catch (IOException e) {
					if ( mDebug ) Log.e("ADSDK", "get postnumber fail : "+e.toString());
				}
				
			}
		} ).start();
	}
	
}
