/*
 * Turns a shape's drawing property list into a Line description for the layout model.
 * buildLineFormat first decides whether the line is defaulted or hidden. Otherwise it fills width,
 * compound and dash style, fill, arrowheads, join, miter limit and cap into a Line.LineBuilder. It
 * hands the fill to buildFill and the arrowhead codes to three small mapping helpers. Absent
 * properties fall back to fixed defaults, and unknown numeric codes map to a fixed member of each
 * enum rather than failing. The shape type given at construction affects only the hidden-line,
 * join and cap choices, and the document is used only for picture lookup.
 */
package com.lanrobex.layout;

import java.io.IOException;
import java.util.Arrays;

public final class LineFormatBuilder implements LineFormatSource {

	/**
	 * May be null, in which case buildLineFormat returns a fixed black line without reading
	 * anything else.
	 */
	PropertyList2 properties;
	/**
	 * Supplies the picture list and image store, which only picture line fills use.
	 */
	DocumentModel document;
	/**
	 * Shape type code: with no style property, type 75 gets no line, and types 0 and 100 count as
	 * line shapes for the join and cap defaults.
	 */
	short shapeType;

	public LineFormatBuilder(PropertyList2 properties, short shapeType,
			DocumentModel document) {
		this.properties = properties;
		this.shapeType = shapeType;
		this.document = document;
	}

