/*
 * Holds a style record: font index, type, a flag byte, level, widths, raw paragraph and run
 * property bytes, and a text with placeholder end positions. It is read from or written to a
 * stream field by field in matching order, built from a property map, or turned back into a
 * property table by toStyle. In property form the text uses %1 to %9 for placeholders and %% for a
 * percent sign, converted by encodeText and decodeText.
 */
package com.lanrobex.layout;

import android.util.SparseIntArray;

import java.io.IOException;
import java.util.Arrays;

public final class TextStyle {
	private static BitMask booleanFlag = BitMaskFactory.create(4);
	private static BitMask definedFlag = BitMaskFactory.create(16);
	private static BitMask modeBits = BitMaskFactory.create(3);

	private int fontIndex;
	private byte styleType;
	private byte flags;

	private byte[] placeholderEnds;
	private short spare;
	private byte level;
	private int defaultWidth;
	private int extra;

	private int paragraphSprmsLen;
	private int runSprmsLen;

	private byte[] paragraphSprms;
	private byte[] runSprms;
	private String text;

	public TextStyle(StreamReader stream) throws IOException {
		text = null;
		fontIndex = stream.readInt();
		styleType = stream.readByte();
		flags = stream.readByte();
		placeholderEnds = new byte[9];
		stream.read(placeholderEnds);
		level = stream.readByte();
		defaultWidth = stream.readInt();
		extra = stream.readInt();
		// The run length is read before the paragraph length, but the paragraph bytes come first
		// in the data; write keeps the same order.
		runSprmsLen = stream.readUnsignedShort();
		paragraphSprmsLen = stream.readUnsignedShort();
		spare = stream.readShort();
		paragraphSprms = new byte[paragraphSprmsLen];
		runSprms = new byte[runSprmsLen];
		stream.read(paragraphSprms);
		stream.read(runSprms);

		short length = stream.readShort();

		// A zero or negative length yields an empty string and no text is read.
		if (length <= 0) {
			text = "";
		} else {
			text = stream.readString(length);
		}
	}

	// Level placeholders (chars 0-8) become "%1".."%9"; '%' is doubled.
	private static String encodeText(String text) {
		String result = new String();
		for (int i = 0; i < text.length(); ++i) {
			char ch = text.charAt(i);
			// Example: char 2 becomes "%3", and "5%" becomes "5%%".
			if (ch <= 8) {
				ch += '1';
				result += "%" + ch;
			} else {
				if (ch == '%') {
					result += "%%";
				} else {
					result += ch;
				}
			}
		}
		return result;
	}

