/*
 * Lays out a block of the document as a vertical stack of line boxes, where each box is a
 * paragraph broken into lines or a nested table, and answers drawing, hit-testing and geometry
 * queries from that stack. Layout is incremental: layoutLineAt appends boxes in offset order,
 * layoutAll restarts from the block start, and replaceLines relays only edited paragraphs.
 * currentOffset carries the running y between steps, runCounts carries list numbering across
 * paragraphs, and layoutState selects the text-layout pass. Public entry points synchronize on the
 * block.
 */
package com.lanrobex.layout;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.annotation.concurrent.ThreadSafe;

@ThreadSafe
public final class LineBlock extends BaseBlock implements LayoutElement {

	/**
	 * When true, lines are returned to caching after they are drawn, hit-tested or measured, and
	 * newly laid out boxes start caching too.
	 */
	private boolean caching = false;
	private final RenderStyle style = new RenderStyle();
	private final List<LineBox> lines;
	/**
	 * List numbering shared by the paragraphs in layout order; it is cleared whenever layout
	 * restarts from the top so numbering starts again.
	 */
	private final LineCounters.Counter runCounts;
	/**
	 * Running y where the next box is placed; each layout step sets it to the bottom of the box
	 * just added.
	 */
	private int currentOffset;
	private LayoutHost owner = null;
	/**
	 * Chooses which pass layoutText runs; layoutRun sets it back to Normal after every paragraph.
	 */
	private LayoutModes.LayoutState layoutState = LayoutModes.LayoutState.Normal;
	/**
	 * Set during the plain-text pass when any registered float wraps text, which makes layoutRun
	 * lay the paragraph out twice more.
	 */
	private boolean floatsPending = false;
	/**
	 * Shared builder whose character, width, break and cursor arrays layoutText reads after a
	 * plain-text pass fills them.
	 */
	LineBuilder lineBuilder = new LineBuilder();

	@Override
	public final void setOwner(LayoutHost owner) {
		this.owner = owner;
	};

	@Override
	public final LayoutHost getOwner() {
		return owner;
	};

	protected LineBlock(int start, int end, int depth) {
		super(start, end, depth);

		lines = new ArrayList<LineBox>();
		runCounts = new LineCounters.Counter();
	}

	@Override
	public final synchronized boolean isBlank() {
		return super.isBlank() || lines.isEmpty();
	}

	@Override
	public final synchronized void startCaching() {
		caching = true;

		// propagate to all lines
		for (LineBox l : lines) {
			l.startCaching();
		}
	}

	@Override
	public final synchronized void shiftY(int delta) {
		super.shiftY(delta);
		for (LineBox l : lines) {
			l.shiftY(delta);
		}
	}

	/**
	 * Drops all lines and numbering and unregisters this block from the reader, so the next layout
	 * starts at the block start at y zero.
	 */
	private void resetLayout(DocumentReader d) {
		lines.clear();
		setBottom(0);
		this.currentOffset = 0;
		this.runCounts.clear();
		d.removeElement(this);
	}

	@Override
	public final synchronized void draw(Canvas c, RenderStyle t,
			DocumentReader d, LayoutContext lc) {
		// Draws the whole block at table level zero, with the reader itself used as the range
		// filter.
		this.drawRange(c, t, d, lc, 0, d);
	}

