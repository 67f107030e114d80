/*
 * Fetches the advertising id by binding the identifier service and calling it over a raw Binder
 * transaction, with no client library. getAdvertisingIdInfo binds, waits on a one-slot queue that
 * the connection callback fills, hands the binder to getId for a single call, and unbinds in
 * finally.
 */
package com.mz.common.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Reads the device's advertising id from the advertising-ID service of Google Play services by
 * binding it, as an app does. getAdvertisingIdInfo blocks, so call it off the main thread: the
 * connection is delivered on the main thread.
 */
public final class AdvertisingIdClient {

	private static final String ACTION = "com.google.android.gms.ads.identifier.service.START";
	private static final String PACKAGE = "com.google.android.gms";
	private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
	/**
	 * Binder transaction code of the id call; it is sent with DESCRIPTOR as the interface token,
	 * and both must match the service's interface.
	 */
	private static final int TRANSACTION_GET_ID = 1;
	/** How long to wait for the service to connect. */
	private static final long BIND_TIMEOUT_MS = 5000;

	public static final class AdInfo {
		private final String advertisingId;

		AdInfo(String advertisingId) {
			this.advertisingId = advertisingId;
		}

		public String getId() {
			return advertisingId;
		}
	}

	private AdvertisingIdClient() {
	}

	/**
	 * Throws when the service is missing, does not connect within BIND_TIMEOUT_MS, or fails to
	 * answer. The service is unbound on every path once bound.
	 */
	public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
		// Capacity 1: only the first binder offered is kept, and offer on a full queue returns
		// false instead of blocking the main thread.
		final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<IBinder>(1);
		ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// offer never blocks, so a repeated connect after the first is simply dropped.
				binders.offer(service);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};

		Intent intent = new Intent(ACTION);
		intent.setPackage(PACKAGE);
		// bindService returns false when nothing matches the intent; throwing here, before the
		// try, skips the unbind because nothing was bound.
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			throw new IllegalStateException("advertising id service not available");
		}
		try {
			// poll returns null when 5000 ms pass without onServiceConnected.
			IBinder binder = binders.poll(BIND_TIMEOUT_MS, TimeUnit.MILLISECONDS);
			if (binder == null) {
				throw new TimeoutException("advertising id service did not connect");
			}
			return new AdInfo(getId(binder));
		} finally {
			context.unbindService(connection);
		}
	}

	private static String getId(IBinder binder) throws Exception {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			binder.transact(TRANSACTION_GET_ID, data, reply, 0);
			// readException rethrows an exception the service wrote into the reply, so a failing
			// service surfaces here rather than as a bad id.
			reply.readException();
			return reply.readString();
		} finally {
			// Parcels come from a pool and are returned even when transact or readException
			// throws.
			reply.recycle();
			data.recycle();
		}
	}
}
