/*
 * Runs one local HTTPS user service per JVM: start() returns the server already held in the static
 * field if there is one; otherwise it builds a TLS context, routes every /ws_users/ path to handle
 * and starts listening. The key material is made with keytool only when truststore.p12 is missing,
 * and server.p12 is then loaded from target/. handle decodes the URL-encoded form body and passes
 * the last path segment to answer, which reads and changes the shared users map under the object's
 * lock. The reply is always HTTP 200, so refusals show up only in the JSON status field.
 */
package userservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Replacement for the app's user web service (ws_users/...), which can't be had here. It holds
 * real users in memory, keyed by contact number, and answers {"status":"success"} or a refusal
 * status. https on 127.0.0.1:443 with a self-signed certificate that it makes with the JDK's
 * keytool in target/ (server.p12, and truststore.p12 for the client JVM).
 * Start it alone with: java stubs/userservice/UserService.java
 */
public class UserService implements HttpHandler {
    private static UserService running;
    public final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
    private HttpsServer https;

    public static synchronized UserService start() throws Exception {
        if (running != null) return running;
        UserService service = new UserService();
        service.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        service.https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        service.https.createContext("/ws_users/", service);
        service.https.start();
        return running = service;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("user service on https://127.0.0.1:443");
    }

    private static SSLContext sslContext() throws Exception {
        File dir = new File("target");
        File keystore = new File(dir, "server.p12");
        if (!new File(dir, "truststore.p12").exists()) {
            dir.mkdirs();
            keytool(dir, "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=api.collage.example", "-ext", "SAN=dns:api.collage.example,dns:photocollage.example,dns:service.example,dns:api.example",
                    "-keystore", "server.p12", "-storetype", "PKCS12", "-storepass", "changeit");
            keytool(dir, "-exportcert", "-alias", "server", "-keystore", "server.p12", "-storepass", "changeit", "-file", "server.cer");
            keytool(dir, "-importcert", "-noprompt", "-alias", "server", "-file", "server.cer",
                    "-keystore", "truststore.p12", "-storetype", "PKCS12", "-storepass", "changeit");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore)) {
            store.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void keytool(File dir, String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = System.getProperty("java.home") + "/bin/keytool";
        System.arraycopy(args, 0, command, 1, args.length);
        if (new ProcessBuilder(command).directory(dir).inheritIO().start().waitFor() != 0) {
            throw new IOException("keytool failed");
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        String path = exchange.getRequestURI().getPath();
        String status = answer(path.substring(path.lastIndexOf('/') + 1), form);
        byte[] out = ("{\"status\":\"" + status + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    synchronized String answer(String endpoint, Map<String, String> form) {
        Map<String, String> user = users.get(String.valueOf(form.get("contact_no")));
        switch (endpoint) {
            case "signup":
                for (Map<String, String> other : users.values()) {
                    if (other.get("email").equalsIgnoreCase(form.get("email"))) return "already_exists";
                }
                if (user != null) return "already_exists";
                users.put(form.get("contact_no"), form);
                return "success";
            case "login":
                if (user == null) return "unknown_user";
                return user.get("password").equals(form.get("password")) ? "success" : "wrong_password";
            case "update_password":
                if (user == null) return "unknown_user";
                // A change of password sends the current one; the forgotten-password screen does not.
                if (form.containsKey("old_password") && !user.get("password").equals(form.get("old_password"))) return "wrong_password";
                user.put("password", form.get("password"));
                return "success";
            case "update_contact_no":
                Map<String, String> old = users.get(String.valueOf(form.get("old_contact_no")));
                if (old == null) return "unknown_user";
                if (users.containsKey(form.get("new_contact_no"))) return "already_exists";
                users.remove(form.get("old_contact_no"));
                old.put("contact_no", form.get("new_contact_no"));
                users.put(form.get("new_contact_no"), old);
                return "success";
            case "fcm_id_update":
                Map<String, String> named = users.get(String.valueOf(form.get("username")));
                if (named == null) return "unknown_user";
                named.put("fcm_id", form.get("fcm_id"));
                return "success";
            default:
                return "unknown_endpoint";
        }
    }
}
