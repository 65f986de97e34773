/*
 * Holds the attributes of a VML extrusion element as public fields, one per attribute, each null
 * until set; most keep their written text form, while orientationAngle, shininess and skewAngle
 * are held as numbers.
 */
package com.lanrobex.layout;

/**
 * A VML extrusion element: its attributes as written (the three angles and shininess as numbers).
 */
public final class ExtrusionModel extends SchemaElement {

	public String autoRotationCenter;
	public String backDepth;
	public String brightness;
	public String color;
	public String colorMode;
	public String diffusity;
	public String edge;
	public String ext;
	public String facet;
	public String foreDepth;
	public String lightFace;
	public String lightHarsh;
	public String lightHarsh2;
	public String lightLevel;
	public String lightLevel2;
	public String lightPosition;
	public String lightPosition2;
	public String lockRotationCenter;
	public String metal;
	public String on;
	public String orientation;
	public String plane;
	public String render;
	public String rotationAngle;
	public String rotationCenter;
	public String skewAmt;
	public String specularity;
	public String type;
	public String viewpoint;
	public String viewpointOrigin;
	/**
	 * Boxed Float rather than float, so null can mark an attribute that was not given; unboxing a
	 * null field throws NullPointerException.
	 */
	public Float orientationAngle;
	public Float shininess;
	public Float skewAngle;
}
