// Stand-in for the GSM modem service of the smslib library: connects to nothing and prints each
// message it is asked to send, with its number.
package com.diagcn.smslib;

public class SZHTOCService {

	private final String port;
	private String smscNumber;

	public SZHTOCService(String port, int baudRate, String manufacturer, String model) {
		this.port = port;
	}

	public void setSmscNumber(String smscNumber) {
		this.smscNumber = smscNumber;
	}

	public void connect() {
	}

	public void sendMessage(COutgoingMessage msg) {
		System.out.println("SMS via " + port + " (centre " + smscNumber + ") to " + msg.getRecipient() + ": " + msg.getText());
	}

	public void disconnect() {
	}
}
