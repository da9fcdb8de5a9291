package com.welriria.core.classes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A Mapper class for mapping an input to an output. Abstract for easier implementation.
 */

public abstract class Mapper<T1, T2> {

    /**
     * Single-item mapping; the collection overload below calls this for every element, null
     * elements included.
     */
    public abstract T2 map(T1 t1);

    @NotNull
    public List<T2> map(@Nullable Collection<T1> c1) {
        // A null collection yields an empty list rather than null, and output order follows the
        // collection's iteration order.
        List<T2> result = new ArrayList<T2>();
        if (c1 != null) {
            for (T1 c : c1) {
                result.add(map(c));
            }
        }
        return result;
    }

}
