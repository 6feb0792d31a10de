/*
 * Serializable holder for a single name, so it can travel in a Bundle or Intent extra.
 */
package zensanor.moviex.maker.listeners;

import java.io.Serializable;

public class NamedItem implements Serializable {
    private String name;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
