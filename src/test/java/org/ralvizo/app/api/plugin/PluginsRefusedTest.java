/*
 * Starts the app with plugins on, over a directory that holds a denied bundle and a bundle
 * claiming a newer plugin API major, then checks that neither starts. The denied one reports
 * DENIED and the other reports FAILED with the major mismatch. The denied bundle's route is gone,
 * and plugin health goes DOWN with 503. The profile builds the directory inside
 * getConfigOverrides, which Quarkus calls before the app boots.
 */
package org.ralvizo.app.api.plugin;

import static io.restassured.RestAssured.when;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.equalTo;

import io.quarkus.test.junit.QuarkusTest;
import io.quarkus.test.junit.QuarkusTestProfile;
import io.quarkus.test.junit.TestProfile;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.ralvizo.api.plugin.YanoPlugin;

@QuarkusTest
@TestProfile(PluginsRefusedTest.Refused.class)
class PluginsRefusedTest {

    /** A bundle built for a later plugin API major. */
    public static class NextMajorPlugin implements YanoPlugin {
        public String bundleId() {
            return "next-major";
        }

        public String version() {
            return "2.0.0";
        }

        public int apiMajor() {
            // One above the node's own major: with the node on major 1 this gives 2, the number in
            // the expected FAILED message.
            return API_MAJOR + 1;
        }

        public int apiLevel() {
            return 1;
        }
    }

    /** Plugins on; the directory holds the example jar (denied) and a jar naming NextMajorPlugin. */
    public static class Refused implements QuarkusTestProfile {
        @Override
        public Map<String, String> getConfigOverrides() {
            // Copies every jar found in target/plugins, the example bundle among them, into a
            // separate directory, replacing copies left by earlier runs.
            Path dir = Path.of("target/plugins-refused");
            try (var jars = Files.newDirectoryStream(Path.of("target/plugins"), "*.jar")) {
                Files.createDirectories(dir);
                for (Path jar : jars) {
                    Files.copy(jar, dir.resolve(jar.getFileName()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
                // The extra jar holds only a service-loader entry naming NextMajorPlugin and no
                // class file, so the class has to be reachable from the test classpath.
                try (OutputStream out = Files.newOutputStream(dir.resolve("next-major.jar"));
                     JarOutputStream jar = new JarOutputStream(out)) {
                    jar.putNextEntry(new JarEntry("META-INF/services/" + YanoPlugin.class.getName()));
                    jar.write(NextMajorPlugin.class.getName().getBytes(StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                // Wrapped because getConfigOverrides cannot throw checked exceptions.
                throw new UncheckedIOException(e);
            }
            // The example bundle is denied by its id even though its jar is present.
            return Map.of("yano.plugins.enabled", "true", "yano.plugins.directory", dir.toString(),
                    "yano.plugins.deny-list", "example");
        }
    }

    @Test
    void deniedAndOtherMajorBundlesAreNotStartedAndHealthIsDown() {
        when().get("/api/v1/plugin-operations/bundles/example").then().statusCode(200).body("state", equalTo("DENIED"))
                .body("error", equalTo("on yano.plugins.deny-list"));
        when().get("/api/v1/plugin-operations/bundles/next-major").then().statusCode(200).body("state", equalTo("FAILED"))
                .body("error", equalTo("built for plugin API major 2; this node runs 1"));
        // The denied bundle's path answers 404 rather than the 503 seen when plugins are off.
        when().get("/api/v1/plugins/example/hello").then().statusCode(404);
        // The health data is keyed by bundle id, so the failed bundle's entry carries its error
        // text.
        when().get("/q/health/group/plugins").then().statusCode(503).body("status", equalTo("DOWN"))
                .body("checks[0].data.'next-major'", containsString("plugin API major 2"));
    }
}
