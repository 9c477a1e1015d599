/*
 * Rewrites an apk by copying each zip entry into a temporary file beside it, patching
 * resources.arsc and binary XML entries along the way, then moving the copy over the original;
 * after that it rewrites 0x7f ids in the text files named after the apk. MAP is the only shared
 * state: main fills it from the first argument before anything reads it, and id, remapPackage and
 * everything that calls id translate type ids through it. remapArsc hands the 0x7f package chunk
 * to remapPackage, which permutes the type-name table, relabels and regroups the per-type chunks,
 * and lets remapTypeChunk fix the references inside entries.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Permutes resource TYPE ids of package 0x7f in an aapt-built apk (resources.arsc + every binary XML)
 * and in generated R.java / R.txt files.
 *
 * Why: aapt v1 aborts with "First type is not attr!" unless attr is type 0x01, but an R.java written by
 * aapt2 has attr at another type id (e.g. anim=0x7f01, attr=0x7f03). The build compiles with the two type
 * ids swapped in public.xml, then swaps them back here, so every id equals the hand-written R.java.
 *
 * Usage: java ResIdRemap.java MAP APK [R.java / R.txt files...]     MAP like 01=03,03=01 (hex type ids)
 * The apk is rewritten in place.
 */
public class ResIdRemap {
    /**
     * Indexed by old type id and holds the new one. Ids not named in the map argument keep their
     * own value. The values are expected to form a permutation, so that no two types end up
     * sharing an id.
     */
    static final int[] MAP = new int[256];

