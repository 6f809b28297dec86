/*
 * Reads a pipe-separated text file in which a line starting with '#' names a row type and its
 * columns, and each later line of that type becomes a Row holding those columns, with missing
 * cells as empty strings. Lookups then filter rows by type, language or id. The date helpers turn
 * each row's 'hours' and 'released' offsets into times counted from when the data was loaded.
 */
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The stand-in server's data set (stubs/server/data/site.txt): its rows, the dates derived from their
 * relative times, and the word matching the searches use.
 */
final class Data {
    static final List<String> LANGS = List.of("english", "hindi", "malayalam", "tamil", "telugu", "kannada");
    static final List<String> KEYS = List.of("en_in", "hi_in", "ml_in", "ta_in", "te_in", "kn_in");

    /** One data line: column name to value. */
    static final class Row extends HashMap<String, String> {
        String s(String col) {
            return getOrDefault(col, "");
        }

        int n(String col) {
            return Integer.parseInt(s(col));
        }

        List<String> list(String col, String sep) {
            String v = s(col);
            return v.isEmpty() || v.equals("-") ? List.of() : Arrays.stream(v.split(sep)).map(String::trim).collect(Collectors.toList());
        }
    }

    private final Map<String, List<Row>> rows = new HashMap<>();
    /** Relative times count from the server's start, so every answer dates an item alike. */
    final Instant now = Instant.now().truncatedTo(ChronoUnit.MINUTES);
    final LocalDate today = LocalDate.now(ZoneOffset.UTC);

    Data(Path file) throws IOException {
        Map<String, String[]> heads = new HashMap<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank()) continue;
            String[] cells = line.split("\\|", -1);
            for (int i = 0; i < cells.length; i++) cells[i] = cells[i].trim();
            if (line.startsWith("#")) {
                if (cells.length > 1) heads.put(cells[0].substring(1), cells);
                continue;
            }
            String[] head = heads.get(cells[0]);
            if (head == null) throw new IOException("no columns for: " + line);
            Row row = new Row();
            for (int i = 1; i < head.length; i++) row.put(head[i], i < cells.length ? cells[i] : "");
            if (cells[0].equals("event")) row.put("id", slug(row.s("title")));
            rows.computeIfAbsent(cells[0], k -> new ArrayList<>()).add(row);
        }
    }

    List<Row> all(String type) {
        return rows.getOrDefault(type, List.of());
    }

    List<Row> of(String type, String lang) {
        return filter(all(type), r -> r.s("lang").equals(lang));
    }

    Row get(String type, String id) {
        return all(type).stream().filter(r -> r.s("id").equalsIgnoreCase(id)).findFirst().orElse(null);
    }

    String setting(String key) {
        Row r = all("setting").stream().filter(s -> s.s("key").equals(key)).findFirst().orElse(null);
        return r == null ? "" : r.s("value");
    }

    static List<Row> filter(List<Row> list, Predicate<Row> keep) {
        return list.stream().filter(keep).collect(Collectors.toList());
    }

    /** Newest first, by the "hours" column. */
    static List<Row> newest(List<Row> list) {
        List<Row> copy = new ArrayList<>(list);
        copy.sort(Comparator.comparingInt(r -> r.n("hours")));
        return copy;
    }

    /** The language a word names: a language, its locale key, "hollywood" (english) or "bollywood" (hindi). */
    static String lang(String word) {
        if (word == null) return null;
        word = word.toLowerCase(Locale.ROOT);
        if (word.equals("hollywood")) return "english";
        if (word.equals("bollywood")) return "hindi";
        if (KEYS.contains(word)) return LANGS.get(KEYS.indexOf(word));
        return LANGS.contains(word) ? word : null;
    }

    static String slug(String text) {
        return text.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]+", "-").replaceAll("^-|-$", "");
    }

    static List<String> words(String text) {
        return text == null ? List.of() : Arrays.stream(text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+"))
                .filter(w -> !w.isEmpty()).collect(Collectors.toList());
    }

    /** A query word matches a word of the text that starts with it, or (for "songs") one it starts with. */
    static boolean hit(String query, List<String> text) {
        for (String t : text) if (t.startsWith(query) || (t.length() >= 4 && query.startsWith(t))) return true;
        return false;
    }

    static int score(List<String> query, String text) {
        List<String> t = words(text);
        return (int) query.stream().filter(q -> hit(q, t)).count();
    }

    LocalDate released(Row movie) {
        return today.plusDays(movie.n("released"));
    }

    /** Out within the last eight weeks. */
    boolean running(Row movie) {
        int d = movie.n("released");
        return d <= 0 && d > -56;
    }

    boolean soon(Row movie) {
        return movie.n("released") > 0;
    }

    Instant time(Row row) {
        return now.minus(row.n("hours"), ChronoUnit.HOURS);
    }

    /** Names of the celebrities listed in a column ("1,2" or "c1,m2": only the "c" entries of the latter). */
    List<Row> celebs(Row row, String col) {
        List<Row> out = new ArrayList<>();
        for (String id : row.list(col, ",")) {
            if (col.equals("about") && !id.startsWith("c")) continue;
            Row c = get("celebrity", id.replaceFirst("^c", ""));
            if (c != null) out.add(c);
        }
        return out;
    }

    String names(List<Row> celebs) {
        return celebs.stream().map(c -> c.s("name")).collect(Collectors.joining(", "));
    }

    static String capital(String s) {
        return s.isEmpty() ? s : s.substring(0, 1).toUpperCase(Locale.ROOT) + s.substring(1);
    }
}
