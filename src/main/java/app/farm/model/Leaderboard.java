package app.farm.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The company's plots overview: per plot state the plots and yield (scores), and per crop the busy
 * plots and the stock (ranks).
 */
public class Leaderboard {
    /** One plot state: value is the state, playerId the plots in it, timestamp their yield. */
    public class ScoreEntry {
        public int value;
        public int playerId;
        public int timestamp;
    }

    /** One crop: rank is the crop, playerId the busy plots, points the stock. */
    public class RankEntry {
        public int rank;
        public int playerId;
        public int points;
    }

    public List<ScoreEntry> scores = new ArrayList<>();
    public List<RankEntry> ranks = new ArrayList<>();

    public Leaderboard() {
    }
}
