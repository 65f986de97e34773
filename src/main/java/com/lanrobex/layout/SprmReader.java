/*
 * Decodes a run of property modifiers from an OfficeContext into a PropertySet. readSprms reads
 * each 16-bit modifier, sizes its operand from the top three bits, and picks a case from the low
 * nine bits. Each case stores a value under an integer key or in a PropertySet field, and the
 * reader then seeks past the operand. Toggle operands are resolved against the style sheet in the
 * styleSheet field, which readSprms sets on entry. After the loop, the saved side operands are
 * merged with the style sheet's inherited codes into keys 115 and 114.
 */
package com.lanrobex.layout;

import android.util.SparseIntArray;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads individual property modifiers.
 */
public final class SprmReader extends BinaryPropertyBase
{
	/**
	 * Maps byte operands to property values.
	 */
	static final SparseIntArray sprmIndexMap = new SparseIntArray();

	/**
	 * Keys are appended in ascending order, so each append adds at the end of the array. The table
	 * is read only for the drop-cap operand of modifier 0x3e, where a byte with no entry maps to
	 * 1.
	 */
	static
	{
		sprmIndexMap.append(0, 0);
		sprmIndexMap.append(1, 1);
		sprmIndexMap.append(2, 17);
		sprmIndexMap.append(3, 2);
		sprmIndexMap.append(4, 4);
		sprmIndexMap.append(6, 3);
		sprmIndexMap.append(7, 5);
		sprmIndexMap.append(9, 6);
		sprmIndexMap.append(10, 7);
		sprmIndexMap.append(11, 9);
		sprmIndexMap.append(20, 16);
		sprmIndexMap.append(23, 14);
		sprmIndexMap.append(25, 13);
		sprmIndexMap.append(26, 12);
		sprmIndexMap.append(27, 11);
		sprmIndexMap.append(39, 8);
		sprmIndexMap.append(43, 10);
		sprmIndexMap.append(55, 15);
	}

	boolean hasSection = false;

	/**
	 * Parent property context. Some boolean operands depend on the parent to determine their value.
	 */
	PropertyContext styleSheet;

	/**
	 * Creates a new instance.
	 */
	public SprmReader(final DocumentStream document)
	{
		super(document);
	}

	/**
	 * Resolves a toggle operand against the inherited value and marks the state when the operand is defined.
	 */
	private static boolean resolveFlag(final int operand, final boolean flag, final FlagState state)
	{
		boolean result = false;
		// Operands 0 and 1 give false and true, 129 inverts the inherited flag, and all three mark
		// state.defined. Operand 128 returns the inherited flag and any other value returns false,
		// both without marking. Example: with flag true, 129 returns false and sets defined, while
		// 128 returns true and leaves defined as it was.
		switch (operand)
		{
			case 0:
				result = false;
				break;
			case 1:
				result = true;
				break;
			case 128:
				return flag;
			case 129:
				result = !flag;
				break;
			default:
				return result;
		}
		state.defined = true;
		return result;
	}

	/**
	 * Reads an int operand and stores it as a flag value.
	 */
	private static void writeFlag(final OfficeContext context, final int key, final PropertyList list)
			throws IOException
	{
		// Consumes a full int operand rather than one byte; the conversion to a flag is done by
		// flagValue.
		final int operand = context.readInt();
		list.put(key, flagValue(operand));
	}

	/**
	 * Reads a toggle operand and stores the resulting flag; a toggle is resolved against the style sheet.
	 */
	private void writeToggle(final OfficeContext context, final int key, final PropertyList list)
			throws IOException
	{
		// Only 0, 1 and 129 store anything; 128 and any other byte leave the key unset.
		final short operand = context.readUnsignedByte();
		switch (operand)
		{
			case 0:
				list.put(key, BoolFlag.FALSE);
				break;
			case 1:
				list.put(key, BoolFlag.TRUE);
				break;
			case 128: /* undefined */
				break;
			case 129: /* toggle */
				// The inherited value stays false when there is no style sheet, no property list
				// or no entry for this key, so toggling then stores TRUE.
				boolean current = false;
				if (styleSheet != null)
				{
					final PropertyList styleProps = (PropertyList) styleSheet.getProperties();
					if (styleProps != null)
					{
						final BoolFlag parent = (BoolFlag) styleProps.get(key);
						if (parent != null)
						{
							current = parent.booleanValue();
						}
					}
				}
				list.put(key, BoolFlag.valueOf(!current));
				break;
		}
	}