	/**
	 * Paints three layers: floats behind text or non-floating ones that wrap text, then the lines
	 * inside the clip, then floats in front of text. A float is drawn only if its anchor's table
	 * level equals tableLevel and, when that level is nested, the filter accepts the anchor.
	 */
	@Override
	public final synchronized void drawRange(Canvas canvas, RenderStyle t,
			DocumentReader d, LayoutContext lc, int tableLevel,
			RangeFilter filter) {

		if (lines.isEmpty()) {
			return;
		}

		t.bgColor = Color.WHITE;

		// draw floats before the lines
		for (FloatBox f : Collections.unmodifiableList(d.elements)) {
			boolean visible = !canvas.quickReject(f.getBounds(),
					Canvas.EdgeType.BW);
			if (!visible) {
				continue;
			}
			if (!f.getWrap().isFloating()) {
				if (!f.getWrap().isTextWrapping()) {
					continue;
				}
			} else if (!f.getWrap().isBehindText()) {
				continue;
			}
			int start = f.getPosition();
			int level = d.lengthAt(start);
			if (level == tableLevel
					&& (level == 0 || filter.accepts(start))) {
				f.draw(canvas);
			}
		}

		// draw lines
		List<LineBox> lines = this.lines;
		int size = lines.size();

		int firstDrawnIndex;
		int lastDrawnIndex;
		Rect clip = canvas.getClipBounds();
		// Only lines intersecting the clip are drawn. An index out of range ends the line loop.
		firstDrawnIndex = LineSearch.BinarySearch.find(clip.top, lines);
		lastDrawnIndex = LineSearch.BinarySearch.find(clip.bottom, lines);

		// Each line is drawn in its own coordinates by translating to its y; save and restore keep
		// that translation from affecting the next line.
		for (int i = firstDrawnIndex; i <= lastDrawnIndex; i++) {
			if (i > lines.size() - 1 || i < 0) {
				break;
			}

			LineBox lb = lines.get(i);
			// A caching line may have dropped its layout, so it is rebuilt before drawing and put
			// back into caching afterwards.
			if (caching) {
				lb.layoutAll(d, lc);
			}
			canvas.save();
			canvas.translate(0, lb.y);
			lb.draw(canvas, t, d, lc);
			canvas.restore();
			if (caching) {
				lb.startCaching();
			}
		}

		// draw floats after the lines
		for (FloatBox f : Collections.unmodifiableList(d.elements)) {
			boolean visible = !canvas.quickReject(f.getBounds(),
					Canvas.EdgeType.BW);
			if (!visible) {
				continue;
			}
			if (!(f.getWrap().isFloating() && f.getWrap().isInFrontOfText())) {
				continue;
			}
			int start = f.getPosition();
			int level = d.lengthAt(start);
			if (level == tableLevel
					&& (level == 0 || filter.accepts(start))) {
				f.draw(canvas);
			}
		}
	}

