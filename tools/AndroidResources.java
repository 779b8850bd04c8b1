/*
 * Build helper, run by Maven (exec-maven-plugin) in generate-sources as a single-file Java program:
 *
 *   java tools/AndroidResources.java <basedir> <builddir> <framework-res.apk> <android-all.jar>
 *
 * Input: the AARs that maven-dependency-plugin copied to <builddir>/aar-files.
 * It:
 *  1. unpacks classes.jar (and libs/*.jar) of every AAR into <builddir>/classes, so that kotlinc,
 *     javac and surefire see them (Maven puts no AAR on a class path);
 *  2. builds a tiny "android" attr package for framework attrs newer than the API 29
 *     framework-res.apk that Debian ships (e.g. android:lStar), with their real ids read from
 *     android-all's android.R$attr, so aapt can resolve them;
 *  3. pins the ids of the checked-in app R.java with a generated values/public.xml;
 *  4. runs aapt (v1) over the app's res + every AAR's res into <builddir>/android/resources.ap_,
 *     generating R.java for every library package (--extra-packages) with the final ids;
 *  5. drops the generated app R.java (the checked-in one is used), fails if the checked-in ids
 *     differ from the compiled table, and compiles the library R classes into <builddir>/classes;
 *  6. writes com/android/tools/test_config.properties for Robolectric into <builddir>/test-classes.
 */
import java.io.*;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.tools.*;

/**
 * Builds a compiled resource table and R classes from the app's res and its AARs' res for a plain
 * JVM build, then points Robolectric's test config at them. main runs its steps in a fixed order:
 * later steps read what earlier ones left under the work dir (unpacked res dirs, the supplement
 * apk, R.txt). The ids parsed from the checked-in R.java are pinned before aapt runs and compared
 * with its table afterwards. A .stamp file written last lets a rerun skip all work while no input
 * is newer. Failed checks and tool runs call fail, which exits the JVM with status 1 instead of
 * throwing.
 */
