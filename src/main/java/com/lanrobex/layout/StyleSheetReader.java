/*
 * Parses a style sheet stream into style objects registered with the document. read takes a
 * header, then walks each length-prefixed entry. From each entry it decodes fixed fields, a UTF-16
 * name and up to three bounded property blocks into a class chosen by the entry's type. It records
 * the link from entry position to registry index in styleIndexMap. A second pass over that map
 * resolves references between entries and applies flag bits; it needs every entry registered
 * first, since a reference may point to a later entry.
 */
package com.lanrobex.layout;

import android.util.SparseArray;
import android.util.SparseIntArray;

import java.io.IOException;

public final class StyleSheetReader {
    /**
     * Keys are entry positions in the sheet, counting empty slots; values are indices returned by
     * the document's style registry. Entries of size 0 get no key, so lookups for them return -1.
     */
    protected SparseIntArray styleIndexMap = new SparseIntArray();
    /**
     * Keyed by entry position like styleIndexMap, while styleObjects below is keyed by registry
     * index.
     */
    protected SparseArray<StyleDefinition> styleDefinitions = new SparseArray<>();
    protected SparseArray<StyleBase> styleObjects = new SparseArray<>();
    /**
     * These four are set in the second pass of read from the low twelve bits of the style id; a
     * later entry with the same id replaces an earlier one.
     */
    protected ParagraphStyle defaultParagraphStyle;
    protected StyleBase headerStyle;
    protected StyleBase normalStyle;
    protected StyleBase titleStyle;
    private DocumentStream document;
    private SprmDecoder prlReader;
    private SprmReader propertyReader;
    private int headerLength;
    private int formatVersion;
    private int fontCount;
    private int stdSize;
    private int styleDataSize;
    private int stylesFlags;
    private int[] stshiCounts;

    /**
     * 4095, the value with all twelve low bits set, maps straight to -1. Any other index missing
     * from styleIndexMap also gives -1, so callers cannot tell the two apart.
     */
    private int mapIndex(int oldIndex) {
        int result;
        if (oldIndex != 4095) {
            result = this.styleIndexMap.get(oldIndex, -1);
        } else {
            result = -1;
        }
        return result;
    }

    private static short readLength(final StreamReader stream) throws IOException {
        // Read as a signed short, so block lengths above 32767 come back negative and are
        // rejected, as are lengths that overrun the readable bytes.
        final short length = stream.readShort();
        if (length < 0 || !stream.canRead(length)) {
            throw new FormatException();
        }
        return length;
    }

    /**
     * Looks up the style object index for the specified style id.
     * @param styleId
     *            The style id.
     * @return The object index, or -1 if the style id does not exists.
     */
    public final int lookupStyleIndex(final int styleId) {
        // The key is an entry position, the same key read uses for styleIndexMap; -1 covers
        // entries that were empty or never read.
        return styleIndexMap.get(styleId, -1);
    }