	/**
	 * Relays the paragraphs touched by an edit and splices the new boxes in place of the old ones;
	 * start and newEnd are relative to baseOffset, which locates the first edited line. Only the
	 * top-level block accepts this.
	 */
	@Override
	public final synchronized void replaceLines(int baseOffset, int start,
			int newEnd, DocumentReader d, LayoutContext lc) {

		int level = this.getLevel();
		if (level != 0) {
			throw new UnsupportedOperationException("not top level");
		}

		// detach floats of the edited paragraph
		LineBox l = this.findLineContaining(baseOffset);
		// The paragraph's floats are unregistered first, because relaying it registers them again.
		ParagraphBox pb = l.asParagraph();
		if (pb != null) {
			d.removeElements(pb.floats);
			pb.setFloats(null);
		}
		d.removeAndRestore(this);

		int offset = l.getStart();
		// The edit range becomes relative to the first edited line; for a line starting at 100
		// with baseOffset 120, start 0 and newEnd 5, sfrom is 20 and sto is 25.
		int sfrom = start + baseOffset - offset;
		int sto = newEnd + baseOffset - offset;
		int docEnd = d.getEnd();
		int endBound;
		int tend = offset + sto;
		int levelAtEnd = d.lengthAt(tend);
		// The edit end is pushed to the end of the paragraph or nested table holding it, so
		// relayout never stops inside a box; at the document end the bound is the document end.
		if (tend < d.getEnd()) {
			if (levelAtEnd > level) {
				endBound = d.createTable(tend, level + 1).getEnd();
			} else {
				// must have a good end bound
				endBound = d.createParagraph(tend).getEnd();
			}
		} else {
			endBound = docEnd;
		}
		// Both ends move by how far the bound lies past tend; if the paragraph at 125 ends at 140,
		// diff is 15, giving sfrom 35 and sto 40.
		int diff = endBound - (tend);
		sfrom += diff;
		sto += diff;

		int lineBegin = this.lines.indexOf(l);
		// The old line containing the shifted start marks where removal stops; it and the lines
		// after it are kept and shifted.
		LineBox lineEnd = this.findLineContaining(
				offset + sfrom);
		boolean relayout = false;

		// lay out the edited range
		this.currentOffset = 0;
		LineBox prev = null;
		// New boxes stack directly below the line above the edit, or from y zero at the top.
		if (lineBegin > 0) {
			prev = lines.get(lineBegin - 1);
			this.currentOffset = prev.getBottom();
		}
		List<LineBox> newLines = new ArrayList<LineBox>();
		// Boxes are laid out from the first edited line's start to offset + sto, each starting
		// where the previous ended; a deeper table level yields a table box.
		for (int j = offset, je = offset + sto; j < je;) {

			LineBox box;
			if (d.lengthAt(j) > level) {
				Table tl = d.createTable(j, level + 1);
				box = this.layoutTable(tl, prev, d, lc);
			} else {
				ParagraphProperties p = d.createParagraph(j);
				// Any list item among the new paragraphs forces renumbering later, since list
				// counters depend on every earlier list paragraph.
				relayout |= p.isListItem();
				box = this.layoutRun(p, prev, d, lc);
			}

			newLines.add(box);
			this.currentOffset = box.getBottom();

			j = box.getEnd();
		}

		// vertical shift for the lines after the edit
		int yShift = lineEnd != null ? this.currentOffset - lineEnd.y : 0;

		// restore document elements
		d.elements.addAll(d.elementHolder.pending);
		d.elementHolder.pending.clear();

		// Lines from lineBegin up to lineEnd are removed. From lineEnd on, lines are shifted down
		// by yShift and their text offsets by sto - sfrom.
		boolean beforeEndMark = true, afterEndMark = false;
		for (ListIterator<LineBox> it = this.lines.listIterator(lineBegin); it
				.hasNext();) {
			LineBox lb = it.next();

			if (lb == lineEnd) {
				beforeEndMark = false;
				afterEndMark = true;
			}

			if (beforeEndMark) {
				if (lb instanceof ParagraphBox) {
					ParagraphBox l2 = lb.asParagraph();
					relayout |= l2.props.isListItem();
				}
				it.remove();
			}

			if (afterEndMark) {
				lb.y += yShift;
				lb.shiftY(sto - sfrom);
				ParagraphBox pb2 = lb.asParagraph();
				if (pb2 != null) {
					for (FloatBox fb : pb2.floats) {
						fb.shift(d, sto - sfrom);
						RectF pos = fb.getBounds();
						// Only floats lying below the bottom of the first edited line move with
						// the vertical shift.
						if (yShift != 0 && pos != null && pos.top > l.getBottom()) {
							fb.offset(0, yShift);
						}
					}

				}
			}
		}

		this.lines.addAll(lineBegin, newLines);

		// Renumbering walks every line from the top with cleared counters, relays each list
		// paragraph at its new y and restacks all lines by their bottoms.
		if (relayout) {
			this.currentOffset = 0;
			this.runCounts.clear();
			final ListIterator<LineBox> it = this.lines.listIterator();
			prev = null;
			while (it.hasNext()) {
				LineBox l2 = it.next();
				l2.y = this.currentOffset;

				if (l2 instanceof ParagraphBox) {
					final ParagraphBox p2 = l2.asParagraph();
					final ParagraphProperties pp = p2.props;
					if (pp.isListItem()) {
						p2.reset();
						this.layoutRun(pp, prev, d, lc);
					}
				}

				this.currentOffset = l2.getBottom();
				prev = l2;
			}
		}

		// The block again spans the whole document and ends at the bottom of its last line.
		this.setEnd(d.getEnd());
		this.setBottom(ListUtil.last(lines).getBottom());
		this.currentOffset = this.getBottom();

		// Boxes created by this edit must enter caching like the rest.
		if (caching) {
			startCaching();
		}
	}

