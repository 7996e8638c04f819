/*
 * Keeps per-site ad rules in a UTF-8 text file on external storage. read() parses the whole file
 * into groups, each a list whose entry 0 is the site and whose later entries are its rules.
 * group(), child() and rules() each call read() afresh, so nothing is cached. save() reads,
 * appends one rule, then rewrites the entire file through WriteTxtFile, so what it writes must
 * stay in the form read() parses.
 */
package com.torrodor.browser;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

/**
 * The ad rules file, MD浏览器/广告规则.txt on external storage: a line "wz:" + site, then a line
 * "ad:" + rule for each of that site's rules; blank lines are skipped.
 */
public class Main {

	private static File file() {
		return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MD浏览器/广告规则.txt");
	}

	/** The file's sites in order, each followed by its rules. */
	private static ArrayList<ArrayList<String>> read() {
		ArrayList<ArrayList<String>> groups = new ArrayList<ArrayList<String>>();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file()), "UTF-8"));
			String line;
			while ((line = br.readLine()) != null) {
				if (line.startsWith("wz:")) {
					ArrayList<String> group = new ArrayList<String>();
					group.add(line.substring(3));
					groups.add(group);
				} else if (line.startsWith("ad:") && groups.size() > 0) {
					groups.get(groups.size() - 1).add(line.substring(3));
				}
			}
			br.close();
		} catch (Exception e) {
			// No file yet: no rules.
		}
		// On any exception this returns the groups parsed so far, which is empty when the file is
		// missing.
		return groups;
	}

	public static String[] group() {
		ArrayList<ArrayList<String>> groups = read();
		String[] sites = new String[groups.size()];
		for (int i = 0; i < sites.length; i++) {
			sites[i] = groups.get(i).get(0);
		}
		return sites;
	}

	public static ArrayList<String[]> child() {
		ArrayList<String[]> children = new ArrayList<String[]>();
		for (ArrayList<String> group : read()) {
			// subList(1, …) skips the site; a site without rules still gets an empty array, so
			// child() positions line up with group() positions.
			children.add(group.subList(1, group.size()).toArray(new String[0]));
		}
		return children;
	}

	/** The site's rules, or null when it has none. */
	public static String[] rules(String site) {
		for (ArrayList<String> group : read()) {
			// Null comes both for an unknown site and for a site with no rules; with a repeated
			// site, the first group that has rules wins.
			if (group.get(0).equals(site) && group.size() > 1) {
				return group.subList(1, group.size()).toArray(new String[0]);
			}
		}
		return null;
	}

	public static void save(String site, String rule) {
		ArrayList<ArrayList<String>> groups = read();
		ArrayList<String> target = null;
		for (ArrayList<String> group : groups) {
			// No break here, so for a repeated site the rule goes to its last group.
			if (group.get(0).equals(site)) {
				target = group;
			}
		}
		if (target == null) {
			target = new ArrayList<String>();
			target.add(site);
			groups.add(target);
		}
		target.add(rule);
		// Each group becomes "wz:site" then "\nad:rule" per rule, then "\n": [[A, x]] is written
		// as "wz:A\nad:x\n".
		StringBuffer content = new StringBuffer();
		for (ArrayList<String> group : groups) {
			content.append("wz:").append(group.get(0));
			for (int c = 1; c < group.size(); c++) {
				content.append("\nad:").append(group.get(c));
			}
			content.append("\n");
		}
		WriteTxtFile(content.toString());
	}

	public static void WriteTxtFile(String content) {
		try {
			File f = file();
			// The folder is created before the first write; a failed write is only printed, and
			// callers are not told.
			f.getParentFile().mkdirs();
			Writer w = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
			w.write(content);
			w.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
