/*
 * Matches a query case-insensitively against a subject only where the query begins at a word
 * boundary. matches first rejects subjects that do not contain the query at all. It then tries
 * each BoundaryRule: indexOfWord tests position 0, then each boundary that indexOfBoundary finds,
 * shifted by the rule's skipLength. regionMatchesAt rejects queries ending in a split surrogate
 * pair before comparing.
 */
package io.branch.search;

public class WordBoundaryMatcher {
    public interface BoundaryRule {
        /**
         *
         * @param prev previous character, -1 if none
         * @param next next character, -1 if none
         * @return whether prevChar-char-nextChar is a boundary position
         */
        boolean isBoundary(int prev, int atPos, int next);

        /**
         * Number of characters to skip when iterating to next boundary
         */
        int skipLength(int at);
    }

    /**
     * Example "HTTPServer": at 'S' the next char 'e' is lowercase, so it is a boundary; at the
     * second 'T' the neighbours are uppercase, so it is not. A lowercase char is a boundary only
     * after a digit, as 'g' in "2go".
     */
    public static class CamelCaseBoundary implements BoundaryRule {
        @Override
        public boolean isBoundary(int prev, int atPos, int next) {
            if (Character.isLowerCase(atPos)) {
                // lowercase means word is extended
                return Character.isDigit(prev);
            } else if (Character.isLowerCase(next)) {
                return true;
            } else {
                return Character.isLowerCase(prev) ||
                        Character.isDigit(prev) && Character.isUpperCase(atPos) ||
                        Character.isUpperCase(prev) && Character.isDigit(atPos);
            }
        }

        @Override
        public int skipLength(int at) {
            // A separator is skipped, so for "my_file" the boundary at '_' makes the match start
            // at 'f'.
            return Character.isLetterOrDigit(at) ? 0 : 1;
        }
    }

    /**
     * Every high surrogate is a boundary, so a query can start at any supplementary character.
     */
    public static class SurrogateBoundary implements BoundaryRule {
        @Override
        public boolean isBoundary(int prev, int atPos, int next) {
            char c = (char)atPos;
            return Character.isHighSurrogate(c);
        }

        @Override
        public int skipLength(int at) {
            return 0;
        }
    }

    /**
     * Boundary rules tried in order; a query matches if it starts at a boundary of any rule.
     */
    public BoundaryRule[] rules;

    public WordBoundaryMatcher(BoundaryRule...rules) {
        this.rules = rules;
    }

    /**
     * Scans forward from startPos and returns the first boundary, or -1 when none is left; -1
     * stands in for missing neighbours at either end.
     */
    public static int indexOfBoundary(String subject, int startPos, BoundaryRule kind) {
        if (startPos >= subject.length()) {
            return -1;
        }

        while (startPos < subject.length()) {
            int previous = startPos == 0 ? -1 : subject.charAt(startPos - 1);
            char at = subject.charAt(startPos);
            int next = startPos + 1 == subject.length() ? -1 : subject.charAt(startPos + 1);

            if (kind.isBoundary(previous, at, next)) {
                return startPos;
            }

            startPos++;
        }

        return -1;
    }

    public static boolean regionMatchesAt(String subject, int startPos, String query) {
        // reject queries that end in a broken surrogate pair
        char previous = query.length() == 1 ? 0xFFFF : query.charAt(query.length() - 2);
        char at = query.charAt(query.length() - 1);
        if (Character.isHighSurrogate(at)) {
            // definitely cannot be part of anything
            return false;
        }

        if (Character.isLowSurrogate(at) && !Character.isHighSurrogate(previous)) {
            return false;
        }

        // Returns false if the region would run past the end of the subject.
        return subject.regionMatches(true, startPos, query, 0, query.length());
    }

    /**
     * Tries every start from the last possible one back to 0; when the query is longer than the
     * subject, sidx starts negative and the result is false.
     */
    public static boolean containsIgnoreCase(String subject, String query) {
        if (query.isEmpty()) return true;
        int qlen = query.length();
        int sidx = subject.length() - qlen;
        while (sidx >= 0) {
            if (subject.regionMatches(true, sidx, query, 0, qlen)) {
                return true;
            }

            sidx -= 1;
        }

        return false;

    }

    public final int indexOfWord(String subject, String query, BoundaryRule kind) {
        int startPos = -1;
        int firstMatch = -1;
        do {
            // The first pass tests position 0; later passes test the boundary plus skipLength.
            // Trace "my_file" with "file": position 0 fails, the boundary search finds '_' at 2,
            // skip 1 gives 3, and that matches.
            int matchPos = startPos < 0 ? 0 : startPos + kind.skipLength(subject.charAt(startPos));
            if (regionMatchesAt(subject, matchPos, query)) {
                firstMatch = matchPos;
                break;
            }

            startPos += 1;
        } while ((startPos = indexOfBoundary(subject, startPos, kind)) >= 0);

        return firstMatch;
    }

    public boolean matches(String subject, String query) {
        // Empty input never matches, which also keeps regionMatchesAt from reading an empty query.
        if (subject.isEmpty() || query.isEmpty()) {
            return false;
        }


        if (!containsIgnoreCase(subject, query))
            return false;

        // A match under any one rule is enough.
        for (BoundaryRule kind: rules) {
            int pos = indexOfWord(subject, query, kind);
            if (pos >= 0) {
                return true;
            }
        }

        return false;
    }
}
