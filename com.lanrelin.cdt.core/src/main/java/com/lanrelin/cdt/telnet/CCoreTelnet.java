/*
 * Holds the single telnet session to CCocd and turns each command into one synchronous request and
 * reply. connect replaces any old session. sendCommand writes the command with CRLF, then
 * readUntil gathers bytes until the text ends with the prompt on its own line, within a deadline
 * from the core plug-in's telnet timeout preference. Every public method synchronizes on the one
 * instance, so replies to commands from different threads don't interleave. A read or write
 * failure closes the session; callers then get empty text or TIMEOUT until connect runs again.
 */
package com.lanrelin.cdt.telnet;

import com.lanrelin.cdt.core.Activator;
import com.lanrelin.cdt.core.preferences.PreferenceConstants;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.net.telnet.TelnetClient;

/**
 * The telnet connection to CCocd, the on-chip debugger server on this machine. Every reply ends
 * with CCocd's prompt "> " at the start of a line.
 */
public class CCoreTelnet {

	private static final String HOST = "localhost";

	private static final int PORT = 4444;

	private static final String PROMPT = "> ";

	private static final CCoreTelnet INSTANCE = new CCoreTelnet();

	private TelnetClient telnetClient;

	private InputStream in;

	private OutputStream out;

	public static CCoreTelnet getDefault() {
		return INSTANCE;
	}

	/**
	 * @return true when the connection to CCocd is made
	 */
	public synchronized boolean connect() {
		// Dropping the old session first means a failed connect also leaves no session.
		disconnect();
		TelnetClient client = new TelnetClient();
		// The same preference, in milliseconds, limits the connect attempt.
		client.setConnectTimeout(getTimeout());
		// reads happen on the caller's thread only: a reader thread would time out while the
		// connection is idle and hand that timeout to the next command
		client.setReaderThread(false);
		try {
			client.connect(HOST, PORT);
		} catch (IOException e) {
			// No session is kept, so isConnect answers false and sendCommand returns empty text.
			return false;
		}
		telnetClient = client;
		in = client.getInputStream();
		out = client.getOutputStream();
		return true;
	}

	/**
	 * @return true while a connection made by connect() is open
	 */
	public synchronized boolean isConnect() {
		return isTelnetClientConnected();
	}

	public synchronized boolean isTelnetClientConnected() {
		return telnetClient != null && telnetClient.isConnected();
	}

	public synchronized void disconnect() {
		if (telnetClient != null) {
			try {
				telnetClient.disconnect();
			} catch (IOException e) {
				// already closed
			}
			telnetClient = null;
		}
	}

	/**
	 * Reads up to and including the prompt.
	 * 
	 * @return the text read, or "TIMEOUT" when the prompt does not come within the telnet timeout
	 *         preference
	 */
	public synchronized String readUntil() {
		if (telnetClient == null) {
			// Without a session, readUntil answers as if it had timed out.
			return "TIMEOUT";
		}
		StringBuilder text = new StringBuilder();
		// One deadline covers the whole reply, and each read's socket timeout is set to the time
		// still left, so data that arrives slowly can't extend it. Example: with a 3000 ms
		// preference and a first chunk after 1000 ms, the rest must come within about 2000 ms.
		long deadline = System.currentTimeMillis() + getTimeout();
		byte[] buffer = new byte[4096];
		try {
			while (!endsWithPrompt(text)) {
				long left = deadline - System.currentTimeMillis();
				if (left <= 0) {
					return "TIMEOUT";
				}
				telnetClient.setSoTimeout((int) left);
				int count = in.read(buffer);
				if (count < 0) {
					disconnect();
					// End of stream means CCocd closed the connection: the session is dropped and
					// any partial text is still returned.
					return text.length() == 0 ? "TIMEOUT" : text.toString();
				}
				text.append(new String(buffer, 0, count, StandardCharsets.UTF_8));
			}
		} catch (SocketTimeoutException e) {
			return "TIMEOUT";
		} catch (IOException e) {
			disconnect();
			return text.toString();
		}
		return text.toString();
	}

	private static boolean endsWithPrompt(StringBuilder text) {
		int start = text.length() - PROMPT.length();
		// Example: "...\n> " matches with start at the '>' after the newline; "a> " doesn't,
		// because the character before isn't a newline; a reply that is only "> " matches at 0.
		return start >= 0 && text.indexOf(PROMPT, start) == start && (start == 0 || text.charAt(start - 1) == '\n');
	}

	/**
	 * Sends the command and returns CCocd's reply: the echoed command, the result lines and the
	 * prompt.
	 */
	public synchronized String sendCommand(String command) {
		if (telnetClient == null) {
			// Without a session nothing is sent and the reply is empty.
			return "";
		}
		try {
			// The command ends with CRLF as a telnet line; the reply that follows begins with
			// CCocd's echo of it.
			out.write((command + "\r\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
		} catch (IOException e) {
			disconnect();
			return "";
		}
		return readUntil();
	}

	private static int getTimeout() {
		return Activator.getDefault().getPreferenceStore().getInt(PreferenceConstants.TELNET_TIMEOUT);
	}
}
