/*
 * Starts the service stand-ins once per JVM and stops them when it exits: the API stand-in
 * (ApiServer, HTTPS on 127.0.0.1:443 and HTTP on 127.0.0.1:80, in a JVM of its own, away from the
 * security providers that Robolectric installs) and the chat stand-in, Debian's inspircd on
 * 127.0.0.1:6667 with stubs/inspircd.conf. The host names the app uses reach them
 * through stubs/hosts (jdk.net.hosts.file), and the key pair that the build makes is trusted
 * through javax.net.ssl.trustStore; both are set in the pom's surefire argLine.
 */
package stubs;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;

public final class Stubs {

    private static final String STARTED = "stubs.started";

    private Stubs() {
    }

    /** Starts both stand-ins unless this JVM already has; System properties outlive class loaders. */
    public static synchronized void start() throws Exception {
        if (System.getProperty(STARTED) != null) return;
        File dir = new File(System.getProperty("stubs.dir", "stubs")).getAbsoluteFile();
        File tmp = Files.createTempDirectory("stubs").toFile();
        ProcessBuilder apiBuilder = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), ApiServer.class.getName(),
                new File(dir, "data.json").getPath(), System.getProperty("stubs.keystore", "target/stubs.jks"));
        apiBuilder.redirectErrorStream(true).redirectOutput(new File(tmp, "api.log"));
        final Process api = apiBuilder.start();
        ProcessBuilder pb = new ProcessBuilder("/usr/sbin/inspircd", "--config",
                new File(dir, "inspircd.conf").getPath(), "--nofork", "--runasroot");
        pb.environment().put("STUBS_IRC_DIR", tmp.getPath());
        pb.redirectErrorStream(true).redirectOutput(new File(tmp, "stdout.log"));
        final Process irc = pb.start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            irc.destroy();
            api.destroy();
        }));
        waitForPort(443, api);
        waitForPort(80, api);
        waitForPort(6667, irc);
        System.setProperty(STARTED, "true");
    }

    private static void waitForPort(int port, Process process) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            if (!process.isAlive()) throw new IOException("stand-in exited with " + process.exitValue());
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException notYet) {
                Thread.sleep(50);
            }
        }
        throw new IOException("no stand-in opened port " + port);
    }
}
