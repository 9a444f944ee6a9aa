/*
 * Extends BaseConfiguration with setters for connection hosts, integration type, terminal identity
 * and multi-EC merchant, all saved through AuthPreferences. Host lists are flattened into two
 * parallel semicolon-separated strings, so the nth host pairs with the nth port. The host and
 * terminal setters validate all input and throw IllegalArgumentException before any write, so a
 * rejected call leaves earlier settings as they were.
 */
package br.com.minonia.mobile.libctfclient.sdk;

import android.content.Context;

import br.com.minonia.libctfclient.preferences.AuthPreferences;

import java.util.List;

/**
 * The Class MinoniaConfiguration.
 */
public class MinoniaConfiguration extends BaseConfiguration {

    /** The context. */
    private Context context;

    /**
     * Instantiates a new minonia configuration.
     *
     * @param context the context
     */
    public MinoniaConfiguration(Context context) {
        super(context);
        // A second reference to the context the superclass keeps, needed because
        // BaseConfiguration's field is private.
        this.context = context;
    }

    /**
     * Configure host ctf.
     *
     * @param minoniaHosts the minonia hosts
     * @throws IllegalArgumentException the illegal argument exception
     */
    public void configureHostCTF(List<MinoniaHost> minoniaHosts) throws IllegalArgumentException {

        // validation
        if (minoniaHosts == null || minoniaHosts.size() == 0) {
            // A null or empty list is rejected, so this method never saves an empty host list.
            throw new IllegalArgumentException("invalid hosts list.");
        }

        // build host lists
        String hosts = "";
        String ports = "";

        boolean more = false;
        // Example: hosts a and b with ports 1001 and 1002 give "a;b" and "1001;1002"; a separator
        // goes before every entry except the first.
        for (MinoniaHost host : minoniaHosts) {

            // One blank host or port 0 rejects the whole list, even if earlier entries were valid.
            if (host.getHost() == null || host.getHost().trim().length() == 0 || host.getPort() == 0) {
                throw new IllegalArgumentException("invalid minoniaHost. host: " + host.getHost() + ", port: " + host.getPort());
            }

            if (more) {
                hosts += ";";
                ports += ";";
            }

            hosts += host.getHost();
            ports += host.getPort();
            more = true;
        }

        // saving hosts and ports to configuration
        AuthPreferences.saveHosts(context, hosts);
        AuthPreferences.savePorts(context, ports);
    }

    /**
     * Configure host ctf.
     *
     * @param minoniaHosts the minonia hosts
     * @param hostMockCTF the host mock ctf
     * @param portMockCTF the port mock ctf
     * @throws IllegalArgumentException the illegal argument exception
     */
    public void configureHostCTF(List<MinoniaHost> minoniaHosts, String hostMockCTF, String portMockCTF) throws IllegalArgumentException {

        // Runs the full host validation and save first; if it throws, the mock host and port are
        // not saved.
        this.configureHostCTF(minoniaHosts);

        // Add mock host and port to configuration.
        AuthPreferences.saveMockHost(context, hostMockCTF);
        // The mock values get no checks here and are saved as passed.
        AuthPreferences.saveMockPort(context, portMockCTF);
    }

    /**
     * Configure integration type.
     *
     * @param minoniaIntegrationType the minonia integration type
     */
    public void configureIntegrationType(MinoniaIntegrationType minoniaIntegrationType) {
        AuthPreferences.saveIntegrationType(context, minoniaIntegrationType.value());
    }

    /**
     * Configure terminal.
     *
     * @param minoniaTerminal the minonia terminal
     * @throws IllegalArgumentException the illegal argument exception
     */
    public void configureTerminal(MinoniaTerminal minoniaTerminal) throws IllegalArgumentException {

        // validation
        if (minoniaTerminal == null) {
            throw new IllegalArgumentException("invalid configuration. minoniaTerminal is null or invalid standalone build.");
        }
        // Merchant, store and checkout must trim to exactly 5, 4 and 3 characters.
        if (minoniaTerminal.getMerchant() == null || minoniaTerminal.getMerchant().trim().length() != 5) {
            throw new IllegalArgumentException("invalid merchant.");
        }
        if (minoniaTerminal.getStore() == null || minoniaTerminal.getStore().trim().length() != 4) {
            throw new IllegalArgumentException("invalid store.");
        }
        if (minoniaTerminal.getCheckout() == null || minoniaTerminal.getCheckout().trim().length() != 3) {
            throw new IllegalArgumentException("invalid checkout.");
        }

        // building identification and saving it to configuration
        String identification = minoniaTerminal.getMerchant() + minoniaTerminal.getStore() + minoniaTerminal.getCheckout();
        // The parts are joined as given, not trimmed; e.g. "12345" + "0001" + "001" gives
        // "123450001001", 12 characters when no part has surrounding spaces.
        AuthPreferences.saveTerminalIdentification(context, identification);
    }

    /**
     * Configure terminal multi ec.
     *
     * @param merchantId the merchant id
     * @throws IllegalArgumentException the illegal argument exception
     */
    public void configureTerminalMultiEc(Integer merchantId) throws IllegalArgumentException {
        // No check is made on merchantId, which is stored as its decimal string; a null argument
        // throws NullPointerException at toString().
        AuthPreferences.saveMerchantMultiEc(context, merchantId.toString());

    }

}
