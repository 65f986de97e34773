package com.lanrobex.layout;

import java.io.IOException;
import java.util.Arrays;

public final class LineFormatBuilder implements LineFormatSource {

	PropertyList2 properties;
	DocumentModel document;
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

		// With no properties the line is 0.75 pt solid black, which is 9525 units at 12700 per
		// point.
		if (this.properties == null) {
			result.width = WidthValue.of(3, 9525L);
			result.fill = new Fill.SolidFill(Color2.BLACK);

			return result.build();
		}
		IntProperty lineWidth = (IntProperty) this.properties
				.getProperty(459);

		IntProperty lineStyle = (IntProperty) this.properties
				.getProperty(511);
		// A shape of type 75 with no line style, or a style with bit 0x80000 set and bit 8 clear,
		// is drawn with no line. Any explicit width is still kept.
		if ((lineStyle == null && 75 == this.shapeType)
				|| (lineStyle != null
						&& ((lineStyle.getValue() & 0x80000) != 0) && ((lineStyle
						.getValue() & 8) == 0))) {
			if (lineWidth != null)
				result.width = WidthValue.of(3, lineWidth.getValue());
			result.fill = Fill.NoFill.instance();
			return result.build();
		}

		// Width starts at 0 and falls back to 9525 (0.75 pt) only in the listed cases. A style
		// with 0x100000 and 0x10 set but a fill colour present, or with neither pair of bits set,
		// gets width 0.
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

		ShortProperty lineStyle_created = this.properties
				.getProperty(461);
		LineStyle line_style_;
		PropertyValue line_style_value = null;
		if (lineStyle_created != null) {
			int line_style_value_temp = lineStyle_created.getValue();
			switch (line_style_value_temp) {
			case 0:
				line_style_ = LineStyle.SINGLE_LINE;
				break;
			case 1:
				line_style_ = LineStyle.DOUBLE_LINES;
				break;
			case 2:
				line_style_ = LineStyle.THICK_THIN_LINES;
				break;
			case 3:
				line_style_ = LineStyle.THIN_THICK_LINES;
				break;
			case 4:
				line_style_ = LineStyle.THIN_THICK_THIN_LINES;
				break;
			default:
				line_style_ = LineStyle.SINGLE_LINE;
				break;
			}
		} else {
			line_style_ = LineStyle.SINGLE_LINE;
		}
		line_style_value = new PropertyValue<LineStyle>(line_style_);

		result.compound = line_style_value;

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

		Fill fill = buildFill(this.properties);
		if (fill != null)
			result.fill = fill;

		// Each arrow property is read with its own helper. The id passed must match the kind the
		// helper decodes, since type, width and length use different value tables.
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

		boolean isLine = false;
		// Shape types 0 and 100 are treated as lines. Only they get the round-join and
		// computed-cap defaults below.
		if (this.shapeType == 0 || 100 == this.shapeType) {
			isLine = true;
		}

		// without an explicit join style, line shapes get round joins
		ShortProperty lineJoinStyle_created = this.properties
				.getProperty(470);
		PropertyValue<LineOptions.JoinType> lineJoinStyle_ = null;
		if (lineJoinStyle_created != null) {
			LineOptions.JoinType line_join_style_;
			int line_join_style_value_temp = lineJoinStyle_created.getValue();
			switch (line_join_style_value_temp) {
			case 0:
				line_join_style_ = LineOptions.JoinType.Bevel;
				break;
			case 1:
				line_join_style_ = LineOptions.JoinType.Miter;
				break;
			case 2:
				line_join_style_ = LineOptions.JoinType.Round;
				break;
			default:
				line_join_style_ = LineOptions.JoinType.Miter;
				break;
			}
			lineJoinStyle_ = new PropertyValue<LineOptions.JoinType>(line_join_style_);
		}

		if (lineJoinStyle_ != null) {
			result.join = lineJoinStyle_;
		} else if (isLine) {
			result.join = new PropertyValue<LineOptions.JoinType>(LineOptions.JoinType.Round);
		}

		ShortProperty miterLimit = this.properties
				.getProperty(460);
		LineWidth limit = null;
		if (miterLimit != null) {
			int limit_get = miterLimit.getValue();
			// 16.16 fixed-point value scaled to thousandths
			limit = new LineWidth((int) Math.round(limit_get * 1000.0 / 65536.0));
		}
		if (limit != null)
			result.miter = limit;

		// without an explicit cap style, line shapes get round or flat caps
		// depending on the segment markers at the end of their path data
		ShortProperty lineCapStyle_created = this.properties
				.getProperty(471);
		PropertyValue<LineOptions.CapType> lineCapStyle_ = null;
		if (lineCapStyle_created != null) {
			LineOptions.CapType line_cap_style_;
			int cap_style_value_temp = lineCapStyle_created.getValue();
			switch (cap_style_value_temp) {
			case 0:
				line_cap_style_ = LineOptions.CapType.Round;
				break;
			case 1:
				line_cap_style_ = LineOptions.CapType.Square;
				break;
			case 2:
				line_cap_style_ = LineOptions.CapType.Flat;
				break;
			default:
				line_cap_style_ = LineOptions.CapType.Round;
				break;
			}
			lineCapStyle_ = new PropertyValue<LineOptions.CapType>(line_cap_style_);
		}

