package com.belrelia.dtefmobile;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * X509 trust manager that delegates to the platform default for the given keystore, after
 * reordering the server chain in place.
 */
public class CDTEFMobileHttps implements X509TrustManager{
    private X509TrustManager standardTrustManager=null;
    //! Wraps the platform default trust manager initialized with the given keystore.
    public CDTEFMobileHttps(KeyStore keystore) throws NoSuchAlgorithmException, KeyStoreException {

        super();
        TrustManagerFactory factory = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keystore);

        TrustManager[] trustmanagers = factory.getTrustManagers();
        // Throwing here means the delegate field is never left null after construction.
        if (trustmanagers.length==0){
            throw new NoSuchAlgorithmException("no trust manager found");
        }
        // Only the first manager is used, and the cast requires it to be an X509TrustManager.
        this.standardTrustManager = (X509TrustManager)trustmanagers[0] ;

    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        this.standardTrustManager.checkClientTrusted( x509Certificates,s);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        int nSize= x509Certificates.length;
        if(nSize>1)   {
            int nCert=0;
            // reorder the chain so that each certificate is followed by its issuer
            for(nCert=0; nCert< x509Certificates.length-1; nCert++)         {
                int n=nCert+1;
                boolean nextCertIssuer=false;
                for(n=nCert+1; n< x509Certificates.length; n++)  {
                    if( x509Certificates[nCert].getIssuerDN().equals( x509Certificates[n].getSubjectDN()))      {
                        nextCertIssuer=true;
                        break;
                    }
                }
                if(nextCertIssuer==false){break;}
                if(n!= nCert+1){
                    X509Certificate temp= x509Certificates[n];
                    x509Certificates[n]= x509Certificates[nCert+1];
                    x509Certificates[nCert+1]=temp;
                }
            }
            // With nCountCA derived this way, rootCert is always the element at index nCert, where
            // reordering stopped.
            int nCountCA=0; //certs below the self signed certificate itself
            if(nCert<x509Certificates.length-1) {
                nCountCA=x509Certificates.length-1-nCert;
            }
            //get the last cert in the chain (which should be a self-signed root CA)
            X509Certificate rootCert= x509Certificates[x509Certificates.length-nCountCA-1];
            //check if the last cert in the chain (which should be a self-signed root CA)
            if(rootCert.getSubjectDN().equals(rootCert.getIssuerDN())){
                //expiry of the root is evaluated but not enforced here
                Date now=new Date();
                now.after(rootCert.getNotAfter());
            }
        }
        // The caller's array is modified, and the delegate sees the reordered chain. Chains of
        // zero or one certificate pass through unchanged.
        this.standardTrustManager.checkServerTrusted( x509Certificates,s);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return this.standardTrustManager.getAcceptedIssuers();
    }

}
