package de.welnerex.veloport.launcher.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.Consumer;

public class SingleInstanceManager {

    /**
     * The TCP port number to use to listen for other Launcher instances
     */
    private final int port;

    /**
     * Socket used to receive messages from other Launcher instances
     */
    private ServerSocket serverSocket;

    /**
     * Reference to the message handler
     */
    private Consumer<String> messageHandler;

    public SingleInstanceManager(int port) {
        this.port = port;
    }

    /**
     * Call early at Launcher start up. Only the first Launcher instance can bind
     * the port; for instances started later the listener is not started.
     * 
     * @param onMessage Action to execute if another Launcher instance wants to talk
     *                  to the first instance.
     */
    public void initialize(final Consumer<String> onMessage) {
        this.messageHandler = onMessage;
        try {
            // Bound to loopback only, so only processes on this machine can connect. 50 is the
            // connection backlog.
            serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));

            // Background listeners thread
            Thread listener = new Thread(this::listenLoop, "SingleInstanceListener");
            // Daemon so that the listener does not keep the JVM alive.
            listener.setDaemon(true);
            listener.start();

        } catch (IOException e) {
            // given port is not available, ignore it
        }
    }

    /**
     * Returns whether a Launcher instance is already up and running.
     * 
     * @return true if a Launcher runs already; false otherwise.
     */
    public boolean launcherAlreadyStarted() {
        // Any bind failure counts as a running launcher, including when another program holds the
        // port. In a process where initialize already bound the port, this returns true.
        try {
            final ServerSocket testSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
            testSocket.close();
            return false;
        } catch (final IOException e) {
            return true;
        }
    }

    /**
     * Sends a message to the running Launcher's message handler.
     * 
     * @param message to send.
     */
    public void sendMessageToRunningInstance(final String message) {
        try (Socket socket = new Socket("127.0.0.1", port); PrintWriter out = new PrintWriter(socket.getOutputStream(), true)) {
            out.println(message);
        } catch (final IOException e) {
            e.printStackTrace(System.err);
        }
    }

    /**
     * Listens to messages from other Launcher instances and passes the first line
     * of each connection to the message handler until the socket fails.
     */
    private void listenLoop() {
        try {
            while (true) {
                // Handles one connection at a time and reads only its first line. The handler runs
                // on this listener thread, not on the event dispatch thread.
                Socket client = serverSocket.accept();
                // A failing connection is closed and skipped; the loop goes on with the next one.
                try (client; BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()))) {
                    String msg = in.readLine();

                    if (msg != null && messageHandler != null) {
                        messageHandler.accept(msg);
                    }
                } catch (IOException e) {
                    // skip this connection
                }
            }
        } catch (IOException e) {
            // do nothing
        }
    }

}