	private String readDateTime(final OfficeContext context)
			throws IOException
	{
		// Four packed bytes are split by DateTimeFields, and the result is built as
		// year-MM-ddTHH:mm:00Z with seconds fixed at zero.
		final byte[] data = context.readBytes(4);
		final DateTimeFields fields = new DateTimeFields(data, 0);

		String year = String.valueOf(fields.year);
		String month = String.valueOf(fields.month);
		String day = String.valueOf(fields.day);
		String hour = String.valueOf(fields.hour);
		String minute = String.valueOf(fields.minute);

		// The year is left unpadded and the other four parts get a leading zero below 10; e.g.
		// month 3 and minute 5 give "-03-" and ":05:00Z".
		month = padTwoDigits(month);
		day = padTwoDigits(day);
		hour = padTwoDigits(hour);
		minute = padTwoDigits(minute);

		return year + "-" + month + "-" + day + "T" + hour + ":" + minute + ":00Z";
	}

	private static String padTwoDigits(String value)
	{
		// Parses the decimal text back to a number, so "7" becomes "07" while "12" is returned
		// unchanged.
		if (Integer.valueOf(value) < 10)
		{
			value = "0" + value;
		}
		return value;
	}

	/**
	 * Reads properties including styles and such.
	 *
	 * @param reader
	 *            The stream reader.
	 * @param reference
	 *            The associated style sheet.
	 * @return Properties.
	 */
	public final PropertySet read(final OfficeContext reader, final PropertyContext reference)
			throws IOException
	{
		final PropertySet result = new PropertySet();
		readSprms(reader, result, reference);
		return result;
	}