public class AndroidResources {
  /**
   * Captures the first package="..." value, with optional spaces around '='; used for both the app
   * manifest and each AAR's manifest.
   */
  static final Pattern PKG = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"");

  public static void main(String[] args) throws Exception {
    Path base = Paths.get(args[0]).toAbsolutePath();
    Path out = Paths.get(args[1]).toAbsolutePath();
    Path frameworkRes = Paths.get(args[2]);
    Path androidAll = Paths.get(args[3]);
    // Taken from the AAPT environment variable, else the name aapt as resolved by ProcessBuilder
    // on PATH.
    String aapt = System.getenv().getOrDefault("AAPT", "aapt");
    // Checked first because the attr dump in step 2 and the main aapt run both read this apk.
    if (!Files.isRegularFile(frameworkRes)) {
      fail(frameworkRes + " missing: apt-get install -y aapt android-framework-res");
    }

    Path manifest = base.resolve("src/main/AndroidManifest.xml");
    Path appRes = base.resolve("src/main/res");
    Path assets = base.resolve("src/main/assets");
    String appPkg = firstMatch(PKG, read(manifest));
    // The checked-in R class sits under the manifest package, e.g. package a.b gives
    // src/main/java/a/b/R.java.
    Path appR = base.resolve("src/main/java/" + appPkg.replace('.', '/') + "/R.java");
    Path aarDir = out.resolve("aar-files");
    Path work = out.resolve("android");
    Path classes = out.resolve("classes");
    Path gen = work.resolve("r-src");
    Path apk = work.resolve("resources.ap_");
    Path stamp = work.resolve(".stamp");

    // This tool's own source is an input too, so editing it forces a full rebuild.
    List<Path> inputs = new ArrayList<>(List.of(base.resolve("pom.xml"), manifest, appR, aarDir,
        base.resolve("tools/AndroidResources.java")));
    if (Files.isDirectory(appRes)) inputs.add(appRes);
    if (Files.isDirectory(assets)) inputs.add(assets);
    // Skips all work when the stamp is newer than every file under the inputs and the classes dir
    // exists; the test config is still rewritten, as it lives under test-classes, outside the work
    // dir.
    if (Files.exists(stamp) && Files.isDirectory(classes)
        && newest(inputs) < Files.getLastModifiedTime(stamp).toMillis()) {
      System.out.println("[android] resources up to date");
      writeTestConfig(out, manifest, apk, appPkg);
      return;
    }
    // Starts from an empty work dir so nothing from an earlier run mixes in; the classes dir is
    // only created, never cleared.
    deleteTree(work);
    Files.createDirectories(work);
    Files.createDirectories(classes);

    // 1. unpack AARs
    List<String> resDirs = new ArrayList<>();
    List<String> rPackages = new ArrayList<>();
    List<Path> aars;
    try (Stream<Path> s = Files.list(aarDir)) {
      // Sorted so the res dir list, and with it the order of -S and --extra-packages, is the same
      // on every run.
      aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
    }
    for (Path aar : aars) {
      String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
      Path dir = work.resolve("aars").resolve(name);
      Files.createDirectories(dir);
      String pkg = null;
      boolean hasSymbols = false;
      try (ZipFile zip = new ZipFile(aar.toFile())) {
        for (ZipEntry e : Collections.list(zip.entries())) {
          String n = e.getName();
          if (e.isDirectory()) continue;
          // All jars unpack into the one shared classes dir; an entry that two jars share ends up
          // with the later jar's copy, since unjar replaces existing files.
          if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
            try (InputStream in = zip.getInputStream(e)) { unjar(in, classes); }
          } else if (n.startsWith("res/")) {
            Path t = dir.resolve(n);
            Files.createDirectories(t.getParent());
            try (InputStream in = zip.getInputStream(e)) {
              byte[] bytes = in.readAllBytes();
              // Only values XMLs go through toAaptV1; every other res file is copied byte for
              // byte.
              if (n.startsWith("res/values") && n.endsWith(".xml")) {
                bytes = toAaptV1(new String(bytes, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
              }
              Files.write(t, bytes);
            }
          } else if (n.equals("AndroidManifest.xml")) {
            try (InputStream in = zip.getInputStream(e)) {
              pkg = firstMatch(PKG, new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
          } else if (n.equals("R.txt")) {
            // Only a non-empty R.txt counts, so an AAR that declares no symbols gets no R class of
            // its own.
            try (InputStream in = zip.getInputStream(e)) { hasSymbols = in.readAllBytes().length > 0; }
          }
        }
      }
      Path res = dir.resolve("res");
      // A res tree holding no regular file is not passed to aapt.
      if (Files.isDirectory(res) && hasFiles(res)) resDirs.add(res.toString());
      // A package needs symbols and a manifest; the app's own package and a package already listed
      // by an earlier AAR are skipped, so --extra-packages names each package once.
      if (hasSymbols && pkg != null && !pkg.equals(appPkg) && !rPackages.contains(pkg)) rPackages.add(pkg);
    }

    // 2. framework attrs missing from the API 29 framework-res.apk
    Set<String> fwAttrs = new HashSet<>();
    // Names of every attr the given framework-res.apk defines, scraped from aapt's resource dump.
    Matcher fm = Pattern.compile("android:attr/([A-Za-z0-9_]+)")
        .matcher(run(List.of(aapt, "dump", "resources", frameworkRes.toString()), true));
    while (fm.find()) fwAttrs.add(fm.group(1));
    Set<String> used = new TreeSet<>();
    List<Path> scanRoots = new ArrayList<>();
    for (String r : resDirs) scanRoots.add(Paths.get(r));
    if (Files.isDirectory(appRes)) scanRoots.add(appRes);
    // Matches android:foo and ?android:attr/foo, but not @android:... references or a name glued
    // to a word character; e.g. android:layout_width yields layout_width. Non-attr names such as
    // color from ?android:color/x also get through and are sorted out below.
    Pattern ref = Pattern.compile("(?<![@\\w])android:(?:attr/)?([A-Za-z0-9_]+)");
    for (Path root : scanRoots) {
      try (Stream<Path> s = Files.walk(root)) {
        for (Path f : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
          Matcher m = ref.matcher(read(f));
          while (m.find()) used.add(m.group(1));
        }
      }
    }
    Map<String, Integer> newAttrs = new TreeMap<>();
    // A null parent keeps the JDK's own class path out of the lookup, so android.R$attr can come
    // only from the android-all jar.
    try (URLClassLoader cl = new URLClassLoader(new URL[] {androidAll.toUri().toURL()}, null)) {
      Class<?> rAttr = Class.forName("android.R$attr", false, cl);
      // Only names used in some XML and absent from the framework apk are looked up; a static
      // field of that name holds the attr's real id.
      for (String n : used) {
        if (fwAttrs.contains(n)) continue;
        try {
          Field f = rAttr.getField(n);
          if (Modifier.isStatic(f.getModifiers())) newAttrs.put(n, f.getInt(null));
        } catch (NoSuchFieldException ignored) {
          // not an attr (e.g. a style or color name); aapt will report it if it is really missing
        }
      }
    }
    List<String> includes = new ArrayList<>(List.of("-I", frameworkRes.toString()));
    // Builds a small apk whose package is android, declaring each missing attr with a broad format
    // and its real id as a public id; Integer.toHexString drops leading zeros, so a field holding
    // 16843008 is written as id="0x1010000", the same value.
    if (!newAttrs.isEmpty()) {
      System.out.println("[android] framework attrs newer than framework-res.apk: " + newAttrs.keySet());
      Path sup = work.resolve("framework-supplement");
      Files.createDirectories(sup.resolve("res/values"));
      write(sup.resolve("AndroidManifest.xml"),
          "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
      StringBuilder sb = new StringBuilder("<resources>\n");
      for (Map.Entry<String, Integer> e : newAttrs.entrySet()) {
        sb.append("  <attr name=\"").append(e.getKey())
            .append("\" format=\"reference|color|dimension|float|integer|boolean|string|fraction\"/>\n");
        sb.append("  <public type=\"attr\" name=\"").append(e.getKey())
            .append("\" id=\"0x").append(Integer.toHexString(e.getValue())).append("\"/>\n");
      }
      write(sup.resolve("res/values/attrs.xml"), sb.append("</resources>\n").toString());
      Path supApk = work.resolve("framework-supplement.apk");
      run(List.of(aapt, "package", "-f", "-x", "-M", sup.resolve("AndroidManifest.xml").toString(),
          "-S", sup.resolve("res").toString(), "-F", supApk.toString()), false);
      // The supplement is added as a second -I so the main aapt run can resolve these attrs.
      includes.addAll(List.of("-I", supApk.toString()));
    }

    // 3. app res + generated public.xml pinning the checked-in ids
    Map<String, Map<String, String>> checkedIn = parseRJava(read(appR));
    Path appResCopy = work.resolve("app-res");
    if (Files.isDirectory(appRes)) copyTree(appRes, appResCopy);
    Files.createDirectories(appResCopy.resolve("values"));
    // names defined by the app's and the libraries' res ("type/Sanitized_name" -> real name)
    Map<String, String> realNames = resourceNames(appResCopy);
    for (String r : resDirs) resourceNames(Paths.get(r)).forEach(realNames::putIfAbsent);
    StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
    List<String> unknown = new ArrayList<>();
    for (Map.Entry<String, Map<String, String>> t : checkedIn.entrySet()) {
      for (Iterator<Map.Entry<String, String>> it = t.getValue().entrySet().iterator(); it.hasNext(); ) {
        Map.Entry<String, String> f = it.next();
        // R.java fields replace '.' with '_', so a field style.Theme_App is looked up as
        // style/Theme_App and pinned under its real name, e.g. Theme.App.
        String real = realNames.get(t.getKey() + "/" + f.getKey());
        if (real == null) {
          // no such resource any more: it cannot be pinned (aapt would fail); leave it out, but say so
          unknown.add(t.getKey() + "." + f.getKey());
          it.remove();
          continue;
        }
        pub.append("  <public type=\"").append(t.getKey()).append("\" name=\"").append(real)
            .append("\" id=\"").append(f.getValue()).append("\"/>\n");
      }
    }
    if (!unknown.isEmpty()) {
      System.out.println("[android] WARNING: R.java fields with no resource behind them (not pinned): " + unknown);
    }
    // Written into the copy of the app res, leaving src/main/res untouched.
    write(appResCopy.resolve("values/zz_generated_public.xml"), pub.append("</resources>\n").toString());

    // 4. aapt
    Files.createDirectories(gen);
    // -m puts each R.java under its package path in gen; --output-text-symbols writes the R.txt
    // that step 5 reads from the work dir.
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "-M", manifest.toString()));
    cmd.addAll(includes);
    cmd.addAll(List.of("-S", appResCopy.toString()));
    for (String r : resDirs) cmd.addAll(List.of("-S", r));
    if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
    cmd.addAll(List.of("-F", apk.toString(), "-J", gen.toString(), "--output-text-symbols", work.toString()));
    // Packages are joined with ':', giving one generated R.java per library package besides the
    // app's own.
    if (!rPackages.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", rPackages)));
    run(cmd, false);

    // 5. verify checked-in ids, drop the generated app R, compile library R classes
    Map<String, Map<String, String>> table = parseRTxt(read(work.resolve("R.txt")));
    List<String> errors = new ArrayList<>();
    for (Map.Entry<String, Map<String, String>> t : checkedIn.entrySet()) {
      for (Map.Entry<String, String> f : t.getValue().entrySet()) {
        String actual = table.getOrDefault(t.getKey(), Map.of()).get(f.getKey());
        // Compared as numbers, so hex and decimal spellings of one id agree: 0x7f010000 and
        // 2130771968 both decode to 2130771968. A field missing from the table is an error too.
        if (actual == null || Long.decode(actual).longValue() != Long.decode(f.getValue()).longValue()) {
          errors.add(t.getKey() + "." + f.getKey() + ": R.java " + f.getValue() + ", table " + actual);
        }
      }
    }
    if (!errors.isEmpty()) fail("checked-in R.java disagrees with the resource table:\n  " + String.join("\n  ", errors));
    // Removes aapt's app R.java so the checked-in one is the only app R class that gets compiled.
    Files.deleteIfExists(gen.resolve(appPkg.replace('.', '/') + "/R.java"));
    List<File> rSources;
    try (Stream<Path> s = Files.walk(gen)) {
      rSources = s.filter(p -> p.toString().endsWith(".java")).map(Path::toFile).collect(Collectors.toList());
    }
    if (!rSources.isEmpty()) {
      JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
      try (StandardJavaFileManager fmgr = javac.getStandardFileManager(null, null, StandardCharsets.UTF_8)) {
        // Library R classes are compiled into the same classes dir as the unpacked AAR classes;
        // -implicit:none writes no class files for sources found only by reference.
        boolean ok = javac.getTask(null, fmgr, null,
            List.of("-d", classes.toString(), "--release", "8", "-nowarn", "-Xlint:-options", "-implicit:none"),
            null, fmgr.getJavaFileObjectsFromFiles(rSources)).call();
        if (!ok) fail("javac failed on generated R classes");
      }
    }
    System.out.println("[android] " + aars.size() + " AARs, " + resDirs.size() + " res dirs, R classes for "
        + rPackages.size() + " library packages, table " + apk);

    // The stamp is written last, so a run that exits through fail leaves none and the next run
    // redoes everything.
    writeTestConfig(out, manifest, apk, appPkg);
    write(stamp, "");
  }

  /** aapt2-only shorthand that aapt v1 rejects. */
  static String toAaptV1(String xml) {
    // <id name="x"/>  ->  <item type="id" name="x"/>
    return xml.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
        .replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
  }

  /**
   * Points Robolectric at the source manifest, the resource table from step 4 and the app package.
   */
  static void writeTestConfig(Path out, Path manifest, Path apk, String pkg) throws IOException {
    Path p = out.resolve("test-classes/com/android/tools/test_config.properties");
    Files.createDirectories(p.getParent());
    write(p, "android_merged_manifest=" + manifest + "\n"
        + "android_resource_apk=" + apk + "\n"
        + "android_custom_package=" + pkg + "\n");
  }

  /** type -> field -> id (hex or decimal, one or more a declaration), from a checked-in R.java (styleable skipped). */
  static Map<String, Map<String, String>> parseRJava(String src) {
    // TreeMaps keep types and fields sorted, so the generated public.xml has the same order on
    // every run.
    Map<String, Map<String, String>> m = new TreeMap<>();
    // A matched class body may contain no braces except empty {} pairs.
    Matcher c = Pattern.compile("static\\s+(?:final\\s+)?class\\s+(\\w+)\\s*\\{((?:[^{}]|\\{\\s*\\})*)\\}").matcher(src);
    while (c.find()) {
      if (c.group(1).equals("styleable")) continue;
      // Captures every name = number pair in the body, hex or decimal, so a declaration like a =
      // 1, b = 2 yields both fields.
      Matcher f = Pattern.compile("(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)").matcher(c.group(2));
      while (f.find()) m.computeIfAbsent(c.group(1), k -> new TreeMap<>()).put(f.group(1), f.group(2));
    }
    return m;
  }

  static Map<String, Map<String, String>> parseRTxt(String txt) {
    Map<String, Map<String, String>> m = new HashMap<>();
    for (String line : txt.split("\n")) {
      // A line such as int string app_name 0x7f0b0001 gives string, app_name, 0x7f0b0001; int[]
      // lines fail the equals("int") check and are skipped.
      String[] p = line.trim().split("\\s+", 4);
      if (p.length == 4 && p[0].equals("int")) m.computeIfAbsent(p[1], k -> new HashMap<>()).put(p[2], p[3]);
    }
    return m;
  }

  /** "type/Sanitized_name" -> real resource name (R.java turns '.' into '_'). */
  static Map<String, String> resourceNames(Path res) throws IOException {
    Map<String, String> m = new HashMap<>();
    Pattern tag = Pattern.compile("<([A-Za-z][\\w-]*)\\b([^>]*)>");
    Pattern nameAttr = Pattern.compile("\\bname\\s*=\\s*\"([^\"]+)\"");
    Pattern typeAttr = Pattern.compile("\\btype\\s*=\\s*\"([^\"]+)\"");
    try (Stream<Path> s = Files.walk(res)) {
      for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
        // The resource type is the folder name before its first '-', e.g. drawable-hdpi gives
        // drawable and values-v21 gives values.
        String type = f.getParent().getFileName().toString().split("-")[0];
        if (type.equals("values")) {
          Matcher x = tag.matcher(read(f));
          while (x.find()) {
            Matcher n = nameAttr.matcher(x.group(2));
            if (!n.find()) continue;
            String t = x.group(1);
            Matcher ty = typeAttr.matcher(x.group(2));
            // Tag to type: <item type="id"> gives id, any *-array gives array, declare-styleable
            // gives styleable, and enum or flag values give id; other tags such as string or style
            // keep their own name.
            if (t.equals("item") && ty.find()) t = ty.group(1);
            else if (t.endsWith("-array")) t = "array";
            else if (t.equals("declare-styleable")) t = "styleable";
            else if (t.equals("enum") || t.equals("flag")) t = "id";
            m.putIfAbsent(t + "/" + n.group(1).replace('.', '_'), n.group(1));
          }
        } else {
          // A file's resource name is everything before its first dot, so icon.9.png gives
          // drawable/icon in a drawable folder.
          String n = f.getFileName().toString().replaceAll("\\..*$", "");
          m.put(type + "/" + n, n);
          if (f.toString().endsWith(".xml")) {
            // Ids declared inline with @+id/ in layouts and other XML files count as id resources
            // too.
            Matcher ids = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)").matcher(read(f));
            while (ids.find()) m.put("id/" + ids.group(1).replace('.', '_'), ids.group(1));
          }
        }
      }
    }
    return m;
  }

  static void unjar(InputStream in, Path dest) throws IOException {
    ZipInputStream z = new ZipInputStream(in);
    for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
      String n = e.getName();
      // Skips directories, the jar manifest, module-info classes and META-INF signature files, so
      // only class files and other resources reach the shared classes dir.
      if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")
          || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
      // An entry whose normalized path leaves dest, e.g. ../x, is skipped instead of written
      // outside it.
      Path t = dest.resolve(n).normalize();
      if (!t.startsWith(dest)) continue;
      Files.createDirectories(t.getParent());
      // Copies only the current entry; ZipInputStream stops at the entry's end.
      Files.copy(z, t, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  static String run(List<String> cmd, boolean capture) throws IOException, InterruptedException {
    // stderr is merged into stdout, and the output is read to its end before waitFor, so the
    // process cannot stall on a full pipe.
    ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
    Process p;
    try {
      p = pb.start();
    } catch (IOException e) {
      fail(cmd.get(0) + " not found: apt-get install -y aapt android-framework-res");
      // fail returns void, so this return is needed for p to be definitely assigned in the code
      // that follows.
      return null;
    }
    String text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = p.waitFor();
    if (rc != 0) {
      // A non-zero exit ends the build with the full command and everything it printed.
      fail(String.join(" ", cmd) + "\nexited " + rc + ":\n" + text);
    }
    // With capture set, the output is only returned, as for the resource dump.
    if (!capture && !text.isBlank()) {
      // aapt v1 warns a lot; show only lines that are not the known noise
      for (String l : text.split("\n")) {
        if (!l.contains("ResourceType W") && !l.isBlank()) System.out.println("[aapt] " + l);
      }
    }
    return text;
  }

  /**
   * Walks each path recursively, directories included; missing paths are skipped, and 0 comes back
   * when none exists.
   */
  static long newest(List<Path> paths) throws IOException {
    long max = 0;
    for (Path p : paths) {
      if (!Files.exists(p)) continue;
      try (Stream<Path> s = Files.walk(p)) {
        for (Path f : s.collect(Collectors.toList())) max = Math.max(max, Files.getLastModifiedTime(f).toMillis());
      }
    }
    return max;
  }

  static boolean hasFiles(Path dir) throws IOException {
    try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
  }

  static void copyTree(Path from, Path to) throws IOException {
    try (Stream<Path> s = Files.walk(from)) {
      for (Path p : s.collect(Collectors.toList())) {
        // Files.walk yields the root before its contents, so each directory is created before the
        // files in it are copied.
        Path t = to.resolve(from.relativize(p).toString());
        if (Files.isDirectory(p)) Files.createDirectories(t);
        else Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      // Reverse order puts every file before its parent directory, so each directory is empty when
      // it is deleted.
      for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
    }
  }

  static String firstMatch(Pattern p, String s) {
    Matcher m = p.matcher(s);
    // On no match fail exits the JVM, so group(1) is never reached without a match.
    if (!m.find()) fail("no match for " + p);
    return m.group(1);
  }

  static String read(Path p) throws IOException { return Files.readString(p, StandardCharsets.UTF_8); }

  static void write(Path p, String s) throws IOException { Files.writeString(p, s, StandardCharsets.UTF_8); }

  /**
   * Exits instead of throwing, so main stops at the first failed check and writes no stamp.
   */
  static void fail(String msg) {
    System.err.println("[android] ERROR: " + msg);
    System.exit(1);
  }
}
