/*
 * Converts a character range of a TextDocument into Android styled text. TextRunCursor walks the
 * range from one boundary to the next, where a boundary is the end of a block, a segment or a
 * span, and buildSpannedText copies each run into a SpannableStringBuilder. Nine SpanFactory
 * objects receive begin at the start, update at each later boundary and finish at the end, and
 * each span they return is set from context.start to the current end. Placeholder runs are
 * dropped, and a one-character range on an inline image yields "[image]".
 */
package com.lanrobex.layout;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.lang.ref.WeakReference;
import java.util.Vector;

import junit.framework.Assert;

public final class RichTextBuilder {
	
	/**
	 * Keeps position at the first character of the current run and previousPosition at the first
	 * character of the run before, so the text between them can be copied from the slice read once
	 * at construction.
	 */
	static final class TextRunCursor {
		int position;
		int previousPosition;
		TextBlock run;
		boolean active;
		TextSegment segment;
		SpanCursor spanCursor;
		CharSequence text;
		int start;
		private CharSequence pendingChar;
		CharSequence pendingText;
		private TextStore source;
		private SpanScanner cursor;
		private int end;
		
		public TextRunCursor(TextDocument source, int start, int end) {
			if (start < 0 || start > end) {
				throw new AssertionError();
			}
			if (end == start) {
				this.active = false;
				return;
			}
			this.active = true;
			this.start = start;
			this.end = end;
			this.source = source;
			this.text = this.source.getText(start, end - start);
			this.cursor = new SpanScanner(this.source);
			// Position the scanner on the block, segment and spans at the start offset.
			SpanScanner scanner = this.cursor;
			scanner.position = start;
			scanner.blockChanged = true;
			scanner.updateBlock();
			scanner.segmentChanged = true;
			scanner.updateSegment();
			scanner.spansChanged = true;
			scanner.spanIterator = scanner.source.getSpans(start, scanner.source.getLength());
			if (scanner.spanIterator != null && scanner.spanIterator.hasNext()) {
				if (scanner.activeSpans == null) {
					scanner.activeSpans = new Vector<>();
					scanner.activeStarts = new Vector<>();
					scanner.activeEnds = new Vector<>();
				}
				scanner.updateSpans();
			} else if (scanner.activeSpans != null) {
				scanner.activeSpans.removeAllElements();
				scanner.activeStarts.removeAllElements();
				scanner.activeEnds.removeAllElements();
			}
			this.position = start;
			this.previousPosition = start;
			this.run = this.cursor.block;
			pendingChar = null;
			if (pendingChar != null) {
				this.segment = this.run.getFirstSegment();
				this.spanCursor = null;
			} else {
				this.segment = this.cursor.segment;
				this.spanCursor = this.cursor;
			}
			pendingText = null;
		}
		
		public final char currentChar() {
			if (!this.active) {
				throw new AssertionError();
			}
			char result;
			if (pendingChar != null) {
				result = pendingChar.charAt(0);
			} else {
				result = this.text.charAt(this.position - this.start);
			}
			return result;
		}
		
		public final void advance() {
			if (!this.active) {
				throw new AssertionError();
			}
			if (pendingChar == null) {
				// Step the scanner to the next block, segment or span boundary.
				SpanScanner scanner = this.cursor;
				int blockEnd = scanner.block.end;
				int segmentEnd = scanner.segment.end;
				int nextSpan;
				if (scanner.spanIterator != null && scanner.spanIterator.hasNext()) {
					nextSpan = scanner.spanIterator.peekNextPosition();
				} else {
					nextSpan = Integer.MAX_VALUE;
				}
				scanner.position = Math.min(blockEnd, segmentEnd) + 1;
				scanner.spansChanged = nextSpan <= scanner.position;
				if (scanner.spansChanged) {
					scanner.position = nextSpan;
					scanner.updateSpans();
				}
				scanner.blockChanged = scanner.position > blockEnd;
				if (scanner.blockChanged) {
					scanner.updateBlock();
				}
				scanner.segmentChanged = scanner.position > segmentEnd;
				if (scanner.segmentChanged) {
					scanner.updateSegment();
				}
				this.previousPosition = position;
				this.position = this.cursor.position;
				// Reaching or passing end deactivates the cursor and clamps position to end, so
				// the final copy stops at the end of the slice.
				this.active = this.position < this.end;
				if (!this.active) {
					this.position = this.end;
				} else {
					this.run = this.cursor.block;
					if (pendingChar != null) {
						this.segment = this.run.getFirstSegment();
						this.spanCursor = null;
					} else {
						this.segment = this.cursor.segment;
						this.spanCursor = this.cursor;
					}
				}
				pendingText = null;
			} else {
				this.segment = this.cursor.segment;
				this.spanCursor = this.cursor;
				pendingText = pendingChar;
				pendingChar = null;
			}
		}
	}
	
