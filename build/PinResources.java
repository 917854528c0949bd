/*
 * Reads every int constant of R.java into a "type/name" to hex map, then walks each res/ folder to
 * collect the resources it declares, keyed the same way. Every id of R.java goes into both output
 * files. Every other collected resource is looked up in R.java and, when found, is pinned to that
 * number in public.xml. Any resource that isn't found is gathered, and the run ends with exit
 * status 1 before either file is written. main takes the numbers from readR, and readValues fills
 * the shared sorted map for values folders.
 */
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Build step: pins every resource that res/ holds to its value in R.java.
 * Writes public.xml (one entry a shipped resource) and ids.xml (every id of R.java) into the given
 * folder, and fails when res/ holds a resource that R.java lacks, since aapt would give it a number
 * that R.java may hold for another name.
 * Usage: java PinResources.java R.java resDir outValuesDir
 */
public class PinResources {
	public static void main(String[] args) throws Exception {
		Map<String, String> rIds = readR(new File(args[0]));
		// Sorted by key, so repeated runs over the same res/ write entries in the same order, and
		// a resource found in several qualifier folders lands on one key.
		Map<String, String> shipped = new TreeMap<String, String>(); // "type/name" -> name in R.java form
		File[] dirs = new File(args[1]).listFiles();
		for (File dir : dirs == null ? new File[0] : dirs) {
			// The qualifier suffix is dropped: "drawable-hdpi" and "drawable" both give type
			// "drawable".
			String type = dir.getName().split("-")[0];
			for (File f : dir.listFiles()) {
				if (type.equals("values")) {
					readValues(f, shipped);
				} else if (!f.getName().startsWith(".")) {
					// Dotfiles are skipped, and the name ends at its first dot, so "icon.9.png"
					// gives "icon".
					String name = f.getName().replaceFirst("\\..*$", "");
					shipped.put(type + "/" + name, name);
				}
			}
		}
		StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		List<String> unknown = new ArrayList<String>();
		// Every id constant is written to both files in R.java order, whether or not res/ declares
		// it.
		for (Map.Entry<String, String> e : rIds.entrySet()) {
			String[] tn = e.getKey().split("/");
			if (tn[0].equals("id")) {
				ids.append("\t<item type=\"id\" name=\"").append(tn[1]).append("\" />\n");
				pub.append(entry("id", tn[1], e.getValue()));
			}
		}
		for (Map.Entry<String, String> e : shipped.entrySet()) {
			String type = e.getKey().substring(0, e.getKey().indexOf('/'));
			String name = e.getKey().substring(type.length() + 1);
			// R.java spells dots in names as underscores, so a style "Theme.Light" is looked up as
			// "style/Theme_Light", while public.xml keeps the dotted name.
			String id = rIds.get(type + "/" + e.getValue().replace('.', '_'));
			// Ids were already written from R.java above, and skipping them here keeps public.xml
			// free of duplicates.
			if (type.equals("id")) {
				continue;
			}
			if (id == null) {
				unknown.add(e.getKey());
			} else {
				pub.append(entry(type, name, id));
			}
		}
		// Exiting here leaves any earlier public.xml and ids.xml in the output folder as they
		// were.
		if (!unknown.isEmpty()) {
			System.err.println("PinResources: res/ holds resources that R.java lacks: " + unknown);
			System.exit(1);
		}
		pub.append("</resources>\n");
		ids.append("</resources>\n");
		Files.write(new File(args[2], "public.xml").toPath(), pub.toString().getBytes(StandardCharsets.UTF_8));
		Files.write(new File(args[2], "ids.xml").toPath(), ids.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String entry(String type, String name, String id) {
		return "\t<public type=\"" + type + "\" name=\"" + name + "\" id=\"" + id + "\" />\n";
	}

	/** "type/name" -> hex id, for every int constant of R.java. */
	private static Map<String, String> readR(File r) throws IOException {
		Map<String, String> ids = new LinkedHashMap<String, String>();
		String type = null;
		// A field takes the type of the latest class line above it, and fields before any class
		// line are dropped. Array fields such as "static final int[] x" don't match, since the
		// pattern needs a space right after "int".
		Pattern cls = Pattern.compile("static final class (\\w+)");
		Pattern field = Pattern.compile("static final int (\\w+) = (0x[0-9a-fA-F]+);");
		for (String line : Files.readAllLines(r.toPath(), StandardCharsets.UTF_8)) {
			Matcher m = cls.matcher(line);
			if (m.find()) {
				type = m.group(1);
			}
			m = field.matcher(line);
			if (m.find() && type != null) {
				ids.put(type + "/" + m.group(1), m.group(2));
			}
		}
		return ids;
	}

	/**
	 * Only direct children of the root element count. A declare-styleable adds its own attrs that
	 * lack the "android:" prefix, but not itself. An item takes its type from its type attribute,
	 * and any "-array" tag counts as array, so <string-array name="a"> gives "array/a".
	 */
	private static void readValues(File f, Map<String, String> shipped) throws Exception {
		if (!f.getName().endsWith(".xml")) {
			return;
		}
		NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f)
				.getDocumentElement().getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (!(n instanceof Element)) {
				continue;
			}
			Element el = (Element) n;
			String tag = el.getTagName();
			String name = el.getAttribute("name");
			if (tag.equals("declare-styleable")) {
				NodeList attrs = el.getElementsByTagName("attr");
				for (int j = 0; j < attrs.getLength(); j++) {
					String an = ((Element) attrs.item(j)).getAttribute("name");
					if (!an.startsWith("android:")) {
						shipped.put("attr/" + an, an);
					}
				}
				continue;
			}
			String type = tag.equals("item") ? el.getAttribute("type")
					: tag.endsWith("-array") ? "array" : tag;
			// An item with no type attribute yields an empty type and is skipped too.
			if (tag.equals("public") || tag.equals("skip") || tag.equals("eat-comment") || type.isEmpty()) {
				continue;
			}
			shipped.put(type + "/" + name, name);
		}
	}
}
