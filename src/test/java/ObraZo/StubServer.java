/*
 * Tests that need an HTTP peer open one of these in try-with-resources and point the client at
 * url; close kills the child process.
 */
package ObraZo;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Starts a stand-in from stubs/ (java stubs/NAME.java PORT) on a free port of 127.0.0.1 and waits
 * until it answers.
 */
class StubServer implements AutoCloseable {
	final int port;
	final String url;
	private final Process process;

	StubServer(String name) throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		url = "http://127.0.0.1:" + port + "/";
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// Sending the child's output to DISCARD means nothing has to drain it for the child to
		// keep running.
		process = new ProcessBuilder(java, "stubs/" + name + ".java", "" + port).redirectErrorStream(true)
			.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// With 300 probes 100 ms apart, the wait is roughly 30 seconds.
		for (int i = 0; i < 300; i++) {
			try (Socket probe = new Socket("127.0.0.1", port)) {
				return;
			} catch (Exception notYet) {
				Thread.sleep(100);
			}
		}
		// The child is killed so that a failed start does not leave it running.
		close();
		throw new IllegalStateException(name + " did not start");
	}

	public void close() {
		process.destroy();
	}
}