	@Override
	public final Line buildLineFormat() {
		Line.LineBuilder result = new Line.LineBuilder();

		// No property list at all gives a solid black line of width 9525, with every other
		// attribute left at the builder's defaults.
		if (this.properties == null) {
			result.width = WidthValue.of(3, 9525L);
			result.fill = new Fill.SolidFill(Color2.BLACK);

			return result.build();
		}
		IntProperty lineWidth = (IntProperty) this.properties
				.getProperty(459);

		IntProperty lineStyle = (IntProperty) this.properties
				.getProperty(511);
		// The line is hidden when there is no style property and the shape type is 75, or when
		// style bit 0x80000 is set while bit 8 is clear: style 0x80000 hides it, 0x80008 does not.
		// The early return skips compound, dash, arrows, join, cap and alignment.
		if ((lineStyle == null && 75 == this.shapeType)
				|| (lineStyle != null
						&& ((lineStyle.getValue() & 0x80000) != 0) && ((lineStyle
						.getValue() & 8) == 0))) {
			if (lineWidth != null)
				result.width = WidthValue.of(3, lineWidth.getValue());
			result.fill = Fill.NoFill.instance();
			return result.build();
		}

		// Width stays 0 unless a rule below picks 9525 or the property supplies one. Reaching the
		// innermost branch means bit 0x80000 is clear, since both of its cases were handled above.
		// So style 0x100010 yields 9525 only when property 769 is absent, and 0 otherwise.
		int width = 0;
		if (lineWidth == null) {
			if (lineStyle == null) {
				width = 9525;
			} else {
				if (((lineStyle.getValue() & 0x80000) != 0)
						&& ((lineStyle.getValue() & 8) != 0)) {
					width = 9525;
				} else {
					if (((lineStyle.getValue() & 0x100000) != 0)
							&& ((lineStyle.getValue() & 0x10) != 0)) {
						IntProperty fillColor = (IntProperty) this.properties
								.getProperty(769);
						if (fillColor == null) {
							width = 9525;
						}
					}
				}
			}
		} else {
			width = lineWidth.getValue();
		}
		result.width = WidthValue.of(3, width);

		// Unknown compound codes fall back to a single line, the same as a missing property.
		ShortProperty compoundStyleProp = this.properties
				.getProperty(461);
		LineStyle compoundStyle;
		PropertyValue compoundValue = null;
		if (compoundStyleProp != null) {
			int compoundCode = compoundStyleProp.getValue();
			switch (compoundCode) {
			case 0:
				compoundStyle = LineStyle.SINGLE_LINE;
				break;
			case 1:
				compoundStyle = LineStyle.DOUBLE_LINES;
				break;
			case 2:
				compoundStyle = LineStyle.THICK_THIN_LINES;
				break;
			case 3:
				compoundStyle = LineStyle.THIN_THICK_LINES;
				break;
			case 4:
				compoundStyle = LineStyle.THIN_THICK_THIN_LINES;
				break;
			default:
				compoundStyle = LineStyle.SINGLE_LINE;
				break;
			}
		} else {
			compoundStyle = LineStyle.SINGLE_LINE;
		}
		compoundValue = new PropertyValue<LineStyle>(compoundStyle);

		result.compound = compoundValue;

		// Codes 0 to 10 map in order to the dash styles below; any other code, or no property,
		// gives SOLID.
		ShortProperty dashing = this.properties
				.getProperty(462);
		DashStyle dash = DashStyle.SOLID;
        if (dashing != null) {
        	int dashing_style = dashing.getValue();
        	switch (dashing_style) {
			case 0:
				dash = DashStyle.SOLID;
				break;
			case 1:
				dash = DashStyle.SYS_DASH;
				break;
			case 2:
				dash = DashStyle.SYS_DOT;
				break;
			case 3:
				dash = DashStyle.SYS_DASH_DOT;
				break;
			case 4:
				dash = DashStyle.SYS_DASH_DOT_DOT;
				break;
			case 5:
				dash = DashStyle.DOT;
				break;
			case 6:
				dash = DashStyle.DASH;
				break;
			case 7:
				dash = DashStyle.LONG_DASH;
				break;
			case 8:
				dash = DashStyle.DASH_DOT;
				break;
			case 9:
				dash = DashStyle.LONG_DASH_DOT;
				break;
			case 10:
				dash = DashStyle.LONG_DASH_DOT_DOT;
				break;

			default:
				dash = DashStyle.SOLID;
				break;
			}
        }
        result.dash = dash;

		// A null fill, from a picture fill whose picture cannot be found, leaves the builder's own
		// default fill in place.
		Fill fill = buildFill(this.properties);
		if (fill != null)
			result.fill = fill;

		// Each arrow attribute is read from its own property id between 464 and 469, and a missing
		// property yields NONE for a type and Medium for a width or length, so every arrow field
		// is set.
		result.arrowBegin = arrowType(this.properties,
				464);
		result.arrowEnd = arrowWidth(this.properties,
				466);
		result.arrowEndWidth = arrowLength(this.properties,
				467);
		result.arrowStart = arrowType(this.properties,
				465);
		result.arrowStartWidth = arrowWidth(this.properties,
				468);
		result.arrowStartLength = arrowLength(this.properties,
				469);

		// Shape types 0 and 100 count as lines, which only changes the defaults chosen when the
		// join or cap property is absent.
		boolean isLine = false;
		if (this.shapeType == 0 || 100 == this.shapeType) {
			isLine = true;
		}

		// without an explicit join style, line shapes get round joins
		ShortProperty joinStyleProp = this.properties
				.getProperty(470);
		// Codes 0, 1 and 2 select Bevel, Miter and Round, and other codes give Miter; for non-line
		// shapes without the property the join stays unset.
		PropertyValue<LineOptions.JoinType> joinStyle = null;
		if (joinStyleProp != null) {
			LineOptions.JoinType joinType;
			int joinCode = joinStyleProp.getValue();
			switch (joinCode) {
			case 0:
				joinType = LineOptions.JoinType.Bevel;
				break;
			case 1:
				joinType = LineOptions.JoinType.Miter;
				break;
			case 2:
				joinType = LineOptions.JoinType.Round;
				break;
			default:
				joinType = LineOptions.JoinType.Miter;
				break;
			}
			joinStyle = new PropertyValue<LineOptions.JoinType>(joinType);
		}

		if (joinStyle != null) {
			result.join = joinStyle;
		} else if (isLine) {
			result.join = new PropertyValue<LineOptions.JoinType>(LineOptions.JoinType.Round);
		}

		ShortProperty miterLimit = this.properties
				.getProperty(460);
		// Example: a raw value of 524288 gives 524288 * 1000 / 65536 = 8000.
		LineWidth limit = null;
		if (miterLimit != null) {
			int rawLimit = miterLimit.getValue();
			// 16.16 fixed-point value scaled to thousandths
			limit = new LineWidth((int) Math.round(rawLimit * 1000.0 / 65536.0));
		}
		if (limit != null)
			result.miter = limit;

		// without an explicit cap style, line shapes get round or flat caps
		// depending on the segment markers at the end of their path data
		ShortProperty capStyleProp = this.properties
				.getProperty(471);
		// Codes 0, 1 and 2 select Round, Square and Flat; other codes give Round.
		PropertyValue<LineOptions.CapType> capStyle = null;
		if (capStyleProp != null) {
			LineOptions.CapType capType;
			int capCode = capStyleProp.getValue();
			switch (capCode) {
			case 0:
				capType = LineOptions.CapType.Round;
				break;
			case 1:
				capType = LineOptions.CapType.Square;
				break;
			case 2:
				capType = LineOptions.CapType.Flat;
				break;
			default:
				capType = LineOptions.CapType.Round;
				break;
			}
			capStyle = new PropertyValue<LineOptions.CapType>(capType);
		}

		if (capStyle != null) {
			result.cap = capStyle;
		} else if (isLine) {
			boolean routedLine = false;
			if (this.properties != null) {
				// The property list's raw bytes start with a two-byte segment count, and the last
				// two segments are fetched by index count - 1 and count - 2.
				byte[] buffer = this.properties.getBytes();
				if (buffer != null && 0 < buffer.length) {
					int count = 0;
					count = ByteReader.readShort(buffer, 0);
					byte[] lastSegment = ByteUtil.segmentAt(count - 1, buffer);
					byte[] prevSegment = ByteUtil.segmentAt(count - 2, buffer);
					// Because && binds tighter than ||, this is true when the last segment is
					// END_SEGMENT, or when the last is CLOSE_SEGMENT and the one before it is
					// END_SEGMENT; a null or empty buffer keeps the Flat cap.
					if (Arrays.equals(lastSegment, ByteUtil.END_SEGMENT)
							|| Arrays.equals(lastSegment, ByteUtil.CLOSE_SEGMENT)
							&& Arrays.equals(prevSegment, ByteUtil.END_SEGMENT)) {
						routedLine = true;
					}
				}

			}
			if (routedLine) {
				result.cap = new PropertyValue<LineOptions.CapType>(LineOptions.CapType.Round);
			} else {
				result.cap = new PropertyValue<LineOptions.CapType>(LineOptions.CapType.Flat);
			}
		}

		// Alignment is CENTER on every path that gets this far.
		result.alignment = new PropertyValue<LineOptions.Alignment>(LineOptions.Alignment.CENTER);

		return result.build();
	}

