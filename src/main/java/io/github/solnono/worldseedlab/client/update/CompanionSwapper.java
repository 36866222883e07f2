/*
 * Runs as a separate Java process that replaces a mod jar with a staged copy after the launching
 * parent process has exited, then records the outcome in a properties result file. main reads a
 * properties plan file named on the command line, optionally reads a relaunch command from
 * standard input, and passes the plan to performSwap. performSwap validates the paths, waits for
 * the parent PID, checks SHA-256 digests, installs through a temporary file, and removes or
 * disables the old jar. When the mod directory cannot be written, it starts this same class with
 * elevated rights on Windows or macOS, in a swap-only mode that neither waits nor elevates again.
 * On success with auto-relaunch enabled, the captured command is started and a relaunch note is
 * added to the result file.
 */
package io.github.solnono.worldseedlab.client.update;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.AccessDeniedException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Properties;

/**
 * 联动插件独立换包工具。
 * <p>
 * 等待父进程退出后完成模组包文件替换，并写入换包结果文件。
 * </p>
 */
public final class CompanionSwapper {

    /**
     * Keys read from the plan properties file; path values are trimmed, made absolute and
     * normalized by parseOptionalPath, and autoRelaunch counts only when it equals true, ignoring
     * case.
     */
    public static final String PARENT_PID_KEY = "parentPid";
    public static final String STAGED_JAR_KEY = "stagedJar";
    public static final String TARGET_JAR_KEY = "targetJar";
    public static final String OLD_JAR_KEY = "oldJar";
    public static final String EXPECTED_SHA256_KEY = "expectedSha256";
    public static final String TARGET_VERSION_KEY = "targetVersion";
    public static final String RESULT_FILE_KEY = "resultFile";
    public static final String PLAN_FILE_KEY = "planFile";
    public static final String AUTO_RELAUNCH_KEY = "autoRelaunch";
    /**
     * Line protocol on standard input: WORKDIR= sets the relaunch directory, each ARG= line adds
     * one escaped command element, and END stops reading; any other line is ignored.
     */
    public static final String WORKDIR_PREFIX = "WORKDIR=";
    public static final String ARG_PREFIX = "ARG=";
    public static final String END_MARKER = "END";
    /**
     * First argument of the elevated child, which then swaps without waiting for a parent or
     * elevating again.
     */
    public static final String ELEVATED_SWAP_FLAG = "--elevated-swap-only";

    /**
     * Timing: up to 60 s for the parent to exit, polled every 150 ms, then a 300 ms pause; moves,
     * deletes and renames get 40 tries 250 ms apart, about 10 s.
     */
    private static final long PARENT_EXIT_TIMEOUT_MS = 60_000L;
    private static final long POLL_INTERVAL_MS = 150L;
    private static final long SETTLE_DELAY_MS = 300L;
    private static final int MAX_RETRIES = 40;
    private static final long RETRY_DELAY_MS = 250L;

    private CompanionSwapper() {
    }

    /**
     * Exit codes: 2 for a missing or malformed argument list or a blank plan path, 3 when the plan
     * file cannot be read, otherwise 0 on a successful swap and 1 on failure.
     */
    public static void main(String[] args) {
        if (args == null || args.length == 0) {
            System.exit(2);
            return;
        }
        int firstArgumentIndex = 0;
        String planPath;
        // Only two shapes are accepted: the elevated flag plus a plan path, or a single plan path;
        // anything else, such as three arguments, exits with 2.
        if (args.length == 2 && ELEVATED_SWAP_FLAG.equals(args[0])) {
            firstArgumentIndex = 1;
            planPath = args[1];
        } else if (args.length == 1) {
            planPath = args[0];
        } else {
            System.exit(2);
            return;
        }
        if (planPath == null || planPath.isBlank()) {
            System.exit(2);
            return;
        }
        Path planFile = Path.of(planPath).toAbsolutePath().normalize();
        Properties properties = new Properties();
        try (BufferedReader reader = Files.newBufferedReader(planFile, StandardCharsets.UTF_8)) {
            properties.load(reader);
        } catch (Exception exception) {
            System.exit(3);
            return;
        }

        // Elevated mode: the parent has already exited and this process is itself the elevated
        // run, so both waiting and a further elevation request are disabled.
        if (firstArgumentIndex != 0) {
            System.exit(performSwap(properties, false, false) ? 0 : 1);
            return;
        }
        boolean autoRelaunch = "true".equalsIgnoreCase(properties.getProperty(AUTO_RELAUNCH_KEY, "false"));
        List<String> gameArguments = new ArrayList<>();
        Path workDirectory = null;
        // Standard input is read before performSwap, so reading blocks until END or end of stream
        // before any waiting or file work begins.
        if (autoRelaunch) {
            workDirectory = readStdinArgs(gameArguments);
        }
        boolean success = performSwap(properties, true, true);
        // An empty argument list means there is nothing to start, so relaunch is skipped even when
        // autoRelaunch is true.
        if (success && autoRelaunch && !gameArguments.isEmpty()) {
            relaunchGame(gameArguments, workDirectory, parseOptionalPath(properties.getProperty(RESULT_FILE_KEY)));
        }
        System.exit(success ? 0 : 1);
    }

