package com.synerex.mobile.metting;

import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.SchemeRegistryFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * android-all carries Android's own org.apache.http.conn.ssl.SSLSocketFactory, which Robolectric loads
 * in place of httpclient's and which lacks getSystemSocketFactory(); SystemDefaultHttpClient needs it
 * only to register https. The app talks plain http, so the system registry is the default one here.
 */
@Implements(value = SchemeRegistryFactory.class, isInAndroidSdk = false)
public class ShadowSchemeRegistryFactory {

	@Implementation
	protected static SchemeRegistry createSystemDefault() {
		return SchemeRegistryFactory.createDefault();
	}
}
