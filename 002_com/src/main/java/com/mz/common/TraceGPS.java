/*
 * Tracks the device location through static state shared by the whole process. GetDeviceLocation
 * registers one listener with both the network and the GPS provider, and each fix overwrites the
 * public latitude and longitude strings. Each fix also starts a background thread that
 * reverse-geocodes the point and stores its postal code without hyphens. GpsTraceStop removes the
 * updates and clears the manager and listener, so a later GetDeviceLocation starts fresh.
 */
package com.mz.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.Locale;

public class TraceGPS {

	private static LocationManager mLocationManager = null;
	private static LocationListener mListener;
	public static String m_strlatitude = "";
	public static String m_strlongitude  = "";
	public static String mUzipcode = "";

    @SuppressLint("MissingPermission")
    public static void GpsTraceStop()
	{
		if(mLocationManager!=null)
		{
			// Updates must be removed while the manager is still referenced; after it is nulled,
			// the listener could no longer be unregistered.
			mLocationManager.removeUpdates(mListener);
			mLocationManager = null;
		}
		
		if(mListener!=null)
			mListener = null;
	}

    @SuppressLint("MissingPermission")
    public static void GetDeviceLocation(final Context context) {
		// The manager is reused across calls, but a new listener is built each time and replaces
		// the stored one.
		if ( mLocationManager == null ){
            mLocationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        }

        try{
        	mListener = new LocationListener() { 
	        	public void onLocationChanged(Location location) {
	                if (location != null  && location.getProvider().equals(LocationManager.GPS_PROVIDER)){
	        			// Stored as the decimal text of the double, for example 37.5665 becomes
	        			// "37.5665".
	        			m_strlatitude = location.getLatitude()+"";
	        			m_strlongitude = location.getLongitude()+"";
	        		}
	        		else{
	        			m_strlatitude = location.getLatitude()+"";
	        			m_strlongitude = location.getLongitude()+"";
	        		}
	                	
	                try {
                    	// Runs for every fix, so each update starts its own geocoding thread; any
                    	// failure to start it is ignored.
                    	getPostNumber(context, location.getLatitude(), location.getLongitude());
            		} catch (Exception e) {
            		}
	            }
	            public void onStatusChanged(String provider, int status, Bundle extras) { }

	            @Override
				public void onProviderEnabled(String provider) { }
	            @Override
				public void onProviderDisabled(String provider) { }
	        };
			
	        // Both providers feed the same listener at most once per 1000 ms or 1 metre of
	        // movement, so the fields hold whichever fix came last. Failures such as a missing
	        // location permission are only printed.
	        mLocationManager.requestLocationUpdates(android.location.LocationManager.NETWORK_PROVIDER, 1000, 1.0f, mListener);
	        mLocationManager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, 1000, 1.0f, mListener);
        }catch(Exception e){
        	e.printStackTrace();
        }
	}
	
	private static void getPostNumber(final Context context, final double Lat, final double Long) {
		new Thread(new Runnable() {
			@Override							
			public void run() {
				Geocoder geoCoder = new Geocoder(context, Locale.getDefault());
				List<Address> adresses;
				try {
					if (geoCoder != null) {
						// Asks for one result; an empty list makes get(0) throw, which is logged
						// under "ADSDK" and leaves the old postal code in place. "123-456" is
						// stored as "123456".
						adresses = geoCoder.getFromLocation(Lat, Long, 1);
						Address address = adresses.get(0);
						if (address.getPostalCode() != null) {
							TraceGPS.mUzipcode = address.getPostalCode().replace("-", "");
						}
					}
				} catch (Exception e) {
					Log.e("ADSDK", "get postnumber fail : " + e.toString());
				}
			}
		}).start();
	}
}