    /**
     * Encodes one argument so it fits on a single ARG= line: backslash, LF and CR become
     * two-character escapes, so a, LF, b becomes the four characters a, backslash, n, b; null
     * yields an empty string.
     */
    public static String escapeValue(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if (ch == '\\') {
                builder.append("\\\\");
            } else if (ch == '\n') {
                builder.append("\\n");
            } else if (ch == '\r') {
                builder.append("\\r");
            } else {
                builder.append(ch);
            }
        }
        return builder.toString();
    }

    /**
     * Reverses escapeValue: a backslash followed by n or r gives LF or CR, and followed by any
     * other character gives that character; a lone trailing backslash is kept as is.
     */
    private static String unescapeValue(String value) {
        StringBuilder builder = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if (ch == '\\' && i + 1 < value.length()) {
                char next = value.charAt(++i);
                if (next == 'n') {
                    builder.append('\n');
                } else if (next == 'r') {
                    builder.append('\r');
                } else {
                    builder.append(next);
                }
            } else {
                builder.append(ch);
            }
        }
        return builder.toString();
    }

    /**
     * Collects ARG= values into out in order and returns the last non-blank WORKDIR= value as an
     * absolute path, or null if there is none; an I/O error keeps whatever was parsed so far.
     */
    private static Path readStdinArgs(List<String> out) {
        Path workDirectory = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                if (END_MARKER.equals(line)) {
                    break;
                }
                if (line.startsWith(WORKDIR_PREFIX)) {
                    String value = line.substring(WORKDIR_PREFIX.length());
                    if (!value.isBlank()) {
                        workDirectory = Path.of(value).toAbsolutePath().normalize();
                    }
                } else if (line.startsWith(ARG_PREFIX)) {
                    out.add(unescapeValue(line.substring(ARG_PREFIX.length())));
                }
            }
        } catch (IOException ignored) {
            // 读取异常时返回已解析部分
        }
        return workDirectory;
    }

    /**
     * Returns true only after the target jar holds the expected digest and the old jar is gone or
     * renamed; every false return first writes a FAILED result with a reason. Plan fields are
     * validated before waiting for the parent, so a bad plan fails at once, while the staged jar
     * is checked only after the wait.
     */
    private static boolean performSwap(Properties properties, boolean waitForParent, boolean allowElevation) {
        Path resultFile = parseOptionalPath(properties.getProperty(RESULT_FILE_KEY));
        Path planFile = parseOptionalPath(properties.getProperty(PLAN_FILE_KEY));
        Path stagedJar = parseOptionalPath(properties.getProperty(STAGED_JAR_KEY));
        Path targetJar = parseOptionalPath(properties.getProperty(TARGET_JAR_KEY));
        Path oldJar = parseOptionalPath(properties.getProperty(OLD_JAR_KEY));
        String expectedSha256 = normalizeSha256(properties.getProperty(EXPECTED_SHA256_KEY));
        String targetVersion = nullToEmpty(properties.getProperty(TARGET_VERSION_KEY));
        Path installTempFile = null;
        try {
            // A digest that is not exactly 64 characters after trimming and lowercasing, including
            // a missing one, is rejected here.
            if (stagedJar == null || targetJar == null || expectedSha256.length() != 64) {
                writeResultFile(resultFile, "FAILED", targetVersion, targetJar, oldJar, expectedSha256,
                        "安装计划字段不完整", false);
                return false;
            }
            if (!isValidJarName(targetJar) || (oldJar != null && !isValidJarName(oldJar))) {
                writeResultFile(resultFile, "FAILED", targetVersion, targetJar, oldJar, expectedSha256,
                        "目标模组文件名不合法", false);
                return false;
            }
            // Both jars must share one existing directory, which is also where the temporary
            // install file is created.
            Path modDirectory = targetJar.getParent();
            if (modDirectory == null || !Files.isDirectory(modDirectory)) {
                writeResultFile(resultFile, "FAILED", targetVersion, targetJar, oldJar, expectedSha256,
                        "目标模组目录不存在", false);
                return false;
            }
            if (oldJar != null) {
                Path oldDirectory = oldJar.getParent();
                if (oldDirectory == null || !modDirectory.equals(oldDirectory)) {
                    writeResultFile(resultFile, "FAILED", targetVersion, targetJar, oldJar, expectedSha256,
                            "旧包目录与目标目录不一致", false);
                    return false;
                }
            }
            // Waiting happens before any file is touched; a missing, unparsable or zero PID skips
            // the wait.
            if (waitForParent) {
                long parentPid = parsePid(properties.getProperty(PARENT_PID_KEY));
                if (parentPid > 0L) {
                    waitForProcessExit(parentPid);
                }
            }
            // NOFOLLOW_LINKS makes a symbolic link at the staged path count as missing.
            if (!Files.isRegularFile(stagedJar, LinkOption.NOFOLLOW_LINKS)) {
                writeResultFile(resultFile, "FAILED", targetVersion, targetJar, oldJar, expectedSha256,
                        "暂存安装包不存在", false);
                return false;
            }
            // The staged jar is hashed against the plan before copying and the copy is hashed
            // again, so a change between staging and install fails the swap.
            String stagedSha256 = computeSha256(stagedJar);
            if (!expectedSha256.equals(stagedSha256)) {
                writeResultFile(resultFile, "FAILED", targetVersion, targetJar, oldJar, expectedSha256,
                        "暂存包摘要校验失败", false);
                return false;
            }
            // An unwritable directory goes straight to elevation when it is allowed and the plan
            // file still exists, because the elevated child re-reads that file; otherwise the copy
            // is attempted and may fail below.
            if (allowElevation && !Files.isWritable(modDirectory) && planFile != null && Files.isRegularFile(planFile)) {
                return requestElevatedSwap(planFile, targetJar, expectedSha256, resultFile, targetVersion, oldJar);
            }
            // The temporary copy sits in the mod directory so the final move stays within one
            // directory and can be atomic; for example, target mod.jar is staged as
            // mod.jar.wsl-installing.
            installTempFile = modDirectory.resolve(targetJar.getFileName().toString() + ".wsl-installing");
            try {
                Files.copy(stagedJar, installTempFile, StandardCopyOption.REPLACE_EXISTING);
                String installedSha256 = computeSha256(installTempFile);
                if (!expectedSha256.equals(installedSha256)) {
                    writeResultFile(resultFile, "FAILED", targetVersion, targetJar, oldJar, expectedSha256,
                            "写入模组目录后摘要复核失败", false);
                    return false;
                }
                // Once moved, the temp path no longer holds a file, so it is cleared and the
                // finally block has nothing to remove.
                moveWithRetry(installTempFile, targetJar);
                installTempFile = null;
            } catch (AccessDeniedException accessDeniedException) {
                deleteQuietly(installTempFile);
                installTempFile = null;
                if (allowElevation && planFile != null && Files.isRegularFile(planFile)) {
                    return requestElevatedSwap(planFile, targetJar, expectedSha256, resultFile, targetVersion, oldJar);
                }
                throw accessDeniedException;
            }
            // The installed target is checked on disk and must be a regular file with the expected
            // digest before the old jar is touched.
            if (!Files.isRegularFile(targetJar, LinkOption.NOFOLLOW_LINKS)
                    || !expectedSha256.equals(computeSha256(targetJar))) {
                writeResultFile(resultFile, "FAILED", targetVersion, targetJar, oldJar, expectedSha256,
                        "新包落盘复核失败", false);
                return false;
            }
            // The old jar is removed only when it names a different file than the target; when
            // both are the same file, the move has already replaced it.
            if (oldJar != null && !isSameFile(oldJar, targetJar)) {
                if (Files.exists(oldJar, LinkOption.NOFOLLOW_LINKS)
                        && !deleteWithRetry(oldJar)) {
                    // If the old jar cannot be deleted, elevation is tried first; the elevated
                    // child reruns the whole plan, reinstalling the target and retrying the old
                    // jar.
                    if (allowElevation && planFile != null && Files.isRegularFile(planFile)) {
                        return requestElevatedSwap(planFile, targetJar, expectedSha256, resultFile, targetVersion, oldJar);
                    }
                    // Without elevation the old jar is renamed with an .old-disabled suffix, for
                    // example mod-1.0.jar.old-disabled; if even that fails, the newly installed
                    // target is deleted and the swap reports failure.
                    Path disabledOldPath = modDirectory.resolve(oldJar.getFileName().toString() + ".old-disabled");
                    if (!renameWithRetry(oldJar, disabledOldPath)) {
                        deleteWithRetry(targetJar);
                        writeResultFile(resultFile, "FAILED", targetVersion, targetJar, oldJar, expectedSha256,
                                "旧包被占用且无法禁用，已安全回滚", false);
                        return false;
                    }
                }
            }
            // The staged jar and plan file are deleted only on success, so a failed plan stays on
            // disk with its staged jar.
            deleteQuietly(stagedJar);
            deleteQuietly(planFile);
            writeResultFile(resultFile, "SUCCESS", targetVersion, targetJar, oldJar, expectedSha256,
                    "联动插件安装已完成", false);
            return true;
        } catch (Exception exception) {
            String message = exception.getMessage();
            if (message == null || message.isBlank()) {
                message = exception.getClass().getSimpleName();
            }
            writeResultFile(resultFile, "FAILED", targetVersion, targetJar, oldJar, expectedSha256, message, false);
            return false;
        } finally {
            deleteQuietly(installTempFile);
        }
    }

    /**
     * Starts this same class under the current JVM's java.home and class path with
     * ELEVATED_SWAP_FLAG and the plan path, behind the platform's administrator prompt, and waits
     * for it. Success is judged by the launcher's exit status together with re-hashing the target;
     * the child writes the result file itself.
     */
    private static boolean requestElevatedSwap(Path planFile, Path targetJar, String expectedSha256,
            Path resultFile, String targetVersion, Path oldJar) {
        String operatingSystemName = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        String classPath = System.getProperty("java.class.path", "");
        String javaHome = System.getProperty("java.home", "");
        if (classPath.isBlank() || javaHome.isBlank()) {
            writeResultFile(resultFile, "FAILED", targetVersion, targetJar, oldJar, expectedSha256,
                    "目录无写权限且无法定位授权环境", false);
            return false;
        }
        try {
            Process elevatedProcess;
            // On Windows javaw.exe is preferred so that no console appears, with java.exe as the
            // fallback; Start-Process -Verb RunAs raises the elevation prompt and -Wait holds
            // PowerShell until the child ends.
            if (operatingSystemName.contains("win")) {
                Path javaW = Path.of(javaHome, "bin", "javaw.exe");
                Path javaExecutable = Files.isRegularFile(javaW) ? javaW : Path.of(javaHome, "bin", "java.exe");
                String powerShellCommand = "Start-Process -FilePath "
                        + quoteForPowerShell(javaExecutable.toString())
                        + " -ArgumentList @("
                        + "'-Dfile.encoding=UTF-8',"
                        + "'-cp',"
                        + quoteForPowerShell("\"" + classPath + "\"") + ","
                        + "'io.github.solnono.worldseedlab.client.update.CompanionSwapper',"
                        + quoteForPowerShell(ELEVATED_SWAP_FLAG) + ","
                        + quoteForPowerShell("\"" + planFile.toString() + "\"")
                        + ")"
                        + " -Verb RunAs -WindowStyle Hidden -Wait";
                // PowerShell's -EncodedCommand takes Base64 of UTF-16LE text, which avoids quoting
                // the whole command on the process command line; each value inside is still
                // single-quoted. Start-Process joins the argument list with spaces, so the class
                // path and plan path also carry double quotes for the child's command line.
                String encodedCommand = Base64.getEncoder()
                        .encodeToString(powerShellCommand.getBytes(StandardCharsets.UTF_16LE));
                elevatedProcess = new ProcessBuilder(
                        "powershell.exe",
                        "-NoProfile",
                        "-NonInteractive",
                        "-EncodedCommand",
                        encodedCommand)
                        .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                        .redirectError(ProcessBuilder.Redirect.DISCARD)
                        .start();
            } else if (operatingSystemName.contains("mac") || operatingSystemName.contains("darwin")) {
                // On macOS the command is quoted twice: shell quoting for each part first, then
                // AppleScript string escaping so it can be passed to do shell script with
                // administrator privileges.
                String shellCommand = quoteForShell(Path.of(javaHome, "bin", "java").toString())
                        + " -Dfile.encoding=UTF-8"
                        + " -cp " + quoteForShell(classPath)
                        + " io.github.solnono.worldseedlab.client.update.CompanionSwapper"
                        + " " + quoteForShell(ELEVATED_SWAP_FLAG)
                        + " " + quoteForShell(planFile.toString());
                String appleScript = "do shell script " + quoteForAppleScript(shellCommand)
                        + " with administrator privileges";
                elevatedProcess = new ProcessBuilder("/usr/bin/osascript", "-e", appleScript)
                        .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                        .redirectError(ProcessBuilder.Redirect.DISCARD)
                        .start();
            } else {
                // Other systems have no elevation path here, so the result asks for write
                // permission to be granted.
                writeResultFile(resultFile, "FAILED", targetVersion, targetJar, oldJar, expectedSha256,
                        "模组目录无写权限，请授予写权限后重试", false);
                return false;
            }
            // A cancelled prompt shows up as a nonzero exit or as a target without the expected
            // digest, and both are reported as not completed.
            int exitCode = elevatedProcess.waitFor();
            if (exitCode == 0
                    && Files.isRegularFile(targetJar, LinkOption.NOFOLLOW_LINKS)
                    && expectedSha256.equals(computeSha256(targetJar))) {
                return true;
            }
            writeResultFile(resultFile, "FAILED", targetVersion, targetJar, oldJar, expectedSha256,
                    "管理员授权未完成或被取消", false);
            return false;
        } catch (Exception exception) {
            writeResultFile(resultFile, "FAILED", targetVersion, targetJar, oldJar, expectedSha256,
                    "系统授权弹窗拉起失败", false);
            return false;
        }
    }

    /**
     * gameArguments is the complete command, with the program as the first element, as
     * ProcessBuilder takes it; the process is started but not waited for, and the outcome is
     * appended to the result file.
     */
    private static void relaunchGame(List<String> gameArguments, Path workDirectory, Path resultFile) {
        try {
            ProcessBuilder processBuilder = new ProcessBuilder(gameArguments);
            if (workDirectory != null && Files.isDirectory(workDirectory)) {
                processBuilder.directory(workDirectory.toFile());
            }
            // These variables make a JVM pick up extra options, so they are removed to keep this
            // process's values from passing into the relaunched one.
            processBuilder.environment().remove("JAVA_TOOL_OPTIONS");
            processBuilder.environment().remove("_JAVA_OPTIONS");
            processBuilder.environment().remove("JDK_JAVA_OPTIONS");
            processBuilder.redirectOutput(ProcessBuilder.Redirect.DISCARD);
            processBuilder.redirectError(ProcessBuilder.Redirect.DISCARD);
            processBuilder.start();
            writeRelaunchNote(resultFile, true, "已自动重新启动游戏");
        } catch (Exception exception) {
            writeRelaunchNote(resultFile, false,
                    "安装已完成但自动重启未能拉起: " + nullToEmpty(exception.getMessage()));
        }
    }

    /**
     * Adds relaunched and relaunchNote to an existing result file by loading, updating and
     * rewriting it, so its other keys are kept; a missing file or any error leaves it untouched.
     */
    private static void writeRelaunchNote(Path resultFile, boolean relaunched, String message) {
        if (resultFile == null || !Files.isRegularFile(resultFile)) {
            return;
        }
        try {
            Properties properties = new Properties();
            try (BufferedReader reader = Files.newBufferedReader(resultFile, StandardCharsets.UTF_8)) {
                properties.load(reader);
            }
            properties.setProperty("relaunched", Boolean.toString(relaunched));
            properties.setProperty("relaunchNote", nullToEmpty(message));
            try (BufferedWriter writer = Files.newBufferedWriter(resultFile, StandardCharsets.UTF_8)) {
                properties.store(writer, "WorldSeedLab Companion Swapper Result");
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Polls the PID every 150 ms until it is gone or 60 s have passed, then sleeps 300 ms more; an
     * unknown PID skips polling and only the pause remains. Reaching the deadline is not an error,
     * and the swap proceeds anyway.
     */
    private static void waitForProcessExit(long pid) {
        long deadline = System.currentTimeMillis() + PARENT_EXIT_TIMEOUT_MS;
        Optional<ProcessHandle> handle = ProcessHandle.of(pid);
        while (handle.isPresent()) {
            ProcessHandle processHandle = handle.get();
            if (!processHandle.isAlive()) {
                break;
            }
            if (System.currentTimeMillis() >= deadline) {
                break;
            }
            sleepQuietly(POLL_INTERVAL_MS);
        }
        sleepQuietly(SETTLE_DELAY_MS);
    }

    /**
     * Tries an atomic replacing move first, and a plain replacing move if the file system rejects
     * atomic moves; any IOException, including access denial, is retried up to 40 times and the
     * last one is rethrown.
     */
    private static void moveWithRetry(Path source, Path target) throws IOException {
        IOException lastException = null;
        for (int attempt = 0; attempt < MAX_RETRIES; attempt++) {
            try {
                try {
                    Files.move(source, target,
                            StandardCopyOption.REPLACE_EXISTING,
                            StandardCopyOption.ATOMIC_MOVE);
                } catch (AtomicMoveNotSupportedException atomicMoveNotSupportedException) {
                    Files.move(source, target, StandardCopyOption.REPLACE_EXISTING);
                }
                return;
            } catch (IOException exception) {
                lastException = exception;
                sleepQuietly(RETRY_DELAY_MS);
            }
        }
        throw (lastException != null) ? lastException : new IOException("无法写入目标模组文件");
    }

    /**
     * An absent target counts as deleted at every check, including the final one after all 40
     * attempts have failed.
     */
    private static boolean deleteWithRetry(Path target) {
        for (int attempt = 0; attempt < MAX_RETRIES; attempt++) {
            try {
                if (!Files.exists(target, LinkOption.NOFOLLOW_LINKS)) {
                    return true;
                }
                Files.delete(target);
                return true;
            } catch (IOException exception) {
                sleepQuietly(RETRY_DELAY_MS);
            }
        }
        return !Files.exists(target, LinkOption.NOFOLLOW_LINKS);
    }

    /**
     * Replaces any existing file at target; returns false after 40 failed moves without
     * rethrowing.
     */
    private static boolean renameWithRetry(Path source, Path target) {
        for (int attempt = 0; attempt < MAX_RETRIES; attempt++) {
            try {
                Files.move(source, target, StandardCopyOption.REPLACE_EXISTING);
                return true;
            } catch (IOException exception) {
                sleepQuietly(RETRY_DELAY_MS);
            }
        }
        return false;
    }

    /**
     * Accepts only names ending in .jar that contain no .. and no path separators, so mod.jar
     * passes while mod..jar and mod.zip fail.
     */
    private static boolean isValidJarName(Path jarPath) {
        Path fileName = jarPath.getFileName();
        if (fileName == null) {
            return false;
        }
        String value = fileName.toString();
        return value.endsWith(".jar") && !value.contains("..") && !value.contains("/") && !value.contains("\\");
    }

    /**
     * Files.isSameFile must reach the files, so when it throws, the method falls back to comparing
     * absolute normalized paths.
     */
    private static boolean isSameFile(Path first, Path second) {
        try {
            return Files.isSameFile(first, second);
        } catch (IOException exception) {
            return first.toAbsolutePath().normalize().equals(second.toAbsolutePath().normalize());
        }
    }

    /**
     * Streams the file in 64 KiB blocks and returns the digest as 64 lowercase hex characters,
     * zero-padding small bytes so that 0x0a gives 0a, which matches the lowercased expected value.
     */
    private static String computeSha256(Path file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] buffer = new byte[65536];
        try (InputStream inputStream = Files.newInputStream(file)) {
            int readCount;
            while ((readCount = inputStream.read(buffer)) > 0) {
                digest.update(buffer, 0, readCount);
            }
        }
        byte[] hash = digest.digest();
        StringBuilder builder = new StringBuilder(64);
        for (int i = 0; i < hash.length; i++) {
            int value = hash[i] & 0xFF;
            if (value < 0x10) {
                builder.append('0');
            }
            builder.append(Integer.toHexString(value));
        }
        return builder.toString();
    }

    /**
     * Overwrites the whole result file with one fresh set of keys, creating parent directories
     * first; a null path or any write error is ignored. Every call here passes relaunched as
     * false, and writeRelaunchNote sets it later.
     */
    private static void writeResultFile(Path resultFile, String status, String version, Path targetJar, Path oldJar,
            String expectedSha256, String message, boolean relaunched) {
        if (resultFile == null) {
            return;
        }
        try {
            if (resultFile.getParent() != null) {
                Files.createDirectories(resultFile.getParent());
            }
            Properties properties = new Properties();
            properties.setProperty("status", nullToEmpty(status));
            properties.setProperty("version", nullToEmpty(version));
            properties.setProperty("targetJar", targetJar == null ? "" : targetJar.toString());
            properties.setProperty("oldJar", oldJar == null ? "" : oldJar.toString());
            properties.setProperty("sha256", nullToEmpty(expectedSha256));
            properties.setProperty("message", nullToEmpty(message));
            properties.setProperty("relaunched", Boolean.toString(relaunched));
            try (BufferedWriter writer = Files.newBufferedWriter(resultFile, StandardCharsets.UTF_8)) {
                properties.store(writer, "WorldSeedLab Companion Swapper Result");
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Null or blank means absent; relative values resolve against the current working directory.
     */
    private static Path parseOptionalPath(String value) {
        if (value == null || value.isBlank()) {
            return null;
        }
        return Path.of(value.trim()).toAbsolutePath().normalize();
    }

    /**
     * A missing digest becomes empty, which then fails the 64-character check.
     */
    private static String normalizeSha256(String value) {
        return value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Negative numbers clamp to 0 and non-numbers give 0, and both mean no parent wait.
     */
    private static long parsePid(String value) {
        if (value == null || value.isBlank()) {
            return 0L;
        }
        try {
            return Math.max(0L, Long.parseLong(value.trim()));
        } catch (NumberFormatException exception) {
            return 0L;
        }
    }

    private static void deleteQuietly(Path file) {
        if (file != null) {
            try {
                Files.deleteIfExists(file);
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Restores the interrupt flag, after which further sleeps return at once, so the remaining
     * retries and polls run without delay.
     */
    private static void sleepQuietly(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException interruptedException) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Wraps the value in single quotes for a POSIX shell; each embedded quote closes the string,
     * emits a double-quoted quote and reopens, so it's becomes 'it'"'"'s'.
     */
    private static String quoteForShell(String value) {
        return "'" + value.replace("'", "'\"'\"'") + "'";
    }

    /**
     * PowerShell single-quoted literal: embedded quotes are doubled, so it's becomes 'it''s'.
     */
    private static String quoteForPowerShell(String value) {
        return "'" + value.replace("'", "''") + "'";
    }

    /**
     * AppleScript string literal: backslashes are escaped before double quotes so that the
     * backslashes added for quotes are not doubled again.
     */
    private static String quoteForAppleScript(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
