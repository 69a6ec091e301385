// Stand-in for the publisher's server: loads its data files (catalogue, users, VIP items, boards,
// settings) from stubs/server/data and turns a magazine into the JSON the app's
// MagazineDataModel reads (keys exactly as its @JsonProperty names).
package stubserver;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;

/**
 * Every collection is filled in the constructor; StubServer only reads them afterwards, from its
 * request threads.
 */
final class Data {
    static final class Mag {
        String seq, title, date, payment, price, pdfCd, desc;
        boolean published, adult;
        final List<String> images = new ArrayList<>();   // [0] is the cover

        /**
         * The date must have at least seven characters; seq 12 with a date starting yyyy-MM gives
         * MAXIM_12_yyyyMM.
         */
        String base() { return "MAXIM_" + seq + "_" + date.substring(0, 7).replace("-", ""); }
        /** Phone zip, tablet zip (must start with PAD), PDF name: all served as a zip. */
        List<String> contents() { return List.of(base() + ".zip", "PAD_" + base() + ".zip", base() + ".pdf"); }
        /**
         * The PDF text includes the file name, so each of the three contents yields a different
         * zip, cached by Content under its own key.
         */
        byte[] zip(String file) { return Content.zip(file, "MAXIM " + seq + " " + date + " " + file); }

        /**
         * The zip sizes come from building or fetching each zip, so they equal what content()
         * later serves; host is put in front of the reader and editor paths as given.
         */
        Map<String, Object> json(String host) {
            List<Object> thumbs = new ArrayList<>();
            // Thumbnails are numbered from 1, and MAGAZINE_FILELIST_SEQ joins seq, a 0 and the
            // index, e.g. seq 12 and index 3 give 1203.
            for (int i = 0; i < images.size(); i++)
                thumbs.add(J.o("MAGAZINE_FILE_ORIGINAL", images.get(i), "tb_magazine_MAGAZINE_SEQ", seq,
                        "MAGAZINE_FILE_INDEX", "" + (i + 1), "COUNT", "" + images.size(), "MAGAZINE_FILE", images.get(i),
                        "MAGAZINE_FILELIST_SEQ", seq + "0" + (i + 1), "MAGAZINE_FILE_TYPE", "jpg"));
            return J.o("MAGAZINE_SEQ", seq, "GROUP_CD", StubServer.G, "TITLE", title, "DESCRIPTION", desc, "PAGE", "1",
                    "MODEL", "", "PBLICTE_YN", published ? "Y" : "N", "PBLICTE_DT", date, "PBLICTE_DT_YEAR", date.substring(0, 4),
                    "PAYMENT_CD", payment, "STORE_CODE_ANDROID", "maxim_" + seq, "PRICE_S_ANDROID", price, "PRICE_W_ANDROID", "",
                    "PHONE_ZIPFILE", contents().get(0), "PHONE_ZIPSIZE", "" + zip(contents().get(0)).length,
                    "PAD_ZIPFILE", contents().get(1), "PAD_ZIPSIZE", "" + zip(contents().get(1)).length,
                    "MAGAZINE_PDFFILE", contents().get(2), "MAGAZINE_JPGFILE", images.get(0), "MAGAZINE_JPGFILE_ORIGINAL", images.get(0),
                    "ADULT_AUTH_YN", adult ? "Y" : "N", "PDF_CD", pdfCd, "REG_DATE", date + " 09:00:00",
                    "MAIN_THUMBNAIL_COUNT", images.size(), "MAIN_THUMBNAIL_LIST", J.o("count", images.size(), "list", thumbs),
                    "READER_URL", J.o("webUrl", host + "/page/reader.html", "webParam", "MAGAZINE_SEQ=" + seq + "&DEVICE="),
                    "EDITOR_URL", J.o("webUrl", host + "/page/editor.html", "webParam", "MAGAZINE_SEQ=" + seq + "&DEVICE="));
        }
    }

    /**
     * One account from users.txt; Data.users keys it by lower-cased email.
     */
    static final class User {
        String email, password, name;
        boolean adult;
        final Map<String, String> social = new HashMap<>();
        final List<String[]> subs = new ArrayList<>();   // order_num, start, end
    }

