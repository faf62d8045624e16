/*
 * Prepares Android library dependencies for a build run outside Gradle. Each AAR under
 * target/aar/main is unzipped: its jars go into target/classes, its resources into
 * target/aar/res/<name> with values files rewritten by fixValues, and its assets are merged with
 * the app's into target/assets. Its package name and R.txt are also kept. One aapt run then
 * compiles the app and library resources into one package plus an app R.txt, and writeR turns that
 * table into an R class for each library package. fixValues relies on definedAttrs, which fills in
 * AAR order, so the sort in main decides which library keeps a shared attr.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step: unpacks the AARs that Maven copied to target/aar, compiles the app's and the
 * libraries' resources with Debian's aapt into target/resources.ap_, and writes R for the app and
 * for each library package.
 */
public class Aar {
    /**
     * Group 1 is the tag's attributes and group 3 its body, which is null for a self-closing tag.
     * DOTALL with lazy quantifiers lets a body span lines but stop at the first closing tag.
     */
    static final Pattern ATTR = Pattern.compile("<attr ([^>]*?)(/>|>(.*?)</attr>)", Pattern.DOTALL);
    static final Pattern NAME = Pattern.compile("name=\"([^\"]+)\"");
    /**
     * Holds bare attr names and "aar:name" keys for every AAR handled in one run; being static and
     * shared, what fixValues removes depends on the order AARs are processed.
     */
    static final Set<String> definedAttrs = new HashSet<>();

