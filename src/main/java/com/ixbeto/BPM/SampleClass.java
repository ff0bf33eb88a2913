/*
 * Standalone demo that sends one fixed SMS through a modem on a fixed serial port and speed, using
 * the same message settings as the alert functions.
 */
package com.ixbeto.BPM;

import com.diagcn.smslib.COutgoingMessage;
import com.diagcn.smslib.SZHTOCService;

public class SampleClass {

	public SampleClass() {
	}

	public static void main(String[] args) {
		SZHTOCService srv = new SZHTOCService("COM4", 9600, "Wavecom", "");

		try {
			COutgoingMessage msg = null;

			srv.setSmscNumber("+8613800100500");
			srv.connect();

			msg = new COutgoingMessage("13000000000", "中文测试");
			msg.setMessageEncoding(3);
			msg.setStatusReport(true);							
		
			msg.setValidityPeriod(8);
        
			srv.sendMessage(msg);

			// Reached only when every earlier step succeeds; an exception skips the disconnect and
			// is printed.
			srv.disconnect();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

}
