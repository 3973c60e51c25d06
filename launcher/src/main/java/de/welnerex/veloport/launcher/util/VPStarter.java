/*
 * Launches a separate starter program as a child Java process for one access entry, using the Java
 * runtime named in a manifest under the user's cache folder. start builds the command from the
 * manifest's JRE entry, the starter jar path and the entry's decrypted credentials, runs it, and
 * returns without waiting for the child. Two background threads copy the child's output and error
 * streams to this process's console until the child closes them. Any failure while building or
 * starting the process is rethrown as a VPStartException with a localized message.
 */
package de.welnerex.veloport.launcher.util;

import de.ganzer.core.OS;
import de.ganzer.core.csv.CsvInputStreamReader;
import de.welnerex.veloport.core.logging.Logger;
import de.welnerex.veloport.launcher.data.AccessEntry;
import de.welnerex.veloport.launcher.i18n.Messages;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public final class VPStarter {

    /**
     * A manifest line whose first CSV field begins with this marker carries the JRE version; the
     * rest of that field, trimmed, names a folder under the jre cache.
     */
    private static final String MANIFEST_JRE_PREFIX = "#jre=";

    public static void start(final AccessEntry entry) throws VPStartException {
        try {
            final Path starterManifestPath = Path.of(System.getProperty("user.home"), ".cache/velo.port/app/starter/velo.port.starter.manifest");
            final Path starterJarPath = Path.of(System.getProperty("user.home"), ".cache/velo.port/app/starter/vp-starter.jar");
            // The order matters: the runtime, then -jar and the jar, then the flags, and the
            // name=value pairs after --vp-args.
            final ArrayList<String> command = new ArrayList<>() {{
                add(getJavaExecutablePath(readJREFromManifest(starterManifestPath)).toString());
                add("-jar");
                add(starterJarPath.toString());
                add("--no-instance-qeury");
                add("--vp-args");
                add("username=" + Security.decrypt(entry.getUserName()));
                add("pwd=" + Security.decrypt(entry.getPassword()));
            }};
            final ProcessBuilder pb = new ProcessBuilder(command);
            // The child runs with the starter folder as its working directory.
            pb.directory(starterJarPath.getParent().toFile());
            final Process p = pb.start();
            // Both stream readers decode the child's output with ISO-8859-1 on Windows and UTF-8
            // elsewhere.
            final Charset charset = OS.isWindows() ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8;
            // Each stream gets its own thread so that a full pipe on one side cannot stall the
            // child while the other side is read; readLine returns null once the child closes the
            // stream, which ends the thread.
            Thread outThread = new Thread(() -> {
                try (BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream(), charset))) {
                    String line;
                    while ((line = br.readLine()) != null) {
                        System.out.println(line);
                    }
                }
                catch (final Exception e) {
                    // The log call is handed to the Swing event thread through invokeLater.
                    SwingUtilities.invokeLater(() -> Logger.log(1, e.getLocalizedMessage()));
                    e.printStackTrace(System.err);
                }
            });
            Thread errThread = new Thread(() -> {
                try (BufferedReader br = new BufferedReader(new InputStreamReader(p.getErrorStream(), charset))) {
                    String line;
                    while ((line = br.readLine()) != null) {
                        System.err.println(line);
                    }
                }
                catch (final Exception e) {
                    SwingUtilities.invokeLater(() -> Logger.log(1, e.getLocalizedMessage()));
                    e.printStackTrace(System.err);
                }
            });
            outThread.start();
            errThread.start();
        }
        catch (final Exception e) {
            throw new VPStartException(Messages.get("error.startingVP", e.getLocalizedMessage()), e);
        }
    }

    /**
     * Returns null when the manifest file is missing or no line carries the marker; empty lines
     * are skipped and the first match wins, so "#jre= 21 " yields "21".
     */
    private static String readJREFromManifest(final Path manifestPath) throws IOException {
        if (!Files.exists(manifestPath)) return null;
        try (FileInputStream in = new FileInputStream(manifestPath.toFile());
             CsvInputStreamReader reader = new CsvInputStreamReader(in, StandardCharsets.UTF_8)) {
            while (reader.ready()) {
                final List<String> line = reader.readLine();
                if (line.isEmpty()) continue;
                if (line.getFirst().startsWith(MANIFEST_JRE_PREFIX)) {
                    return line.getFirst().substring(MANIFEST_JRE_PREFIX.length()).trim();
                }
            }
        }
        return null;
    }

    private static Path getJavaExecutablePath(final String jreVersion) {
        // Takes the first subdirectory that listFiles reports. If there is none, or the folder
        // cannot be listed, dir is empty and the resulting path puts bin directly under the
        // version folder.
        final File[] dirs = new File(getInstallDir(jreVersion)).listFiles(File::isDirectory);
        final String dir = (dirs == null || dirs.length == 0) ? "" : dirs[0].getName();
        // On macOS the runtime lies inside the bundle's Contents/Home folder.
        if (OS.isMac()) {
            return Path.of(
                    getInstallDir(jreVersion),
                    dir,
                    "Contents",
                    "Home",
                    "bin",
                    getExecutableJavaName()
            );
        }
        else {
            return Path.of(
                    getInstallDir(jreVersion),
                    dir,
                    "bin",
                    getExecutableJavaName()
            );
        }
    }

    /**
     * For example, version "21" gives the jre/21 folder under .cache/velo.port in the user's home.
     */
    private static String getInstallDir(final String jreVersion) {
        return Path.of(
                System.getProperty("user.home"),
                String.format(".cache/velo.port/jre/%s", jreVersion)
        ).toString();
    }

    private static String getExecutableJavaName() {
        // javaw.exe starts the runtime on Windows without opening a console window.
        if (OS.isWindows()) return "javaw.exe";
        return "java";
    }

}