		if (lineCapStyle_ != null) {
			result.cap = lineCapStyle_;
		} else if (isLine) {
			boolean routedLine = false;
			if (this.properties != null) {
				byte[] buffer = this.properties.getBytes();
				// The first short of the buffer gives the segment count. The last segment, and the
				// one before it, decide whether the path ends as a routed line.
				if (buffer != null && 0 < buffer.length) {
					int count = 0;
					count = ByteReader.readShort(buffer, 0);
					byte[] newX = ByteUtil.segmentAt(count - 1, buffer);
					byte[] newY = ByteUtil.segmentAt(count - 2, buffer);
					// Since && binds tighter than ||, an END last segment alone is enough. A CLOSE
					// last segment also needs END just before it.
					if (Arrays.equals(newX, ByteUtil.END_SEGMENT)
							|| Arrays.equals(newX, ByteUtil.CLOSE_SEGMENT)
							&& Arrays.equals(newY, ByteUtil.END_SEGMENT)) {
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

		// Alignment is always centre, because nothing in the source properties is read for it.
		result.alignment = new PropertyValue<LineOptions.Alignment>(LineOptions.Alignment.CENTER);

		return result.build();
	}

	private Fill buildFill(PropertyList2 props) {
		Fill fill = null;

		// Fill type 1 means a picture fill, and property 453 holds a 1-based picture index. Any
		// other type, or no type, gives a solid fill.
		ShortProperty fillType = props.getProperty(452);
		ShortProperty lineWidth = props.getProperty(449);
		int widthValue = PropertyUtil
				.readValue(props, (short) 449);

		if (fillType != null && 1 == fillType.getValue()) {
			ShortProperty fillBlip = props
					.getProperty(453);
			PICF pi = fillBlip != null ? pictureAt(fillBlip.getValue() - 1)
					: null;
			if (pi != null) {
				int pi_offset = pi.getOffset();
				PartStream imageData;

				try {
					imageData = new PartStream(this.document.stream,
							pi_offset, PartType.PartAnchor.Anchor);
				} catch (IOException e) {
					// If the picture stream cannot be opened, an empty stream is stored instead,
					// so the fill still gets a valid image-store index.
					imageData = new PartStream();
				}

				IntValue blip = IntValue.of(this.document.getImageStore()
						.add(imageData));

				ShortProperty fillColor = props
						.getProperty(448);
				ShortProperty lineColor = props
						.getProperty(450);
				// For a picture fill the foreground defaults to black and the background to white
				// when their colour properties are absent.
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

			if (props.getProperty(448) != null) {
				ShortProperty fillColor = props
						.getProperty(448);
				// The fallback colour value here is never used, because the surrounding check
				// already confirmed property 448 is present.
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

	private PICF pictureAt(int index) {
		// Returns null for a negative index or an index past the end of the list, so a bad index
		// gives no picture fill instead of failing.
		if (this.document.pictures == null || index < 0) {
			return null;
		}
		try {
			return this.document.pictures.get(index);
		} catch (IndexOutOfBoundsException e) {
			return null;
		}
	}

	private static PropertyValue<LineOptions.ArrowType> arrowType(
			PropertyList2 props, int propId) {
		PropertyValue<LineOptions.ArrowType> value;
		// An absent property gives NONE, and unknown codes also map to NONE.
		ShortProperty v = props.getProperty(propId);
		if (v == null) {
			value = new PropertyValue<LineOptions.ArrowType>(LineOptions.ArrowType.NONE);
		} else {
			int v_int = v.getValue();
			LineOptions.ArrowType _value;
			switch (v_int) {
			case 0:
				_value = LineOptions.ArrowType.NONE;
				break;
			case 1:
				_value = LineOptions.ArrowType.TRIANGLE;
				break;
			case 2:
				_value = LineOptions.ArrowType.STEALTH;
				break;
			case 3:
				_value = LineOptions.ArrowType.DIAMOND;
				break;
			case 4:
				_value = LineOptions.ArrowType.OVAL;
				break;
			case 5:
				_value = LineOptions.ArrowType.ARROW;
				break;
			default:
				_value = LineOptions.ArrowType.NONE;
				break;
			}
			value = new PropertyValue<LineOptions.ArrowType>(_value);
		}

		return value;
	}

	private static PropertyValue<LineOptions.ArrowWidth> arrowWidth(
			PropertyList2 props, int propId) {
		PropertyValue<LineOptions.ArrowWidth> value;
		// An absent property or an unknown code maps to Medium.
		ShortProperty v = props.getProperty(propId);
		if (v == null) {
			value = new PropertyValue<LineOptions.ArrowWidth>(LineOptions.ArrowWidth.Medium);
		} else {
			int v_int = v.getValue();
			LineOptions.ArrowWidth _value;
			switch (v_int) {
			case 0:
				_value = LineOptions.ArrowWidth.Small;
				break;
			case 1:
				_value = LineOptions.ArrowWidth.Medium;
				break;
			case 2:
				_value = LineOptions.ArrowWidth.Large;
				break;
			default:
				_value = LineOptions.ArrowWidth.Medium;
				break;
			}
			value = new PropertyValue<LineOptions.ArrowWidth>(_value);
		}
		return value;
	}

	private static PropertyValue<LineOptions.ArrowLength> arrowLength(
			PropertyList2 props, int propId) {
		PropertyValue<LineOptions.ArrowLength> value;
		// An absent property or an unknown code maps to Medium.
		ShortProperty v = props.getProperty(propId);
		if (v == null) {
			value = new PropertyValue<LineOptions.ArrowLength>(LineOptions.ArrowLength.Medium);
		} else {
			int v_int = v.getValue();
			LineOptions.ArrowLength _value;
			switch (v_int) {
			case 0:
				_value = LineOptions.ArrowLength.Small;
				break;
			case 1:
				_value = LineOptions.ArrowLength.Medium;
				break;
			case 2:
				_value = LineOptions.ArrowLength.Large;
				break;
			default:
				_value = LineOptions.ArrowLength.Medium;
				break;
			}
			value = new PropertyValue<LineOptions.ArrowLength>(_value);
		}
		return value;
	}
}
