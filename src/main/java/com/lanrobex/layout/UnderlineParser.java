package com.lanrobex.layout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Codes of the underline styles (property 106) and shading patterns (111, 213, 517, 1016), read
 * from the tables the writers turn them back into names with.
 */
public final class UnderlineParser {

	private static final List<String> UNDERLINES = new ArrayList<String>();
	static {
		for (byte[] name : RunPropertiesWriter.borderStyleNames) {
			UNDERLINES.add(new String(name));
		}
	}

	private static final Map<String, Integer> SHADINGS = new HashMap<String, Integer>();
	static {
		for (Map.Entry<Integer, String> entry : WordXmlWriter.shadingPatternNames.entrySet()) {
			SHADINGS.put(entry.getValue(), entry.getKey());
		}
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
