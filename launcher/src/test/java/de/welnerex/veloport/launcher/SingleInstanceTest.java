/*
 * Checks the single-instance rule: a manager listening on a free port acts as the running
 * launcher, and a second launcher in its own JVM on that port must exit with code 0 after sending
 * "TO_FRONT".
 */
package de.welnerex.veloport.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import de.welnerex.veloport.launcher.util.SingleInstanceManager;

/** Job 2: a second start on the same port brings the first to the front and exits. */
class SingleInstanceTest {

    @Test
    void secondStartTellsTheFirstAndExits() throws Exception {
        var home = Ui.home(SingleInstanceTest.class);
        int port = Ui.freePort();
        var messages = new LinkedBlockingQueue<String>();
        // Each received message goes into the queue, and poll waits up to ten seconds for one.
        new SingleInstanceManager(port).initialize(messages::add);

        var second = Ui.run(home, Launcher.class, "--port=" + port);
        assertEquals(0, second.exitCode(), second.output());
        assertEquals("TO_FRONT", messages.poll(10, TimeUnit.SECONDS));
    }
}
