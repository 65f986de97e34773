/*
 * Writes characters into 512-byte text pages and stores encoded property entries in short and long
 * blocks, each appended to the output when full. streamOffset tracks the next page-aligned free
 * position that text pages and blocks share. Property calls go through an encoder and then
 * writeShort or writeLong, which record the text range since the previous entry. The constructor
 * leaves pageBuffer, pageList, the blocks and the tables unset, so they must be assigned before
 * writing.
 */
package com.lanrobex.layout;

import android.util.SparseIntArray;

import java.io.IOException;

import junit.framework.Assert;

public final class RecordWriter {
	private byte[] buffer = new byte[512];

	boolean firstWrite = true;

	OutputStreamWriter stream;
	private OutputStreamWriter sourceStream;

	int streamOffset;
	int shortOffset, longOffset;
	int charCount;
	PageList pageList;

	BlockTable shortTable, longTable;
	FormatTable formatTable;

	private ParagraphEncoder dataWriter;
	private SectionEncoder tableWriter;

	EmptyWriter emptyWriter;
	ControlWriter controlWriter;
	IndexWriter indexWriter;

	TextBuffer pageBuffer;
	ShortBlock shortBlock;
	LongBlock longBlock;

	SpareWriter spare;

	public RecordWriter(OutputStreamWriter stream,
			OutputStreamWriter sourceStream, SparseIntArray sizes, StreamSet streams,
			TableData properties) {
		this.stream = stream;
		this.sourceStream = sourceStream;
		dataWriter = new ParagraphEncoder(sizes, streams, properties, this.sourceStream);
		tableWriter = new SectionEncoder(sizes);
		emptyWriter = new EmptyWriter();
		controlWriter = new ControlWriter();
		indexWriter = new IndexWriter();
	}

	// Pads the stream with zero bytes up to the given position.
	void flushTo(int pos) throws IOException {
		// Example: at position 1000 with pos 1536 it writes 512 zeros, then 24; at or past pos it
		// writes nothing.
		for (int i = (int) stream.position; i < pos; i = (int) stream.position) {
			stream.writeBytes(buffer, 0,
					Math.min(512, pos - (int) stream.position));
		}
	}

	public final void write(char c) throws IOException {
		// On a page's first character the page takes the next 512-byte slot at the stream's end,
		// which must equal streamOffset and be page aligned.
		if (firstWrite) {
			stream.seek(OutputStreamWriter.SeekOrigin.end, 0);

			int pos = (int) stream.length;
			Assert.assertEquals(streamOffset, pos);
			Assert.assertEquals(0, pos % 512);

			pageBuffer.begin(pos);
			streamOffset += 512;
		}

		pageBuffer.append(c);
		charCount++;

		firstWrite = false;

		if (pageBuffer.isFull()) {
			// Zero-fills any gap before the page's slot, writes the page there and indexes it by
			// the character count so far.
			flushTo(pageBuffer.getOffset());

			stream.seek(OutputStreamWriter.SeekOrigin.begin,
					pageBuffer.getOffset());
			stream.write(pageBuffer.data);

			indexWriter.add(charCount, pageBuffer.getOffset());

			firstWrite = true;
		}
	}

	public final void writeProperty(PropertyMap propertyName) throws IOException {
		SprmData sp = tableWriter.encodeProperty(propertyName);
		writeLong(sp);
	}

	public final void writeList(PropertyList propertyList, int optionCount)
			throws IOException {
		SprmData sp = tableWriter.encodeList(propertyList, optionCount);
		writeLong(sp);
	}

	public final void writeValue(PropertyMap propertyName, int val)
			throws IOException {
		SprmData sp = tableWriter.encodeValue(propertyName, val);
		writeLong(sp);
	}

	public final void writeStyle(PropertyMap style) throws IOException {
		SprmData sp = tableWriter.encodeStyle(style);
		writeLong(sp);
	}

	public final void finish() {
		pageList.add(pageBuffer.getPosition());
	}

	public final void writeSized(PropertyMap sprmName, int data) throws IOException {
		SprmData sp = dataWriter.encodeSized(sprmName, data);
		writeShort(sp);
	}

	public final void writePair(PropertyMap sprmName, PropertyMap data) throws IOException {
		SprmData sp = tableWriter.encodePair(sprmName, data);
		writeLong(sp);
	}

	// The argument is not used; an empty flag entry is written.
	public final void writeEmpty(PropertyMap shorthand) throws IOException {
		writeFlag(null, false);
	}

	public final void writeFlag(PropertyMap sprmName, boolean val) throws IOException {
		SprmData sp = tableWriter.encodeFlag(sprmName, val);
		writeLong(sp);
	}

