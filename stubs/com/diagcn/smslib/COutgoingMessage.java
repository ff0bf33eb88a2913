// Stand-in for the outgoing short message of the smslib library: a number and a text; the
// encoding, status-report and validity settings are accepted and ignored.
package com.diagcn.smslib;

public class COutgoingMessage {

	private final String recipient;
	private final String text;

	public COutgoingMessage(String recipient, String text) {
		this.recipient = recipient;
		this.text = text;
	}

	public String getRecipient() {
		return recipient;
	}

	public String getText() {
		return text;
	}

	public void setMessageEncoding(int encoding) {
	}

	public void setStatusReport(boolean statusReport) {
	}

	public void setValidityPeriod(int hours) {
	}
}
