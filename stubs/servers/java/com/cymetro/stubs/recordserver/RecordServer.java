/*
 * Stand-in for the app's record server (the product's own backend, which can't be had here): a
 * small working replacement on this machine. It serves RService and UService over Hessian at the
 * URLs HessianUtil builds (https://<Constants.getHost()>:<Constants.getHessianPort()>/
 * <Constants.getSportsServiceDir()>/spsservice/rservice and .../uservice), keeps in memory what it
 * is sent and answers as the app parses. Its certificate is self-signed, made with the JDK's
 * keytool into target/ on first start; start() also makes this JVM's HTTPS clients trust it.
 * Start it alone (arguments: the user ids it knows): mvn -B test-compile exec:java
 *   -Dexec.classpathScope=test -Dexec.mainClass=com.cymetro.stubs.recordserver.RecordServer
 *   -Dexec.args=10000
 */
package com.cymetro.stubs.recordserver;

import com.caucho.hessian.server.HessianSkeleton;
import com.cymetro.wankasportwristlet.Constants;
import com.cymetro.wankasportwristlet.wankahessian.RService;
import com.cymetro.wankasportwristlet.wankahessian.UService;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordServer implements RService, UService {

	private static final String KEYSTORE = "target/record-server.p12";
	private static final char[] PASSWORD = "record-server".toCharArray();
	private static RecordServer running;

	/** One stored addLoadData call. */
	public static class Batch {
		public final int type;
		public final String username;
		public final JSONArray items;

		Batch(int type, String username, JSONArray items) {
			this.type = type;
			this.username = username;
			this.items = items;
		}
	}

	/** The accounts it knows; records of any other user are refused with "2". */
	public final Set<String> users = Collections.synchronizedSet(new HashSet<String>());
	/** The stored batches, in the order they came. */
	public final List<Batch> batches = Collections.synchronizedList(new ArrayList<Batch>());
	/** The stored user settings, by "userId/setId": {json, updateId}. */
	public final Map<String, String[]> settings = new ConcurrentHashMap<String, String[]>();

	/** Starts the server once per JVM and returns it. */
	public static synchronized RecordServer start() throws Exception {
		if (running != null) return running;
		File keystore = new File(KEYSTORE);
		if (!keystore.exists()) {
			keystore.getParentFile().mkdirs();
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
					"-genkeypair", "-alias", "record-server", "-keyalg", "RSA", "-keysize", "2048",
					"-validity", "3650", "-dname", "CN=localhost",
					"-ext", "san=ip:" + Constants.getHost() + ",dns:localhost",
					"-storetype", "PKCS12", "-keystore", KEYSTORE,
					"-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
					.inheritIO().start();
			if (keytool.waitFor() != 0) throw new IllegalStateException("keytool failed");
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystore)) {
			ks.load(in, PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORD);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ks);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());

		RecordServer records = new RecordServer();
		HttpsServer server = HttpsServer.create(
				new InetSocketAddress(Constants.getHost(), Constants.getHessianPort()), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		String dir = "/" + Constants.getSportsServiceDir() + "/spsservice/";
		serve(server, dir + "rservice", new HessianSkeleton(records, RService.class));
		serve(server, dir + "uservice", new HessianSkeleton(records, UService.class));
		server.start();
		return running = records;
	}

	private static void serve(HttpsServer server, String path, final HessianSkeleton skeleton) {
		server.createContext(path, exchange -> {
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			try {
				skeleton.invoke(exchange.getRequestBody(), reply);
				exchange.sendResponseHeaders(200, reply.size());
				exchange.getResponseBody().write(reply.toByteArray());
			} catch (Exception e) {
				e.printStackTrace();
				exchange.sendResponseHeaders(500, -1);
			}
			exchange.close();
		});
	}

	/**
	 * "2" for an unknown user, "500" when the data is not a JSON array, else JSON with the number
	 * of items stored (result), the server time (dateTime) and the batch's id (uploadId).
	 */
	@Override
	public String addLoadData(int type, String jsonArray, String key, String username) {
		if (!users.contains(username)) return "2";
		JSONArray items;
		try {
			items = new JSONArray(jsonArray);
			JSONObject reply = new JSONObject();
			synchronized (batches) {
				batches.add(new Batch(type, username, items));
				reply.put("uploadId", batches.size());
			}
			reply.put("result", items.length());
			reply.put("dateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			return reply.toString();
		} catch (JSONException e) {
			return "500";
		}
	}

	/** "2" for an unknown user, else the setting is stored and its update id comes back. */
	@Override
	public String addUserSetting(String userId, int setId, String json, String updateId) {
		if (!users.contains(userId)) return "2";
		settings.put(userId + "/" + setId, new String[] { json, updateId });
		return updateId;
	}

	/** Starts it for the user ids given as arguments. */
	public static void main(String[] args) throws Exception {
		Collections.addAll(start().users, args);
		System.out.println("record server on https://" + Constants.getHost() + ":"
				+ Constants.getHessianPort() + "/" + Constants.getSportsServiceDir() + "/spsservice/");
	}
}