	/**
	 * Reads all property modifiers from the given reader into the given object.
	 *
	 * @param reader
	 *            The stream reader.
	 * @param result
	 *            The output object.
	 * @param ss
	 *            A style sheet for resolving toggle properties.
	 */
	public final void readSprms(final OfficeContext reader, final PropertySet result, final PropertyContext ss)
			throws IOException
	{
		// Stored in the field so writeToggle can read it while the loop runs; it stays set after
		// this method returns.
		styleSheet = ss;

		while (!reader.isAtEnd())
		{
			// Example: modifier 0x0835 has top bits 0, so operandLength gets type 0, and its low
			// nine bits 0x035 select the toggle for key 105.
			final short sprm = reader.readShort();
			final int len = operandLength(reader, (byte) ((sprm & 0xe000) >> 13), sprm);
			// Ends the whole run, not just this modifier, when the operand would extend past the
			// readable bytes.
			if (!reader.canRead(len))
			{
				break;
			}

			// After every modifier the reader seeks to this offset. A case that reads fewer bytes
			// than len, or a code no case matches, still resumes at the next modifier.
			final long next = reader.getPosition() + len;
			switch (sprm & 0x01ff)
			{
				case -125:
				{
					final PropertyGroup group = new PropertyGroup();
					group.put(1805, new GroupValue(result.properties.copy()));
					result.properties.put(138, new GroupValue(group));
				}
				break;
				case -119:
				{
					result.properties.put(198, new StringValue("unknow"));
					reader.readByte();
					reader.readShort();
					result.properties.put(197, new StringValue(readDateTime(reader)));
				}
				break;
				case 0x0:
					writeToggle(reader, 131, result.properties);
					break;
				case 0x1:
					writeToggle(reader, 132, result.properties);
					break;
				case 0x2:
					writeToggle(reader, 116, result.properties);
					break;
				case 0x3:
					result.intOperand = reader.readInt();
					break;
				case 0x4:
					result.properties.put(1811, new StringValue("unknow"));
					break;
				case 0x5:
					result.properties.put(1813, new StringValue(readDateTime(reader)));
					break;
				case 0x6:
					result.byteOperand = reader.readByte();
					break;
				case 0x09:
				{
					// Reads the style id and the character as two unsigned ints and narrows the
					// character to char. The one resolved index goes under both keys 100 and 103;
					// an id resolving to -1 leaves both unset, while the character is still
					// recorded.
					final int id = reader.readIntUnsigned();
					final char symbolChar = (char) reader.readIntUnsigned();
					result.hasCharacter = true;
					result.character = symbolChar;

					final int index = this.styleIndex.resolve(id);
					if (index != -1)
					{
						result.properties.put(100, IntValue.valueOf(index));
						result.properties.put(103, IntValue.valueOf(index));
					}
				}
				break;
				case 0x0A:
					result.booleanOperand = reader.readByte() != 0;
					break;
				case 0xc:
				{
					final short color = reader.readUnsignedByte();
					result.properties.put(119, ColorValue2.fromColorIndex(color));
				}
				break;
				case 0x15:
					result.properties.put(134, IntValue.valueOf(reader.readInt()));
					break;
				case 0x16:
					result.properties.put(135, IntValue.valueOf(reader.readInt()));
					break;
				case 0x17:
					result.properties.put(136, IntValue.valueOf(reader.readInt()));
					break;
				case 0x30:
					int id = reader.readIntUnsigned();
					id = styleIndex.resolveAlternate(id);
					if (id != -1)
					{
						result.properties.put(0, IntValue.valueOf(id));
					}
					break;
				case 0x35:
					writeToggle(reader, 105, result.properties);
					break;
				case 0x36:
					writeToggle(reader, 104, result.properties);
					break;
				case 0x37:
					// Side operands are only saved here; after the loop they are resolved against
					// the style sheet and written as key 114 or 115.
					result.rightCharOperand = reader.readUnsignedByte();
					break;
				case 0x38:
					result.boxOperand = reader.readUnsignedByte();
					break;
				case 0x39:
					result.bottomOperand = reader.readUnsignedByte();
					break;
				case 0x3a:
					writeToggle(reader, 127, result.properties);
					break;
				case 0x3b:
					writeToggle(reader, 128, result.properties);
					break;
				case 0x3c:
					writeToggle(reader, 116, result.properties);
					break;
				case 0x3e:
					final PropertyList p = result.properties;
					final byte dropCap = reader.readByte();
					// Example: byte 3 maps to 2 through the static table, while byte 5 and any
					// negative byte are absent and give 1.
					p.put(106, IntValue.valueOf(sprmIndexMap.get(dropCap, 1)));
					break;
				case 0x40:
				{
					final short charSpacing = reader.readShort();
					result.properties.put(117, IntValue.valueOf(charSpacing));
				}
				break;
				case 0x42:
				{
					final short colorIndex = reader.readUnsignedByte();
					// If key 108 already holds a value, from an earlier 0x42 or a 0x70 modifier,
					// this one is ignored. A colour index of 0 stores ColorValue.EMPTY instead of
					// a converted colour.
					if (result.properties.get(108) == null)
					{
						final ColorValue value = (colorIndex == 0) ?
								ColorValue.EMPTY :
								new ColorValue(ColorValue2.fromValue(colorIndex));
						result.properties.put(108, value);
					}
				}
				break;
				case 0x43:
					final int fontSize = reader.readIntUnsigned();
					result.properties.put(107, IntValue.valueOf(fontSize));
					break;
				case 0x45:
				{
					final short position = reader.readShort();
					result.properties.put(130, IntValue.valueOf(position));
				}
				break;
				case 0x48:
				{
					final short verticalAlign = reader.readUnsignedByte();
					result.properties.put(112, IntValue.valueOf(verticalAlign));
				}
				break;
				case 0x4F:
				{
					// Cases 0x4F, 0x50, 0x51 and 0x5E differ only in the key they fill (100, 102,
					// 103, 101); an id that resolves to -1 writes nothing.
					id = styleIndex.resolve(reader.readIntUnsigned());
					if (id != -1)
					{
						result.properties.put(100, IntValue.valueOf(id));
					}
				}
				break;
				case 0x50:
				{
					id = styleIndex.resolve(reader.readIntUnsigned());
					if (id != -1)
					{
						result.properties.put(102, IntValue.valueOf(id));
					}
				}
				break;
				case 0x51:
				{
					id = styleIndex.resolve(reader.readIntUnsigned());
					if (id != -1)
					{
						result.properties.put(103, IntValue.valueOf(id));
					}
				}
				break;
				case 0x52:
				{
					final short widthScale = reader.readShort();
					result.properties.put(129, IntValue.valueOf(widthScale));
					break;
				}
				case 0x53:
					result.leftCharOperand = reader.readUnsignedByte();
					break;
				case 0x54:
					result.rightOperand = reader.readUnsignedByte();
					break;
				case 0x57:
				{
					final PropertyList props = result.properties;
					// Copies exactly seven raw bytes into a boxed list, independent of len; the
					// seek after the switch still moves to the computed next offset.
					final byte[] author = new byte[7];
					reader.readFully(author);
					final ArrayList<Byte> list = new ArrayList<Byte>();
					for (int i = 0; i < author.length; i++)
					{
						list.add(author[i]);
					}
					props.put(137, new ByteArrayValue(list));
				}
				break;
				case 0x58:
					result.leftOperand = reader.readUnsignedByte();
					break;
				case 0x5A:
					writeToggle(reader, 123, result.properties);
					break;
				case 0x5E:
				{
					id = styleIndex.resolve(reader.readIntUnsigned());
					if (id != -1)
					{
						result.properties.put(101, IntValue.valueOf(id));
					}
				}
				break;
				case 0x63:
					result.properties.put(1810, new StringValue("unknow"));
					break;
				case 0x64:
					result.properties.put(1812, new StringValue(readDateTime(reader)));
					break;
				case 0x65:
					// Decoded by inherited helpers; 0x66 and 0x71 fill the same three keys, and
					// 0x65 and 0x72 both fill key 120.
					readValue(reader, result.properties, 120);
					break;
				case 0x66:
					readValues(reader, result.properties, 111, 110, 109);
					break;
				case 0x70:
					writeFlag(reader, 108, result.properties);
					break;
				case 0x71:
					readAltValues(reader, result.properties, 111, 110, 109);
					break;
				case 0x72:
					readAltValue(reader, result.properties, 120);
					break;
				case 0x77:
					writeFlag(reader, 113, result.properties);
					break;

			}
			reader.seek(OutputStreamWriter.SeekOrigin.begin, next);
		}

		// Stays -1 without a style sheet, so every inherited comparison below is false and operand
		// 128 resolves to false.
		int inherited = -1;
		if (styleSheet != null)
		{

			final PropertyList styleList = (PropertyList) styleSheet.getProperties();
			inherited = styleList.getInt(115, -1);
		}

		final FlagState state = new FlagState();
		state.defined = false;

		// The inherited flags come from the stored code: 5 sets box and bottom, 4 box only, 1
		// bottom, 3 right, 2 left. Example: inherited 5 with box operand 128 and bottom operand 0
		// gives fBox true and fBottom false. The bottom operand marks the state defined, so key
		// 115 becomes 4.
		final boolean fBox = resolveFlag(result.boxOperand, inherited == 4 || inherited == 5, state);
		final boolean fBottom = resolveFlag(result.bottomOperand, inherited == 1 || inherited == 5, state);
		final boolean fRight = resolveFlag(result.rightOperand, inherited == 3, state);
		final boolean fLeft = resolveFlag(result.leftOperand, inherited == 2, state);

		// Key 115 is written only when at least one operand was 0, 1 or 129. The chain then picks
		// one code: box with bottom first, then box, bottom, right, left, and 0 when none is set.
		if (state.defined)
		{
			if (fBox && fBottom)
			{
				// 5
				result.properties.put(115, IntValue.valueOf(5));
			}
			else if (fBox)
			{
				// 4
				result.properties.put(115, IntValue.valueOf(4));
			}
			else if (fBottom)
			{
				// 1
				result.properties.put(115, IntValue.valueOf(1));
			}
			else if (fRight)
			{
				// 3
				result.properties.put(115, IntValue.valueOf(3));
			}
			else if (fLeft)
			{
				// 2
				result.properties.put(115, IntValue.valueOf(2));
			}
			else
			{
				result.properties.put(115, IntValue.valueOf(0));
			}
		}

		// The character-side pass repeats the pattern for key 114: inherited 1 means right and 2
		// means left, and right wins when both resolve true.
		inherited = -1;
		if (styleSheet != null)
		{

			final PropertyList styleList = (PropertyList) styleSheet.getProperties();

			inherited = styleList.getInt(114, -1);
		}

		state.defined = false;

		final boolean fRightChar = resolveFlag(result.rightCharOperand, inherited == 1, state);

		final boolean fLeftChar = resolveFlag(result.leftCharOperand, inherited == 2, state);

		if (state.defined)
		{
			if (fRightChar)
			{
				result.properties.put(114, IntValue.valueOf(1));
			}
			else
				if (fLeftChar)
				{
					result.properties.put(114, IntValue.valueOf(2));
				}
				else
				{
					result.properties.put(114, IntValue.valueOf(0));
				}
		}
	}

	/**
	 * Reads a property set without resolving toggles against a style sheet.
	 *
	 * @return PropertySet object
	 */
	public final PropertySet readProperties(final OfficeContext reader, final PropertyContext ss) throws IOException
	{

		// Passes null instead of ss. A toggle of 128 then leaves the key unset, 129 stores TRUE,
		// and the side merges see no inherited code.
		final PropertySet result = new PropertySet();
		readSprms(reader, result, null);
		return result;
	}
}
