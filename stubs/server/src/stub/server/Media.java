/*
 * Stand-in for the aircraft content server: its media files. Serves the files of the content
 * folder plus the placeholder images and tones made at start-up from generated.json, zips a
 * folder when "<folder>.zip" is asked for (skin, share archive) and draws map tiles on request.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Media {
    private final Path root;
    private final Map<String, byte[]> made = new TreeMap<>();

    Media(Path root, JsonObject generated) {
        this.root = root;
        for (Map.Entry<String, JsonElement> e : generated.getAsJsonObject("images").entrySet()) {
            JsonArray a = e.getValue().getAsJsonArray();
            made.put(e.getKey(), png(a.get(0).getAsInt(), a.get(1).getAsInt(), Integer.parseInt(a.get(2).getAsString().substring(1), 16), a.get(3).getAsString()));
        }
        for (Map.Entry<String, JsonElement> e : generated.getAsJsonObject("sounds").entrySet()) {
            JsonArray a = e.getValue().getAsJsonArray();
            made.put(e.getKey(), wav(a.get(0).getAsInt(), a.get(1).getAsInt()));
        }
    }

    /** The bytes of a media path, or null when there is no such file. */
    byte[] read(String path) throws IOException {
        if (path.contains("..")) return null;
        if (made.containsKey(path)) return made.get(path);
        Path file = root.resolve(path);
        if (Files.isRegularFile(file)) return Files.readAllBytes(file);
        if (path.endsWith(".zip")) return zip(path.substring(0, path.length() - 4));
        return null;
    }

    /** A zip of one folder, its made files included, or null when the folder is empty. */
    private byte[] zip(String folder) throws IOException {
        Map<String, byte[]> entries = new TreeMap<>();
        Path dir = root.resolve(folder);
        if (Files.isDirectory(dir)) {
            try (var walk = Files.walk(dir)) {
                for (Path p : (Iterable<Path>) walk.filter(Files::isRegularFile)::iterator) {
                    entries.put(dir.relativize(p).toString().replace('\\', '/'), Files.readAllBytes(p));
                }
            }
        }
        for (Map.Entry<String, byte[]> e : made.entrySet()) {
            if (e.getKey().startsWith(folder + "/")) entries.put(e.getKey().substring(folder.length() + 1), e.getValue());
        }
        if (entries.isEmpty()) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue());
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    static String type(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "png": return "image/png";
            case "pdf": return "application/pdf";
            case "mp4": return "video/mp4";
            case "wav": return "audio/wav";
            case "srt": return "application/x-subrip";
            case "zip": return "application/zip";
            case "html": return "text/html; charset=utf-8";
            case "css": return "text/css; charset=utf-8";
            case "json": case "geojson": return "application/json; charset=utf-8";
            default: return "application/octet-stream";
        }
    }

    /** A map tile: a checkerboard square whose shade tells the zoom level, with a dot in the middle. */
    static byte[] tile(int z, int x, int y) {
        int shade = Math.min(255, 120 + z * 15);
        int ground = ((x + y) & 1) == 0 ? (90 << 16) | (shade << 8) | 110 : (60 << 16) | (shade - 30 << 8) | 150;
        return png(256, 256, ground, "tile");
    }

    /** An RGBA PNG with one solid shape on a transparent ground ("tile": a filled square with a dot). */
    static byte[] png(int w, int h, int rgb, String shape) {
        byte[] raw = new byte[h * (w * 4 + 1)];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double u = (x + 0.5) / w * 2 - 1, v = (y + 0.5) / h * 2 - 1;
                boolean in;
                int color = rgb;
                switch (shape) {
                    case "circle": in = u * u + v * v <= 0.8; break;
                    case "triangle": in = v >= -0.8 && v <= 0.8 && Math.abs(u) <= (v + 0.8) / 1.6 * 0.9; break;
                    case "diamond": in = Math.abs(u) + Math.abs(v) <= 0.9; break;
                    case "tile": in = true; if (u * u + v * v < 0.01) color = 0xffffff; break;
                    default: in = Math.abs(u) <= 0.9 && Math.abs(v) <= 0.9;
                }
                int i = y * (w * 4 + 1) + 1 + x * 4;
                raw[i] = (byte) (color >> 16);
                raw[i + 1] = (byte) (color >> 8);
                raw[i + 2] = (byte) color;
                raw[i + 3] = (byte) (in ? 255 : 0);
            }
        }
        Deflater deflater = new Deflater(9);
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) idat.write(buffer, 0, deflater.deflate(buffer));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 6).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes());
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(type.getBytes());
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** An 8 kHz, 8-bit mono WAV of a plain tone. */
    static byte[] wav(int hz, int seconds) {
        int n = 8000 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
        for (int i = 0; i < n; i++) b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * hz * i / 8000.0)));
        return b.array();
    }
}
