/*
 * Runs CompanionSwapper's main in a separate JVM on a properties plan file and checks that it
 * replaces the target jar with the staged one only when the staged bytes' SHA-256 matches the
 * expected hex digest, writing SUCCESS or FAILED to the result file and exiting 0 or 1. runPlan
 * builds a mods folder holding an old target, writes the plan, starts the child with this JVM's
 * java and class path, and stores its exit code in lastExit for the test to check.
 */
package io.github.solnono.worldseedlab.client.update;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CompanionSwapperTest {

    @TempDir
    Path dir;

    @Test
    void swapsStagedJarInForTargetAndWritesResult() throws Exception {
        byte[] fresh = "new companion".getBytes(StandardCharsets.UTF_8);
        Path result = runPlan(fresh, sha256(fresh));

        assertEquals(0, lastExit);
        assertArrayEquals(fresh, Files.readAllBytes(dir.resolve("mods/companion.jar")));
        assertEquals("SUCCESS", read(result).getProperty("status"));
    }

    @Test
    void refusesStagedJarWhoseDigestDiffers() throws Exception {
        byte[] fresh = "new companion".getBytes(StandardCharsets.UTF_8);
        Path result = runPlan(fresh, sha256("something else".getBytes(StandardCharsets.UTF_8)));

        assertEquals(1, lastExit);
        // On a digest mismatch the target keeps its old content.
        assertEquals("old", Files.readString(dir.resolve("mods/companion.jar")));
        assertEquals("FAILED", read(result).getProperty("status"));
    }

    /**
     * Set by runPlan and read after it returns; JUnit makes a new instance per test, so no value
     * carries over between tests.
     */
    private int lastExit;

    private Path runPlan(byte[] staged, String digest) throws Exception {
        // createDirectories succeeds when the folder already exists.
        Path mods = Files.createDirectories(dir.resolve("mods"));
        Files.writeString(mods.resolve("companion.jar"), "old");
        Path stagedJar = Files.write(dir.resolve("staged.jar"), staged);
        Path result = dir.resolve("result.properties");
        Properties plan = new Properties();
        plan.setProperty(CompanionSwapper.STAGED_JAR_KEY, stagedJar.toString());
        plan.setProperty(CompanionSwapper.TARGET_JAR_KEY, mods.resolve("companion.jar").toString());
        plan.setProperty(CompanionSwapper.EXPECTED_SHA256_KEY, digest);
        plan.setProperty(CompanionSwapper.TARGET_VERSION_KEY, "2.0");
        plan.setProperty(CompanionSwapper.RESULT_FILE_KEY, result.toString());
        Path planFile = dir.resolve("plan.properties");
        // Properties.store escapes backslashes and colons, so paths such as Windows ones come back
        // unchanged when the child loads them.
        try (var writer = Files.newBufferedWriter(planFile)) {
            plan.store(writer, null);
        }
        // A separate process yields the exit code to check and keeps any System.exit in main away
        // from the test JVM; the plan path is the only argument.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), CompanionSwapper.class.getName(), planFile.toString())
                .redirectErrorStream(true).start();
        // Reading the merged output to its end before waitFor stops a full pipe buffer from
        // blocking the child.
        process.getInputStream().readAllBytes();
        lastExit = process.waitFor();
        return result;
    }

    private static Properties read(Path file) throws IOException {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(file)) {
            properties.load(reader);
        }
        return properties;
    }

    private static String sha256(byte[] data) throws Exception {
        // Gives the digest as 64 lower-case hex characters.
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
    }
}
