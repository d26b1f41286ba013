/*
 * Unpacks the jars of the AARs in target/aars and target/test-aars into classes and test-classes,
 * copies each AAR's res folder into aar-res and patches it, then runs aapt once over the app's and
 * the libraries' resources. A stamp of the AAR names and this source's size decides whether the
 * class folders and copied resources are rebuilt; the R sources, the resource APK and the test
 * config are made again on every run. readFrameworkAttrs must fill frameworkAttrs before
 * rewriteRes runs, since its filters drop every android: attribute missing from that set.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step (run by Maven at generate-sources): puts the classes of the AAR libraries on the class path,
 * rewrites their resources for Debian's aapt (v1, framework API 29), and links the app's resources into
 * R classes and a resource APK that Robolectric reads through com/android/tools/test_config.properties.
 */
public class PrepareAndroid {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String APP_PACKAGE = "com.lanvedor.space.packs";
    /**
     * Set by main and read by the other methods, so they work only after main has resolved them.
     */
    static Path base, target;
    /**
     * With an empty set, rewriteRes would remove every android: attribute and style item.
     */
    static Set<String> frameworkAttrs = new HashSet<>();

    public static void main(String[] args) throws Exception {
        // args[0] is the project folder and args[1] the build output folder; making them absolute
        // keeps the paths written into test_config.properties valid from any working folder.
        base = Paths.get(args[0]).toAbsolutePath();
        target = Paths.get(args[1]).toAbsolutePath();
        List<Path> aars = list(target.resolve("aars"));
        Set<String> mainNames = aars.stream().map(p -> p.getFileName().toString()).collect(Collectors.toSet());
        // A test AAR with the same file name as a main one is dropped, so its classes land only in
        // classes.
        List<Path> testAars = list(target.resolve("test-aars")).stream()
                .filter(p -> !mainNames.contains(p.getFileName().toString())).collect(Collectors.toList());

        // The stamp holds the sorted main names, "--", the sorted test names, "--" and this file's
        // size in bytes; adding or removing an AAR, or an edit that changes the size, makes the
        // run fresh.
        String stamp = String.join("\n", mainNames.stream().sorted().collect(Collectors.toList())) + "\n--\n"
                + testAars.stream().map(p -> p.getFileName().toString()).sorted().collect(Collectors.joining("\n"))
                + "\n--\n" + Files.size(base.resolve("tools/PrepareAndroid.java"));
        Path stampFile = target.resolve("aar-stamp.txt");
        // The stamp is written last, after aapt succeeds, so a run that fails before that leaves
        // the old stamp in place.
        boolean fresh = !Files.exists(stampFile) || !Files.readString(stampFile).equals(stamp);
        if (fresh) {
            delete(target.resolve("classes"));
            delete(target.resolve("test-classes"));
            delete(target.resolve("aar-res"));
            for (Path aar : aars) extractClasses(aar, target.resolve("classes"));
            for (Path aar : testAars) extractClasses(aar, target.resolve("test-classes"));
        }

        // Runs even when the copied resources are reused, because frameworkAttrs lives only in
        // memory.
        readFrameworkAttrs();
        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path out = target.resolve("aar-res").resolve(name);
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                String pkg = manifestPackage(zip);
                boolean hasRes = zip.stream().anyMatch(e -> e.getName().startsWith("res/") && !e.isDirectory());
                ZipEntry rtxt = zip.getEntry("R.txt");
                boolean hasRtxt = rtxt != null && rtxt.getSize() > 0;
                // An AAR counts only when it has a manifest package and either resource files or a
                // non-empty R.txt; one with only R.txt adds its package to --extra-packages but no
                // -S folder.
                if (pkg == null || !(hasRes || hasRtxt)) continue;
                // Keeps first-seen order without duplicates, so two AARs sharing a package give
                // one entry.
                if (!packages.contains(pkg)) packages.add(pkg);
                if (!hasRes) continue;
                // A cached folder was already rewritten when it was copied, so rewriteRes never
                // runs twice over it.
                if (fresh || !Files.exists(out)) {
                    delete(out);
                    for (ZipEntry e : Collections.list(zip.entries())) {
                        if (!e.getName().startsWith("res/") || e.isDirectory()) continue;
                        Path f = out.resolve(e.getName());
                        Files.createDirectories(f.getParent());
                        try (InputStream in = zip.getInputStream(e)) { Files.copy(in, f); }
                    }
                    rewriteRes(out.resolve("res"));
                }
                resDirs.add(out.resolve("res").toString());
            }
        }

        Path rDir = target.resolve("generated-sources/r");
        // Emptied each run so R classes of packages no longer linked do not linger.
        delete(rDir);
        Files.createDirectories(rDir);
        Path apk = target.resolve("resources.ap_");
        // -m puts the R sources in package folders under -J, and --auto-add-overlay lets the later
        // -S folders add resources the first lacks; aapt takes the leftmost match, so the app's
        // src/main/res wins over every library folder.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-S", base.resolve("src/main/res").toString()));
        for (String d : resDirs) { cmd.add("-S"); cmd.add(d); }
        if (Files.isDirectory(base.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString()); }
        // APP_PACKAGE is kept out of --extra-packages, whose colon-joined list names the packages
        // that get R classes besides the manifest's; for example [a.b, c.d] gives "a.b:c.d".
        packages.remove(APP_PACKAGE);
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        cmd.addAll(List.of("-J", rDir.toString(), "-F", apk.toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A failing aapt stops the run here, before the config and the stamp are written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Written every run, after aapt, because a fresh run deletes test-classes and the file
        // must point at the APK just built.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + apk + "\n" + "android_custom_package=" + APP_PACKAGE + "\n");
        Files.writeString(stampFile, stamp);
    }

    /**
     * A missing folder gives an empty list; only .aar files are kept, sorted by path, so the order
     * of -S folders stays the same between runs.
     */
    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return new ArrayList<>();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    static void delete(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse path order deletes children before their folders; a missing path is skipped.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }

    /** Unzips classes.jar and libs/*.jar of an AAR into a class folder. */
    static void extractClasses(Path aar, Path into) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                            // Jar manifests and signature files are skipped, so the jars' META-INF
                            // files are not all written into one folder.
                            if (c.isDirectory() || c.getName().startsWith("META-INF/")) continue;
                            Path f = into.resolve(c.getName()).normalize();
                            // An entry whose name normalizes to a path outside into is skipped.
                            if (!f.startsWith(into)) continue;
                            Files.createDirectories(f.getParent());
                            byte[] bytes = jar.readAllBytes();
                            if (c.getName().endsWith(".class")) bytes = jetify(bytes);
                            // Files.write replaces an existing file, so when two jars hold the
                            // same path the one read later wins.
                            Files.write(f, bytes);
                        }
                    }
                }
            }
        }
    }

    /** Support-library names that older AARs (SmartRefreshLayout, ARouter) were built against, and their AndroidX names. */
    static final String[][] JETIFY = {
            {"android/support/annotation/", "androidx/annotation/"},
            {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
            {"android/support/v4/view/", "androidx/core/view/"},
            {"android/support/v4/content/", "androidx/core/content/"},
            {"android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"},
            {"android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"},
            {"android/support/v4/app/", "androidx/core/app/"},
            {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
            {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
            {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
    };

    /** Rewrites the support-library names in a class file's constant pool to their AndroidX names. */
    static byte[] jetify(byte[] bytes) throws IOException {
        // ISO-8859-1 maps each byte to one char, so this finds the ASCII prefix anywhere in the
        // bytes; a class without it is returned unchanged.
        if (!new String(bytes, StandardCharsets.ISO_8859_1).contains("android/support/")) return bytes;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        // Magic number, then minor and major version, copied as two ints.
        out.writeInt(in.readInt());
        out.writeInt(in.readInt());
        // Pool entries are numbered from 1 to count - 1, hence the loop bounds.
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            int size;
            switch (tag) {
                case 1:
                    String text = in.readUTF();
                    // Rules apply in table order, so the ViewPager rule must come before the
                    // general android/support/v4/view/ one; swapped, ViewPager would become
                    // androidx/core/view/ViewPager.
                    for (String[] rule : JETIFY) text = text.replace(rule[0], rule[1]);
                    // writeUTF writes the new length, and other entries refer to this one by
                    // index, so a longer or shorter name needs no other change; above 65535
                    // encoded bytes it throws.
                    out.writeUTF(text);
                    continue;
                // Long and Double take 8 bytes and two pool slots, so i is advanced past the slot
                // that holds no entry.
                case 5: case 6: size = 8; i++; break;
                // Integer, Float, the field, method and interface-method refs, NameAndType,
                // Dynamic and InvokeDynamic: 4 bytes; MethodHandle is a kind byte plus an index;
                // the rest hold one 2-byte index.
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: size = 4; break;
                case 15: size = 3; break;
                default: size = 2;
            }
            byte[] entry = new byte[size];
            in.readFully(entry);
            out.write(entry);
        }
        // After the pool, the class refers to names only by pool index and the entry count is
        // unchanged, so the rest is copied byte for byte.
        in.transferTo(out);
        return buffer.toByteArray();
    }

    static String manifestPackage(ZipFile zip) throws IOException {
        ZipEntry m = zip.getEntry("AndroidManifest.xml");
        if (m == null) return null;
        String s = new String(zip.getInputStream(m).readAllBytes(), StandardCharsets.UTF_8);
        // Reads the package attribute from the AAR's manifest as plain text; with no match the AAR
        // is skipped in main.
        Matcher x = Pattern.compile("package=\"([^\"]+)\"").matcher(s);
        return x.find() ? x.group(1) : null;
    }

    static void readFrameworkAttrs() throws Exception {
        // Merging stderr into the read stream keeps a full error pipe from blocking aapt.
        Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
        // A dump line such as "spec resource 0x… android:attr/textColor:" adds textColor.
        Pattern attr = Pattern.compile("spec resource 0x\\w+ android:attr/(\\w+):");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            for (String l; (l = r.readLine()) != null; ) {
                Matcher m = attr.matcher(l);
                if (m.find()) frameworkAttrs.add(m.group(1));
            }
        }
        p.waitFor();
    }

    /**
     * Takes the API level of a folder qualifier: "values-night-v31" and "values-v31" both give 31.
     */
    static final Pattern VERSION = Pattern.compile("-v(\\d+)(?:-|$)");

    /** The rewrites that aapt v1 and an API 29 framework need. */
    static void rewriteRes(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        List<Path> dirs;
        try (Stream<Path> s = Files.list(res)) { dirs = s.collect(Collectors.toList()); }
        Map<String, String> macros = new HashMap<>();
        for (Path d : dirs) {
            Matcher v = VERSION.matcher(d.getFileName().toString());
            // Folders above the framework's API 29 are deleted, so values-v31 goes and values-v21
            // stays.
            if (v.find() && Integer.parseInt(v.group(1)) > 29) { delete(d); continue; }
            if (!d.getFileName().toString().startsWith("values")) continue;
            // Macros from all values folders are gathered before any file is rewritten, so a macro
            // defined in one file is inlined in every other.
            for (Path f : files(d)) {
                Matcher m = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>").matcher(Files.readString(f));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(x -> x.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String text = Files.readString(f);
                String t = text;
                boolean values = f.getParent().getFileName().toString().startsWith("values");
                t = t.replaceAll("<macro name=\"[^\"]+\">[^<]*</macro>", "");
                // Inlines a use in element text or in a quoted attribute; with macro m set to
                // @color/black, <item>@macro/m</item> becomes <item>@color/black</item>.
                for (Map.Entry<String, String> e : macros.entrySet()) t = t.replace("@macro/" + e.getKey() + "<", e.getValue() + "<").replace("\"@macro/" + e.getKey() + "\"", "\"" + e.getValue() + "\"");
                if (values) {
                    // <id name="a"/> becomes <item type="id" name="a"/>, and the next line does
                    // the same for an id with a body.
                    t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                    t = t.replaceAll("<id name=\"([^\"]+)\"\\s*>([^<]*)</id>", "<item type=\"id\" name=\"$1\">$2</item>");
                    // Only unitless numbers match: <dimen name="x">0.5</dimen> becomes a float
                    // item and 50% a fraction item, while 16dp stays as it is.
                    t = t.replaceAll("<dimen name=\"([^\"]+)\">(-?[0-9.]+)</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"float\">$2</item>");
                    t = t.replaceAll("<dimen name=\"([^\"]+)\">(-?[0-9.]+%)</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                    // A style item naming android:foo stays only when foo is a framework
                    // attribute; otherwise it goes with its body, up to the first </item>.
                    t = replace(t, "<item name=\"android:(\\w+)\"\\s*/>|<item name=\"android:(\\w+)\"[^>]*>.*?</item>", m -> known(m) ? m.group() : "");
                    // An attr declaration naming a known android: attribute is cut to a bare
                    // reference, lStar becomes the local float attr android_lStar, and any other
                    // is removed.
                    t = replace(t, "<attr\\s[^>]*?name=\"android:(\\w+)\"[^>]*?/>", m -> {
                        if (frameworkAttrs.contains(m.group(1))) return "<attr name=\"android:" + m.group(1) + "\"/>";
                        if (m.group(1).equals("lStar")) return "<attr name=\"android_lStar\" format=\"float\"/>";
                        return "";
                    });
                } else {
                    // In layouts and other non-values files, @id/x becomes @+id/x, so aapt creates
                    // ids that no values file declares.
                    t = t.replaceAll("\"@id/", "\"@+id/");
                    // Drops, with its leading space, each android:foo="…" whose name is not a
                    // framework attribute; xmlns:android does not match, since "android:" there
                    // follows "xmlns:" rather than whitespace.
                    t = replace(t, "\\sandroid:(\\w+)\\s*=\\s*\"[^\"]*\"", m -> frameworkAttrs.contains(m.group(1)) ? m.group() : "");
                }
                // Files are written only when a rewrite changed them.
                if (!t.equals(text)) Files.writeString(f, t);
            }
        }
    }

    static boolean known(Matcher m) {
        // Each alternative of the item pattern captures the name in its own group, and only the
        // one that matched is non-null.
        String name = m.group(1) != null ? m.group(1) : m.group(2);
        return frameworkAttrs.contains(name);
    }

    static String replace(String text, String regex, java.util.function.Function<Matcher, String> f) {
        // Unlike replaceAll, this computes each replacement from its match; DOTALL lets . span
        // lines, and quoteReplacement keeps $ and \ in the result literal.
        Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(f.apply(m)));
        m.appendTail(sb);
        return sb.toString();
    }

    static List<Path> files(Path d) throws IOException {
        // Only regular files directly inside d; subfolders are not walked.
        try (Stream<Path> s = Files.list(d)) { return s.filter(Files::isRegularFile).collect(Collectors.toList()); }
    }
}
