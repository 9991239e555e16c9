package app.text;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits chat text into the characters a reader sees, so an emoji made of a surrogate pair
 * counts as one part.
 */
public class TextSplitter {

    public static List<String> split(String text) {
        List<String> parts = new ArrayList<>();
        if (text == null) {
            return parts;
        }
        BreakIterator iterator = BreakIterator.getCharacterInstance();
        iterator.setText(text);
        int start = iterator.first();
        for (int end = iterator.next(); end != BreakIterator.DONE; start = end, end = iterator.next()) {
            parts.add(text.substring(start, end));
        }
        return parts;
    }
}
