package com.lanrobex.layout;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

/**
 * Reads colours: a hex RRGGBB value or auto, optionally given by a theme colour name that the
 * document theme resolves, lightened by a theme tint or darkened by a theme shade (hex bytes). As a
 * handler it reads the color element (val, themeColor, themeTint, themeShade); its static methods
 * read the colour attributes of u, shd and the border elements.
 */
public final class ColorParser extends ElementHandler {

	/**
	 * The files name the callback two ways; each calls the other, so a listener implements one.
	 */
	public interface Listener {
		default void handle(ColorInfo value) throws ParseException2 {
			onValue(value);
		}

		default void onValue(ColorInput value) throws ParseException2 {
			handle((ColorInfo) value);
		}
	}

	public interface ColorListener extends Listener {
	}

	protected final Listener listener;
	protected final WeakReference<ColorResolver> resolver;

	public ColorParser(String name, Listener listener, ColorResolver resolver) {
		super(name);
		this.listener = listener;
		this.resolver = new WeakReference<ColorResolver>(resolver);
	}

	@Override
	public final void onStart(String name, Attributes attributes, ParseContext context) throws ParseException2 {
		super.onStart(name, attributes, context);
		ColorValue color = resolveFill(getAttribute(attributes, "themeColor", context),
				getAttribute(attributes, "themeTint", context), getAttribute(attributes, "themeShade", context),
				getAttribute(attributes, "val", context), resolver.get());
		listener.handle(new ColorInfo(color));
	}

	/**
	 * The colour given by the attribute of the given name ("color", "fill") and its theme
	 * attributes (themeColor, themeTint, themeShade; themeFill, themeFillTint, themeFillShade), or
	 * null when neither the attribute nor its theme attribute is present.
	 */
	public static ColorValue parse(Attributes attributes, ParseContext context, String name, ColorResolver resolver)
			throws ParseException2 {
		String prefix = context.getNamespace(-1).prefix;
		if (prefix == null) {
			return null;
		}
		String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		String theme = prefix + "theme" + ("color".equals(name) ? "" : suffix);
		String themeName = attributes.getValue(prefix + "theme" + suffix);
		String value = attributes.getValue(prefix + name);
		if (themeName == null && value == null) {
			return null;
		}
		return resolveFill(themeName, attributes.getValue(theme + "Tint"), attributes.getValue(theme + "Shade"), value,
				resolver);
	}

	public static ColorValue parseColor(Attributes attributes, ParseContext context, String name,
			ColorResolver resolver) throws ParseException2 {
		return parse(attributes, context, name, resolver);
	}

	/**
	 * The colour of a theme name (when the resolver knows it) or else of the hex value, with the
	 * tint and shade applied; AUTO for auto or no value.
	 */
	public static ColorValue resolveFill(String themeName, String tint, String shade, String value,
			ColorResolver resolver) throws ParseException2 {
		String hex = value;
		if (themeName != null && resolver != null) {
			String resolved = resolver.resolve(themeName);
			if (resolved != null) {
				hex = resolved;
			}
		}
		if (hex == null || "auto".equals(hex)) {
			return ColorValue.AUTO;
		}
		int rgb = parseHex(hex);
		if (tint != null) {
			int t = parseHex(tint);
			rgb = mix(rgb, 0xffffff, 255 - t);
		}
		if (shade != null) {
			int s = parseHex(shade);
			rgb = mix(rgb, 0, 255 - s);
		}
		return new ColorValue(0xff000000 | rgb);
	}

	private static int parseHex(String hex) throws ParseException2 {
		try {
			int value = Integer.parseInt(hex, 16);
			if (value < 0 || value > 0xffffff) {
				throw new ParseException2();
			}
			return value;
		} catch (NumberFormatException e) {
			throw new ParseException2();
		}
	}

	/** Moves each channel of rgb toward the target's by amount/255. */
	private static int mix(int rgb, int target, int amount) {
		int result = 0;
		for (int shift = 0; shift <= 16; shift += 8) {
			int c = (rgb >> shift) & 0xff;
			int t = (target >> shift) & 0xff;
			result |= (c + (t - c) * amount / 255) << shift;
		}
		return result;
	}
}
