/*
 * Stand-in for the device's advertising-ID service (Google Play services). A Binder answering the
 * service's two calls from the settings below; tests and the example register it for intent() with
 * Robolectric's ShadowApplication, as a device provides the service, and AdvertisingIdClient binds it.
 */
package adid;

import android.content.Intent;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

public class AdvertisingIdServiceStub extends Binder {
	public static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
	private static final int TRANSACTION_GET_ID = 1;
	private static final int TRANSACTION_IS_LIMIT_AD_TRACKING = 2;

	/** The advertising id the service reports. */
	public static String id = "";
	/** The user's "limit ad tracking" choice the service reports. */
	public static boolean limitAdTracking = false;

	/** The Intent a client binds to reach the service. */
	public static Intent intent() {
		return new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
	}

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
		case TRANSACTION_GET_ID:
			data.enforceInterface(DESCRIPTOR);
			reply.writeNoException();
			reply.writeString(id);
			return true;
		case TRANSACTION_IS_LIMIT_AD_TRACKING:
			data.enforceInterface(DESCRIPTOR);
			data.readInt();
			reply.writeNoException();
			reply.writeInt(limitAdTracking ? 1 : 0);
			return true;
		default:
			return super.onTransact(code, data, reply, flags);
		}
	}
}
