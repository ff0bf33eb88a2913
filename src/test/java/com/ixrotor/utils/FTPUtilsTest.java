/*
 * Runs the FTP-backed writer and reader against a fake FTP server that starts once for the class
 * and is bound to the loopback address. The fake file system is shared across tests and never
 * reset. The stored helper polls that file system because a write returns before the upload ends.
 * Tests cover the client factory, storing, existence checks, listing, reading and deleting,
 * including non-ASCII names. They also cover main's upload of a local report, a refused login and
 * a folder that cannot be listed.
 */
package com.ixrotor.utils;

import static com.ixrotor.utils.DBDataWriterImplTest.*;
import static org.junit.Assert.*;

import com.ixbeto.report4.model.ReportDefine;
import com.ixbeto.report4.model.ReportDefine2;
import com.ixbeto.report4.usermodel.IReport;
import com.ixbeto.report4.util.ReportUtils;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;

import org.apache.commons.net.ftp.FTPClient;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockftpserver.core.socket.ServerSocketFactory;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

/**
 * The FTP reader and writer against an in-memory FTP server on 127.0.0.1:21 (the port FTPUtils
 * fixes; conf_ftpIP in the test settings), with FTPUtils' user.
 */
public class FTPUtilsTest {
	/**
	 * Shared by all tests: the tests add entries to fs, and nothing clears them between tests.
	 */
	static FakeFtpServer server;
	static UnixFakeFileSystem fs;

	@BeforeClass
	public static void startServer() {
		server = new FakeFtpServer() {
			{
				serverSocketFactory = new ServerSocketFactory() {
					public ServerSocket createServerSocket(int port) throws IOException {
						return new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
					}
				};
			}
		};
		server.setServerControlPort(21);
		// The home directory is the root, so relative paths such as rep/a.raq land under /rep.
		server.addUserAccount(new UserAccount("anonymous", "anonymous", "/"));
		fs = new UnixFakeFileSystem();
		// /rep exists before any test runs; 报表.raq is later written at the root.
		fs.add(new DirectoryEntry("/rep"));
		server.setFileSystem(fs);
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** The writers return the store stream without waiting for the server's reply: wait (5 s at most) for the file. */
	private static FileEntry stored(String path) throws InterruptedException {
		// Polls up to 100 times, 50 ms apart. A file of size 0 counts as not yet arrived, so a
		// file stored with empty content could never satisfy this wait.
		for (int i = 0; i < 100; i++) {
			FileEntry f = (FileEntry) fs.getEntry(path);
			if (f != null && f.getSize() > 0) {
				return f;
			}
			Thread.sleep(50);
		}
		// fail throws an AssertionError, so the return below it only ends the method formally.
		fail(path + " did not arrive on the server");
		return null;
	}

	@Test
	public void storesListsReadsAndDeletesOverFtp() throws Exception {
		// A fresh client must be connected and answer NOOP; it is disconnected here because the
		// test does not use it further.
		FTPClient client = FTPUtils.getFtpClientInstance();
		assertTrue(client.isConnected());
		assertEquals("UTF-8", FTPUtils.CODE);
		assertTrue(client.sendNoOp());
		client.disconnect();

		SampleDataWriterForFTP w = new SampleDataWriterForFTP();
		// Checked before any write, so the server must answer no for a path not yet stored.
		assertFalse(w.fileExists("rep/a.raq"));
		write(w, "rep/a.raq", "report");
		write(w, "rep/b.raq", "b");
		// A Chinese file name and content check that both cross FTP intact, in line with the UTF-8
		// value of FTPUtils.CODE.
		write(w, "报表.raq", "中文");
		assertEquals("report", text(stored("/rep/a.raq").createInputStream()));
		assertEquals("b", text(stored("/rep/b.raq").createInputStream()));
		assertEquals("中文", text(stored("/报表.raq").createInputStream()));
		assertTrue(w.fileExists("rep/a.raq"));
		assertFalse(w.fileExists("rep/c.raq"));

		SampleDataReaderForFTP r = new SampleDataReaderForFTP();
		// Listing rep/ gives bare file names in no set order, hence the sort; 报表.raq at the root
		// is not included.
		java.util.List<String> names = r.getFileList("rep/");
		java.util.Collections.sort(names);
		assertEquals(Arrays.asList("a.raq", "b.raq"), names);
		assertEquals("report", text(r.getInputStream("rep/a.raq")));
		assertEquals("中文", text(r.getInputStream("报表.raq")));
		// A missing remote file gives null rather than an exception.
		assertNull(r.getInputStream("rep/none.raq"));

		// After the delete, both the writer and the server's file system no longer have the file.
		w.deleteFile("rep/a.raq");
		assertFalse(w.fileExists("rep/a.raq"));
		assertFalse(fs.exists("/rep/a.raq"));
		w.close();
		r.close();
	}

	@Test
	public void mainStoresTheLocalReportAsV55() throws Exception {
		// On Linux, D:/local.raq is a relative path, so D: becomes a folder under the working
		// directory. mkdirs returns true only if it created that folder, which decides whether
		// cleanup removes it.
		File local = new File("D:/local.raq");
		boolean madeDir = local.getParentFile().mkdirs();
		try {
			ReportUtils.write(local.getPath(), new ReportDefine(2, 3));
			// main, given no arguments, uploads the local report as /v55.raq. Reading it back as a
			// ReportDefine2 with 2 rows shows that the report model arrived intact.
			FTPUtils.main(new String[0]);
			IReport stored = ReportUtils.read(stored("/v55.raq").createInputStream());
			assertEquals(2, ((ReportDefine2) stored).getRowCount());
		} finally {
			local.delete();
			if (madeDir) {
				local.getParentFile().delete();
			}
		}
	}

	@Test
	public void aRefusedLoginIsReportedAndAFolderThatCannotBeListedListsNothing() throws Exception {
		// Changing the account's password makes the next login fail, and getFtpClientInstance must
		// throw IllegalStateException. The password is restored in finally so later tests can
		// still log in.
		UserAccount user = server.getUserAccount("anonymous");
		user.setPassword("changed");
		try {
			FTPUtils.getFtpClientInstance();
			fail("a client that is not logged in was handed on");
		} catch (IllegalStateException expected) {
		} finally {
			user.setPassword("anonymous");
		}
		DirectoryEntry locked = new DirectoryEntry("/locked");
		locked.setPermissionsFromString("-wx-wx-wx"); // nobody may list it
		fs.add(locked);
		// A folder the user cannot list gives an empty list rather than an error.
		assertEquals(Collections.emptyList(), new SampleDataReaderForFTP().getFileList("locked/"));
	}
}