	/**
	 * Builds the line's fill, a picture fill when property 452 equals 1 and otherwise a solid
	 * colour fill, and returns null only when the picture path cannot find its picture.
	 */
	private Fill buildFill(PropertyList2 props) {
		Fill fill = null;

		ShortProperty fillType = props.getProperty(452);
		ShortProperty lineWidth = props.getProperty(449);
		// The width is read in every case but used only when property 449 is present; otherwise
		// both fills are built without a width.
		int widthValue = PropertyUtil
				.readValue(props, (short) 449);

		if (fillType != null && 1 == fillType.getValue()) {
			ShortProperty fillBlip = props
					.getProperty(453);
			// The blip property is one-based: value 1 selects pictures.get(0), and 0 or a missing
			// property gives no picture.
			PICF pi = fillBlip != null ? pictureAt(fillBlip.getValue() - 1)
					: null;
			if (pi != null) {
				int pi_offset = pi.getOffset();
				PartStream imageData;

				// If the stream at the picture's offset cannot be opened, an empty stream is
				// registered in its place and the fill is still built.
				try {
					imageData = new PartStream(this.document.stream,
							pi_offset, PartType.PartAnchor.Anchor);
				} catch (IOException e) {
					imageData = new PartStream();
				}

				IntValue blip = IntValue.of(this.document.getImageStore()
						.add(imageData));

				ShortProperty fillColor = props
						.getProperty(448);
				ShortProperty lineColor = props
						.getProperty(450);
				// Defaults are black for the fill colour (448) and white for the line colour
				// (450); the PictureFill constructor receives the line colour first and the fill
				// colour second.
				Color2 fc = Color2.BLACK;
				Color2 lc = Color2.WHITE;
				if (fillColor == null) {
					fc = Color2.BLACK;
				} else {
					OColor t = PropertyUtil.toColor(fillColor.getValue());
					fc = Color2.of(t.rgb);
				}
				if (lineColor == null) {
					lc = Color2.WHITE;
				} else {
					OColor t = PropertyUtil.toColor(lineColor.getValue());
					lc = Color2.of(t.rgb);
				}
				if (lineWidth != null) {
					fill = new Fill.PictureFill(blip, lc, fc, LineWidth.of(widthValue));
				} else {
					fill = new Fill.PictureFill(blip, lc, fc, null);
				}

			}
		} else {
			Color2 color = Color2.BLACK;

			// Without property 448 the solid fill is black.
			if (props.getProperty(448) != null) {
				ShortProperty fillColor = props
						.getProperty(448);
				OColor t = PropertyUtil.toColor(fillColor != null ? fillColor.getValue() : -16777216);
				color = Color2.of(t.rgb);
			} else {
				color = Color2.BLACK;
			}
			if (lineWidth != null) {
				fill = new Fill.SolidFill(color, new LineWidth(widthValue));
			} else {
				fill = new Fill.SolidFill(color);
			}

		}

		return fill;
	}