	/**
	 * Rebuilds the full layout only when the block is marked invalid.
	 */
	@Override
	public final synchronized void layoutIfDirty(DocumentReader d,
			LayoutContext lc) throws InterruptedException {
		if (this.isInvalidated()) {
			layoutAll(d, lc);
		}
	}

	/**
	 * Discards the layout and appends boxes from the block start until the end; the top-level
	 * block first stretches its end to the document end.
	 */
	@Override
	public final synchronized void layoutAll(DocumentReader d, LayoutContext lc)
			throws InterruptedException {
		if (!canLayout()) {
			return;
		}
		resetLayout(d);

		if (this.getLevel() == 0) {
			this.setEnd(d.getEnd());
		}

		int i = this.getStart();

		while (i < this.getEnd()) {
			checkCancelled(d);
			LineBox lb = this.layoutLineAt(i, d, lc);
			// Each appended box ends where the next one starts, so the loop advances by whole
			// boxes.
			i = lb.getEnd();
		}
	}

	/**
	 * Only the top-level block reacts to interruption; it clears the partial layout so no
	 * half-built line list remains, then throws. Thread.isInterrupted leaves the interrupt flag
	 * set.
	 */
	private void checkCancelled(DocumentReader d) throws InterruptedException {
		// allow cancellation during layout if top level
		if (this.getLevel() > 0) {
			return;
		}
		if (Thread.currentThread().isInterrupted()) {
			this.resetLayout(d);
			throw new InterruptedException("cancelled");
		}
	}

	/**
	 * Makes sure the boxes before offset exist, then appends one box starting at offset; if the
	 * last line ends at 40 and offset is 90, boxes are appended from 40 until 90 is reached.
	 * Returns null when layout is not allowed.
	 */
	@Override
	public final synchronized LineBox layoutLineAt(int offset,
			DocumentReader d, LayoutContext lc) throws InterruptedException {
		if (!canLayout()) {
			return null;
		}
		// check if invalidated
		if (this.isInvalidated()) {
			resetLayout(d);
		}

		checkCancelled(d);

		int i = this.getStart();
		LineBox lb = ListUtil.last(lines);
		if (lb != null) {
			i = lb.getEnd();
		}

		checkCancelled(d);

		// lay out preceding lines first
		while (i < offset) {
			i = this.layoutLineAt(i, d, lc).getEnd();
		}
		lb = ListUtil.last(lines);

		checkCancelled(d);

		int level = this.getLevel();
		LineBox created;
		int nl = d.lengthAt(offset);
		// A deeper table level at offset means the new box is a table nested one level below this
		// block.
		if (nl > level) {
			level += 1;
			Table tl = d.createTable(offset, level);

			created = this.layoutTable(tl, lb, d, lc);
		} else {
			ParagraphProperties p = d.createParagraph(offset);

			created = this.layoutRun(p, lb, d, lc);
		}

		checkCancelled(d);

		lines.add(created);
		setBottom(created.getBottom());

		// extend the bottom to cover floats anchored in this block
		this.currentOffset = this.getBottom();
		// The bottom extends to the lowest float anchored in this block, so floats hanging below
		// the text stay inside it.
		int endY = this.getBottom();
		for (FloatBox f : Collections
				.unmodifiableList(d.elements)) {
			if (f.getBlock() == this) {
				RectF r = f.getBounds();
				endY = Math.max((int) r.bottom,
						endY);
			}
		}
		this.setBottom(endY);

		// The block end only grows, covering a box that runs past the previous end.
		int newEnd = created.getEnd();
		if (newEnd > this.getEnd()) {
			this.setEnd(newEnd);
		}

		this.setInvalidated(false);

		return created;
	}