    /**
     * Reads the style sheet from a given pair of streams.
     * 
     * @param stream
     *            The stream holding the style sheet.
     * @param dataStream
     *            The second stream passed to the property decoder.
     * @param doc
     *            The document in which the style sheet is located.
     */
    public final void read(
        final StreamReader stream,
        final StreamReader dataStream,
        final DocumentStream doc)
        throws IOException {
        // Both decoders are rebuilt on each call and bound to the given document.
        this.document = doc;
        prlReader = new SprmDecoder(doc);
        propertyReader = new SprmReader(doc);

        // Ten 16-bit header fields follow, twenty bytes in all including headerLength itself.
        headerLength = stream.readShort();
        final short styleDefCount = stream.readShort();
        formatVersion = stream.readShort();
        fontCount = stream.readShort();
        stdSize = stream.readShort();
        styleDataSize = stream.readShort();
        stylesFlags = stream.readShort();
        stshiCounts = new int[3];
        stshiCounts[0] = stream.readShort();
        stshiCounts[1] = stream.readShort();
        stshiCounts[2] = stream.readShort();

        // headerLength counts the bytes after its own field, eighteen of which were just read;
        // e.g. 0x12 skips nothing and 0x20 skips 14 extra bytes. Smaller values are rejected
        // before the seek, so it never moves backward.
        if (headerLength < 0x12) {
            throw new FormatException();
        }
        stream.seek(OutputStreamWriter.SeekOrigin.current, headerLength - 0x12);

        for (int index = 0; index < styleDefCount; index++) {
            // This local styleDataSize hides the field of the same name. A size of 0 or below
            // leaves a gap in both maps, and the entry index still advances.
            final short styleDataSize = stream.readShort();
            if (styleDataSize > 0) {
                // startPos is where the entry body begins, just after its size. The seek at the
                // end goes to startPos plus the size, skipping any bytes the decoding below did
                // not consume.
                final long startPos = stream.position;
                long pos = stream.position;

                final StyleDefinition def = new StyleDefinition();
                styleDefinitions.append(index, def);
                def.styleId = stream.readShort();
                def.styleType = stream.readShort();
                def.baseStyleId = stream.readShort();
                def.cupx = stream.readShort();
                def.styleFlags = stream.readShort();
                // Versions above 10 add eight more bytes of fields. For older versions nextStyleId
                // and linkedStyleId stay 0, so the parent lookup in the second pass uses entry 0.
                if (formatVersion > 0xA) {
                    def.nextStyleId = stream.readShort();
                    def.dataSize = stream.readInt();
                    def.linkedStyleId = stream.readShort();
                }

                // formatVersion doubles as the size of the fixed part: with 10 the name count sits
                // right after the five shorts, and with 18 after all eight fields (10 + 2 + 4 +
                // 2).
                pos += formatVersion;
                stream.seek(OutputStreamWriter.SeekOrigin.begin, pos);
                final short charCount = stream.readShort();
                // The count is in 16-bit characters, so the byte check and the read use twice its
                // value.
                if (charCount < 0 || !stream.canRead(charCount * 2)) {
                    throw new FormatException();
                }
                final String name = stream.readString(charCount * 2, "UTF-16LE");
                // The name ends in a 16-bit 0 (chTerm) before the property blocks.
                stream.seek(OutputStreamWriter.SeekOrigin.current, 2L);
                // The low four bits of baseStyleId give how many property blocks follow, and each
                // case checks the count with a post-decrement before every block. E.g. a count of
                // 2 passes two checks and fails a third.
                int blocksRemaining =
                    StyleDefinition.lineMask.getValue(def.baseStyleId);

                StyleBase object;

                int specialId;
                // The low four bits of styleType pick the object class; any value other than 1 to
                // 4 fails the whole sheet with FormatException.
                switch (StyleDefinition.styleTypeMask.getValue(def.styleType)) {
                    case 0x01: {
                        object = new ParagraphStyle();
                        final ParagraphStyle pp = (ParagraphStyle) object;
                        if (blocksRemaining-- > 0) {
                            // Every block follows one pattern. A length is checked and a read
                            // limit pushed so the decoder cannot run past the block; then the
                            // block is decoded and the limit popped. One pad byte is skipped when
                            // the length is odd, so a block of length 5 uses 6 bytes after its
                            // prefix.
                            final short pl = readLength(stream);
                            stream.pushLimit(stream.position + pl);
                            final ParagraphInfo info =
                                prlReader.readPropertyHeader(stream, dataStream);
                            stream.popLimit();
                            if ((pl & 1) == 1) {
                                stream.seek(OutputStreamWriter.SeekOrigin.current, 1L);
                            }

                            // The first block is decoded as paragraph properties; the second, if
                            // present, as run properties with no style sheet.
                            pp.setParagraphProperties(info.properties);
                            if (blocksRemaining-- > 0) {
                                final short pl2 = readLength(stream);
                                stream.pushLimit(stream.position + pl2);
                                final PropertySet pset =
                                    propertyReader.readProperties(stream, null);
                                stream.popLimit();
                                if ((pl2 & 1) == 1) {
                                    stream.seek(OutputStreamWriter.SeekOrigin.current, 1L);
                                }

                                pp.setRunProperties(pset.properties);
                            }
                        }
                        break;
                    }

                    case 0x03: {
                        object = new CharacterStyle();
                        final CharacterStyle cp = (CharacterStyle) object;
                        if (blocksRemaining-- > 0) {
                            final short pl = readLength(stream);
                            stream.pushLimit(stream.position + pl);
                            // The first block is applied through a StyleFlags wrapper around the
                            // new style instead of returning a result.
                            final StyleFlags style = new StyleFlags(cp);
                            prlReader.applyPropertyList(stream, dataStream, null, style);

                            stream.popLimit();
                            if ((pl & 1) == 1) {
                                stream.seek(OutputStreamWriter.SeekOrigin.current, 1L);
                            }

                            if (blocksRemaining-- > 0) {
                                final short pl2 = readLength(stream);
                                stream.pushLimit(stream.position + pl2);
                                final ParagraphInfo pinfo =
                                    prlReader.readPropertyHeader(stream, dataStream);
                                stream.popLimit();
                                if ((pl2 & 1) == 1) {
                                    stream.seek(OutputStreamWriter.SeekOrigin.current, 1L);
                                }

                                if (blocksRemaining-- > 0) {
                                    final short pl3 = readLength(stream);
                                    stream.pushLimit(stream.position + pl3);
                                    final PropertySet pset =
                                        propertyReader.readProperties(stream, null);
                                    stream.popLimit();
                                    if ((pl3 & 1) == 1) {
                                        stream.seek(OutputStreamWriter.SeekOrigin.current, 1L);
                                    }

                                    // The second and third blocks reach the table entry only when
                                    // the third exists; the entry is created on first use and
                                    // reused if the style already has one.
                                    CharacterStyle.TableStyleEntry entry =
                                        cp.getTableEntry();
                                    if (entry == null) {
                                        entry = new CharacterStyle.TableStyleEntry();
                                        cp.setTableEntry(entry);
                                    }

                                    entry.applyRunProperties(pset.properties);
                                    entry.applyParagraphProperties(pinfo.properties);
                                }
                            }
                        }

                        break;
                    }

                    case 0x02: {
                        object = new PropertyContext();
                        final PropertyContext pp = (PropertyContext) object;
                        if (blocksRemaining-- > 0) {
                            final short pl = readLength(stream);
                            stream.pushLimit(stream.position + pl);
                            final PropertySet pset =
                                propertyReader.readProperties(stream, null);
                            stream.popLimit();
                            if ((pl & 1) == 1) {
                                stream.seek(OutputStreamWriter.SeekOrigin.current, 1L);
                            }

                            pp.setRunProperties(pset.properties);
                        }

                        break;
                    }

                    case 0x04: {
                        object = new ListStyle();
                        final ListStyle pp = (ListStyle) object;
                        if (blocksRemaining-- > 0) {
                            final short pl = readLength(stream);
                            stream.pushLimit(stream.position + pl);
                            final ParagraphInfo info =
                                prlReader.readPropertyHeader(stream, dataStream);
                            stream.popLimit();
                            if ((pl & 1) == 1) {
                                stream.seek(OutputStreamWriter.SeekOrigin.current, 1L);
                            }

                            pp.setParagraphProperties(info.properties);
                        }

                        break;
                    }

                    default:
                        throw new FormatException();
                }

                // Entries whose low twelve id bits are 0, 0x41, 0x69 or 0x6B are marked special;
                // the same values pick the named fields in the second pass.
                specialId =
                    StyleDefinition.charIndexMask.getValue(def.styleId);
                if ((specialId == 0x0000) || (specialId == 0x0041)
                    || (specialId == 0x0069) || (specialId == 0x006B)) {
                    object.setSpecial(true);
                }

                object.setName(name);

                final StyleBase sb = object;

                // The registry assigns the object index: styleObjects is keyed by it, and
                // styleIndexMap links the entry position to it.
                final int objectIndex =
                    this.document.getStyleRegistry().register(sb);
                styleObjects.append(objectIndex, sb);
                styleIndexMap.append(index, objectIndex);

                stream.seek(OutputStreamWriter.SeekOrigin.begin, startPos + styleDataSize);
            }
        }

        // Runs only after all entries are registered, because parent, base and kind references may
        // name entries that appear later. Keys come back in ascending order, so for duplicate
        // special ids the later entry wins.
        for (int i = 0; i < styleIndexMap.size(); i++) {
            final int styleId = styleIndexMap.keyAt(i);
            final int objectIndex = styleIndexMap.valueAt(i);
            final StyleBase sb = styleObjects.get(objectIndex);
            // styleDefinitions shares the entry-position key and is filled before styleIndexMap,
            // so every mapped entry has its definition.
            final StyleDefinition def = styleDefinitions.get(styleId);

            final int hiddenFlag = StyleDefinition.hiddenFlagMask.getValue(def.styleFlags);
            sb.setHidden(hiddenFlag == 1);

            // Each reference field is masked and passed through mapIndex, which turns an entry
            // position into a registry index or -1.
            final int memberKind = StyleDefinition.reservedMask.getValue(def.styleType);
            sb.setKindIndex(mapIndex(memberKind));

            if (sb instanceof PropertyContext) {
                final int parentIndex = StyleDefinition.indexMask.getValue(def.nextStyleId);
                ((PropertyContext) sb).setParentIndex(mapIndex(parentIndex));
            }

            if (sb instanceof ParagraphStyle) {
                final int baseIndex = StyleDefinition.sizeMask.getValue(def.baseStyleId);
                ((ParagraphStyle) sb).setBaseIndex(mapIndex(baseIndex));
            }

            final int charId = StyleDefinition.charIndexMask.getValue(def.styleId);
            // 0x0FFE in the low twelve id bits marks a placeholder.
            sb.setPlaceholder(charId == 0x0FFE);

            // Assign special styles.
            if (charId == 0) {
                // The cast requires the entry with id 0 to have been read as a ParagraphStyle.
                defaultParagraphStyle = (ParagraphStyle) sb;
            } else
                if (charId == 0x41) {
                    headerStyle = sb;
                } else
                    if (charId == 0x69) {
                        titleStyle = sb;
                    } else
                        if (charId == 0x6B) {
                            normalStyle = sb;
                        }

            final int noBreak = StyleDefinition.keepLinesMask.getValue(def.styleFlags);
            sb.setKeepLines(noBreak == 1);

            final int oprhan = StyleDefinition.widowMask.getValue(def.styleFlags);
            sb.setOrphanControl(oprhan == 1);

            final int fDropCap = StyleDefinition.alignMask.getValue(def.styleFlags);
            sb.setDropCap(fDropCap == 1);

            // Key 1207 is only set, to TRUE, when the bit is on; a clear bit writes nothing.
            final int fAutoNum = StyleDefinition.numberingMask.getValue(def.styleFlags);
            if (fAutoNum == 1) {
                sb.put(1207, BoolFlag.TRUE);
            }

            // Unlike the other references, the linked style value is stored as masked, without
            // mapIndex.
            final int linkedStyleId = StyleDefinition.paragraphMask.getValue(def.linkedStyleId);
            sb.setLinkedStyle(linkedStyleId);
        }
    }

