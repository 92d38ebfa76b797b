package io;

import java.io.Serializable;
import java.io.Writer;

public class StringBuilderWriter extends Writer implements Serializable {
    private final StringBuilder buffer;

    public StringBuilderWriter() {
        this.buffer = new StringBuilder();
    }

    /**
     * The argument is the initial buffer capacity.
     */
    public StringBuilderWriter(int i) {
        this.buffer = new StringBuilder(i);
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
    public Writer append(CharSequence charSequence, int i, int i2) {
        this.buffer.append(charSequence, i, i2);
        return this;
    }

    /**
     * close and flush do nothing, so the writer stays usable and toString returns all text
     * written.
     */
    @Override
    public void close() {
    }

    @Override
    public void flush() {
    }

    @Override
    public void write(String str) {
        // Null input is ignored instead of being passed to the buffer.
        if (str != null) {
            this.buffer.append(str);
        }
    }

    @Override
    public void write(char[] cArr, int i, int i2) {
        if (cArr != null) {
            this.buffer.append(cArr, i, i2);
        }
    }

    @Override
    public String toString() {
        return this.buffer.toString();
    }
}