	/**
	 * Lays a paragraph out once as plain text; if that pass found text-wrapping floats, a float
	 * pass and then a full relayout follow, the last flowing lines around this block's floats.
	 * currentOffset is restored before each extra pass so every pass starts at the same y.
	 */
	private ParagraphBox layoutRun(ParagraphProperties runP, LineBox prev,
			DocumentReader d, LayoutContext lc) {
		final int save = currentOffset;
		this.layoutState = LayoutModes.LayoutState.LayoutPlainText;
		ParagraphBox result = this.layoutText(runP, prev, d, lc);
		if (floatsPending) {
			this.currentOffset = save;
			layoutState = LayoutModes.LayoutState.LayoutFloatable;
			this.layoutText(runP, prev, d, lc);
			this.currentOffset = save;
			layoutState = LayoutModes.LayoutState.ReLayoutAll;
			result = this.layoutText(runP, prev, d, lc);
		}
		layoutState = LayoutModes.LayoutState.Normal;
		floatsPending = false;
		return result;
	}

	/**
	 * Breaks a paragraph into lines made of segments, the free spans a line offers around floats.
	 * Characters fill the open segment until width or line height overflows; the segment then ends
	 * at the last break opportunity, else the last fitting character, else after one character. A
	 * new line starts when no segment on the current line is wide enough.
	 */
	private ParagraphBox layoutText(ParagraphProperties runP, LineBox prev,
			DocumentReader d, LayoutContext lc) {
		char[] input;

		List<FloatBox> lineFloats = new ArrayList<FloatBox>();

		int start = runP.getStart();
		int end = runP.getEnd();
		int visibleWidth = getWidth();

		ParagraphBox runRes = runP.box;
		runRes.reset();

		// position the paragraph at the current offset
		runRes.y = currentOffset;
		runRes.block = this;

		boolean firstLine = true;

		// Only the plain-text pass rebuilds character data; later passes reuse the arrays it
		// filled.
		if (layoutState == LayoutModes.LayoutState.LayoutPlainText) {
			lineBuilder.floats.clear();
			lineBuilder.block = this;
			lineBuilder.build(d, lc, start, end);
			List<FloatBox> floats = lineBuilder.floats;
			if (!floats.isEmpty()) {
				// replace previously registered floats
				d.removeElements(floats);
				d.elements.addAll(floats);
			}
			List<FloatBox> allFloats = Collections.unmodifiableList(
					d.elements);
			for (FloatBox f : allFloats) {
				if (f.getWrap().isTextWrapping()) {
					floatsPending = true;
				}
				if (f.isAbsolute() || f.isRelative()) {
					runRes.setFloats(allFloats);
				}
			}
		} else if (layoutState == LayoutModes.LayoutState.ReLayoutAll) {
			for (FloatBox f : Collections.unmodifiableList(
					d.elements)) {
				if (f.getWrap().isTextWrapping()) {
					if (f.getBlock() == this) {
						lineFloats.add(f);
					}
				}
			}
			runRes.setFloats(lineFloats);
		}

		int target, bound;
		int avail = 0;
		int lineHeight = 0;
		int ys = 0;
		float lw = 0;

		LineFit pl = null;
		Iterator<Segment> ss = null;
		Segment s = null;

		input = lineBuilder.chars;
		float widths[] = lineBuilder.widths;
		boolean breaks[] = lineBuilder.breaks;
		boolean keeps[] = lineBuilder.keeps;
		CharInfo charInfos[] = lineBuilder.charInfos;
		Cursor2[] caches = lineBuilder.cursors;

		Cursor2 cc = null;
		Cursor2 cfit = null, cline = null, cbreak = null;

		int fitEnd = start;
		int lastBreak = start;
		int segStart = start;
		// The outer loop walks character runs, each ending at its CharInfo end clipped to the
		// paragraph end.
		for (target = start; target < end; target = bound) {

			CharInfo ti = charInfos[target - start];
			bound = Math.min(end, ti.getEnd());

			// iterate forwards while filling lines
			for (int i = target; i < bound; i++) {
				// With no open segment, the smallest unbreakable piece starting at i is measured
				// to know how wide a segment must be.
				if (s == null) {

					int size = 0;

					// segment may contain unbreakable characters, e.g.
					// hyphens
					int k = i + 1;
					// If i to i+3 cannot break and i+4 can, the piece is i to i+3 and the width of
					// i+4 is taken back out.
					for (int j = i; j < end; j++) {
						size += widths[j - start];
						if (!breaks[j - start]) {
							k = j + 1;
							continue;
						}

						// go back one character if a break opportunity
						if (j > i) {
							k = j;
							size -= widths[j - start];
						}

						break;
					}

					// drop characters that exceed the visible width
					k -= 1;
					while (k > i) {
						if (size > visibleWidth) {
							size -= widths[k - start];
							k -= 1;
							continue;
						}

						break;
					}
					k += 1;

					// copy cached segment points
					cc = caches[i - start];
					for (int j = i + 1; j < k; j++) {
						cc.add(caches[j - start]);
					}

					// find a segment on the current line that is wide enough
					while (true) {
						if (ss != null && ss.hasNext()) {
							s = ss.next();
						} else {
							s = null;
							break;
						}
						if (s.width >= size) {
							break;
						}
					}

					// no segments available, create new line
					if (s == null) {

						// The pending line is committed before a new one starts; ys tracks the
						// paragraph height so far.
						if (pl != null) {
							runRes.addLine(pl, cline);
							ys = runRes.height;
						}

						// append new line
						int heightOffset = 0;
						int lineIndent = runP.getIndent();
						int indent;
						if (firstLine) {
							indent = runP.getFirstLineIndent();

							// generate list text for the first line
							if (runP.isListItem()) {
								// The list counter is advanced, its first nine levels are copied
								// into the paragraph, and the indent grows by the label width
								// rounded up to the next tab stop.
								runCounts.increment(runP);
								int[] listCounts = this.runCounts.counts.get(runP.getListId());
								runRes.listCounters = new int[9];
								System.arraycopy(listCounts, 0, runRes.listCounters, 0,
										runRes.listCounters.length);

								String listText = d.getListText(start, listCounts);
								runP.getListRunProperties().applyTo(d, style);
								cc.add(Cursor2.of(style));
								indent = (int) (LineBuilder.nextTabStop(style
										.measureText(listText)) + indent);
							}

							lineIndent = 0;

							// collapse the spacing between this paragraph
							// and the previous line
							if (prev != null) {
								// Paragraph spacing collapses to the larger value: with previous
								// spacing after 10 and space before 16, the paragraph moves up 10
								// and keeps its 16; when space before is not larger it is dropped
								// instead.
								int prevSpacingAfter = prev.getSpacingAfter();
								heightOffset = runP.getSpaceBefore();

								if (heightOffset > prevSpacingAfter) {
									prev.setSpacingAfter(0);
									currentOffset -= prevSpacingAfter;
									runRes.y = currentOffset;
								} else {
									heightOffset = 0;
								}
							}
							firstLine = false;
						} else {
							indent = 0;
						}

						int minX = runP.getLeftIndent();
						int maxX = visibleWidth - runP.getRightIndent();

						// keep at least one unit of width
						if (minX >= maxX) {
							maxX = minX + 1;
						}

						pl = LineFactory.createLine(start, minX, ys, maxX,
								size + indent, LineFit.heightOf(cc, runP, null),
								heightOffset, lineIndent, currentOffset,
								lineFloats);

						pl.reader = d;

						pl.setBlock(this);

						ss = Collections.unmodifiableList(pl.segments).iterator();
						s = ss.next();

						// Only the first segment is narrowed by the indent.
						s.x += indent;
						s.width -= indent;
					}

					// the segment is now valid
					avail = s.width;
					lineHeight = pl.height;
				}

				char c = input[i - start];
				boolean forceBreak = false;
				// A newline or a character that forces a break adds no width; a tab advances lw to
				// the next tab stop.
				if (c != '\n') {
					if (ti.forcesBreak()) {
						forceBreak = true;
					} else if (c == '\t') {
						lw = LineBuilder.nextTabStop(lw);
					} else {
						lw += widths[i - start];
					}
				}

				// On the last segment of a line a keep character is taken even if it overflows, as
				// no later segment could hold it.
				boolean noswap = !ss.hasNext() && keeps[i - start];
				cc.add(caches[i - start]);
				float h = LineFit.heightOf(cc, runP, null);

				// enforce line height bound
				if (h > lineHeight) {
					forceBreak = true;
				}

				// keep candidates for breakpoint
				int newFit;
				int brk;
				// newFit is the end of the last character that fits and brk the end of the last
				// fitting break opportunity, each with its cursor copy.
				if (lw <= avail && h <= lineHeight || noswap) {
					newFit = i + 1;
					cfit = cc.copy();
					if (breaks[i - start]) {
						cbreak = cfit.copy();
						brk = i + 1;
					} else {
						brk = lastBreak;
					}
				} else {
					newFit = fitEnd;
					brk = lastBreak;
				}

				// While text fits and no break is forced, the break candidate is remembered and
				// filling continues.
				if (!(lw > avail) && !forceBreak) {
					lastBreak = brk;
				} else {
					// close the segment at the best candidate
					if (brk != segStart) {
						cline = cbreak.copy();
					} else if (newFit != segStart) {
						cline = cfit.copy();
						brk = newFit;
					} else {
						brk = segStart + 1;
						cline = cc.copy();
					}

					s.setRange(segStart, brk);

					// A forced break ends the whole line, leaving its later segments unused.
					if (forceBreak) {
						runRes.addLine(pl, cline);
						ys = runRes.height;
						pl = null;
						ss = null;
					}

					s = null;
					// Setting i to brk - 1 makes the loop resume at brk.
					i = brk - 1;
					cfit = null;
					cbreak = null;
					lastBreak = brk;
					segStart = brk;
					lw = 0;

					// restart from an earlier run
					if (brk < target) {
						bound = brk;
						fitEnd = brk;
						break;
					}
					newFit = brk;
				}
				fitEnd = newFit;
			}
		}

		// commit work
		if (end != segStart) {
			cline = cc.copy();
			s.setRange(segStart, end);

			runRes.addLine(pl, cline);
			ys = runRes.height;
			pl = null;
		}

		LineFit last = runRes.getLastLine();

		// force a line for an empty paragraph
		if (last == null) {
			runRes.addLine(pl, cline);
			ys = runRes.height;
			last = runRes.getLastLine();
		}

		last.isLast = true;
		last.indent = runP.getIndent();

		runRes.setText(input, widths, breaks, keeps, charInfos);

		if (caching) {
			runRes.startCaching();
		}

		return runRes;
	}