    /**
     * Returns the normal (default) style.
     * 
     * @return The normal style.
     */
    public final ParagraphStyle getNormalStyle() {
        // Returns the style recorded for id 0, not the normalStyle field; it is null until read
        // has seen such an entry.
        return defaultParagraphStyle;
    }

    /**
     * Returns the style object at the specified index.
     * 
     * @param index
     *            The object index.
     * @return The specified style.
     */
    public final StyleBase getStyle(final int index) {
        // Keyed by registry index, as returned by lookupStyleIndex; SparseArray.get gives null for
        // an absent index.
        return styleObjects.get(index);
    }

    /**
     * Raw header fields of one style entry.
     */
    public static final class StyleDefinition {
        public static BitMask reservedMask = BitMaskFactory.forMask(0xFFF0);
        public static BitMask outlineLevelMask = BitMaskFactory.forMask(0x0004);
        public static BitMask hiddenFlagMask = BitMaskFactory.forMask(0x0001);
        public static BitMask autoRedefineMask = BitMaskFactory.forMask(0x0008);

        public static BitMask tabsMask = BitMaskFactory.forMask(0x1000);
        public static BitMask dropCapMask = BitMaskFactory.forMask(0x4000);
        public static BitMask keepLinesMask = BitMaskFactory.forMask(0x0002);
        public static BitMask textDirMask = BitMaskFactory.forMask(0x0400);
        public static BitMask frameMask = BitMaskFactory.forMask(0x2000);
        public static BitMask widowMask = BitMaskFactory.forMask(0x0200);
        public static BitMask pageBreakMask = BitMaskFactory.forMask(0x8000);

