/*
 * Serializable box for one mutable int, 0 until setValue is called.
 */
package zensanor.moviex.maker.adapters;

import java.io.Serializable;

public class IntHolder implements Serializable {
    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
