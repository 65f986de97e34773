/*
 * Parses an extrusion element's attributes into an ExtrusionModel and passes the model to the
 * listener at the end of parseAttributes. Each known attribute is read by its bare name and, when
 * present, stored as its raw string. The exceptions are ext, read under the prefix of namespace
 * -5, and orientationangle, shininess and skewangle, which are parsed to Float. An absent
 * attribute leaves its model field as it was.
 */
package com.lanrobex.layout;

import org.xml.sax.Attributes;

public final class ExtrusionElement extends ElementHandler {
	public interface Listener{
		public void onParsed(ExtrusionModel e);
	}
	protected Listener listener;
	public ExtrusionModel extrusion;

	/**
	 * Each handler owns one new model named "extrusion"; a null listener leaves the field null.
	 */
	public ExtrusionElement(Listener listener) {
		super(-6,"extrusion");
		if(listener != null)
			this.listener = listener;
		this.extrusion = new ExtrusionModel();
		this.extrusion.setName("extrusion");
	}

	@Override
	public final void parseAttributes(String attributeName, Attributes attributes, ParseContext context) throws ParseException2 {
		// The superclass handles its attributes first, before any model field is set.
		super.parseAttributes(attributeName,attributes,context);
		String prefix = context.getNamespace(-5).prefix;
				String autorotationcenter = attributes.getValue("autorotationcenter");
				if(autorotationcenter!=null) {
					this.extrusion.autoRotationCenter = autorotationcenter;
				}

				String backdepth = attributes.getValue("backdepth");
				if(backdepth!=null) {
					this.extrusion.backDepth = backdepth;
				}

				String brightness = attributes.getValue("brightness");
				if(brightness!=null) {
					this.extrusion.brightness = brightness;
				}

				String color = attributes.getValue("color");
				if(color!=null) {
					this.extrusion.color = color;
				}

				String colormode = attributes.getValue("colormode");
				if(colormode!=null) {
					this.extrusion.colorMode = colormode;
				}

				String diffusity = attributes.getValue("diffusity");
				if(diffusity!=null) {
					this.extrusion.diffusity = diffusity;
				}

				String edge = attributes.getValue("edge");
				if(edge!=null) {
					this.extrusion.edge = edge;
				}

				// Unlike its neighbours, ext carries the namespace prefix, so an unprefixed ext
				// attribute is not picked up.
				String ext_ = attributes.getValue(prefix+"ext");
				if(ext_!=null) {
					this.extrusion.ext = ext_;
				}

				String facet = attributes.getValue("facet");
				if(facet!=null) {
					this.extrusion.facet = facet;
				}

				String foredepth = attributes.getValue("foredepth");
				if(foredepth!=null) {
					this.extrusion.foreDepth = foredepth;
				}

				String lightface = attributes.getValue("lightface");
				if(lightface!=null) {
					this.extrusion.lightFace = lightface;
				}

				String lightharsh = attributes.getValue("lightharsh");
				if(lightharsh!=null) {
					this.extrusion.lightHarsh = lightharsh;
				}

				String lightharsh2 = attributes.getValue("lightharsh2");
				if(lightharsh2!=null) {
					this.extrusion.lightHarsh2 = lightharsh2;
				}

				String lightlevel = attributes.getValue("lightlevel");
				if(lightlevel!=null) {
					this.extrusion.lightLevel = lightlevel;
				}

				String lightlevel2 = attributes.getValue("lightlevel2");
				if(lightlevel2!=null) {
					this.extrusion.lightLevel2 = lightlevel2;
				}

				String lightposition = attributes.getValue("lightposition");
				if(lightposition!=null) {
					this.extrusion.lightPosition = lightposition;
				}

				String lightposition2 = attributes.getValue("lightposition2");
				if(lightposition2!=null) {
					this.extrusion.lightPosition2 = lightposition2;
				}

				String lockrotationcenter = attributes.getValue("lockrotationcenter");
				if(lockrotationcenter!=null) {
					this.extrusion.lockRotationCenter = lockrotationcenter;
				}

				String metal = attributes.getValue("metal");
				if(metal!=null) {
					this.extrusion.metal = metal;
				}

				String on = attributes.getValue("on");
				if(on!=null) {
					this.extrusion.on = on;
				}

				String orientation = attributes.getValue("orientation");
				if(orientation!=null) {
					this.extrusion.orientation = orientation;
				}

				String orientationangle = attributes.getValue("orientationangle");
				if(orientationangle!=null) {
					// Float.valueOf accepts forms such as "45", "-12.5" or "1e2" and throws
					// NumberFormatException on anything else. That exception stops the remaining
					// attributes from being read and skips the listener call.
					this.extrusion.orientationAngle = Float.valueOf(orientationangle);
				}

				String plane = attributes.getValue("plane");
				if(plane!=null) {
					this.extrusion.plane = plane;
				}

				String render = attributes.getValue("render");
				if(render!=null) {
					this.extrusion.render = render;
				}

				String rotationangle = attributes.getValue("rotationangle");
				if(rotationangle!=null) {
					// rotationangle stays a string, unlike orientationangle and skewangle, so any
					// text is accepted here.
					this.extrusion.rotationAngle = rotationangle;
				}

				String rotationcenter = attributes.getValue("rotationcenter");
				if(rotationcenter!=null) {
					this.extrusion.rotationCenter = rotationcenter;
				}

				String shininess = attributes.getValue("shininess");
				if(shininess!=null) {
					// This uses the same Float parsing as orientationangle, so "5" is stored as
					// 5.0f.
					this.extrusion.shininess = Float.valueOf(shininess);
				}

				String skewamt = attributes.getValue("skewamt");
				if(skewamt!=null) {
					this.extrusion.skewAmt = skewamt;
				}

				String skewangle = attributes.getValue("skewangle");
				if(skewangle!=null) {
					this.extrusion.skewAngle = Float.valueOf(skewangle);
				}

				String specularity = attributes.getValue("specularity");
				if(specularity!=null) {
					this.extrusion.specularity = specularity;
				}

				String type = attributes.getValue("type");
				if(type!=null) {
					this.extrusion.type = type;
				}

				String viewpoint = attributes.getValue("viewpoint");
				if(viewpoint!=null) {
					this.extrusion.viewpoint = viewpoint;
				}

				String viewpointorigin = attributes.getValue("viewpointorigin");
				if(viewpointorigin!=null) {
					this.extrusion.viewpointOrigin = viewpointorigin;
				}

		// The call is reached only when every Float parse succeeded, and it needs a non-null
		// listener from the constructor.
		listener.onParsed(this.extrusion);
	}
}