	/**
	 * Held weakly so the factory array can be collected between calls and rebuilt on demand; each
	 * call runs begin on every factory before using it.
	 */
	private static WeakReference<SpanFactory[]> cachedRenderers = new WeakReference<SpanFactory[]>(null);

	/**
	 * The function requires start <= end. An empty range returns null.
	 */
	public static CharSequence buildSpannedText(TextDocument doc, int start,
			int end) {
		Assert.assertTrue(start >= 0);
		Assert.assertTrue(start <= end);
		if (start == end) {
			return null;
		}
		final TextRunCursor cursor = new TextRunCursor(doc, start, end);
		CharSequence result;
		if (!cursor.active) {
			result = null;
		} else {
			SpanFactory[] renderers = cachedRenderers.get();
			if (renderers == null) {
				renderers = new SpanFactory[] { new BoldSpanFactory(),
						new ItalicSpanFactory(), new UnderlineSpanFactory(),
						new StrikeSpanFactory(), new ColorSpanFactory(),
						new SizeSpanFactory(), new ImageSpanFactory(),
						new FontFaceSpanFactory(),
						new SuperscriptSpanFactory() };
				cachedRenderers = new WeakReference<SpanFactory[]>(renderers);
			}

			{
				final int length = renderers.length;
				for (int idx = 0; idx < length; ++idx) {
					SpanFactory factory = renderers[idx];
					factory.begin(cursor.run, cursor.segment, cursor.spanCursor, 0);
				}
			}
			SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
			// The builder holds the copied text plus the character at the cursor position; this
			// appends that character for the first run.
			spannableBuilder.append(cursor.currentChar());
			final SpanContext context = new SpanContext();
			while (true) {
				TextSegment segment = cursor.segment;
				boolean placeholder = segment.isPlaceholder();
				boolean image = placeholder && segment instanceof ImageSegment
						&& ((ImageSegment) segment).isInlineImage();
				// Only a one-character range sitting on an inline image takes this path: the text
				// becomes "[image]" and only the ImageSpanFactory's span is set before returning.
				if (image && end - start == 1) {
					cursor.advance();
					spannableBuilder = new SpannableStringBuilder();
					spannableBuilder.append("[image]");
					int length = renderers.length;
					for (int idx = 0; idx < length; ++idx) {

						SpanFactory factory = renderers[idx];
						if (factory instanceof ImageSpanFactory) {
							Object span = ((ImageSpanFactory) factory)
									.finish(doc, context);
							if (span != null) {
								int spanEnd = spannableBuilder.length();
								spannableBuilder.setSpan(span, context.start, spanEnd,
										Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
							}
							return spannableBuilder;
						}
					}
				}
				cursor.advance();

				// Copies the rest of the finished run after its first character, which the
				// previous pass already appended. Example: runs starting at 0 and 4 copy offsets 1
				// to 4.
				if (cursor.pendingText != null) {
					spannableBuilder.append(cursor.pendingText, 1,
							cursor.pendingText.length());
				} else {
					spannableBuilder.append(cursor.text, cursor.previousPosition
							+ 1 - cursor.start, cursor.position - cursor.start);
				}
				if (cursor.active) {
					spannableBuilder.append(cursor.currentChar());
				}

				// For a placeholder run its last character is deleted, one index further left when
				// the next run's first character is already appended; factories are not updated
				// for such runs.
				if (placeholder) {
					int index = spannableBuilder.length() - 1;
					if (cursor.active) {
						--index;
					}
					spannableBuilder.delete(index, index + 1);
				} else {
					int length = renderers.length;
					for (int idx = 0; idx < length; ++idx) {
						SpanFactory factory = renderers[idx];
						// While the cursor is active the span stops before the just-appended next
						// character, and a trailing newline is left out too. Example: builder
						// "ab\nc" gives spanEnd 3, then 2 because charAt(2) is '\n'.
						int spanEnd = spannableBuilder.length();
						Object span;
						if (cursor.active) {
							--spanEnd;
							span = factory.update(cursor.run, cursor.segment,
									cursor.spanCursor, spanEnd, context);
						} else {
							span = factory.finish(doc, context);
						}
						if (span != null) {
							if (spannableBuilder.charAt(spanEnd - 1) == '\n') {
								--spanEnd;
							}
							spannableBuilder.setSpan(span, context.start, spanEnd,
									Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
						}
					}
				}
				if (!cursor.active) {
					break;
				}
			}
			result = spannableBuilder;
		}
		return result;
	}
}
