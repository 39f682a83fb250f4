/*
 * Tests the diagnostics bridge and the ping output parser under Robolectric. The first test starts
 * the test engine, fires a native trace task and a network-info task by id, and polls
 * UnetHost.diagnostics until a report for that id appears. The parser tests give PingCmdImpl's
 * OutputReader a fake Process whose standard output is a fixed ping transcript, run the reader on
 * the test thread and check the single PingResult it reports.
 */
package com.uc.base.net.unet.diag.traceroute.ping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.mbg.unet.host.UnetHost;
import com.alibaba.mbg.unet.internal.UNetDiagnosticJni;
import com.uc.base.net.unet.TestEngine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiagnosticsTest {

    /**
     * Builds the condition TestEngine.await polls: it turns true once a report for the given task
     * id is stored in UnetHost.diagnostics.
     */
    private static Callable<Boolean> reported(final long task) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UnetHost.diagnostics.containsKey(task);
            }
        };
    }

    @Test
    public void nativeTasksAreAnsweredThroughTheDelegate() throws Exception {
        TestEngine.start();
        // A host name with a space cannot resolve, so the trace stops at once: the expected header
        // shows a null address and 2 hops max (the third argument), and the report also holds a
        // failure line with that same hop count.
        UNetDiagnosticJni.startTraceTask(71L, "no_such host", 2, 1000L);
        TestEngine.await(reported(71L));
        String report = UnetHost.diagnostics.get(71L);
        assertTrue(report, report.startsWith("traceroute to no_such host (null), 2 hops max\r\nunknown host\r\n"));
        assertTrue(report, report.contains("traceroute failed, hops:2"));

        // A second id is used because reported(71L) would already be true, so waiting on the same
        // id could not tell the two reports apart.
        UNetDiagnosticJni.createNetworkInfoTask(72L);
        TestEngine.await(reported(72L));
        // "interface:address", or the exception when the command can't run here.
        assertTrue(UnetHost.diagnostics.get(72L).contains(":"));
    }

    /** What a ping process printed, as the OS would give it. */
    private static Process process(final String output) {
        // Standard output yields the given text in the platform charset and error output is empty.
        // waitFor and exitValue both return 0, so the process reads as having exited normally.
        return new Process() {
            @Override
            public OutputStream getOutputStream() {
                return new ByteArrayOutputStream();
            }

            @Override
            public InputStream getInputStream() {
                return new ByteArrayInputStream(output.getBytes());
            }

            @Override
            public InputStream getErrorStream() {
                return new ByteArrayInputStream(new byte[0]);
            }

            @Override
            public int waitFor() {
                return 0;
            }

            @Override
            public int exitValue() {
                return 0;
            }

            @Override
            public void destroy() {
            }
        };
    }

    /**
     * Calls run() directly instead of starting a thread, so the listener has already been called
     * when the assertions run. Exactly one result is expected per probe, and ttl is the hop number
     * that result reports.
     */
    private static TracerouteProbe.PingResult ping(int ttl, String output) {
        final List<TracerouteProbe.PingResult> results = new ArrayList<>();
        PingCmdImpl probe = new PingCmdImpl();
        probe.new OutputReader(process(output), new TracerouteProbe.ProbeListener() {
            @Override
            public void onResult(TracerouteProbe.PingResult result) {
                results.add(result);
            }
        }, ttl, 0L).run();
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void pingOutputIsParsed() {
        // The Time-to-live-exceeded line gives the hop's name and address, while the target's name
        // and address come from the PING header line.
        TracerouteProbe.PingResult hop = ping(1, "PING example.net (172.16.5.9) 56(84) bytes of data.\n"
                + "From gw.lan (192.168.1.1): icmp_seq=1 Time to live exceeded\n");
        assertEquals("172.16.5.9", hop.targetIp);
        assertEquals("example.net", hop.resolvedHost);
        assertEquals("gw.lan", hop.hopName);
        assertEquals("192.168.1.1", hop.hopAddress);
        assertTrue(hop.isSuccess && !hop.sameAsTarget);

        // An echo reply from the target itself marks the hop as the target. Its text shows seq=3,
        // which is the ttl passed in, not the icmp_seq=1 printed by ping.
        TracerouteProbe.PingResult reached = ping(3, "PING 172.16.5.9 (172.16.5.9) 56(84) bytes of data.\n"
                + "64 bytes from 172.16.5.9: icmp_seq=1 ttl=56 time=1.1 ms\n");
        assertTrue(reached.sameAsTarget && reached.isSuccess);
        assertTrue(reached.toString(), reached.toString().startsWith("from (172.16.5.9): seq=3 time="));

        // A resolver error sets unknownHost, and output with no reply line at all sets
        // unreachable.
        assertTrue(ping(1, "ping: unknown host nowhere.invalid\n").unknownHost);
        assertTrue(ping(2, "").unreachable);
    }

    @Test
    public void hopAddressWithZerosIsParsed() {
        TracerouteProbe.PingResult hop = ping(1, "PING example.net (172.16.5.9) 56(84) bytes of data.\n"
                + "From router.lan (10.0.0.1): icmp_seq=1 Time to live exceeded\n");
        assertEquals("10.0.0.1", hop.hopAddress);
        assertTrue(hop.isSuccess);
    }
}
