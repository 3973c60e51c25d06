// Stand-in replacement of the outside library de.ganzer: only the members the launcher calls.
package de.ganzer.core.csv;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads comma-separated lines; fields may be double-quoted with "" as an escaped quote.
 */
public class CsvInputStreamReader implements Closeable {

    private final BufferedReader reader;
    private String nextLine;
    private boolean fetched;

    /** Creates a reader of the given stream in the given charset. */
    public CsvInputStreamReader(InputStream in, Charset charset) {
        reader = new BufferedReader(new InputStreamReader(in, charset));
    }

    /** Returns true while another line can be read. */
    public boolean ready() throws IOException {
        if (!fetched) {
            nextLine = reader.readLine();
            fetched = true;
        }
        return nextLine != null;
    }

    /** Returns the fields of the next line; an empty line gives an empty list. */
    public List<String> readLine() throws IOException {
        if (!ready()) {
            throw new EOFException("No more lines to read.");
        }
        final String line = nextLine;
        fetched = false;
        nextLine = null;

        final List<String> fields = new ArrayList<>();
        if (line.isEmpty()) {
            return fields;
        }
        final StringBuilder field = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            final char c = line.charAt(i);
            if (quoted) {
                if (c != '"') {
                    field.append(c);
                } else if (i + 1 < line.length() && line.charAt(i + 1) == '"') {
                    field.append('"');
                    i++;
                } else {
                    quoted = false;
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == ',') {
                fields.add(field.toString());
                field.setLength(0);
            } else {
                field.append(c);
            }
        }
        fields.add(field.toString());
        return fields;
    }

    /** Closes the underlying stream. */
    @Override
    public void close() throws IOException {
        reader.close();
    }
}
