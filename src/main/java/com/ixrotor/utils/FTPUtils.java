/*
 * Creates logged-in FTP clients with Apache Commons Net, reading the host and control encoding
 * from configuration on every call and using a fixed port. The encoding is kept in the public CODE
 * field, which callers such as main use to encode remote file names. A failed connection or login
 * disconnects the client and throws IllegalStateException instead of returning it. main reads a
 * report definition from a local file and stores it on the server under a fixed name.
 */
package com.ixrotor.utils;

import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixbeto.report4.model.ReportDefine2;
import com.ixbeto.report4.util.ReportUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class FTPUtils {
	private static String ftpHost = "192.168.0.19";
	private static final int ftpPort = 21;
	private static final String ftpUser = "anonymous";
	private static final String ftpPassword = "anonymous";
	public static String CODE = "";
	private static boolean utf8Enabled = false;

	/**
	 * ftp客户端获取方法
	 * 
	 * @return
	 */
	public synchronized static FTPClient getFtpClientInstance() {
		// Each call builds a new client; the method is synchronized, so the static ftpHost, CODE
		// and utf8Enabled fields it rewrites are set by one caller at a time.
		FTPClient instance = new FTPClient();

		try {
			ftpHost = ReadConfInfo.getPropery("conf_ftpIP");
			CODE = ReadConfInfo.getPropery("conf_ftpCode");
			instance.setControlEncoding(CODE);
			instance.connect(ftpHost, ftpPort);
			boolean isLogin = instance.login(ftpUser, ftpPassword);
			instance.setFileType(FTP.BINARY_FILE_TYPE);
			if (!isLogin) {
				throw new Exception("login failed!");
			}
			// True only when the server answers OPTS UTF8 ON with reply code 200.
			utf8Enabled = instance.sendCommand("OPTS UTF8", "ON") == 200;

		} catch (Exception e) {
			// 连接或登录失败:断开连接并告知调用者,不交出未登录的客户端
			try {
				instance.disconnect();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			throw new IllegalStateException("ftp connect or login failed!", e);
		}

		return instance;
	}

	/**
	 * test
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		FTPClient client = FTPUtils.getFtpClientInstance();

		OutputStream os = null;
		try {
			File file = new File("D:/local.raq");
			InputStream is = new FileInputStream(file);
			ReportDefine2 rd = (ReportDefine2) ReportUtils.read(is);
			is.close();
			// The remote name is converted with the configured CODE so that it matches the control
			// encoding set on the client.
			os = client.storeFileStream(StringUtils.getStringByCode("v55.raq", CODE));
			ReportUtils.write(os, rd);
			os.close();
			client.quit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