	/**
	 * Lays out a nested table as one line box at currentOffset. Column widths come from the table
	 * grid when present, else defaults from the block width; rows stack vertically and the table
	 * width becomes the widest row cell.
	 */
	private TableLayout layoutTable(Table tl, LineBox host,
			DocumentReader d, LayoutContext lc) {
		int levelOffset = 1000000;
		TableLayout tableLayout = tl.layoutHelper;

		// Clearing is needed because a table may hold only one line and the check below throws
		// otherwise.
		tableLayout.lines.clear();

		tableLayout.y = this.currentOffset;

		if (!tl.hasGrid()) {
			tableLayout.setWidth(getWidth());
		}

		if (!tableLayout.table.hasGrid()
				&& !tableLayout.widthSet) {
			throw new IllegalStateException(
					"Width must be set via setWidth(float width) before layout().");
		}

		// using a table grid?
		if (tableLayout.table.hasGrid()) {
			if (!tableLayout.table.hasGrid()) {
				throw new IllegalStateException("no table grid information");
			}

			tableLayout.columnWidths = (TableLayout.toColumnWidths(tableLayout.table.gridColumns));
		} else {
			tableLayout.computeDefaultColumns();
		}

		tableLayout.contentHeight = 0;

		// lay out all table cells, stacking them vertically
		int maxCellWidth = 0;
		for (TableRow row : Collections
				.unmodifiableList(tableLayout.table
						.rows)) {
			final TableCellLayout c = row.cellLayout;

			c.y = tableLayout.contentHeight;
			c.layout(d, lc);

			maxCellWidth = Math.max(c.width, maxCellWidth);

			tableLayout.contentHeight = c.height + tableLayout.contentHeight;
		}

		tableLayout.setWidth(maxCellWidth);

		LineBox2 r = LineFactory.createTableLine(
				false,
				-1,
				0,
				0,
				levelOffset,
				tableLayout.width,
				tableLayout.contentHeight,
				host != null ? 5 : 0,
				0,
				this.currentOffset,
				new ArrayList<FloatBox>());

		TableLine l;
		if (r.isTableLine()) {
			l = (TableLine) r;
		} else {
			l = null;
		}

		if (tableLayout.lines.size() > 0) {
			throw new IllegalArgumentException(
					"must be only one line for each table in current version");
		}
		tableLayout.lines.add(l);

		l = ListUtil.lastItem(tableLayout.lines);
		l.table = tableLayout.table;

		int lineTop = l.top;
		// The table height includes the line's top offset.
		tableLayout.setHeight(l.getHeight() + lineTop);

		if (caching) {
			tableLayout.startCaching();
		}
		return tableLayout;
	}

