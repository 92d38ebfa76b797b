/*
 * Collects everything written into one in-memory StringBuilder that toString returns as text. The
 * constructors choose the builder's starting capacity, and each write or append adds to its end.
 * Since there is no stream underneath, close and flush do nothing.
 */
package io;

import java.io.Serializable;
import java.io.Writer;

public class StringBuilderWriter extends Writer implements Serializable {
    private final StringBuilder buffer;

    public StringBuilderWriter() {
        this.buffer = new StringBuilder();
    }

    public StringBuilderWriter(int capacity) {
        this.buffer = new StringBuilder(capacity);
    }

    @Override
    public Writer append(char c) {
        this.buffer.append(c);
        return this;
    }

    @Override
    public Writer append(CharSequence charSequence) {
        this.buffer.append(charSequence);
        return this;
    }

    @Override
    public Writer append(CharSequence charSequence, int start, int end) {
        this.buffer.append(charSequence, start, end);
        return this;
    }

    /**
     * Closing does not end the writer, so later writes still add to the same buffer.
     */
    @Override
    public void close() {
    }

    @Override
    public void flush() {
    }

    @Override
    public void write(String str) {
        // A null string or array is skipped silently, unlike append(null), which StringBuilder
        // turns into the four characters "null".
        if (str != null) {
            this.buffer.append(str);
        }
    }

    @Override
    public void write(char[] chars, int offset, int length) {
        if (chars != null) {
            this.buffer.append(chars, offset, length);
        }
    }

    @Override
    public String toString() {
        return this.buffer.toString();
    }
}
