package com.ixbeto.mis2.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

import com.ixrotor.flexdesigner.AMFContext;

/**
 * Starts the web application once per test JVM in embedded Jetty: src/main/webapp with its own
 * web.xml, plus src/test/resources/webapp for the test page of the tag. The platform's pages and
 * servlets are not part of the project; in their place the default servlet is a probe that
 * answers with what reached it, so the tests can see where a filter let a request through or
 * forwarded it.
 */
public class WebAppServer {
	public static final String CONTEXT = "/reportmis";
	private static Server server;
	private static String base;

	/**
	 * The server starts lazily, on first use. The method is synchronized so concurrent callers
	 * share the one server.
	 */
	public static synchronized String base() throws Exception {
		if (server == null) {
			// The schema is loaded before start, so filters and servlets that touch tables during
			// init find them.
			TestSchema.load();
			server = new Server();
			ServerConnector connector = new ServerConnector(server);
			connector.setHost("127.0.0.1");
			// Port 0 takes any free port. The real one is read back after start to build base.
			connector.setPort(0);
			server.addConnector(connector);
			// Annotation scanning is inserted before the jetty-web.xml step, so annotated servlets
			// and filters register.
			Configuration.ClassList.setServerDefault(server).addBefore(
					"org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
					"org.eclipse.jetty.annotations.AnnotationConfiguration");
			WebAppContext app = new WebAppContext();
			app.setContextPath(CONTEXT);
			// Both folders serve resources. A path present in both is taken from src/main/webapp,
			// which is listed first.
			app.setBaseResource(new ResourceCollection(Resource.newResource(new File("src/main/webapp")),
					Resource.newResource(new File("src/test/resources/webapp"))));
			// Parent-first loading makes the webapp use the test classpath's classes, so their
			// static state, the database among it, is shared with the tests.
			app.setParentLoaderPriority(true);
			// Mapping "/" makes Probe the default servlet, so it takes whatever no other mapping
			// claims.
			app.addServlet(Probe.class, "/");
			server.setHandler(app);
			server.start();
			// base ends at the context path, so the paths passed to get() begin with '/'.
			base = "http://127.0.0.1:" + connector.getLocalPort() + CONTEXT;
		}
		return base;
	}

	/** Stands in for whatever the platform serves: tells the path reached and how. */
	public static class Probe extends HttpServlet {
		protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			resp.setContentType("text/plain;charset=UTF-8");
			// from holds the original URI only when the request was forwarded. amf tells whether
			// AMFContext holds this very request.
			resp.getWriter().print("reached " + req.getRequestURI() + " action=" + req.getParameter("action")
					+ " from=" + req.getAttribute("javax.servlet.forward.request_uri")
					+ " amf=" + (AMFContext.getCurrentRequest() == req));
			// pooled threads and recycled requests would otherwise carry it to the next request
			AMFContext.setCurrentContext(null, null);
		}
	}

	/** A client that keeps its session cookie, like one browser. */
	public static class Browser {
		public String cookie;
		public int status;
		public String body;
		public String location;

		/**
		 * A null userId signs in with no id parameter.
		 */
		public Browser signIn(String userId) throws Exception {
			get("/signIn" + (userId == null ? "" : "?userId=" + userId));
			return this;
		}

		public String get(String path) throws Exception {
			HttpURLConnection c = (HttpURLConnection) new URL(base() + path).openConnection();
			// Redirects are not followed, so the 302 status and its Location stay visible.
			c.setInstanceFollowRedirects(false);
			if (cookie != null) {
				c.setRequestProperty("Cookie", cookie);
			}
			status = c.getResponseCode();
			location = c.getHeaderField("Location");
			String setCookie = c.getHeaderField("Set-Cookie");
			if (setCookie != null) {
				// Only the name=value part is kept, and only the last Set-Cookie header is seen.
				cookie = setCookie.split(";")[0];
			}
			// For a 4xx or 5xx status getInputStream throws, so the error stream is read. It may
			// be null, which leaves the body empty.
			InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; in != null && (n = in.read(b)) > 0;) {
				out.write(b, 0, n);
			}
			body = out.toString("UTF-8");
			return body;
		}
	}
}