	/**
	 * Finds the line at a y position by binary search; null when there are no lines.
	 */
	@Override
	protected final LineBox findLine(int position) {

		final List<LineBox> l = lines;
		LineBox ret = null;
		if (!l.isEmpty()) {
			int index = LineSearch.BinarySearch
					.find(position, l);
			ret = lines.get(index);
		}
		return ret;
	}

	/**
	 * The loop stops at the first miss after a hit, so the result is one contiguous run of
	 * intersecting lines.
	 */
	@Override
	public final List<LineBox> linesFor(RangeFilter f) {
		List<LineBox> collected = new ArrayList<LineBox>();
		boolean enumerated = false;
		for (LineBox l : lines) {
			if (l.intersects(f)) {
				collected.add(l);
				enumerated = true;
			} else if (enumerated) {
				break;
			}
		}
		return collected;
	}

	/**
	 * Linear scan returning the first line that contains the local offset, or null.
	 */
	@Override
	protected final LineBox findLineContaining(
			int localPosition) {
		for (LineBox lb : lines) {
			if (lb.contains(localPosition)) {
				return lb;
			}
		}
		return null;
	}

	/**
	 * Asks the line under y for the offset at x, with y made relative to that line's top; returns
	 * 0 when no line is found.
	 */
	@Override
	public final synchronized int hitTest(int x, int y,
			DocumentReader d, LayoutContext lc) {
		LineBox l = this.findLine(
				(y));

		if (caching && l != null) {
			l.layoutAll(d, lc);
		}

		int ret;

		if (l == null) {
			ret = 0;
		} else {
			ret = l.hitTest(x, y - l.y, d, lc);
			if (caching) {
				l.startCaching();
			}
		}
		return ret;
	}

