package io.branch.search;

import android.text.TextUtils;

import java.text.Normalizer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchTextNormalizer {
    public static List<Integer> keptCategories = Arrays.asList(
            (int) Character.LOWERCASE_LETTER,
            (int) Character.UPPERCASE_LETTER,
            (int) Character.MODIFIER_LETTER,
            (int) Character.OTHER_LETTER
    );

    public static List<Integer> spaceCategoriesExtra = Arrays.asList(
            (int) Character.LINE_SEPARATOR,
            (int) Character.PARAGRAPH_SEPARATOR,
            (int) Character.SPACE_SEPARATOR
    );

    public static List<Integer> keptCategoriesExtra = Arrays.asList(
            (int) Character.DECIMAL_DIGIT_NUMBER
    );

    /**
     * Punctuation becomes a space, except that the transliteration table is checked first. That
     * means '.' and '_' are removed entirely.
     */
    public static List<Integer> spaceCategories = Arrays.asList(
            (int) Character.CONNECTOR_PUNCTUATION,
            (int) Character.DASH_PUNCTUATION,
            (int) Character.END_PUNCTUATION,
            (int) Character.FINAL_QUOTE_PUNCTUATION,
            (int) Character.INITIAL_QUOTE_PUNCTUATION,
            (int) Character.START_PUNCTUATION,
            (int) Character.OTHER_PUNCTUATION
    );

    public static Map<Character, String> transliterations = new HashMap<Character, String>() {
        {
            put('\'', "");
            put('.', "");
            put('_', "");
            put('=', " ");

            // These letters do not split into a base letter plus a mark under NFD, so they need
            // explicit replacements.
            put((char)0x0142, "l"); // ł
            put((char)0x00DF, "ss"); // ß
            put((char)0x00E6, "ae"); // æ
            put((char)0x0153, "oe"); // œ
            put((char)0x00F8, "oe"); // ø
            put((char)0x0111, "d"); // đ
            put((char)0x00FE, "th"); // þ
            put((char)0x00F0, "d"); // ð
            put((char)0x0131, "i"); // ı

            put((char)0x0141, "L"); // Ł
            put((char)0x00C6, "AE"); // Æ
            put((char)0x0152, "OE"); // Œ
            put((char)0x00D8, "OE"); // Ø
            put((char)0x0110, "D"); // Đ
            put((char)0x00DE, "TH"); // Þ
            put((char)0x00D0, "D"); // Ð

            put((char)0x0049, "I"); // I
        }
    };

    /**
     * Removes diacritics (and other accented character quirks) and symbols, for a normalized search splay.
     * <p>
     * Letters and digits are kept, separators, punctuation and control characters become a space, and
     * multiple spaces are collapsed. Some characters are substituted with something different
     * (like ß to ss, or œ to oe).
     *
     * @return String with diacritics removed and symbols removed.
     */
    public static String normalize(String text, boolean lowerCase) {
        // Null and empty input both give "".
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        // toLowerCase uses the default locale. A dotless ı that this produces is mapped back to
        // "i" below.
        String normalized = lowerCase ? text.toLowerCase() : text;

        StringBuilder sb = new StringBuilder();
        // After NFD, accents are separate combining marks whose category is kept by neither list,
        // so they are dropped. For example, "Café-Bar" with lowerCase gives "cafe bar". Surrogate
        // halves are also dropped, because iteration is per char.
        for (Character c : Normalizer.normalize(normalized, Normalizer.Form.NFD).toCharArray()) {
            if (transliterations.containsKey(c)) {
                sb.append(transliterations.get(c));
            } else {
                int category = Character.getType(c);

                if (keptCategories.contains(category) || keptCategoriesExtra.contains(category)) {
                    sb.append(c.toString());
                }

                if (spaceCategories.contains(category) || spaceCategoriesExtra.contains(category) || category == Character.CONTROL) {
                    sb.append(" ");
                }
            }
        }

        // Runs of whitespace collapse to a single space and the ends are trimmed, so "a -- b"
        // gives "a b".
        return sb.toString()
                .replaceAll("\\s+", " ")
                .trim();
    }
}
