// Stand-in for the publisher's server: makes its files at run time instead of shipping binaries.
// Images are small solid-colour JPEG/PNG placeholders (colour from the file name); magazine
// content is a zip holding one minimal one-page PDF, as the app's downloader expects.
package stubserver;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Content {
    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();

    /** A 120x160 image of one colour; PNG if the name ends in .png, JPEG otherwise. */
    static byte[] image(String name) {
        return CACHE.computeIfAbsent("img:" + name, k -> {
            BufferedImage img = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
            int rgb = (name.hashCode() & 0x7f7f7f) | 0x404040;
            for (int y = 0; y < 160; y++) for (int x = 0; x < 120; x++) img.setRGB(x, y, y < 20 ? 0x202020 : rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, name.toLowerCase(Locale.ROOT).endsWith(".png") ? "png" : "jpg", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
    }

    /** A valid one-page PDF showing text (ASCII only). */
    static byte[] pdf(String text) {
        String t = text.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        String stream = "BT /F1 18 Tf 40 520 Td (" + t + ") Tj ET";
        String[] objs = {
            "<</Type/Catalog/Pages 2 0 R>>",
            "<</Type/Pages/Kids[3 0 R]/Count 1>>",
            "<</Type/Page/Parent 2 0 R/MediaBox[0 0 420 595]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
            "<</Length " + stream.length() + ">>\nstream\n" + stream + "\nendstream",
            "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", b.length()));
            b.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int start = b.length();
        b.append(xref).append("trailer\n<</Size 6/Root 1 0 R>>\nstartxref\n").append(start).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** A zip with one entry, "<file name without extension>.pdf". */
    static byte[] zip(String file, String text) {
        return CACHE.computeIfAbsent("zip:" + file + "\n" + text, k -> {
            String base = file.substring(file.lastIndexOf('/') + 1);
            if (base.lastIndexOf('.') > 0) base = base.substring(0, base.lastIndexOf('.'));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(out)) {
                z.putNextEntry(new ZipEntry(base + ".pdf"));
                z.write(pdf(text));
                z.closeEntry();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
    }
}