	// Reverses encodeText and records where each level placeholder ends.
	private static String decodeText(String text, byte[] placeholderEnds) {
		String result = new String();
		for (int i = 0; i < text.length(); ++i) {
			char ch = text.charAt(i);
			if (ch != '%') {
				result += ch;
				continue;
			}
			// A lone trailing '%' is kept as it is.
			i++;
			if (i >= text.length()) {
				result += ch;
				break;
			}
			ch = text.charAt(i);
			if (ch == '%') {
				result += "%";
			} else {
				// Each placeholder records the result length after it: "%1.%2." gives chars 0 '.'
				// 1 '.', with ends 1 and 3 in slots 0 and 1.
				if (ch >= '1' && ch <= '9') {
					ch -= '1';
					result += ch;
					placeholderEnds[ch] = (byte) result.length();
				} else {
					// Other pairs such as "%x" pass through unchanged.
					result += "%" + ch;
				}
			}
		}

		// Shifts the ends left so the first nonzero slot moves to index 0: "Item %3" sets slot 2
		// to 6, which moves to slot 0. The last startIndex slots keep their old values.
		int startIndex = 0;
		for (startIndex = 0; startIndex < placeholderEnds.length; ++startIndex) {
			if (placeholderEnds[startIndex] != 0) {
				break;
			}
		}

		for (int i = startIndex; i < placeholderEnds.length; ++i) {
			placeholderEnds[i - startIndex] = placeholderEnds[i];
		}

		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj instanceof TextStyle) {
			TextStyle instance = (TextStyle) obj;
			if (instance.runSprmsLen == runSprmsLen && instance.paragraphSprmsLen == paragraphSprmsLen
					&& instance.extra == extra
					&& instance.defaultWidth == defaultWidth
					&& Arrays.equals(instance.runSprms, runSprms)
					&& Arrays.equals(instance.paragraphSprms, paragraphSprms)
					&& instance.flags == flags
					&& instance.fontIndex == fontIndex
					&& instance.level == level
					&& instance.styleType == styleType
					&& instance.text.compareTo(text) == 0
					&& Arrays.equals(instance.placeholderEnds, placeholderEnds)
					&& instance.spare == spare) {
				return true;
			}
		}
		return false;
	}

	public final PropertyTable toStyle(DocumentStream stream)
			throws IOException {
		PropertyTable result = new PropertyTable();

		result.put(902, IntValue.of(styleType));
		result.put(900, IntValue.of(fontIndex));

		// Mode values 1 and 2 map through, and anything else becomes 0.
		switch (modeBits.getValue(flags)) {
		case 1:
			result.put(908, IntValue.of(1));
			break;
		case 2:
			result.put(908, IntValue.of(2));
			break;
		default:
			result.put(908, IntValue.of(0));
			break;
		}

		// Key 905 is set only when the boolean bit is on; otherwise it is absent.
		if (booleanFlag.isSet(flags)) {
			result.put(905, BoolFlag.TRUE);
		}

		result.put(906, IntValue.of(level));

		result.put(907, new StringValue(encodeText(text)));

		// Paragraph bytes decode into key 909 and run bytes into key 910, both through the same
		// MemoryStream, which is reloaded between them.
		SprmDecoder reader = new SprmDecoder(stream);

		MemoryStream propStream = new MemoryStream();
		propStream.load(paragraphSprms, 0, paragraphSprms.length);
		ParagraphInfo paragraph = new ParagraphInfo();

		reader.readPropertyList(propStream, null, paragraph);
		result.put(909, new NestedValue(
				paragraph.properties));

		SprmReader sprmReader = new SprmReader(stream);
		propStream.load(runSprms, 0, runSprms.length);
		PropertySet properties = new PropertySet();
		sprmReader.readSprms(propStream, properties, null);
		result.put(910, new NestedValue(
				properties.properties));

		return result;
	}

	private void applyFlag(int flag) {
		// Replaces only the mode bits of flags.
		flags = (byte) modeBits.setValue(flags, flag);
	}

	public TextStyle(int level, PropertyMap listProperties,
			SparseIntArray fontIndexTranslation, StreamSet streams) {
		text = null;

		IntValue property = ((IntValue) listProperties
				.get(900));
		// Missing keys fall back to font index 1, type 0 and level 0; key 908 changes the mode
		// only for the values 1 and 2.
		if (property == null) {
			fontIndex = 1;
		} else {
			fontIndex = property.getValue();
		}
		property = ((IntValue) listProperties
				.get(902));
		if (property == null) {
			styleType = 0;
		} else {
			styleType = (byte) property.getValue();
		}
		property = ((IntValue) listProperties
				.get(908));
		if (property != null) {
			switch (property.getValue()) {
			case 1:
				applyFlag(1);
				break;
			case 2:
				applyFlag(2);
				break;
			}
		}
		BoolFlag boolProperty = (BoolFlag) listProperties
				.get(905);
		if (boolProperty != null) {
			boolean flag = boolProperty.booleanValue();
			flags = booleanFlag.setByteFlag(flags, flag);
		}
		property = (IntValue) listProperties.get(906);
		if (property == null) {
			this.level = 0;
		} else {
			this.level = (byte) property.getValue();
		}

		// The width and the defined bit are fixed on this path whatever the properties hold.
		defaultWidth = 0x168;
		flags = (byte) definedFlag.setFlag(flags, true);

		byte[] extendedProperties;
		NestedValue nestedProperties;

		nestedProperties = (NestedValue) listProperties
				.get(909);
		// Without key 909 or 910 the matching byte array stays null with length 0, and write then
		// skips the array but still writes the zero length.
		if (nestedProperties != null) {
			PropertyMap pap = nestedProperties.getNested();
			if (pap != null) {
				ParagraphEncoder papEncoder = new ParagraphEncoder(
						fontIndexTranslation, streams, null, null);
				extendedProperties = papEncoder.encode(pap).toArray();
				paragraphSprms = extendedProperties;
				paragraphSprmsLen = extendedProperties.length;
			}
		}

		nestedProperties = (NestedValue) listProperties
				.get(910);
		if (nestedProperties != null) {
			PropertyMap runProps = nestedProperties.getNested();
			if (runProps != null) {
				SectionEncoder runEncoder = new SectionEncoder(fontIndexTranslation);
				extendedProperties = runEncoder.encodeFlag(runProps, false).toArray();
				runSprms = extendedProperties;
				runSprmsLen = extendedProperties.length;
			}
		}

		placeholderEnds = new byte[9];

		StringValue str = ((StringValue) listProperties
				.get(907));
		// Without key 907 the text is the level as a char followed by "."; level 0 gives char 0
		// and '.', which encodeText turns into "%1.".
		if (str == null) {
			text = (char) level + ".";
			placeholderEnds[0] = 1;
		} else {
			text = decodeText(str.getText(), placeholderEnds);
		}
	}

	public final int write(OutputStreamWriter stream) throws IOException {
		int bytesWritten = 0;

		stream.writeInt(fontIndex);
		stream.writeByte(styleType);
		stream.writeByte(flags);
		stream.write(placeholderEnds);
		stream.writeByte(level);
		stream.writeInt(defaultWidth);
		stream.writeInt(extra);
		// The lengths are written as shorts, and the stream constructor reads them back as
		// unsigned.
		stream.putShort((short) runSprmsLen);
		stream.putShort((short) paragraphSprmsLen);
		stream.writeShort(spare);
		bytesWritten += placeholderEnds.length + 19;

		if (paragraphSprms != null) {
			stream.write(paragraphSprms);
			bytesWritten += paragraphSprmsLen;
		}

		if (runSprms != null) {
			stream.write(runSprms);
			bytesWritten += runSprmsLen;
		}

		bytesWritten += stream.writeString(text);
		return bytesWritten;
	}
}