	/**
	 * Returns null instead of throwing for a missing picture list, a negative index or an index
	 * past the end, so callers need only a null check.
	 */
	private PICF pictureAt(int index) {
		if (this.document.pictures == null || index < 0) {
			return null;
		}
		try {
			return this.document.pictures.get(index);
		} catch (IndexOutOfBoundsException e) {
			return null;
		}
	}

	/**
	 * Codes 0 to 5 map to NONE, TRIANGLE, STEALTH, DIAMOND, OVAL and ARROW; anything else, or a
	 * missing property, gives NONE.
	 */
	private static PropertyValue<LineOptions.ArrowType> arrowType(
			PropertyList2 props, int propId) {
		PropertyValue<LineOptions.ArrowType> value;
		ShortProperty v = props.getProperty(propId);
		if (v == null) {
			value = new PropertyValue<LineOptions.ArrowType>(LineOptions.ArrowType.NONE);
		} else {
			int code = v.getValue();
			LineOptions.ArrowType type;
			switch (code) {
			case 0:
				type = LineOptions.ArrowType.NONE;
				break;
			case 1:
				type = LineOptions.ArrowType.TRIANGLE;
				break;
			case 2:
				type = LineOptions.ArrowType.STEALTH;
				break;
			case 3:
				type = LineOptions.ArrowType.DIAMOND;
				break;
			case 4:
				type = LineOptions.ArrowType.OVAL;
				break;
			case 5:
				type = LineOptions.ArrowType.ARROW;
				break;
			default:
				type = LineOptions.ArrowType.NONE;
				break;
			}
			value = new PropertyValue<LineOptions.ArrowType>(type);
		}

		return value;
	}

	/**
	 * Codes 0, 1 and 2 map to Small, Medium and Large; missing or unknown codes give Medium.
	 */
	private static PropertyValue<LineOptions.ArrowWidth> arrowWidth(
			PropertyList2 props, int propId) {
		PropertyValue<LineOptions.ArrowWidth> value;
		ShortProperty v = props.getProperty(propId);
		if (v == null) {
			value = new PropertyValue<LineOptions.ArrowWidth>(LineOptions.ArrowWidth.Medium);
		} else {
			int code = v.getValue();
			LineOptions.ArrowWidth width;
			switch (code) {
			case 0:
				width = LineOptions.ArrowWidth.Small;
				break;
			case 1:
				width = LineOptions.ArrowWidth.Medium;
				break;
			case 2:
				width = LineOptions.ArrowWidth.Large;
				break;
			default:
				width = LineOptions.ArrowWidth.Medium;
				break;
			}
			value = new PropertyValue<LineOptions.ArrowWidth>(width);
		}
		return value;
	}

	/**
	 * Same mapping as arrowWidth: 0 is Small, 1 is Medium, 2 is Large, and anything else is
	 * Medium.
	 */
	private static PropertyValue<LineOptions.ArrowLength> arrowLength(
			PropertyList2 props, int propId) {
		PropertyValue<LineOptions.ArrowLength> value;
		ShortProperty v = props.getProperty(propId);
		if (v == null) {
			value = new PropertyValue<LineOptions.ArrowLength>(LineOptions.ArrowLength.Medium);
		} else {
			int code = v.getValue();
			LineOptions.ArrowLength length;
			switch (code) {
			case 0:
				length = LineOptions.ArrowLength.Small;
				break;
			case 1:
				length = LineOptions.ArrowLength.Medium;
				break;
			case 2:
				length = LineOptions.ArrowLength.Large;
				break;
			default:
				length = LineOptions.ArrowLength.Medium;
				break;
			}
			value = new PropertyValue<LineOptions.ArrowLength>(length);
		}
		return value;
	}
}
