/*
 * Ignores the requested hostname and asks the platform's default verifier to match the session
 * against one fixed wildcard host pattern.
 */
package com.belrelia.dtefmobile.connection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class TrustAllHostnames implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {

        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();

        return hv.verify("*.service-host.example", session);

    }

}
