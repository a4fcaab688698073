/*
 * Checks HttpDnsBridge.getIpByName against a local HttpDnsServer. The server reads each domain
 * with a shared key, answers from the entries a test puts in it, and can be made to answer late. A
 * known domain answered in time returns the server's address. Any other case falls back to the
 * device's resolver, and failures are read from the newest BeaconReport event.
 */
package com.tencent.msdk.sdkwrapper.httpdns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tencent.beacon.event.open.BeaconEvent;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.msdk.MsdkHost;

import httpdnsserver.HttpDnsServer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpDnsTest {
    private HttpDnsServer server;

    /**
     * The server gets the shared key and a zero delay before the bridge is initialised, and clear
     * empties it, so an entry put by one test cannot answer in another.
     */
    @Before
    public void setUp() throws Exception {
        MsdkHost.startGame();
        server = HttpDnsServer.start();
        server.key = "msdk-httpdns-key";
        server.delayMillis = 0;
        server.clear();
        HttpDnsBridge.initHttpDns();
    }

    /**
     * The event list only grows across lookups; with no event at all, get would throw
     * IndexOutOfBoundsException.
     */
    private static BeaconEvent lastReport() {
        List<BeaconEvent> events = BeaconReport.getInstance().events;
        return events.get(events.size() - 1);
    }

    @Test
    public void aDomainTheServerKnowsResolvesThroughTheEncryptedExchange() {
        // Two addresses joined by ';' with 300: only the first comes back, followed by "0".
        server.put("game.example", "10.0.0.7;10.0.0.8", 300);

        assertArrayEquals(new String[] {"10.0.0.7", "0"}, HttpDnsBridge.getIpByName("game.example"));
        // The server read the domain by decrypting it with the shared key.
        assertEquals("game.example", server.requests.get(server.requests.size() - 1));
    }

    @Test
    public void aDomainTheServerDoesNotKnowFallsBackToTheLocalResolver() {
        // localhost has no entry, yet the server still records the request before the bridge
        // resolves it locally.
        assertEquals("127.0.0.1", HttpDnsBridge.getIpByName("localhost")[0]);
        assertEquals("localhost", server.requests.get(server.requests.size() - 1));
    }

    @Test
    public void anExchangeUnderAnotherKeyFallsBackToTheLocalResolver() {
        server.put("localhost", "10.0.0.9", 60);
        // Under a different key the server cannot read the request, so it records none even though
        // it holds an entry for localhost.
        server.key = "another-key-0000";

        assertEquals("127.0.0.1", HttpDnsBridge.getIpByName("localhost")[0]);
        assertEquals(List.of(), server.requests);
    }

    @Test
    public void aServerThatDoesNotAnswerInTimeFallsBackAndTheSlowLookupIsReported() {
        server.put("localhost", "10.0.0.9", 60);
        server.delayMillis = 1500;

        String[] ips = HttpDnsBridge.getIpByName("localhost");

        assertEquals("127.0.0.1", ips[0]);
        assertEquals("WGhttpdns_time", lastReport().code);
        // The ip parameter holds every returned address joined by ';'.
        assertEquals(String.join(";", ips), lastReport().params.get("ip"));
    }

    @Test
    public void noDomainOrNoAddressGivesOneEmptyEntry() {
        // An empty domain gives a one-element array holding "", not an empty array.
        assertArrayEquals(new String[] {""}, HttpDnsBridge.getIpByName(""));

        // A name that is no address and that neither resolver knows.
        assertArrayEquals(new String[] {""}, HttpDnsBridge.getIpByName("[unknown]"));
        // A failed lookup has its own report code and carries no ip parameter, or no parameters at
        // all.
        assertEquals("WGhttpdns_ip", lastReport().code);
        assertFalse(lastReport().params != null && lastReport().params.containsKey("ip"));
    }
}
