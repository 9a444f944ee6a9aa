// Stand-in for the services client SDK (br.com.minonia.clientservices, not served by Maven
// Central): where the message broker is and the credentials to reach it.
package br.com.minonia.clientservices.services;

public interface Configuration {
    String getHost();
    String getUser();
    String getPassword();
}