    public static void main(String[] args) throws Exception {
        // args[0] is the project base directory; every other path is derived from it.
        Path base = Paths.get(args[0]), target = base.resolve("target");
        Path classes = target.resolve("classes"), assets = target.resolve("assets");
        Path resRoot = target.resolve("aar/res"), rDir = target.resolve("generated-sources/r");
        Files.createDirectories(classes);
        Files.createDirectories(rDir);
        // App assets are copied first, so a library asset with the same relative path, written
        // later in the loop, replaces the app's copy.
        copyTree(base.resolve("src/main/assets"), assets);
        List<Path> aars = list(target.resolve("aar/main"));
        // Support library resources go before AndroidX ones: aapt keeps the first definition.
        aars.sort(Comparator.comparing((Path p) -> p.getFileName().toString().startsWith("androidx")));
        // Library -S directories are appended after the app's res inside the loop, so they follow
        // the sorted AAR order.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", rDir.toString(), "-F", target.resolve("resources.ap_").toString(),
                "-A", assets.toString(), "--output-text-symbols", target.resolve("aar").toString(),
                "-S", base.resolve("src/main/res").toString()));
        // Keeps AAR order; a later AAR declaring the same package replaces the stored R.txt but
        // keeps the first position.
        Map<String, String> packages = new LinkedHashMap<>();
        for (Path aar : aars) {
            // For example "foo-1.0.aar" becomes "foo-1.0", used both as the res subfolder and as
            // the prefix of definedAttrs keys.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path res = resRoot.resolve(name);
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        // classes.jar and any jar under libs/ unpack into the same classes
                        // directory, so a same-named class from a later AAR overwrites an earlier
                        // one.
                        unjar(zip.getInputStream(e), classes);
                    } else if (n.startsWith("res/")) {
                        byte[] data = zip.getInputStream(e).readAllBytes();
                        // Only files under a values folder are rewritten, decoded and re-encoded
                        // as UTF-8.
                        if (n.startsWith("res/values")) data = fixValues(new String(data, "UTF-8"), name).getBytes("UTF-8");
                        // substring(4) drops "res/", so "res/values/values.xml" lands at
                        // <res>/values/values.xml.
                        write(res.resolve(n.substring(4)), data);
                    } else if (n.startsWith("assets/")) {
                        write(assets.resolve(n.substring(7)), zip.getInputStream(e).readAllBytes());
                    } else if (n.equals("AndroidManifest.xml")) {
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(
                                new String(zip.getInputStream(e).readAllBytes(), "UTF-8"));
                        // A library with a package but no R.txt gets no R class.
                        if (m.find() && zip.getEntry("R.txt") != null) {
                            packages.put(m.group(1), new String(zip.getInputStream(zip.getEntry("R.txt")).readAllBytes(), "UTF-8"));
                        }
                    }
                }
            }
            // The directory exists only when at least one res/ entry was written, so libraries
            // without resources add no -S.
            if (Files.isDirectory(res)) {
                cmd.add("-S");
                cmd.add(res.toString());
            }
        }
        for (Path aar : list(target.resolve("aar/test"))) {
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                // Test AARs contribute only their classes.jar, into aar/test-classes, and no
                // resources or R.
                unjar(zip.getInputStream(zip.getEntry("classes.jar")), target.resolve("aar/test-classes"));
            }
        }
        // inheritIO sends aapt's output to the build's console; waitFor blocks until it exits.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Map<String, String> symbols = new HashMap<>();
        for (String line : Files.readAllLines(target.resolve("aar/R.txt"))) {
            // The limit of 4 keeps styleable arrays whole: "int[] styleable Foo { 0x1, 0x2 }"
            // splits into type, class, name and "{ 0x1, 0x2 }", keyed as "styleable Foo".
            String[] p = line.split(" ", 4);
            symbols.put(p[1] + " " + p[2], line);
        }
        for (Map.Entry<String, String> lib : packages.entrySet()) {
            writeR(rDir, lib.getKey(), lib.getValue(), symbols);
        }
    }

    /** AndroidX ids written as tags, and attrs that an earlier library defines, break aapt. */
    static String fixValues(String xml, String aar) {
        // Rewrites "<id name="x"/>" to "<item type="id" name="x"/>".
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        Matcher m = ATTR.matcher(xml);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            Matcher n = NAME.matcher(m.group(1));
            // An attr without a name attribute gets the name "".
            String name = n.find() ? n.group(1) : "", replacement = m.group();
            // Only an attr with format= or with child tags such as enum or flag values counts as a
            // definition; a bare <attr name="x"/> is a reference and is always kept.
            boolean defines = m.group(1).contains("format=") || (m.group(3) != null && m.group(3).contains("<"));
            // Example: library A defines color, adding "color" and "A:color". Library B then
            // defines color, so add fails and "B:color" is absent, and it is replaced. A later
            // values file of A defining color finds "A:color" and is kept.
            if (defines && !definedAttrs.add(name) && !definedAttrs.contains(aar + ":" + name)) {
                // Inside a styleable it becomes a reference; at the top it goes.
                boolean styleable = xml.lastIndexOf("<declare-styleable", m.start()) > xml.lastIndexOf("</declare-styleable>", m.start());
                replacement = styleable ? "<attr name=\"" + name + "\"/>" : "";
            } else if (defines) {
                // Marks this AAR as the owner, so its other values files may repeat the
                // definition.
                definedAttrs.add(aar + ":" + name);
            }
            // quoteReplacement keeps any $ or backslash in the XML literal rather than read as
            // group references.
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(out);
        return out.toString();
    }

    /** A library's R holds the names of its own R.txt with the values of the app's. */
    static void writeR(Path rDir, String pkg, String rTxt, Map<String, String> symbols) throws IOException {
        // A TreeMap emits the inner classes in alphabetical order of resource type.
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : rTxt.split("\n")) {
            String[] p = line.trim().split(" ", 4);
            // Skips lines with fewer than four fields, such as a blank trailing line.
            if (p.length < 4) continue;
            String resolved = symbols.get(p[1] + " " + p[2]);
            // Symbols the app's table lacks are left out of the library's R.
            if (resolved == null) continue;
            String value = resolved.split(" ", 4)[3];
            // A styleable value such as "{ 0x7f010001 }" becomes "new int[] { 0x7f010001 }" so it
            // compiles as an array initializer.
            if (value.startsWith("{")) value = "new int[] " + value;
            // The type and name come from the library's R.txt, while the value comes from the
            // app's table.
            types.computeIfAbsent(p[1], k -> new StringBuilder()).append("    public static ")
                    .append(p[0]).append(' ').append(p[2]).append(" = ").append(value).append(";\n");
        }
        StringBuilder java = new StringBuilder("package " + pkg + ";\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
            java.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
        }
        // Package a.b is written to rDir/a/b/R.java.
        write(rDir.resolve(pkg.replace('.', '/') + "/R.java"), java.append("}\n").toString().getBytes("UTF-8"));
    }

    static void unjar(InputStream in, Path dir) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            // readAllBytes reads only to the end of the current entry; jar manifests are skipped.
            if (!e.isDirectory() && !e.getName().endsWith("MANIFEST.MF")) write(dir.resolve(e.getName()), jar.readAllBytes());
        }
    }

    static void write(Path file, byte[] data) throws IOException {
        // Creates missing parent directories first; Files.write then replaces any existing file.
        Files.createDirectories(file.getParent());
        Files.write(file, data);
    }

    static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (var walk = Files.walk(from)) {
            for (Path p : (Iterable<Path>) walk.filter(Files::isRegularFile)::iterator) {
                // The path relative to from is resolved under to, keeping the directory layout.
                write(to.resolve(from.relativize(p).toString()), Files.readAllBytes(p));
            }
        }
    }

    static List<Path> list(Path dir) throws IOException {
        List<Path> out = new ArrayList<>();
        // Sorted for a stable order; a missing directory yields an empty list.
        if (Files.isDirectory(dir)) try (var s = Files.list(dir)) { s.sorted().forEach(out::add); }
        return out;
    }
}