        public static BitMask borderMask = BitMaskFactory.forMask(0x0080);
        public static BitMask shadingMask = BitMaskFactory.forMask(0x0040);
        public static BitMask spacingMask = BitMaskFactory.forMask(0x0010);
        public static BitMask indentMask = BitMaskFactory.forMask(0x0020);

        public static BitMask numberingMask = BitMaskFactory.forMask(0x1000);
        public static BitMask fontMask = BitMaskFactory.forMask(0xE000);
        public static BitMask languageMask = BitMaskFactory.forMask(0x1000);
        public static BitMask alignMask = BitMaskFactory.forMask(0x0100);
        public static BitMask spacingBitsMask = BitMaskFactory.forMask(0xE000);
        public static BitMask keepNextMask = BitMaskFactory.forMask(0x0800);

        public static BitMask paragraphMask = BitMaskFactory.forMask(0xFFF0);
        public static BitMask levelMask = BitMaskFactory.forMask(0x0007);
        public static BitMask indexMask = BitMaskFactory.forMask(0x0FFF);
        public static BitMask sizeMask = BitMaskFactory.forMask(0xFFF0);

        /**
         * These three drive the first pass: lineMask on baseStyleId counts property blocks,
         * styleTypeMask on styleType picks the class, and charIndexMask on styleId finds special
         * and placeholder styles.
         */
        public static BitMask lineMask = BitMaskFactory.forMask(0x000F);
        public static BitMask charIndexMask = BitMaskFactory.forMask(0x0FFF);
        public static BitMask styleTypeMask = BitMaskFactory.forMask(0x000F);

        public static BitMask sizeFlagMask = BitMaskFactory.forMask(0x0008);

        /**
         * Raw 16-bit values in the order read parses them; the masks above pull out their
         * sub-fields.
         */
        public short styleId;
        
        public short styleType;
        public short baseStyleId;
        public short nextStyleId;
        public short linkedStyleId;
        public short styleFlags;
        public short cupx;

        // Read only when formatVersion > 10.
        public int dataSize;
    }
}
