/*
 * Declares separator row types and position operations; the TreeSet field is implicitly static, so
 * every implementer shares it.
 */
package com.elrolin.lakitu.base;

import java.util.TreeSet;

public interface SeparatorRows {
    int TYPE_ITEM = 0;
    int TYPE_SEPERATOR = 1;

    int TYPE_COUNT = 2;

    TreeSet<Integer> mSeperators = new TreeSet<>();

    void addSeparator(final int position);

    boolean isSeparator(final int position);

    void removeSeparator(final int position);
}
