/*
 * Starts real revocation services once for the class and runs XMLSignatureFactory's OCSP, download
 * and CRL-over-LDAP code against them. startServers writes the TestPki CA certificate, CA key and
 * an openssl index into a temporary folder. It then starts an HTTP server whose /ocsp context runs
 * openssl ocsp once per request. Finally it loads a CRL into a slapd database that listens on a
 * loopback port. The static fields share these servers and URLs with both tests, and stopServers
 * shuts the servers down. The /resp.der context returns whatever storedOcsp holds at request time,
 * so the download test stores a response before it fetches one.
 */
package hu.telvilia.cryptosigno.api.a2.xml.dsig;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import hu.telvilia.cryptosigno.api.a2.ocsp.HashableOcspRequester;
import hu.telvilia.cryptosigno.api.a2.ocsp.OcspRequesterFactory;

/**
 * OCSP by Debian's openssl responder (behind a loopback HTTP server), downloads over
 * loopback HTTP and a CRL from slapd started in a test folder.
 */
public class RevocationSourcesTest {

	static TestPki pki;
	static File dir;
	static HttpServer http;
	static Process slapd;
	static String base, ldapUrl;
	/**
	 * Volatile because the test thread writes it and the HTTP server's dispatcher thread reads it
	 * while answering /resp.der.
	 */
	static volatile byte[] storedOcsp;
	static java.security.cert.X509CRL crl;

	static int freePort() throws Exception {
		// Port 0 lets the system choose a free port; the socket is closed again and only the
		// number is returned for slapd to bind.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	static void pem(String name, Object o) throws Exception {
		// Needs dir to be set already, since the file is created inside it.
		try (JcaPEMWriter w = new JcaPEMWriter(new FileWriter(new File(dir, name)))) {
			w.writeObject(o);
		}
	}

	static void serve(String path, byte[] body) {
		// The body is captured now, so every request under path gets these same bytes.
		http.createContext(path, x -> reply(x, body));
	}

	static void reply(HttpExchange x, byte[] body) throws java.io.IOException {
		// Sends status 200 with the body length as content length, then close ends the exchange.
		x.sendResponseHeaders(200, body.length);
		x.getResponseBody().write(body);
		x.close();
	}

