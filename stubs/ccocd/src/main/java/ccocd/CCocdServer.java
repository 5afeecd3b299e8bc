/*
 * Stand-in for CCocd, the on-chip debugger server the IDE talks to over telnet. The real server
 * drives a JTAG probe and a board, which can't be had here: this one listens on localhost and
 * answers from a simulated target (see Target). Each command is echoed, answered, and followed by
 * the prompt "> ".
 */
package ccocd;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves telnet clients on the loopback address only, each in its own daemon thread and all
 * sharing one simulated Target, so commands reach no probe or board and every session sees the
 * others' writes.
 */
public class CCocdServer implements Closeable {

	public static final int PORT = 4444;

	private final ServerSocket serverSocket;

	private final Target target;

	private Thread acceptor;

	private final Set<Socket> sessions = ConcurrentHashMap.newKeySet();

	/** Usage: java -jar ccocd.jar [CCocd configuration file] */
	public static void main(String[] args) throws IOException {
		CCocdServer server = new CCocdServer(PORT, args.length > 0 ? Paths.get(args[0]) : null);
		System.out.println("CCocd stand-in: " + server.target.getChipName() + " on localhost:" + PORT);
		server.serve();
	}

	/** Binds the port on this machine; the target comes from the configuration file, if any. */
	public CCocdServer(int port, Path configuration) throws IOException {
		target = new Target(configuration);
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
	}

	/** Serves in a background thread until closed. */
	public CCocdServer start() {
		acceptor = new Thread(this::serve, "CCocd stand-in");
		acceptor.setDaemon(true);
		acceptor.start();
		return this;
	}

	private void serve() {
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				Thread session = new Thread(() -> session(socket), "CCocd session");
				session.setDaemon(true);
				session.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void session(Socket socket) {
		sessions.add(socket);
		try (Socket s = socket) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			OutputStream out = s.getOutputStream();
			out.write("Open On-Chip Debugger (CCocd stand-in)\r\n> ".getBytes(StandardCharsets.UTF_8));
			out.flush();
			String line;
			while ((line = in.readLine()) != null) {
				// Telnet option bytes are never negotiated, only dropped with the other
				// non-printable characters, so they cannot reach the command parser.
				line = line.replaceAll("[^\\x20-\\x7e]", "").trim();
				if (line.equals("exit")) {
					break;
				}
				String result = line.isEmpty() ? "" : target.execute(line);
				StringBuilder reply = new StringBuilder(line).append("\r\n");
				if (!result.isEmpty()) {
					reply.append(result.replace("\n", "\r\n")).append("\r\n");
				}
				out.write(reply.append("> ").toString().getBytes(StandardCharsets.UTF_8));
				out.flush();
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			sessions.remove(socket);
		}
	}

	/** Stops listening and ends the open sessions. */
	public void close() throws IOException {
		serverSocket.close();
		for (Socket session : sessions) {
			session.close();
		}
		try {
			// the port is free once the accepting thread has left accept()
			if (acceptor != null) {
				acceptor.join(5000);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
