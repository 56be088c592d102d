// Stand-in for the about-page library's list of cards (not served here).
package c.c.a.j;

import java.util.Arrays;
import java.util.List;

public class b_2 {
    private final List<a_2> cards;

    public b_2(a_2... cards) {
        this.cards = Arrays.asList(cards);
    }

    public List<a_2> a() {
        return cards;
    }
}
