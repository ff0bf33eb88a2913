/*
 * Sends requests through an embedded web app server as user u1 and compares the reply with what
 * the SWF dispatcher filter should produce. The reply names the path finally reached, an action,
 * the original path when the request was forwarded, and an amf flag. Known file names in any
 * folder are forwarded to a fixed folder. Requests already at their target, and unknown names,
 * pass unchanged. Every jQuery name goes to one script, and amf requests go to the remote endpoint
 * with a context set.
 */
package com.ixrotor.swfdispather;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.ixbeto.mis2.util.WebAppServer;

public class SWFFileDispatherFilterTest {
	private static final String CTX = WebAppServer.CONTEXT;

	/**
	 * A new browser signs in as u1 for every request, so each get starts from its own sign-in.
	 */
	private static String get(String path) throws Exception {
		return new WebAppServer.Browser().signIn("u1").get(path);
	}

	/**
	 * Builds the expected reply with the context prefix on both paths. For example, reached("/x",
	 * null, false) gives "reached " + CTX + "/x action=null from=null amf=false". A from of null
	 * means no forward took place, and action is expected to be null in every case here.
	 */
	private static String reached(String path, String from, boolean amf) {
		return "reached " + CTX + path + " action=null from=" + (from == null ? null : CTX + from) + " amf=" + amf;
	}

	@Test
	public void knownNamesAreForwardedToTheirFolder() throws Exception {
		// The versioned name keeps its full form at the target; only the folder changes, however
		// deep the source folder is.
		assertEquals(reached("/flexdesigner/charts_4.5.1.21328.swf", "/mis2/a/charts_4.5.1.21328.swf", false),
				get("/mis2/a/charts_4.5.1.21328.swf"));
		assertEquals(reached("/swz/rpc_4.5.1.21328.swz", "/a/rpc_4.5.1.21328.swz", false), get("/a/rpc_4.5.1.21328.swz"));
		assertEquals(reached("/flexdesigner/config/numFormat.xml", "/a/numFormat.xml", false), get("/a/numFormat.xml"));
		assertEquals(reached("/mis2/config/GraphTypeDefine.json", "/a/GraphTypeDefine.json", false),
				get("/a/GraphTypeDefine.json"));
		assertEquals(reached("/mis2/dataManager/js/wait.js", "/a/wait.js", false), get("/a/wait.js"));
		assertEquals(reached("/mis2/gezComponents/jquery/jquerytreeview/js/resTree/jquery.treeview.js",
				"/a/jquery.treeview.js", false), get("/a/jquery.treeview.js"));
	}

	@Test
	public void requestAlreadyThereAndUnknownNamesPass() throws Exception {
		// A request already in the target folder shows from=null, so it was not forwarded again;
		// an unknown .swf name is not moved.
		assertEquals(reached("/flexdesigner/charts_4.5.1.21328.swf", null, false), get("/flexdesigner/charts_4.5.1.21328.swf"));
		assertEquals(reached("/mis2/dataManager/js/wait.js", null, false), get("/mis2/dataManager/js/wait.js"));
		assertEquals(reached("/a/other.swf", null, false), get("/a/other.swf"));
	}

	@Test
	public void jqueryNamesGoToJqueryJs() throws Exception {
		String target = "/mis2/gezComponents/jquery/jquery.js";
		// The minified, versioned name and the plain name both map to the same script.
		assertEquals(reached(target, "/a/jquery-1.4.2.min.js", false), get("/a/jquery-1.4.2.min.js"));
		assertEquals(reached(target, "/a/jquery.js", false), get("/a/jquery.js"));
		assertEquals(reached(target, null, false), get(target));
	}

	@Test
	public void amfGoesToRemoteEndpointAndSetsContext() throws Exception {
		// amf=true shows that the filter set its context flag; /mis2/a/amf is forwarded to
		// /messagebroker/amf.
		assertEquals(reached("/messagebroker/amf", "/mis2/a/amf", true), get("/mis2/a/amf"));
		// under the configured root path it passes, still with the context set
		assertEquals(reached("/flexdesigner/amf", null, true), get("/flexdesigner/amf"));
	}
}