	static Process run(String... command) throws java.io.IOException {
		// Output is redirected to a File, which truncates dir/log, so each started command
		// replaces the previous command's log; the method does not wait.
		return new ProcessBuilder(command).directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "log")).start();
	}

	/** Runs a command to its end, or for 30 seconds at most. */
	static void runToEnd(String... command) throws Exception {
		Process p = run(command);
		// The exit code is not read; a failed command shows up later as a missing response file or
		// an empty database.
		if (!p.waitFor(30, TimeUnit.SECONDS))
			p.destroyForcibly();
	}

	@BeforeClass
	public static void startServers() throws Exception {
		pki = new TestPki();
		dir = Files.createTempDirectory("revocation").toFile();
		pem("ca.pem", pki.ca);
		pem("ca.key", pki.caKeys.getPrivate());
		// openssl index times are a two-digit year, month, day, hour, minute and second followed
		// by a literal Z, so the formatter must run in UTC.
		SimpleDateFormat f = new SimpleDateFormat("yyMMddHHmmss'Z'");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		String expiry = f.format(pki.ca.getNotAfter());
		// Each tab-separated line holds status, expiry, revocation time (empty when valid), hex
		// serial, file name and subject. Serial 02 is good, and serial 03 was revoked two hours
		// ago. Serial 04 (pki.other) is absent, so the responder answers unknown for it.
		Files.writeString(new File(dir, "index.txt").toPath(), "V\t" + expiry + "\t\t02\tunknown\t/CN=Good\n"
				+ "R\t" + expiry + "\t" + f.format(new Date(System.currentTimeMillis() - 2 * TestPki.HOUR)) + "\t03\tunknown\t/CN=Revoked\n");

		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/ocsp", x -> {
			// createTempFile gives each request its own file name, and the response path is that
			// name plus ".resp".
			File req = File.createTempFile("req", ".der", dir), resp = new File(req.getPath() + ".resp");
			Files.write(req.toPath(), x.getRequestBody().readAllBytes());
			try {
				// openssl acts as a one-shot responder: it looks the requested serial up in
				// index.txt, signs with the CA key and certificate, and writes a DER response to
				// respout.
				runToEnd("openssl", "ocsp", "-index", "index.txt", "-CA", "ca.pem", "-rsigner", "ca.pem", "-rkey", "ca.key",
						"-reqin", req.getPath(), "-respout", resp.getPath());
			} catch (Exception e) {
				// An HttpHandler may throw only IOException, so other failures are wrapped.
				throw new java.io.IOException(e);
			}
			reply(x, Files.readAllBytes(resp.toPath()));
		});
		// With no revocation date the CRL lists nothing; it is issued now and its next update is
		// one day later.
		crl = pki.crl(new Date(), null);
		serve("/ca.cer", pki.ca.getEncoded());
		// Unlike serve, this handler reads storedOcsp on every request rather than when the
		// context is created.
		http.createContext("/resp.der", x -> reply(x, storedOcsp));
		http.start();
		base = "http://127.0.0.1:" + http.getAddress().getPort();

		int port = freePort();
		Files.createDirectory(new File(dir, "db").toPath());
		// The empty suffix puts cn=crl at the root of the naming context, and the mdb backend
		// keeps its data under dir/db, created just above.
		Files.writeString(new File(dir, "slapd.conf").toPath(), "include /etc/ldap/schema/core.schema\npidfile " + dir + "/slapd.pid\n"
				+ "modulepath /usr/lib/ldap\nmoduleload back_mdb\ndatabase mdb\nsuffix \"\"\nrootdn \"cn=admin\"\ndirectory " + dir + "/db\n");
		// The double colon marks a Base64 value, here the DER bytes of the CRL under the binary
		// attribute option.
		Files.writeString(new File(dir, "crl.ldif").toPath(), "dn: cn=crl\nobjectClass: cRLDistributionPoint\ncn: crl\n"
				+ "certificateRevocationList;binary:: " + Base64.getEncoder().encodeToString(crl.getEncoded()) + "\n");
		// slapadd writes the entry into the database offline and must finish before slapd opens
		// the same database.
		runToEnd("slapadd", "-f", "slapd.conf", "-l", "crl.ldif");
		// The -d flag keeps slapd in the foreground, so this Process is the server itself and
		// destroy in stopServers can stop it.
		slapd = run("slapd", "-f", "slapd.conf", "-h", "ldap://127.0.0.1:" + port + "/", "-d", "0");
		// Tries to connect up to 100 times, 100 ms apart (about 10 seconds); if none succeeds,
		// setup still goes on and the LDAP test fails.
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				break;
			} catch (java.io.IOException e) {
				Thread.sleep(100);
			}
		}
		// Empty base DN, the binary CRL attribute and subtree scope, so a search from the root
		// finds cn=crl.
		ldapUrl = "ldap://127.0.0.1:" + port + "/?certificateRevocationList;binary?sub";
	}

	@AfterClass
	public static void stopServers() {
		// Either field is still null when setup failed before creating it.
		if (http != null)
			http.stop(0);
		if (slapd != null)
			slapd.destroy();
	}

	@Test(timeout = 120000)
	public void ocspGoodRevokedUnknownAndStoredResponses() throws Exception {
		// The factory ignores the issuer it is given and sends every request to the loopback
		// responder.
		OcspRequesterFactory factory = issuer -> new HashableOcspRequester(base + "/ocsp", null);
		Date date = new Date(System.currentTimeMillis() - 60000);
		List responses = new ArrayList();
		StringBuffer sb = new StringBuffer();
		// Expected results are 1 for good, -1 for revoked (with a message in sb) and 0 for serial
		// 4, which is unknown to the responder. The two-entry list asserted below shows that the
		// unknown answer is not kept.
		assertEquals(1, XMLSignatureFactory.checkRevocationByOcspRequester(pki.good, pki.ca, responses, factory, date, null, sb));
		assertEquals(-1, XMLSignatureFactory.checkRevocationByOcspRequester(pki.revoked, pki.ca, responses, factory, date, null, sb));
		assertTrue(sb.length() > 0);
		assertEquals(0, XMLSignatureFactory.checkRevocationByOcspRequester(pki.other, pki.ca, responses, factory, date, null, sb));
		assertEquals(2, responses.size());
		// Without a requester, the check uses only the collected responses: it passes for good and
		// fails for revoked.
		assertTrue(XMLSignatureFactory.checkRevocationByOcsp(pki.good, pki.ca, responses, date, null, new StringBuffer()));
		assertFalse(XMLSignatureFactory.checkRevocationByOcsp(pki.revoked, pki.ca, responses, date, null, new StringBuffer()));
	}

	@Test(timeout = 120000)
	public void downloadsOverHttpAndLdap() throws Exception {
		assertEquals(pki.ca, XMLSignatureFactory.downloadCertificate(base + "/ca.cer"));
		// The fresh response is stored first, so /resp.der serves exactly these bytes and the
		// parsed download must encode back to them.
		storedOcsp = new HashableOcspRequester(base + "/ocsp", null).requestResponse(pki.good, pki.ca);
		assertArrayEquals(storedOcsp, XMLSignatureFactory.downloadOcspResponse(base + "/resp.der").getEncoded());
		// The CRL read over LDAP must equal the one slapadd loaded.
		assertEquals(crl, XMLSignatureFactory.downloadCrl(ldapUrl));
	}
}