	private void writeShort(SprmData sprm) throws IOException {
		// Entries longer than 488 bytes are not stored, and the call returns with nothing written.
		if (sprm.length > 488) {
			return;
		}

		// A full block is sealed and written at streamOffset, its table entry takes page number
		// streamOffset / 512, and the cleared block then receives this entry.
		if (!shortBlock.hasRoom(sprm.length)) {
			flushTo(streamOffset);
			stream.seek(OutputStreamWriter.SeekOrigin.end, 0);
			Assert.assertEquals(streamOffset, stream.length);
			shortBlock.seal();
			stream.write(shortBlock.data);
			shortTable.add(shortBlock.getEntry(shortBlock.count),
					streamOffset / 512);
			streamOffset = (int) stream.length;

			shortBlock.clear();
		}

		ShortBlock block = shortBlock;
		int start = shortOffset;
		int end = pageBuffer.getPosition();
		Check.isTrue(block.hasRoom(sprm.length));
		// positions holds count + 1 boundaries: a block's first entry also records where the
		// previous entry ended, and each entry adds its end at the current text position.
		if (block.count == 0) {
			block.positions[block.count] = start;
		}
		block.positions[block.count + 1] = end;

		// Entries are kept word-aligned.
		int size = sprm.length + 1;
		// A length byte is added and the total rounded up to even: length 4 gives size 6 with a
		// zero pad byte, and length 5 gives size 6 with none.
		boolean padded;
		if ((size & 1) != 0) {
			size++;
			padded = true;
		} else {
			padded = false;
		}
		// Data grows downward from freeOffset; an odd result moves down one more byte, which is
		// counted in used.
		block.freeOffset -= size;
		if ((block.freeOffset & 1) != 0) {
			block.freeOffset--;
			block.used++;
		}
		block.offsets[block.count] = (short) block.freeOffset;
		int pos = block.freeOffset;
		// Example from freeOffset 512 with length 4: freeOffset becomes 506, a zero goes at 506,
		// byte 2 at 507 and the data at 508-511; with length 5, byte 3 goes at 506 and the data at
		// 507-511.
		if (padded) {
			block.data[block.freeOffset] = 0;
			pos++;
			block.data[pos] = (byte) (sprm.length / 2);
		} else {
			block.data[pos] = (byte) ((sprm.length + 1) / 2);
		}
		pos++;
		System.arraycopy(sprm.data, 0, block.data, pos, sprm.length);
		block.count++;
		block.used += size + 17;
		// The next entry's range starts where this one ended.
		shortOffset = pageBuffer.getPosition();
	}

	private void writeLong(SprmData sprm) throws IOException {
		if (!longBlock.hasRoom(sprm.length)) {
			flushTo(streamOffset);
			stream.seek(OutputStreamWriter.SeekOrigin.end, 0);
			Assert.assertEquals(streamOffset, stream.length);

			longBlock.seal();
			stream.write(longBlock.data);

			longTable.add(longBlock.getEntry(longBlock.count), streamOffset
					/ 512);
			streamOffset = (int) stream.length;

			longBlock.clear();
		}

		LongBlock block = longBlock;
		int start = longOffset;
		int end = pageBuffer.getPosition();
		Check.isTrue(block.hasRoom(sprm.length));
		if (block.count == 0) {
			block.positions[block.count] = start;
		}
		block.positions[block.count + 1] = end;
		// An entry stores a length byte and then its data at an even offset: length 6 from
		// freeOffset 512 lands at 504 and adds 8 to dataSize. Empty entries get offset 0 and no
		// data.
		if (sprm.length > 0) {
			block.freeOffset -= sprm.length + 1;
			block.dataSize += sprm.length + 1;
			if ((block.freeOffset & 1) != 0) {
				block.freeOffset--;
				block.used++;
				block.dataSize++;
			}
			block.offsets[block.count] = (short) block.freeOffset;
			block.data[block.freeOffset] = (byte) sprm.length;
			System.arraycopy(sprm.data, 0, block.data, block.freeOffset + 1, sprm.length);
			block.used += sprm.length + 1;
		} else {
			block.offsets[block.count] = 0;
		}
		block.count++;
		block.used += 5;
		// used must equal 5 per entry plus 5 plus dataSize, so two entries with 20 data bytes give
		// 35, and header plus data must stay under 512.
		Assert.assertEquals(block.used, block.count * 5 + 5 + block.dataSize);
		int headerSize = block.count * 5 + 5;
		Assert.assertTrue(block.dataSize + headerSize < 512);
		longOffset = pageBuffer.getPosition();
	}

	public final void writeWith(PropertyMap valueName, int autoIndex,
			Spring spring) throws IOException {
		SprmData sp = dataWriter.encodeWith(valueName, autoIndex, spring);
		writeShort(sp);
	}

	public final void writeWithSized(PropertyMap valueName, int indexCount,
			Spring spring) throws IOException {
		SprmData sp = dataWriter.encodeWithSize(valueName, indexCount, spring);
		writeShort(sp);
	}
}
