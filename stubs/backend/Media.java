/*
 * Stand-in for the app's backend: the pictures its replies name (placeholder PNGs drawn here as
 * one solid shape each, and uploaded avatars) and the plain web pages of messages and banners.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Media {
    /** Marker icons 0..9 stand for that many spaces; the last one for more. */
    static final int MARKER_COUNTS = 10;

    static final class Content {
        final String type;
        final byte[] bytes;

        Content(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    static Content get(Store store, String path, String base) {
        if (path.startsWith("/img/")) {
            String name = path.substring(5);
            byte[] bytes = store.uploads.containsKey(name) ? store.uploads.get(name) : draw(name);
            return bytes == null ? null : new Content(type(bytes), bytes);
        }
        if (path.startsWith("/page/message/")) {
            for (Store.User u : store.users) {
                for (Store.Msg m : u.messages) {
                    if (path.equals("/page/message/" + m.id)) {
                        m.read = true;
                        return page(m.title, Store.fmt(m.time), m.text);
                    }
                }
            }
        }
        if (path.startsWith("/page/banner/")) {
            try {
                String[] b = Seed.BANNERS[Integer.parseInt(path.substring(13)) - 1];
                return page(b[0], "", b[1]);
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }

    static String type(byte[] b) {
        if (b.length > 4 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "image/png";
        }
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        return null;
    }

    private static Content page(String title, String time, String text) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>"
                + "<h2>" + esc(title) + "</h2><p>" + esc(time) + "</p><p>" + esc(text) + "</p></body></html>";
        return new Content("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The named placeholder: markers by free-space colour, the centre pin, banners, lots, the default avatar. */
    private static byte[] draw(String name) {
        try {
            if (name.matches("marker-[sl]\\d+\\.png")) {
                int n = Integer.parseInt(name.substring(8, name.length() - 4));
                if (n > MARKER_COUNTS) {
                    return null;
                }
                int color = n == 0 ? 0xE53935 : n < 4 ? 0xFB8C00 : n < MARKER_COUNTS ? 0x1E88E5 : 0x43A047;
                return png(name.charAt(7) == 's' ? 24 : 40, name.charAt(7) == 's' ? 24 : 40, color, true);
            }
            if (name.equals("center.png")) {
                return png(20, 20, 0x3949AB, true);
            }
            if (name.equals("avatar.png")) {
                return png(48, 48, 0x9E9E9E, true);
            }
            if (name.matches("banner[123]\\.png")) {
                int[] colors = {0x26A69A, 0xEF6C00, 0x5C6BC0};
                return png(72, 30, colors[name.charAt(6) - '1'], false);
            }
            if (name.matches("lot\\d+\\.png")) {
                return png(72, 30, 0x78909C, false);
            }
            return null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A w x h RGBA PNG: a filled circle on transparent ground, or a filled rectangle. */
    static byte[] png(int w, int h, int rgb, boolean circle) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                double dx = x + 0.5 - w / 2.0;
                double dy = y + 0.5 - h / 2.0;
                boolean in = !circle || dx * dx + dy * dy <= (w / 2.0) * (w / 2.0);
                raw.write(rgb >> 16 & 0xff);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
                raw.write(in ? 0xff : 0);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        DeflaterOutputStream d = new DeflaterOutputStream(z);
        d.write(raw.toByteArray());
        d.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(ihdr);
        hd.writeInt(w);
        hd.writeInt(h);
        hd.write(new byte[]{8, 6, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream o = new DataOutputStream(out);
        o.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        o.write(t);
        o.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt((int) crc.getValue());
    }
}
