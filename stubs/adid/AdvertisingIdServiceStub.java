/*
 * Stand-in for the device's advertising-ID service (Google Play services). A Binder answering the
 * service's id call from the setting below; tests and the example register it for intent() with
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

	/** The advertising id the service reports. */
	public static String id = "";

	/** The Intent a client binds to reach the service. */
	public static Intent intent() {
		return new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
	}

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		// Only the id call is answered; the real service's limit-ad-tracking call falls to
		// Binder's default here.
		if (code != TRANSACTION_GET_ID)
			return super.onTransact(code, data, reply, flags);
		data.enforceInterface(DESCRIPTOR);
		reply.writeNoException();
		reply.writeString(id);
		return true;
	}
}