	/**
	 * Bounds come back in line coordinates and are shifted down by the line's y; result is
	 * untouched when no line holds the offset.
	 */
	@Override
	public final synchronized void getCharBounds(int offset, Rect result,
			DocumentReader d, LayoutContext lc) {

		int i = toLocalOffset(offset);
		LineBox l = this.findLineContaining(i);

		if (caching && l != null) {
			l.layoutAll(d, lc);
		}

		if (l != null) {
			l.getCharBounds(i, result, d, lc);

			if (caching) {
				l.startCaching();
			}

			result
					.offset(0,
							l.y);
		}
	}

	/**
	 * Replaces the contents of out with the rectangles of every intersecting line.
	 */
	@Override
	public final synchronized void getRects(RangeFilter l,
			List<Rect> out, DocumentReader d, LayoutContext lc) {

		out.clear();
		for (LineBox lb : this.linesFor(l)) {
			if (caching) {
				lb.layoutAll(d, lc);
			}
			lb.getRects(l, out, d, lc);
			if (caching) {
				lb.startCaching();
			}
		}
	}

	/**
	 * Returns null when no line contains the offset.
	 */
	@Override
	public final synchronized LineInfo getLayoutAt(int offset,
			DocumentReader d, LayoutContext lc) {
		LineBox l = this.findLineContaining(offset);
		return l != null ? l.getLineInfo(offset, d, lc) : null;
	}
}
