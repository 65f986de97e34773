/*
 * Stores text as a two-level tree: the tree holds TextNodes, each node holds TextPieces, and each
 * piece that append creates is a window of at most 512 chars into one growing PieceTableText.
 * TextTreeView reads a range back through a cursor of node, piece and in-piece offset. The offsets
 * arrays act as running end positions: getLength reads the last entry, and seek subtracts the
 * entry before a child. Tree updates and getLength hold the tree's lock.
 */
package com.lanrobex.layout;

import android.text.GetChars;

import java.io.IOException;

public final class TextTree extends TextTreeBase implements
        TextTreeInterface {
    protected PieceTable pieceTable;

    @Override
    protected final ChartNode[] newNodeArray(int cap) {
        Preconditions.checkArgument(cap <= Integer.MAX_VALUE);
        return (new TextNode[cap]);
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("-----TextTree------\n");
        for (int i = 1; i < count; i++) {
            TextNode textNode = (TextNode) children[i];
            stringBuilder.append("TextNode " + i + " " + offsets[i] + "\n");
            for (int j = 1; j < textNode.count; j++) {
                TextPiece textPiece = (TextPiece) textNode.children[j];
                stringBuilder
                        .append("TextPiece " + j + " " + textNode.offsets[j] + " "
                                + textPiece.substring(0, textPiece.size) + "\n");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * An empty TextNode is added first so append and seek always find a last node. Empty text
     * skips append, which rejects a zero-length sequence.
     */
    public TextTree(String text, boolean flag) throws IOException {
        this.pieceTable = new PieceTable(true);
        TextNode textNode = new TextNode();
        addChild(textNode);
        if (text.length() != 0) {
            append(text);
        }
    }

    @Override
    protected final int getOrder() {
        return 2;
    }

    @Override
    public final CharSequence slice(int start, int len) {
        return new TextTreeView(start, len);
    }

    @Override
    public final void append(CharSequence seq) {
        Preconditions.checkArgument(seq.length() != 0);
        PieceTableText pieceTableText = pieceTable.getText();
        // textOffset is where the new chars start in the shared buffer, read before the append so
        // the pieces built below point at them.
        int textOffset = pieceTableText.length();
        pieceTableText.append(seq);
        int seqLen = seq.length();
        TextPiece lastPiece;
        if (count == 0) {
            lastPiece = null;
        } else {
            TextNode textNode = (TextNode) children[count - 1];
            if (textNode.count == 0) {
                lastPiece = null;
            } else {
                lastPiece = (TextPiece) textNode.children[textNode.count - 1];
            }
        }
        int appended = 0;
        if (lastPiece != null) {
            // Tops up the last piece to 512 chars first. Example: with 500 chars in it and 1000
            // appended, 12 extend it and the loop then adds pieces of 512 and 476.
            int chunk = Math.min(512 - lastPiece.length(), seqLen);
            synchronized (this) {
                lastPiece.extend(chunk);
                TextNode textNode = (TextNode) children[count - 1];
                textNode.grow(chunk);
                offsets[count - 1] += chunk;
                appended += chunk;
                textOffset += chunk;
            }
        }
        // Each new piece takes the next slice of the buffer. A full last node gets a new node
        // after it, and the last offsets entry grows so getLength stays current.
        while (appended < seqLen) {
            int chunk = Math.min(512, seqLen - appended);
            TextPiece piece = new TextPiece(pieceTableText, textOffset, chunk);
            textOffset += chunk;
            appended += chunk;
            synchronized (this) {
                TextNode textNode = (TextNode) children[count - 1];
                if (textNode.isFull()) {
                    textNode = new TextNode();
                    addChild(textNode);
                }
                textNode.addChild(piece);
                offsets[count - 1] += piece.length();
            }
        }
    }

    @Override
    public final int getLength() {
        synchronized (this) {
            return offsets[count - 1];
        }
    }

    /**
     * nodeIndex是Node的index，pieceIndex是当前node中的下标
     */
    final class TextTreeView implements GetChars {

        /**
         * start is an absolute tree position and length the view's size. The other fields form a
         * cursor that sequential reads move forward, so they skip the search in seek.
         */
        int start;
        int length;

        // 分别是引用于哪个节点，第几个文本块，以及文本块内的偏移，相对于开始
        int relativeIndex;
        int nodeIndex;
        int pieceIndex;
        int offsetInPiece;
        TextPiece currentPiece;

        /**
         * start must be a valid char index, so a view cannot begin at the end of the text. start +
         * length must not pass the text length.
         */
        public TextTreeView(int start, int length) {
            Preconditions.checkElementIndex(start, getLength(), "index");
            Preconditions.checkArgument(length >= 0);
            Preconditions.checkArgument(start + length <= getLength());
            this.start = start;
            this.length = Math.min(length, getLength() - start);
            seek(0);
        }

        /**
         * findChild picks the node holding absolute position start + startAt, then the node's own
         * findChild uses the position relative to that node. Example: node starting at 1024, piece
         * starting at 512 within it, absolute position 1600 gives offsetInPiece 64.
         */
        private void seek(int startAt) {
            relativeIndex = startAt;
            nodeIndex = findChild(start + startAt);
            pieceIndex = ((TextNode) children[nodeIndex]).findChild(start + startAt
                    - offsets[nodeIndex - 1]);
            currentPiece = (TextPiece) ((TextNode) children[nodeIndex]).children[pieceIndex];
            offsetInPiece = start - offsets[nodeIndex - 1]
                    - ((TextNode) children[nodeIndex]).offsets[pieceIndex - 1]
                    + startAt;
        }

        // 前进，nodeIndex pieceIndex
        private void advance() {
            // Moves to the next piece, crossing to piece 1 of the next node when this node is used
            // up; checkState fails if no node follows. Once the view is fully read it does not
            // move.
            if (relativeIndex >= length) {
                return;
            } else {
                pieceIndex++;
                offsetInPiece = 0;
                TextNode textNode = ((TextNode) children[nodeIndex]);
                if (pieceIndex == textNode.count) {
                    Preconditions.checkState(nodeIndex + 1 < count);
                    nodeIndex++;
                    pieceIndex = 1;
                    offsetInPiece = 0;
                    currentPiece = (TextPiece) ((TextNode) children[nodeIndex]).children[pieceIndex];
                } else {
                    currentPiece = (TextPiece) textNode.children[pieceIndex];
                }
            }
        }

        @Override
        public final int length() {
            return length;
        }

        @Override
        public final char charAt(int index) {
            // Reading the index right after the previous one reuses the cursor, so reading 0, 1, 2
            // in order never searches; any other index reseeks.
            Preconditions.checkElementIndex(index, length, "index");
            if (relativeIndex != index) {
                seek(index);
            }
            char c = currentPiece.charAt(offsetInPiece);
            offsetInPiece++;
            relativeIndex++;
            if (offsetInPiece == currentPiece.length()) {
                advance();
            }
            return c;
        }

        @Override
        public final CharSequence subSequence(int index, int length) {
            // The second argument is an end position: subSequence(2, 5) gives a 3-char view
            // starting at start + 2, and equal arguments give an empty string.
            Preconditions.checkPositionIndexes(index, length, this.length);
            if (index == length) {
                return "";
            }
            return new TextTreeView(start + index, length - index);
        }

        @Override
        public final void getChars(int start, int end, char[] dest, int destOff) {
            // start and end here are relative to the view and shadow the field. Each pass copies
            // at most the rest of the current piece.
            Preconditions.checkArgument(dest.length - destOff >= end - start);
            Preconditions.checkPositionIndexes(start, end, length);
            if (relativeIndex != start) {
                seek(start);
            }
            while (start < end) {
                int copyLen = Math.min(end - start,
                        currentPiece.size - offsetInPiece);
                currentPiece.getChars(offsetInPiece, offsetInPiece + copyLen, dest,
                        destOff);
                offsetInPiece += copyLen;
                relativeIndex += copyLen;
                start += copyLen;
                destOff += copyLen;
                if (offsetInPiece == currentPiece.length()) {
                    advance();
                }
            }
        }

        @Override
        public final String toString() {
            StringBuilder stringBuilder = new StringBuilder(length);
            if (relativeIndex != 0) {
                seek(0);
            }
            while (relativeIndex < length) {
                TextPiece textPiece = currentPiece;
                int chunk = Math.min(textPiece.length() - offsetInPiece, length
                        - relativeIndex);
                stringBuilder.append(textPiece.substring(offsetInPiece, offsetInPiece
                        + chunk));
                offsetInPiece += chunk;
                relativeIndex += chunk;
                if (offsetInPiece == textPiece.length()) {
                    advance();
                }
            }
            return stringBuilder.toString();
        }
    }
}
