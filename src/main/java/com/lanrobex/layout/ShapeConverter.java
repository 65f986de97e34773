/*
 * Converts one shape record, read from the document at a given offset, into an inline drawing
 * wrapped for the layout model. The constructor parses the ShapeRecord at once, so an unreadable
 * offset fails there with IOException. buildDrawing then reads that record's geometry, properties
 * and borders and assembles id, text, image fill, 2D transform, shape fill and outline into an
 * InlineDrawing. Each call that gets past the geometry check registers the geometry id with the
 * shared DocumentModel, and the document's image store is handed to the shape fill factory. A
 * missing shape object or geometry makes buildDrawing return null.
 */
package com.lanrobex.layout;

import java.io.IOException;

public final class ShapeConverter implements DrawingSource {
	OfficeContext context;
	ShapeRecord shape;
	DocumentModel document;

	/**
	 * Parses the record eagerly; any IOException from ShapeRecord reaches the caller.
	 */
	public ShapeConverter(OfficeContext context, int offset, DocumentModel document)
			throws IOException {
		this.context = context;
		this.document = document;
		shape = new ShapeRecord(context, offset, document);
	}

	@Override
	public final DrawingResult buildDrawing() {
		if (shape != null && shape.shapeObject != null) {

			final ShapeObject object = shape.shapeObject;
			final ShapeGeometry geom = object.getGeometry();

			// Without geometry there is no id or text to work from, so no drawing is produced.
			if (geom == null) {
				return null;
			}

			final InlineDrawing.InlineDrawingBuilder result = new InlineDrawing.InlineDrawingBuilder();

			result.type = PropertyValue.of(ShapeTypes.DocShape);

			int id = geom.getId();
			// Registers the id with the document as a side effect, once per call.
			document.addShapeId(id);
			short adjust = geom.getAdjust();
			String text = geom.getText();

			result.id = new StringValue(String.valueOf(id));
			result.adjust = IntValue.of(adjust);
			result.text = new StringValue(text);

			result.kind = PropertyValue.of(ShapeKind.InlineImage);

			PropertyList2 props = object.getProperties();

			ImageFillFactory fillFactory = new ImageFillFactory(props);
			// A null image fill leaves the drawing's imageFill unset.
			ImageFill fill = fillFactory.build();

			if (fill != null) {
				result.imageFill = fill;
			}

			Transform2D.Transform2DBuilder transform = new Transform2D.Transform2DBuilder();
			ShapeObject shapeObject = shape.shapeObject;
			double rotation = 0;
			boolean flipV = false;
			boolean flipH = false;
			PropertyList2 extra = shapeObject.getProperties();
			// Rotation stays 0 when the object has no property list, and both flips stay false
			// without geometry.
			if (extra != null) {
				rotation = PropertyUtil.getRotation(extra);
			}
			ShapeGeometry info = shapeObject.getGeometry();
			if (info != null) {
				flipH = info.isFlipH();
				flipV = info.isFlipV();
			}

			// Exactly one flip mirrors the rotation, so 30 degrees with only flipH becomes 330;
			// with both flips or neither it is kept.
			if (flipH && !flipV) {
				rotation = 360 - rotation;
			} else if (!flipH && flipV) {
				rotation = 360 - rotation;
			}

			long x = 0;
			long y = 0;
			long width = 0;
			long height = 0;
			// Displayed size is the stored size times its scale in thousandths: width 2000 at
			// widthScale 500 gives 1000. Without properties width and height stay 0, and x and y
			// start at 0 so that only the swap below moves them.
			if (shape != null && shape.properties != null) {
				ShapeProperties p = shape.properties;
				width = Math.round((double) p.width * p.widthScale / 1000.0);
				height = Math.round(p.heightScale * (double) p.height / 1000.0);
			}

			// near-vertical rotations swap width and height around the same centre
			if ((45 < rotation && rotation < 135)
					|| (225 < rotation && rotation < 315)
					|| (flipH && flipV && (rotation == 45 || rotation == 225))
					|| (!flipH && !flipV && (rotation == 45 || rotation == 225))
					|| (flipH && !flipV && (rotation == 135 || rotation == 315))
					|| (!flipH && flipV && (rotation == 135 || rotation == 315))) {
				// The boundary angles 45 and 225 swap only when both flips or neither are set, and
				// 135 and 315 only with exactly one flip. Example: 200 by 100 at the origin has
				// centre (100, 50), becomes 100 by 200, and gets the new corner (50, -50).
				x += width / 2;
				y += height / 2;
				long tmp = width + height;
				width = tmp - width;
				height = tmp - height;
				x -= width / 2;
				y -= height / 2;
			}
			// Rotation is multiplied by 60000 and rounded, so 90 becomes 5400000.
			transform.rotation = Angle.of((int) Math.round(rotation * 60000));
			transform.flipH = BoolFlag.of(flipH);
			transform.flipV = BoolFlag.of(flipV);
			transform.x = WidthValue.of(2, x);
			transform.y = WidthValue.of(2, y);
			transform.width = WidthValue.of(2, width);
			transform.height = WidthValue.of(2, height);
			transform.layout = PropertyValue.of(ShapeLayout.Inline);

			// The transform carries an empty outline builder; the actual outline goes into
			// result.line below.
			transform.outline = new ShapeOutline.ShapeOutlineBuilder();

			Transform2D value = transform.build();
			if (value != null) {
				result.transform = value;
			}

			// The shape fill uses the same document image store that line picture fills add to.
			Fill shapeFill = new ShapeFillFactory(shape.shapeObject, true,
					shape.extra, context, document.getImageStore())
					.build();
			if (shapeFill != null) {
				result.fill = shapeFill;
			}

			// The outline comes from one border only, the first present in the order top, bottom,
			// left, right. With no border it is explicitly hidden, and without shape properties
			// the line is left empty.
			Line.LineBuilder lineResult = new Line.LineBuilder();
			if (shape != null && shape.properties != null) {
				ShapeProperties p = shape.properties;
				BorderInfo border = null;
				if (p.topBorder != null) {
					border = p.topBorder;
				} else if (p.bottomBorder != null) {
					border = p.bottomBorder;
				} else if (p.leftBorder != null) {
					border = p.leftBorder;
				} else if (p.rightBorder != null) {
					border = p.rightBorder;
				}

				if (border != null) {
					// Looks the code up among the BorderStyle values; a code that no value matches
					// is recorded as None but still goes through the numeric range checks below.
					short bt = border.style;

					BorderStyle bs = BorderStyle.None;
					for (BorderStyle item : BorderStyle.values()) {
						if(item.code() == bt){
							bs = item;
							break;
						}
					}
					lineResult.borderStyle = PropertyValue.of(bs);

					// A None code hides the line and sets no width or colour. Every other code
					// gets a colour and a width, but compound and dash are set only when the code
					// lies between Single and Inset; other codes keep the builder's defaults for
					// those.
					if (BorderStyle.None.code() == bt) {
						lineResult.fill = Fill.NoFill.instance();
					} else {
						// This range check relies on the numeric order of the BorderStyle codes,
						// so renumbering them changes which styles get compound and dash.
						if (BorderStyle.Single.code() <= bt
								&& bt <= BorderStyle.Inset.code()) {
							LineStyle compound = LineStyle.SINGLE_LINE;
							if (BorderStyle.Single.code() == bt) {
								compound = LineStyle.SINGLE_LINE;
							} else if (BorderStyle.Double.code() == bt) {
								compound = LineStyle.DOUBLE_LINES;
							} else if (BorderStyle.ThinSingle.code() == bt) {
								compound = LineStyle.SINGLE_LINE;
							} else if (BorderStyle.Dotted.code() == bt) {
								compound = LineStyle.SINGLE_LINE;
							} else if (BorderStyle.Dashed.code() == bt) {
								compound = LineStyle.SINGLE_LINE;
							} else if (BorderStyle.DotDash.code() == bt) {
								compound = LineStyle.SINGLE_LINE;
							} else if (BorderStyle.DotDotDash.code() == bt) {
								compound = LineStyle.SINGLE_LINE;
							} else if (BorderStyle.Triple.code() == bt) {
								compound = LineStyle.THIN_THICK_THIN_LINES;
							} else if (BorderStyle.ThinThickSmallGap.code() == bt) {
								compound = LineStyle.THIN_THICK_LINES;
							} else if (BorderStyle.ThickThinSmallGap.code() == bt) {
								compound = LineStyle.THICK_THIN_LINES;
							} else if (BorderStyle.ThinThickThinSmallGap.code() == bt) {
								compound = LineStyle.THIN_THICK_THIN_LINES;
							} else if (BorderStyle.ThinThickMediumGap.code() == bt) {
								compound = LineStyle.THIN_THICK_LINES;
							} else if (BorderStyle.ThickThinMediumGap.code() == bt) {
								compound = LineStyle.THICK_THIN_LINES;
							} else if (BorderStyle.ThinThickThinMediumGap.code() == bt) {
								compound = LineStyle.THIN_THICK_THIN_LINES;
							} else if (BorderStyle.ThinThickLargeGap.code() == bt) {
								compound = LineStyle.THIN_THICK_LINES;
							} else if (BorderStyle.ThickThinLargeGap.code() == bt) {
								compound = LineStyle.THICK_THIN_LINES;
							} else if (BorderStyle.ThinThickThinLargeGap.code() == bt) {
								compound = LineStyle.THIN_THICK_THIN_LINES;
							} else if (BorderStyle.Wave.code() == bt) {
								compound = LineStyle.SINGLE_LINE;
							} else if (BorderStyle.DoubleWave.code() == bt) {
								compound = LineStyle.DOUBLE_LINES;
							} else if (BorderStyle.DashSmallGap.code() == bt) {
								compound = LineStyle.SINGLE_LINE;
							} else if (BorderStyle.DashDotStroked.code() == bt) {
								compound = LineStyle.SINGLE_LINE;
							} else if (BorderStyle.ThreeDEmboss.code() == bt) {
								compound = LineStyle.THIN_THICK_LINES;
							} else if (BorderStyle.ThreeDEngrave.code() == bt) {
								compound = LineStyle.THICK_THIN_LINES;
							} else if (BorderStyle.Outset.code() == bt) {
								compound = LineStyle.THIN_THICK_LINES;
							} else if (BorderStyle.Inset.code() == bt) {
								compound = LineStyle.THICK_THIN_LINES;
							}

							lineResult.compound = PropertyValue.of(compound);

							// The dotted, dashed and dot-dash styles and DashSmallGap get
							// patterned dashes; every other style in the range is solid.
							DashStyle dash = DashStyle.SOLID;
							if (BorderStyle.Single.code() == bt
									|| BorderStyle.Double.code() == bt
									|| BorderStyle.ThinSingle.code() == bt) {
								dash = DashStyle.SOLID;
							} else if (BorderStyle.Dotted.code() == bt) {
								dash = DashStyle.SYS_DOT;
							} else if (BorderStyle.Dashed.code() == bt) {
								dash = DashStyle.DASH;
							} else if (BorderStyle.DotDash.code() == bt) {
								dash = DashStyle.DASH_DOT;
							} else if (BorderStyle.DotDotDash.code() == bt) {
								dash = DashStyle.SYS_DASH_DOT_DOT;
							} else if (BorderStyle.Triple.code() == bt
									|| BorderStyle.ThinThickSmallGap.code() == bt
									|| BorderStyle.ThickThinSmallGap.code() == bt
									|| BorderStyle.ThinThickThinSmallGap.code() == bt
									|| BorderStyle.ThinThickMediumGap.code() == bt
									|| BorderStyle.ThickThinMediumGap.code() == bt
									|| BorderStyle.ThinThickThinMediumGap.code() == bt
									|| BorderStyle.ThinThickLargeGap.code() == bt
									|| BorderStyle.ThickThinLargeGap.code() == bt
									|| BorderStyle.ThinThickThinLargeGap.code() == bt
									|| BorderStyle.Wave.code() == bt
									|| BorderStyle.DoubleWave.code() == bt) {
								dash = DashStyle.SOLID;
							} else if (BorderStyle.DashSmallGap.code() == bt) {
								dash = DashStyle.SYS_DASH;
							} else if (BorderStyle.DashDotStroked.code() == bt) {
								dash = DashStyle.SOLID;
							} else if (BorderStyle.ThreeDEmboss.code() == bt) {
								dash = DashStyle.SOLID;
							} else if (BorderStyle.ThreeDEngrave.code() == bt) {
								dash = DashStyle.SOLID;
							} else if (BorderStyle.Outset.code() == bt) {
								dash = DashStyle.SOLID;
							} else if (BorderStyle.Inset.code() == bt) {
								dash = DashStyle.SOLID;
							}

							lineResult.dash = dash;
						} else if (BorderStyle.Apples.code() <= bt) {
							if (BorderStyle.ZigZagStitch.code() == bt) {

							}
						}

						// The colour comes from the first present of property-table ids 923, 924,
						// 925 and 926, in that order; with none of them, or no table, it is black.
						Color2 color = Color2.BLACK;

						if (shape.shapeObject != null
								&& shape.shapeObject.getPropertyTable() != null) {
							PropertyTable tbl = shape.shapeObject.getPropertyTable();

							IntProperty tcpF = (IntProperty) tbl
									.getProperty(923);
							IntProperty tcpL = (IntProperty) tbl
									.getProperty(924);
							IntProperty tcpS = (IntProperty) tbl
									.getProperty(925);
							IntProperty tcpFS = (IntProperty) tbl
									.getProperty(926);

							Integer tcF = null;
							if (tcpF != null) {
								tcF = tcpF.getValue();
							} else if (tcpL != null) {
								tcF = tcpL.getValue();
							} else if (tcpS != null) {
								tcF = tcpS.getValue();
							} else if (tcpFS != null) {
								tcF = tcpFS.getValue();
							}

							if (tcF != null) {
								OColor t = PropertyUtil.toColor(tcF);
								color = Color2.of(t.rgb);
							}
						}

						lineResult.fill = new Fill.SolidFill(color);

						// Example: border width 8 gives 8 * 127 * 100 / 8 = 12700, and width 1
						// gives 1587.5, rounded to 1588.
						lineResult.width = WidthValue.of(3,
								Math.round(border.width * 127.0 * 100.0 / 8.0));
					}
				} else {
					lineResult.fill = Fill.NoFill.instance();
				}
			}

			// A null build leaves result.line unset.
			Line line = lineResult.build();
			if (line != null) {
				result.line = line;
			}

			result.extension = ShapeExtension.create();

			InlineDrawing inlineDrawing = result.build();

			return new DrawingWrapper(inlineDrawing);
		}
		// Reached when the record has no shape object.
		return null;
	}
}
