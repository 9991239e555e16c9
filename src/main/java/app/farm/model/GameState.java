package app.farm.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The prizes of the game: the daily prize totals, the weekly prizes of the four leagues (one row
 * per league, by rank), the medal prizes, and the tournament prizes by rank (sizes).
 */
public class GameState {
    /** A medal and the credits it pays: x is the achievement id, y the credits. */
    public static class Point2 {
        public int x;
        public int y;

        public Point2(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    /** The weekly prizes. */
    public static class Market {
        public int[] firstRow = new int[0];
        public int[] secondRow = new int[0];
        public int[] thirdRow = new int[0];
        public int[] fourthRow = new int[0];
        public List<Point2> medals = new ArrayList<>();
    }

    /** The daily prize totals: first plot, top of the league, top mini game and level. */
    public static class Totals {
        public int first;
        public int second;
        public int third;
        public int fourth;
    }

    public Market market = new Market();
    public Totals totals = new Totals();
    public int[] sizes;

    public GameState() {
    }
}