    public static void main(String[] args) throws IOException {
        for (int i = 0; i < 256; i++) MAP[i] = i;
        for (String pair : args[0].split(",")) {
            String[] kv = pair.split("=");
            // For "01=03,03=01" this sets MAP[1]=3 and MAP[3]=1. A pair without '=' or a key above
            // ff throws here, before the apk is opened.
            MAP[Integer.parseInt(kv[0], 16)] = Integer.parseInt(kv[1], 16);
        }
        Path apk = Paths.get(args[1]);
        // For example, app.apk.remap. The original is replaced only after the whole copy is
        // written, so a failure midway leaves the original apk unchanged.
        Path tmp = apk.resolveSibling(apk.getFileName() + ".remap");
        int xmls = 0;
        try (ZipFile in = new ZipFile(apk.toFile());
             ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(tmp))) {
            for (Enumeration<? extends ZipEntry> en = in.entries(); en.hasMoreElements(); ) {
                ZipEntry e = en.nextElement();
                byte[] data;
                try (InputStream is = in.getInputStream(e)) {
                    data = is.readAllBytes();
                }
                if (e.getName().equals("resources.arsc")) {
                    data = remapArsc(data);
                } else if (data.length >= 8 && u16(data, 0) == 0x0003 && u16(data, 2) == 8) {
                    // The buffer wraps data itself, so remapXml edits the very bytes written
                    // below. XML entry sizes never change.
                    remapXml(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN));
                    xmls++;
                }
                // Only the name and the compression method carry over. Times, comments and extra
                // fields of the source entry are dropped.
                ZipEntry o = new ZipEntry(e.getName());
                o.setMethod(e.getMethod());
                // ZipOutputStream requires size, compressed size and CRC before a STORED entry is
                // written, or it throws. For DEFLATED entries the stream computes these itself.
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    o.setSize(data.length);
                    o.setCompressedSize(data.length);
                    o.setCrc(crc.getValue());
                }
                out.putNextEntry(o);
                out.write(data);
                out.closeEntry();
            }
        }
        // This runs after try-with-resources has closed both zips, so the copy is complete,
        // including its central directory.
        Files.move(tmp, apk, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // Matches 0x7f, then two type digits, then four entry digits. With MAP[1]=3, 0x7f010005
        // becomes 0x7f030005, with the type written in lowercase hex.
        Pattern hex = Pattern.compile("0x7f([0-9a-fA-F]{2})([0-9a-fA-F]{4})");
        for (int i = 2; i < args.length; i++) {
            Path p = Paths.get(args[i]);
            String s = new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
            Matcher m = hex.matcher(s);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                int t = MAP[Integer.parseInt(m.group(1), 16)];
                // The replacement holds only hex digits, so appendReplacement's special handling
                // of '$' and '\' never comes into play.
                m.appendReplacement(sb, String.format("0x7f%02x%s", t, m.group(2)));
            }
            m.appendTail(sb);
            Files.write(p, sb.toString().getBytes(StandardCharsets.UTF_8));
        }
        System.out.println("ResIdRemap: " + args[0] + " applied to resources.arsc, " + xmls
                + " binary xml files, " + (args.length - 2) + " text files");
    }

    static int u16(byte[] b, int o) {
        // Little-endian unsigned 16-bit read, the byte order of both resource formats.
        return (b[o] & 0xff) | (b[o + 1] & 0xff) << 8;
    }

    static int id(int ref) {
        // Only package 0x7f ids change. Framework ids such as 0x0101xxxx pass through untouched.
        if ((ref >>> 24) != 0x7f) return ref;
        int t = (ref >>> 16) & 0xff;
        // Keeps the package and entry bits and replaces the type byte. With MAP[3]=1, 0x7f030012
        // becomes 0x7f010012.
        return (ref & 0xff00ffff) | (MAP[t] << 16);
    }

    /** Res_value at offset o: size(2) res0(1) dataType(1) data(4). */
    static void value(ByteBuffer b, int o) {
        int type = b.get(o + 3) & 0xff;
        // TYPE_REFERENCE, TYPE_ATTRIBUTE, TYPE_DYNAMIC_REFERENCE, TYPE_DYNAMIC_ATTRIBUTE
        if (type == 0x01 || type == 0x02 || type == 0x07 || type == 0x08) {
            // Only these four data types carry a resource id in the data word. Strings, integers,
            // colours and the like are left alone.
            b.putInt(o + 4, id(b.getInt(o + 4)));
        }
    }

    // ---------------------------------------------------------------- binary XML
    static void remapXml(ByteBuffer b) {
        // Header offset 4 holds the total document size, and offset 2 holds the header size. The
        // loop therefore walks the top-level chunks, stepping by each chunk's own size field.
        int end = b.getInt(4);
        int o = u16(b.array(), 2);
        while (o < end) {
            int type = b.getShort(o) & 0xffff;
            int hs = b.getShort(o + 2) & 0xffff;
            int size = b.getInt(o + 4);
            if (type == 0x0180) { // RES_XML_RESOURCE_MAP_TYPE
                // The resource map is a plain array of 32-bit attribute ids following the chunk
                // header.
                for (int p = o + hs; p < o + size; p += 4) b.putInt(p, id(b.getInt(p)));
            } else if (type == 0x0102) { // START_ELEMENT
                int ext = o + hs;
                // ext is the attribute extension after the node header. Its offsets 8, 10 and 12
                // hold the attribute start, the size of each attribute record and the attribute
                // count.
                int attrStart = b.getShort(ext + 8) & 0xffff;
                int attrSize = b.getShort(ext + 10) & 0xffff;
                int count = b.getShort(ext + 12) & 0xffff;
                // In each attribute record the typed value comes 12 bytes in, after the namespace,
                // name and raw value.
                for (int i = 0; i < count; i++) value(b, ext + attrStart + i * attrSize + 12);
            } else if (type == 0x0104) { // CDATA
                // The CDATA extension holds a 4-byte string reference before its typed value.
                value(b, o + hs + 4);
            }
            o += size;
        }
    }

    // ---------------------------------------------------------------- resources.arsc
    static byte[] remapArsc(byte[] data) {
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        int hs = b.getShort(2) & 0xffff;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(data, 0, hs);
        int o = hs;
        while (o < data.length) {
            int type = b.getShort(o) & 0xffff;
            int size = b.getInt(o + 4);
            // Offset 8 of a package chunk is the package id. Every other package is copied byte
            // for byte.
            if (type == 0x0200 && b.getInt(o + 8) == 0x7f) {
                // slice makes offsets relative to the package start, which is how all offsets
                // inside a package chunk are measured.
                byte[] pkg = remapPackage(ByteBuffer.wrap(data, o, size).slice().order(ByteOrder.LITTLE_ENDIAN));
                out.write(pkg, 0, pkg.length);
            } else {
                out.write(data, o, size);
            }
            o += size;
        }
        return out.toByteArray();
    }

    static byte[] remapPackage(ByteBuffer p) {
        int hs = p.getShort(2) & 0xffff;
        int size = p.getInt(4);
        // The type string pool offset follows the chunk header (8 bytes), the package id (4) and
        // the 256-byte name.
        int typeStrings = p.getInt(8 + 4 + 256);
        // type names: type id N is typeStrings[N-1]; permute the string offset table
        {
            int sp = typeStrings;
            int count = p.getInt(sp + 8);
            int flags = p.getInt(sp + 16);
            // The permuted offsets are no longer in string order, so the pool must not claim to be
            // sorted.
            p.putInt(sp + 16, flags & ~1); // clear SORTED_FLAG
            int idx = sp + (p.getShort(sp + 2) & 0xffff);
            int[] offs = new int[count];
            // The offsets are copied out first, because the writes below overwrite the same slots.
            for (int i = 0; i < count; i++) offs[i] = p.getInt(idx + 4 * i);
            for (int i = 0; i < count; i++) {
                // The name of old type i+1 moves to the slot of type MAP[i+1]. With 01=03,03=01,
                // the name at index 0 goes to index 2 and the reverse.
                int to = MAP[i + 1] - 1;
                if (to >= count) throw new IllegalStateException("type id " + (to + 1) + " beyond type count");
                p.putInt(idx + 4 * to, offs[i]);
            }
        }
        // split children: header+string pools first, then groups of TYPE_SPEC/TYPE chunks per type id
        List<byte[]> head = new ArrayList<>();
        // Keyed by new id, so groups come out in ascending new-id order. Each group keeps its
        // chunks in their original relative order.
        TreeMap<Integer, ByteArrayOutputStream> byType = new TreeMap<>();
        List<byte[]> tail = new ArrayList<>();
        int o = hs;
        byte[] arr = new byte[size];
        // The copy is taken after the pool edits above, so it includes them. Every later edit goes
        // into arr, not p.
        p.get(0, arr, 0, size);
        while (o < size) {
            int type = p.getShort(o) & 0xffff;
            int csize = p.getInt(o + 4);
            if (type == 0x0202 || type == 0x0201) { // TYPE_SPEC, TYPE
                int chs = p.getShort(o + 2) & 0xffff;
                // Byte 8 is the type id in both TYPE_SPEC and TYPE chunks.
                int newId = MAP[arr[o + 8] & 0xff];
                arr[o + 8] = (byte) newId;
                // c is a view onto arr, so remapTypeChunk's edits are in place before the chunk is
                // copied into its group.
                ByteBuffer c = ByteBuffer.wrap(arr, o, csize).slice().order(ByteOrder.LITTLE_ENDIAN);
                if (type == 0x0201) remapTypeChunk(c, chs);
                byType.computeIfAbsent(newId, k -> new ByteArrayOutputStream()).write(arr, o, csize);
            } else if (byType.isEmpty()) {
                byte[] x = new byte[csize];
                System.arraycopy(arr, o, x, 0, csize);
                head.add(x);
            } else {
                byte[] x = new byte[csize];
                System.arraycopy(arr, o, x, 0, csize);
                tail.add(x);
            }
            o += csize;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(arr, 0, hs);
        for (byte[] x : head) out.write(x, 0, x.length);
        for (ByteArrayOutputStream x : byType.values()) out.write(x.toByteArray(), 0, x.size());
        for (byte[] x : tail) out.write(x, 0, x.length);
        byte[] res = out.toByteArray();
        // Regrouping only moves bytes, so the length must equal the size in the unchanged package
        // header.
        if (res.length != size) throw new IllegalStateException("package size changed");
        return res;
    }

    static void remapTypeChunk(ByteBuffer c, int hs) {
        int flags = c.get(9) & 0xff;
        // Offset 9 holds the chunk flags. A sparse chunk stores index/offset pairs, which this
        // loop cannot read.
        if ((flags & 0x01) != 0) throw new IllegalStateException("sparse type chunks not supported");
        int entryCount = c.getInt(12);
        int entriesStart = c.getInt(16);
        for (int i = 0; i < entryCount; i++) {
            // The offset table starts at the chunk header's end, with one 32-bit offset per entry,
            // measured from entriesStart.
            int off = c.getInt(hs + 4 * i);
            // -1 marks an entry that is absent in this configuration.
            if (off == -1) continue;
            int e = entriesStart + off;
            // esize is the entry header size. A map entry's header also holds the parent id at 8
            // and the item count at 12.
            int esize = c.getShort(e) & 0xffff;
            int eflags = c.getShort(e + 2) & 0xffff;
            if ((eflags & 0x0001) != 0) { // FLAG_COMPLEX: ResTable_map_entry
                c.putInt(e + 8, id(c.getInt(e + 8))); // parent
                int count = c.getInt(e + 12);
                int m = e + esize;
                // Each map item is a 4-byte name id followed by an 8-byte Res_value.
                for (int k = 0; k < count; k++, m += 12) {
                    c.putInt(m, id(c.getInt(m))); // name (attr id)
                    value(c, m + 4);
                }
            } else {
                // A simple entry's single value directly follows its header.
                value(c, e + esize);
            }
        }
    }
}
