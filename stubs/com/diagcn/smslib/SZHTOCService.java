// Stand-in for the GSM modem service of the smslib library: connects to nothing and prints each
// message it is asked to send, with its number. Like a serial port, a port serves one connection
// until it is disconnected, and like a modem it refuses a number that is not digits (optional +).
package com.diagcn.smslib;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class SZHTOCService {

	private static final Set<String> OPEN_PORTS = Collections.synchronizedSet(new HashSet<String>());

	private final String port;
	private String smscNumber;
	private boolean connected;

	public SZHTOCService(String port, int baudRate, String manufacturer, String model) {
		this.port = port;
	}

	public void setSmscNumber(String smscNumber) {
		this.smscNumber = smscNumber;
	}

	public void connect() {
		if (!OPEN_PORTS.add(port)) {
			throw new IllegalStateException("Port " + port + " in use");
		}
		connected = true;
	}

	public void sendMessage(COutgoingMessage msg) {
		if (!msg.getRecipient().matches("\\+?[0-9]+")) {
			throw new IllegalArgumentException("Invalid number: " + msg.getRecipient());
		}
		System.out.println("SMS via " + port + " (centre " + smscNumber + ") to " + msg.getRecipient() + ": " + msg.getText());
	}

	public void disconnect() {
		if (connected) {
			OPEN_PORTS.remove(port);
			connected = false;
		}
	}
}
