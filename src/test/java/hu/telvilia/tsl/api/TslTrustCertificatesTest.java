package hu.telvilia.tsl.api;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import hu.telvilia.cryptosigno.api.TestCerts;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * The trust certificates for TSL checking. Their base address and file names are blank:
 * the remote route builds a URL with no host ("/1"), so the loopback server started here is never
 * asked, and the certificates come from the classpath resources "1", "2", ... (blank prefix and
 * suffix around the number), which the test writes into its classes folder.
 */
public class TslTrustCertificatesTest {

	@Test(timeout = 60000)
	public void loadsCachesAndFiltersByDate() throws Exception {
		Date now = new Date();
		KeyPair keys = TestCerts.keyPair();
		X509Certificate current = TestCerts.selfSigned(keys, "CN=TSL signer 1", 1, new Date(now.getTime() - TestCerts.DAY), 30, true);
		X509Certificate later = TestCerts.selfSigned(keys, "CN=TSL signer 2", 2, new Date(now.getTime() + 10 * TestCerts.DAY), 30, true);
		X509Certificate third = TestCerts.selfSigned(keys, "CN=TSL signer 3", 3, now, 1, true);

		AtomicInteger requests = new AtomicInteger();
		byte[] body = current.getEncoded();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		File classes = new File(getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
		File one = new File(classes, "1"), two = new File(classes, "2"), three = new File(classes, "3");
		try {
			Files.write(one.toPath(), current.getEncoded());
			Files.write(two.toPath(), later.getEncoded());
			TslParams params = DefaultTslParams.getInstance();

			X509Certificate[] certs = params.getCertificates();
			assertEquals(2, certs.length);
			assertEquals(current, certs[0]);
			assertEquals(later, certs[1]);
			assertEquals(0, requests.get());

			// filtered by date: the validity of each certificate (the date list is blank)
			assertEquals(1, params.getCertificatesAt(now).length);
			assertEquals(2, params.getCertificatesAt(new Date(now.getTime() + 20 * TestCerts.DAY)).length);
			assertEquals(2, params.getCertificatesAt(null).length);

			// cached: a new resource is not seen until the 15 minutes are over
			Files.write(three.toPath(), third.getEncoded());
			assertEquals(2, params.getCertificates().length);
			Field cachedAt = DefaultTslParams.class.getDeclaredField("cachedAt");
			cachedAt.setAccessible(true);
			cachedAt.set(null, new Date(now.getTime() - 16 * 60 * 1000));
			assertEquals(3, params.getCertificates().length);
			// the secondary list reads the same (blank) names into its own cache
			assertEquals(3, params.getSecondaryCertificates().length);
			assertEquals(0, requests.get());
		} finally {
			server.stop(0);
			one.delete();
			two.delete();
			three.delete();
		}
	}

	@Test
	public void noCertificateAnywhereGivesEmptyArrays() throws Exception {
		Date expired = new Date(System.currentTimeMillis() - 16 * 60 * 1000);
		for (String name : new String[] { "cachedAt", "endDate" }) {
			Field field = DefaultTslParams.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, expired);
		}
		DefaultTslParams params = (DefaultTslParams) DefaultTslParams.getInstance();
		assertEquals(0, params.getCertificatesAt(new Date()).length);
		assertEquals(0, params.getSecondaryCertificatesAt(new Date()).length);
	}
}