    final List<Mag> mags = new ArrayList<>();            // newest (highest seq) first
    /**
     * Keyed by lower-cased email in file order; a later row with the same email replaces the user
     * but keeps the first row's position.
     */
    final Map<String, User> users = new LinkedHashMap<>();
    /**
     * Raw rows as StubServer reads them: vip is seq, title, type, file, thumbnail, date; board is
     * code, seq, file, title.
     */
    final List<String[]> vips, boards;
    /**
     * Trimmed and upper-cased, the same normalisation adultCode.do applies to the code it checks.
     */
    final Set<String> adultCodes = new HashSet<>();
    final String clientId, clientSecret;

    Data(Path dir) throws IOException {
        // catalogue.txt columns: seq, title, date, published Y/N, payment, price, PDF code, adult
        // Y/N, image count, description; a row with fewer than ten columns throws.
        for (String[] r : rows(dir.resolve("catalogue.txt"))) {
            Mag m = new Mag();
            m.seq = r[0]; m.title = r[1]; m.date = r[2]; m.published = r[3].equals("Y"); m.payment = r[4];
            m.price = r[5]; m.pdfCd = r[6]; m.adult = r[7].equals("Y"); m.desc = r[9];
            m.images.add("cover_" + m.seq + ".jpg");
            // The image count includes the cover: 3 gives the cover plus page_<seq>_1 and
            // page_<seq>_2, while 0 or 1 leaves only the cover.
            for (int i = 1; i < Integer.parseInt(r[8]); i++) m.images.add("page_" + m.seq + "_" + i + ".jpg");
            mags.add(m);
        }
        // Numeric sort on seq, highest first, which latest() relies on; a non-numeric seq throws
        // here.
        mags.sort(Comparator.comparingInt((Mag m) -> Integer.parseInt(m.seq)).reversed());
        for (String[] r : rows(dir.resolve("users.txt"))) {
            User u = new User();
            u.email = r[0]; u.password = r[1]; u.name = r[2]; u.adult = r[3].equals("Y");
            String[] types = {"kakao", "naver", "facebook"};
            // Columns 4 to 6 hold the kakao, naver and facebook ids, with "-" meaning not linked.
            for (int i = 0; i < 3; i++) if (!r[4 + i].equals("-")) u.social.put(types[i], r[4 + i]);
            // Column 7 is a comma list of order:start:end triples; blank items are skipped.
            for (String s : r[7].split(",")) if (!s.isBlank()) u.subs.add(s.trim().split(":"));
            users.put(u.email.toLowerCase(Locale.ROOT), u);
        }
        vips = rows(dir.resolve("vip.txt"));
        boards = rows(dir.resolve("board.txt"));
        Properties p = new Properties();
        try (Reader in = Files.newBufferedReader(dir.resolve("site.properties"), StandardCharsets.UTF_8)) { p.load(in); }
        clientId = p.getProperty("client_id");
        clientSecret = p.getProperty("client_secret");
        // adult_codes is optional; without it the set stays empty and every code is refused.
        for (String c : p.getProperty("adult_codes", "").split(",")) if (!c.isBlank()) adultCodes.add(c.trim().toUpperCase(Locale.ROOT));
    }

    /** Lines split on "|", without blank lines and # comments. */
    private static List<String[]> rows(Path f) throws IOException {
        List<String[]> l = new ArrayList<>();
        for (String s : Files.readAllLines(f, StandardCharsets.UTF_8)) {
            if (s.isBlank() || s.startsWith("#")) continue;
            // The -1 limit keeps trailing empty columns, so a row ending in "|" still has every
            // column index.
            String[] r = s.split("\\|", -1);
            for (int i = 0; i < r.length; i++) r[i] = r[i].trim();
            l.add(r);
        }
        return l;
    }

    Mag mag(String seq) {
        for (Mag m : mags) if (m.seq.equals(seq)) return m;
        return null;
    }

    /** Highest published seq whose PDF_CD contains kind ("일반" regular, "특별" special). */
    String latest(String kind) {
        // Because mags is newest first, the first match is the newest; null when no published
        // magazine matches.
        for (Mag m : mags) if (m.published && m.pdfCd.contains(kind)) return m.seq;
        return null;
    }

    /**
     * vip matches seq in column 0, board matches seq in column 1, and firstBoard matches the board
     * code in column 0; each returns the first row in file order.
     */
    String[] vip(String seq) { return find(vips, 0, seq); }
    String[] board(String seq) { return find(boards, 1, seq); }
    String[] firstBoard(String cd) { return find(boards, 0, cd); }

    /**
     * Linear scan; a row with fewer than col+1 columns throws.
     */
    private static String[] find(List<String[]> rows, int col, String v) {
        for (String[] r : rows) if (r[col].equals(v)) return r;
        return null;
    }
}
