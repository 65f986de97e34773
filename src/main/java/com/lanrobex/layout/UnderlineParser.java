package com.lanrobex.layout;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Codes of the underline styles (property 106) and shading patterns (111, 213, 517, 1016), in the
 * order the writers turn them back into names.
 */
public final class UnderlineParser {

	private static final List<String> UNDERLINES = Arrays.asList("none", "single", "double", "thick", "dotted",
			"dash", "dotDash", "dotDotDash", "dashLong", "wave", "wavyDouble", "wavyHeavy", "dashDotDotHeavy",
			"dashDotHeavy", "dashedHeavy", "dashLongHeavy", "dottedHeavy", "words");

	private static final Map<String, Integer> SHADINGS = new HashMap<String, Integer>();
	static {
		String[] names = { "clear", "solid", "pct5", "pct10", "pct20", "pct25", "pct30", "pct40", "pct50", "pct60",
				"pct70", "pct75", "pct80", "pct90", "horzStripe", "vertStripe", "reverseDiagStripe", "diagStripe",
				"horzCross", "diagCross", "thinHorzStripe", "thinVertStripe", "thinReverseDiagStripe",
				"thinDiagStripe", "thinHorzCross", "thinDiagCross" };
		for (int i = 0; i < names.length; i++) {
			SHADINGS.put(names[i], i);
		}
		SHADINGS.put("pct12", 37);
		SHADINGS.put("pct15", 38);
		SHADINGS.put("pct35", 43);
		SHADINGS.put("pct37", 44);
		SHADINGS.put("pct45", 46);
		SHADINGS.put("pct55", 49);
		SHADINGS.put("pct62", 51);
		SHADINGS.put("pct65", 52);
		SHADINGS.put("pct85", 57);
		SHADINGS.put("pct87", 58);
		SHADINGS.put("pct95", 60);
		SHADINGS.put("nil", 65535);
	}

	private UnderlineParser() {
	}

	/** The underline code of a u/@val name; an unknown name gives 0 (none). */
	public static int parse(String name) {
		int code = UNDERLINES.indexOf(name);
		return code < 0 ? 0 : code;
	}

	/** The pattern code of a shd/@val name, or -1 for an unknown name. */
	public static int parseShading(String name) {
		Integer code = SHADINGS.get(name);
		return code == null ? -1 : code.intValue();
	}
}
