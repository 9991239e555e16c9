/*
 * Stand-in for the game's server, for running the app and its tests on this machine: the small
 * in-memory state behind GameServer and the answers built from it. Not the game's rules: fixed
 * prices from a crop table, sowing and growing times from it, no market movement.
 */
package gameserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public final class World {

    /** One answer: HTTP status and JSON text (null for none). */
    public static final class Reply {
        public final int status;
        public final String body;

        public Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    // Crop table, index = crop id (1-9): berries, beans, peppers, tomatoes, pumpkins, carrots,
    // onions, potatoes, melons.
    static final String[] CROP_NAMES = {"", "Berries", "Beans", "Peppers", "Tomatoes", "Pumpkins",
            "Carrots", "Onions", "Potatoes", "Melons"};
    static final int[] SEED_PRICE = {0, 10, 12, 14, 16, 18, 20, 22, 24, 26};
    static final int[] SELL_PRICE = {0, 30, 34, 38, 42, 46, 50, 54, 58, 62};
    static final int[] GROW_TIME = {0, 3600, 4200, 4800, 5400, 6000, 6600, 7200, 7800, 8400};
    static final int SOW_TIME = 600;
    static final int HARVEST_TIME = 600;
    static final int MAX_YIELD = 10;
    static final int START_PLOTS = 4;
    static final int START_CASH = 1000;
    static final int START_CREDITS = 50;
    static final int PLOT_COST = 500;
    static final int NEST_HOURS = 4;
    static final int AUTO_SELL_CREDITS = 2;
    static final int AUTO_START_CREDITS = 5;
    static final int SYNC_PENALTY = 60 * 60;     // seconds added when plots are synced, the 60 minutes SyncPlotsActivity says
    static final int JOIN_COMPANY_CREDITS = 5;   // paid to a player whose application is accepted
    static final int TRADE_INSURE_CREDITS = 1;
    static final int INTEREST_RATE = 5;          // the day's interest on cash, in thousandths
    static final int LEVEL_POINTS = 100;   // level points a level takes (the stand-in's rule: a point a ton sold, one a plot bought)
    // Fertilizer table: id, cash cost, egg cost, speed (% of the growing time), yield spread (%). The
    // app's slider runs through the ids 5, 2, 1, 0 (none), 3, 4, 6 and wants at least five of them.
    static final int[][] FERTILIZERS = {{0, 0, 0, 100, 0}, {1, 20, 0, 150, 10}, {2, 40, 0, 200, 20},
            {3, 0, 2, 75, 0}, {4, 0, 4, 50, 0}, {5, 60, 0, 300, 30}, {6, 0, 6, 25, 0}};
    // Shop table: id, cash, credits (eggs), per_plot, duration (s), multiple. A per_plot product (the protections
    // 1-4) costs its cash times the farm's value (its plots' max yield).
    static final int[][] SHOP = {
            {1, 1, 0, 1, 86400, 0}, {2, 1, 0, 1, 86400, 0}, {3, 1, 0, 1, 86400, 0},
            {4, 1, 0, 1, 86400, 0}, {5, 0, 10, 0, 86400, 0}, {6, 0, 10, 0, 86400, 0}, {8, 0, 20, 0, 604800, 0},
            {7, 0, 10, 0, 604800, 0}, {11, 0, 25, 0, 604800, 0}, {12, 0, 40, 0, 604800, 0},   // 7, 11, 12 = walls
            {9, 0, 3, 0, 0, 1}, {10, 0, 10, 0, 0, 1}, {14, 0, 15, 0, 86400, 0}};   // 10 = raffle ticket
    static final int SALE_PRODUCT = 17;      // a crop sold on the market, as a transaction's product
    static final int DEMANDS_PER_CROP = 2;   // a crop is in demand at most twice a game
    static final int DEMAND_TONS = 100;      // a triggered high demand buys this many tons at twice the crop's price
    // Every factory (GET /factories): building cost and time, upgrade cost and time per level; a strike stops one so long.
    static final int FACTORY_COST = 5000;
    static final int FACTORY_TIME = 3600;
    static final int FACTORY_UPGRADE_COST = 2500;
    static final int FACTORY_UPGRADE_TIME = 3600;
    static final int STRIKE_TIME = 6 * 3600;
    static final int BOOST_SPEED = 2;   // a boost runs the plot clock so many times faster
    // Lucky wheel prizes (reward type, amount), one a segment: silver eggs (0; an even and an odd amount), gold
    // eggs (1), a chicken (2), hours of manager (8), freezer (6) and insurance (5), a market report card (9).
    static final int[][] WHEEL_PRIZES = {{0, 2}, {0, 5}, {1, 1}, {2, 1}, {8, 2}, {6, 2}, {5, 2}, {9, 1}};
    static final int[] EGG_PACKS = {400, 1000, 2000, 5000, 10000, 20000};
    static final int RAFFLE_RATIO = 50;   // the percentage of a ticket's price that goes into the pot
    static final long GAME_LENGTH = 156L * 3600L;
    /** The one coupon code the stand-in knows. */
    public static final String COUPON = "SPRING5";

    static final class PlotState {
        int number;
        int state;       // 0 empty, 1 plowing, 2 plowed, 3 sowing, 4 growing, 5 waiting, 6 harvesting
        int crop;
        int nextCrop;
        int yield;
        int fertilizer;
        long until;      // end of the present state's work (epoch seconds), 0 for none
        boolean autoSell; // its crop is sold when ready (auto-sell harvest plan)
        int size = 1;     // the plots it stands for, answered as maxyield (the app counts plots so); POST /buy?plot=N adds one

        PlotState(int number) {
            this.number = number;
        }
    }

    static final class Player {
        int id;
        String token;
        String device;
        String binding;
        boolean consent;   // the consent the device last sent (POST /devicestatus)
        boolean nameChanged;   // the first name change is free (GET /lookup's "namechange")
        String name;
        String realName = "";
        String email = "";
        String birthdate = "";
        int gender = -1;
        int notifications = 255;   // all eight kinds on, as the app's own default
        int type;          // 1 and 2: moderator (the profile's "type")
        boolean blockMail;
        String picture = "";
        int cash = START_CASH;
        int credits = START_CREDITS;
        boolean playing;
        boolean influence;   // may vote on and report chat messages
        int level = 1;
        int points;        // level points earned (LEVEL_POINTS a level)
        int levelStart;    // the points at which the present level began
        int companyId;
        int team;        // the team's id, 0 for none
        int tutStage;      // the farm tab's goals (GET /farm "tutstage"): 1 once a plot is plowed (sow a crop), 2 once one is sown (sell the harvest), 3 once a crop is sold
        int trust;   // the player's share of the company trust fund
        final List<PlotState> plots = new ArrayList<>();
        final int[] stock = new int[CROP_NAMES.length];
        final Map<Integer, Integer> cards = new TreeMap<>();
        final Map<Integer, Long> purchases = new TreeMap<>();   // product id -> expire_at
        final Set<Integer> blocked = new HashSet<>();
        final List<JSONObject> stickers = new ArrayList<>();   // received: {sticker, message, userid, name, created}
        final List<JSONObject> transactions = new ArrayList<>();
        final List<JSONObject> trades = new ArrayList<>();
        final Map<Integer, Integer> miniGameScores = new TreeMap<>();
        final List<Integer> raffleTickets = new ArrayList<>();
        final Set<String> coupons = new HashSet<>();
        int tokens;      // wheel feathers, earned by videos and mini games
        int spins;       // paid wheel spins so far; each costs tokens_per_spin (1) * (spins + 1)
        int autoStartCrop;
        int autoStartFertilizer;
        JSONArray autoStartUpgrades = new JSONArray();
        int loan;          // the cash of the player's running loan (card 10), 0 for none
        final List<JSONObject> lostCrops = new ArrayList<>();   // life saver: {crop, state, fertilizer, payout}
        long reportUntil;  // the market report (card 7) is open until then (epoch seconds)
        final List<Integer> influences = new ArrayList<>();     // crops pushed by influence cards (8 up, 9 down): card * 100 + crop
        long votedAt;      // the demand ("at") the player last voted or bribed on
        boolean autoTrade; // POST /farm action 1 turns it on (value 1) or off
        int tradeProfit;   // the profit of all trades sold
        int tradesBought;  // the trades bought this game
        int challengesWon;   // the game's ended challenges won,
        int challengesLost;  // lost,
        int challengesEggs;  // and the eggs the won ones paid
        int[] upgradeLevels = new int[6]; // farm upgrades 1-5
        int upgradeRunning; // the type being built, 0 when none
        long upgradeEnd;
        List<int[]> upgradeQueue = new ArrayList<>(); // {queueid, upgradeid}
        int nextQueueId = 1;
        int fastForward; // fast-forward minutes to spend
        int boostFree; // free boosts earned by pending orders
        long boostUntil; // the running boost ends then (epoch seconds)
        long boostStart; // and began then
        long boostExtra; // the plot seconds that earlier boosts gained (see work)
        int harvests;    // every second harvest finds a chest
        int chests;      // chests found, not yet opened
        int lastCrop;    // the crop harvested last (a chest holds it)
        long nestAt;     // the nest was emptied then; it fills again after NEST_HOURS
        int gameEndCrop; // auto-sell at game end: the crop, 0 for off
        int autoFertilizer; // the manager's fertilizer for each sown plot (action 9), 0 for none
        boolean autoSellOn; // the auto-sell switch (action 14)
        final List<JSONObject> sellReports = new ArrayList<>(); // auto-sell reports, as /sales/reports reads them

        int plotCount() {
            int count = 0;
            for (PlotState pl : plots) count += pl.size;
            return count;
        }

        int assets() {
            int sum = plotCount() * PLOT_COST;
            for (int c = 1; c < stock.length; c++) {
                sum += stock[c] * SELL_PRICE[c];
            }
            return sum;
        }
    }

    static final class Company {
        int id;
        String name;
        String slogan = "";
        String picture = "";
        int cash;
        int founder;
        final List<Integer> members = new ArrayList<>();
        final List<Integer> applications = new ArrayList<>();
        final List<JSONObject> chat = new ArrayList<>();
        final List<JSONObject> votes = new ArrayList<>();   // {voteid,type,userid,factory,target_name,quantity,yes,no,state} + voters
        final Set<Integer> directors = new HashSet<>();
        int factory;          // the factory's crop (0: none built)
        int factoryLevel;
        int factoryState;     // 3 idle (Factory.getStateName: 1 constructing, 2 upgrading, 4 running, 5 strike)
        long factoryUntil;    // the construction, upgrade or strike ends then (epoch seconds); the factory is idle after
        int factoryStock;     // tons of crop waiting to be made into product
        int factoryProduct;   // tons of product made
        int brokerage;        // money in the brokerage account, moved into cash by directors
        int triggers = 3;     // high demand triggers left this game (a passed trigger vote uses one)
        int strikes = 3;      // strikes left this game (a passed strike vote uses one)
        int soupTarget;       // tons of each crop the soup needs (0: no soup)
        final int[] soup = new int[CROP_NAMES.length];
        final List<JSONObject> specialOrder = new ArrayList<>();   // {cropid, required, collected}
        final List<JSONObject> broadcasts = new ArrayList<>();     // {userid, message, directors}
        final Map<Integer, Integer> shares = new TreeMap<>();      // holder -> shares bought
        final List<JSONObject> transactions = new ArrayList<>();   // newest first, as GET /company/transactions lists them
    }

    static final class Team {
        int id;
        int leader;
        final List<Integer> members = new ArrayList<>();
        final List<Integer> invited = new ArrayList<>();
    }

    static final class Room {
        long id;
        String name;
        String description;
        String picture = "";
        int type;
        int owner;
        final Set<Integer> members = new HashSet<>();
        final Set<Integer> deputies = new HashSet<>(), applicants = new HashSet<>();   // type 3 rooms take applications
        final List<JSONObject> messages = new ArrayList<>();
        final Set<String> rated = new HashSet<>(), reported = new HashSet<>();   // "message/player"

        /** The player's place in the room as the app reads it: 10 owner, 2 deputy, 1 member, 0 applied, null none. */
        Object state(int id) {
            if (id == owner) return 10;
            if (deputies.contains(id)) return 2;
            if (members.contains(id)) return 1;
            return applicants.contains(id) ? 0 : JSONObject.NULL;
        }
    }

    private final String listedUrl;
    private final long gameEnd;
    private boolean running = true;
    private long nextGame;   // the next game's start, once this one is over
    private final Map<Integer, Player> players = new LinkedHashMap<>();
    private final Map<Integer, Company> companies = new LinkedHashMap<>();
    private final Map<Long, Room> rooms = new LinkedHashMap<>();
    private final Map<Integer, Team> teams = new LinkedHashMap<>();
    private int nextTeamId = 1;
    private final List<JSONObject> directMessages = new ArrayList<>();   // with "recipientid"
    private final List<JSONObject> news = new ArrayList<>();
    private final JSONArray challenges = new JSONArray();   // {id, from, to, stake, state: 0 sent, 2 accepted, 3 ended, -1 refused}
    private int nextPlayerId = 1001;
    private int nextCompanyId = 1;
    private int nextVoteId = 1;
    private long nextRoomId = 1;
    private long nextMessageId = 1;
    private int nextTradeId = 1;
    private JSONObject nextDemand;
    private final Map<Integer, Integer> demandVotes = new TreeMap<>();   // crop -> votes (a bribe counts its eggs)
    private final Map<Integer, int[]> endedDemands = new TreeMap<>();    // crop -> {seconds since it ended, its price}
    private final Map<Integer, long[]> highDemands = new TreeMap<>();    // crop -> {tons still bought, price, start}; triggered by a company vote
    private int nextTransactionId = 1;
    private int nextTicket = 1;
    private final java.util.Random random = new java.util.Random();   // draws the wheel's prizes
    private final List<String> requests = new ArrayList<>();   // "METHOD /path body"
    private double ffChestSeconds; // the community chest: eggs in, one minute of fast forward per 60 s
    private int purchaseCallbacks;   // POST /callback/google_purchase received
    byte[] upload;   // the image the present request carries (Content-Type image/*), null for none
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();   // served path -> uploaded image

    World(String listedUrl) {
        this.listedUrl = listedUrl;
        this.gameEnd = now() + GAME_LENGTH;
        Room lobby = new Room();
        lobby.id = nextRoomId++;
        lobby.name = "Lobby";
        lobby.description = "Public room";
        lobby.type = 1;   // a system room (no owner) that every player is in
        rooms.put(lobby.id, lobby);
    }

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    // ---- lookups for tests ----

    private final Map<String, Reply> nextAnswers = new LinkedHashMap<>();

    /** Answers the next request to this path (e.g. "/join") with this status and body (null for none) instead. */
    public synchronized void answerNext(String path, int status, String body) {
        nextAnswers.put(path, new Reply(status, body));
    }

    public synchronized int playerCount() {
        return players.size();
    }

    /** The player of a token as JSON (farm, plots, stock), or null. */
    public synchronized JSONObject player(String token) {
        Player p = byToken(token);
        if (p == null) return null;
        try {
            JSONObject o = farmJson(p);
            o.put("plots", plotsJson(p));
            o.put("stockpile", stockJson(p));
            return o;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every request so far as "METHOD /path body" (query left out), oldest first. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** Makes a player a moderator (type 1 or 2) or an ordinary player (0), as the game's staff would. */
    public synchronized void setPlayerType(int userId, int type) {
        players.get(userId).type = type;
    }

    /** Puts a plot of the player of a token in a state with a crop (e.g. 3, still sowing), for tests. */
    public synchronized void setPlot(String token, int number, int state, int crop) {
        Player p = byToken(token);
        PlotState pl = plotOf(p, number);
        pl.state = state;
        pl.crop = crop;
        pl.yield = state >= 3 ? MAX_YIELD * pl.size : 0;
        pl.until = state == 3 ? work(p) + SOW_TIME : state == 4 ? work(p) + SOW_TIME + 60 * number : 0;
    }

    /** Moves the plot timers of the player of a token, and the factory's of its company, on by that many seconds, as if the time had passed, for tests. */
    public synchronized void passTime(String token, long seconds) {
        for (PlotState pl : byToken(token).plots) if (pl.until > 0) pl.until -= seconds;
        Company c = companies.get(byToken(token).companyId);
        if (c != null) c.factoryUntil -= seconds;
    }

    /** Sets the level of the player of a token (features unlock by level), for tests. */
    public synchronized void setLevel(String token, int level) {
        byToken(token).level = level;
    }

    /** Sets whether the game cycle is running (GET /gamestate "active"), for tests of the game over. */
    public synchronized void setRunning(boolean running) {
        this.running = running;
        if (!running) {
            nextGame = now() + 7 * 86400 - GAME_LENGTH;   // the break: games start a week apart
            endChallenges();
        }
    }

    /**
     * At the game's end each accepted challenge ends (state 3) with the farms' equity then: the higher takes both
     * stakes less the 15% the challenge dialog states; an even result gives each stake back.
     */
    private void endChallenges() {
        for (int i = 0; i < challenges.length(); i++) {
            JSONObject c = challenges.optJSONObject(i);
            if (c.optInt("state") != 2) continue;
            Player from = players.get(c.optInt("from")), to = players.get(c.optInt("to"));
            long equityFrom = from.cash + from.assets(), equityTo = to.cash + to.assets();
            int stake = c.optInt("stake");
            try {
                c.put("state", 3).put("equity1", equityFrom).put("equity2", equityTo);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            if (equityFrom == equityTo) {
                from.credits += stake;
                to.credits += stake;
                continue;
            }
            Player winner = equityFrom > equityTo ? from : to;
            int pot = 2 * stake * 85 / 100;
            winner.credits += pot;
            winner.challengesEggs += pot;
            winner.challengesWon++;
            (winner == from ? to : from).challengesLost++;
        }
    }

    /** The messages of a chat room, oldest first. */
    public synchronized JSONArray roomMessages(long roomId) {
        Room r = rooms.get(roomId);
        return r == null ? new JSONArray() : new JSONArray(r.messages);
    }

    /** Sets a player's farm level (GET /farm "level"). */
    public synchronized void setLevel(int userId, int level) {
        players.get(userId).level = level;
    }

    /** Makes a player an influencer, who may vote on and report chat messages. */
    public synchronized void setInfluence(int userId, boolean influence) {
        players.get(userId).influence = influence;
    }

    /** The challenges players sent, as {from, to, stake}. */
    public synchronized JSONArray challenges() {
        try {
            return new JSONArray(challenges.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Puts an amount into a player's share of the company trust fund. */
    public synchronized void addTrust(int userId, int amount) {
        players.get(userId).trust += amount;
    }

    /** Puts money into the brokerage account of a member's company. */
    public synchronized void addBrokerage(int userId, int money) {
        companies.get(players.get(userId).companyId).brokerage += money;
    }

    /** Puts cash into the company of a member. */
    public synchronized void addCompanyCash(int userId, int cash) {
        companies.get(players.get(userId).companyId).cash += cash;
    }

    /** Gives a member's company a built, idle factory of a crop with stock and product tons. */
    public synchronized void setFactory(int userId, int crop, int stock, int product) {
        Company c = companies.get(players.get(userId).companyId);
        c.factory = crop;
        c.factoryLevel = 1;
        c.factoryState = 3;
        c.factoryStock = stock;
        c.factoryProduct = product;
    }

    /** Sets a member's company's soup target (tons per crop) and the tons of soup each crop has. */
    public synchronized void setSoup(int userId, int target, int tonsPerCrop) {
        Company c = companies.get(players.get(userId).companyId);
        c.soupTarget = target;
        java.util.Arrays.fill(c.soup, 1, c.soup.length, tonsPerCrop);
    }

    /** Gives a member's company a special order for tons of a crop, of which some are collected. */
    public synchronized void setSpecialOrder(int userId, int crop, int required, int collected) {
        try {
            companies.get(players.get(userId).companyId).specialOrder.add(new JSONObject()
                    .put("cropid", crop).put("required", required).put("collected", collected));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The broadcasts sent to a member's company ({userid, message, directors}). */
    public synchronized List<JSONObject> broadcastsOf(int userId) {
        return new ArrayList<>(companies.get(players.get(userId).companyId).broadcasts);
    }

    /** The company a player belongs to (as GET /company answers it), or null. */
    public synchronized JSONObject companyOf(int userId) {
        Player p = players.get(userId);
        Company c = p == null ? null : companies.get(p.companyId);
        try {
            return c == null ? null : companyJson(c, true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Test setup: the player's stock of a crop, level (market unlocks) and influence (market report). */
    public synchronized void setFarm(String token, int crop, int quantity, int level, boolean influence) {
        Player p = byToken(token);
        p.stock[crop] = quantity;
        p.level = level;
        p.influence = influence;
    }

    /** Test setup: the next market demand (selection = demand type), due in the given seconds. */
    public synchronized void setNextDemand(int selection, long in) {
        try {
            nextDemand = new JSONObject().put("at", now()).put("in", in).put("selection", selection).put("vote", false);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A player's best score in a mini game (0 when none), raffle tickets and active purchases (product ids). */
    public synchronized JSONObject funState(String token) {
        Player p = byToken(token);
        if (p == null) return null;
        try {
            JSONObject scores = new JSONObject();
            for (Map.Entry<Integer, Integer> e : p.miniGameScores.entrySet()) scores.put(String.valueOf(e.getKey()), e.getValue());
            return new JSONObject().put("scores", scores).put("tickets", new JSONArray(p.raffleTickets))
                    .put("purchases", new JSONArray(p.purchases.keySet())).put("credits", p.credits)
                    .put("tokens", p.tokens).put("spins", p.spins).put("purchase_callbacks", purchaseCallbacks);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A game news item (event 1 disaster with its type, 2 demand for a crop and amount), as the game posts them. */
    public synchronized void addNews(int event, int subtype, int amount) {
        try {
            news.add(new JSONObject().put("id", news.size() + 1).put("event", event).put("subtype", subtype)
                    .put("amount", amount).put("timestamp", now()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Test setup: a voted demand (type 8-10 vote, 11 bribe) whose vote is open. */
    public synchronized void setVoteDemand(int selection, long in) {
        setNextDemand(selection, in);
        try {
            nextDemand.put("at", now() + in).put("vote", true);   // the vote closes when the demand starts
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The votes (bribed eggs) a crop has for the next demand. */
    public synchronized int demandVotes(int crop) {
        return demandVotes.getOrDefault(crop, 0);
    }

    /** Test setup: a demand for a crop that ended some seconds ago at a price (what a second chance sells at). */
    public synchronized void setEndedDemand(int crop, int endedAgo, int price) {
        endedDemands.put(crop, new int[]{endedAgo, price});
    }

    /** Test setup: a crop the player lost on a plot, which a life saver pays out for. */
    public synchronized void addLostCrop(String token, int crop, int payout) {
        try {
            byToken(token).lostCrops.add(new JSONObject().put("crop", crop).put("state", 4).put("fertilizer", 0).put("payout", payout));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The player's influence plays (card * 100 + crop). */
    public synchronized List<Integer> influences(String token) {
        return new ArrayList<>(byToken(token).influences);
    }

    /** The player's power cards of one type. */
    public synchronized int cardCount(String token, int card) {
        return byToken(token).cards.getOrDefault(card, 0);
    }

    /** Test setup: the player's power cards of one type. */
    public synchronized void setCards(String token, int card, int amount) {
        byToken(token).cards.put(card, amount);
    }

    private Player byToken(String token) {
        if (token == null) return null;
        for (Player p : players.values()) {
            if (token.equals(p.token)) return p;
        }
        return null;
    }

    // ---- dispatch ----

    Reply handle(String method, List<String> s, Map<String, String> q, JSONObject body, String token)
            throws Exception {
        requests.add(method + " /" + String.join("/", s) + " " + body);
        Reply forced = nextAnswers.remove("/" + String.join("/", s));
        if (forced != null) {
            return forced;
        }
        for (Player o : players.values()) {
            ripen(o);
            autoSell(o);
        }
        for (Company c : companies.values()) {
            if ((c.factoryState == 1 || c.factoryState == 2 || c.factoryState == 5) && c.factoryUntil <= now()) c.factoryState = 3;
        }
        String first = s.isEmpty() ? "" : s.get(0);
        switch (first) {
            case "servers":
                return servers();
            case "log":
                return ok();
            case "authenticate":
                return authenticate(body);
            case "devicestatus":
                Player device = body.has("userid") ? players.get(body.optInt("userid")) : byToken(token);
                if (device != null) device.consent = body.optBoolean("consent", false);
                return json(new JSONObject().put("rotalume", false));
            case "login":
                return login(body);
            default:
                break;
        }

        Player p = byToken(token);
        if (p == null) {
            return new Reply(401, "{}");
        }

        String second = s.size() > 1 ? s.get(1) : null;
        switch (first) {
            case "credentials":
                return credentials(p, body);
            case "gamestate":
                // change_in: the seconds to the next change, the game's end or, while it is over, the next game's start
                return json(new JSONObject().put("active", running).put("game_end", gameEnd)
                        .put("change_in", Math.max(0, (running ? gameEnd : nextGame) - now())));
            case "join":
                p.playing = true;
                return json(new JSONObject().put("game_end", gameEnd).put("server_time", now()));
            case "config":
                return config();
            case "crops":
                return crops();
            case "fertilizers":
                return fertilizers();
            case "farm":
                if (second != null) return playerInfo(intOf(second));
                if (method.equals("GET")) return json(farmJson(p));
                if (body.optInt("action") == 1) p.autoTrade = body.optInt("value") == 1;
                return ok();
            case "plots":
                if (method.equals("GET")) {
                    for (PlotState pl : p.plots) {
                        if (pl.state == 6 && pl.until <= work(p)) { // the harvest is done: empty again
                            pl.state = 0;
                            pl.crop = 0;
                            pl.yield = 0;
                            pl.fertilizer = 0;
                            if (pl.nextCrop != 0) { // or sown with its planned next crop, when the seed is paid
                                pl.state = 2;
                                if (apply(p, pl, 2, pl.nextCrop) != 0) pl.state = 0;
                            }
                        }
                    }
                    return json(new JSONObject().put("plots", plotsJson(p)).put("update_in", JSONObject.NULL));
                }
                return updatePlots(p, body);
            case "plot":
                return updatePlot(p, intOf(second), body);
            case "buy":
                return buyPlot(p, plotOf(p, intOf(q.get("plot"))));
            case "calculate":
                return calculate(body);
            case "stockpile":
                return json(stockJson(p));
            case "market":
                return json(marketJson(p));
            case "sell":
                return sell(p, intOf(second), body);
            case "trade":
                return method.equals("PUT") ? tradeSell(p, intOf(second)) : tradeBuy(p, intOf(second), body);
            case "transactions":
                return json(slice(new JSONArray(p.transactions), q));
            case "news": {
                JSONArray out = new JSONArray();
                for (JSONObject n : news) {
                    if (n.getLong("id") > longOf(q.get("id"))) out.put(n);
                }
                return json(out);
            }
            case "factories": {
                // One factory type per crop: rate (tons per hour), max_stock, construction cost and
                // time, upgrade cost per level and upgrade time.
                JSONArray factories = new JSONArray();
                for (int c = 1; c < CROP_NAMES.length; c++) {
                    factories.put(new JSONObject().put("factory", c).put("crop", c).put("rate", 10.0)
                            .put("max_stock", 1000).put("cost", FACTORY_COST).put("time", FACTORY_TIME)
                            .put("upgrade_cost", FACTORY_UPGRADE_COST).put("upgrade_time", FACTORY_UPGRADE_TIME));
                }
                return json(factories);
            }
            case "report":
                if (second != null) return json(cropHistory(intOf(second)));
                return marketReport(p);
            case "sales":
                if (second == null) return json(slice(marketSales(), q));
                if ("reports".equals(second)) return json(sellReports(p, q));
                return new Reply(404, "{}");
            case "achievements":
                return json(achievements());
            case "medals":
                return json(medals(p));
            case "history":
                return json(running ? new JSONArray() : new JSONArray().put(gameJson(p).put("game_end", gameEnd)));
            case "teams":
                return teams();
            case "store": {
                // The egg packs sold through Play.
                JSONArray packs = new JSONArray();
                for (int eggs : EGG_PACKS) {
                    packs.put(new JSONObject().put("product", "fw.eggs." + eggs).put("name", eggs + " eggs")
                            .put("type", 1).put("gold", eggs).put("silver", 0).put("bonus", 0));
                }
                // One deal (type 2), on since an hour ago until the game's end: eggs and a day of the manager.
                packs.put(new JSONObject().put("product", "fw.deal.starter").put("name", "Starter deal").put("type", 2)
                        .put("gold", 500).put("silver", 0).put("bonus", 0).put("manager", 24)
                        .put("start_in", -3600).put("end_in", gameEnd - now()));
                return json(packs);
            }
            case "sale":
                return saleDetail(p, longOf(second));
            case "demands2":
                return demands();
            case "loans":
                return loans(p);
            case "vote":
                return voteDemand(p, intOf(second), body);
            case "poll":
            case "token":
            case "stats":
            case "sponsor":
                return ok();
            case "upgrades":
                return upgrades(p);
            case "upgrade":
                return upgrade(p, method, intOf(second), q.containsKey("queue"));
            case "autostart":
                if (method.equals("GET")) {
                    if (p.autoStartCrop == 0) return new Reply(204, null); // none saved yet
                    return json(new JSONObject().put("crop", p.autoStartCrop)
                            .put("fertilizer", p.autoStartFertilizer).put("upgrades", p.autoStartUpgrades));
                }
                if (p.autoStartCrop == 0) { // the first save is paid (auto_start_credits); an update is not
                    if (p.credits < AUTO_START_CREDITS) return new Reply(424, "{}");
                    p.credits -= AUTO_START_CREDITS;
                }
                p.autoStartCrop = body.optInt("crop", 0);
                p.autoStartFertilizer = body.optInt("fertilizer", 0);
                p.autoStartUpgrades = body.optJSONArray("upgrades") != null ? body.optJSONArray("upgrades") : new JSONArray();
                return ok();
            case "boost": // a paid boost costs 5 eggs; one hour at double speed
                if (!body.optBoolean("free", false)) {
                    if (p.credits < 5) return new Reply(424, "{}");
                    p.credits -= 5;
                } else if (p.boostFree > 0) {
                    p.boostFree--; // else a rewarded video paid for it
                }
                p.boostExtra = work(p) - now();
                p.boostStart = now();
                p.boostUntil = now() + 3600;
                return json(new JSONObject().put("duration", 3600).put("boost_speed", BOOST_SPEED)
                        .put("boost_until", 3600).put("boost_in", 3600));
            case "chest": // a stockpile reward (type 1): the crop harvested last, 5 t a level
                if (p.chests == 0) return new Reply(412, "{}");
                p.chests--;
                int chestCrop = Math.max(1, p.lastCrop);
                p.stock[chestCrop] += 5 * p.level;
                return json(new JSONObject().put("type", 1).put("crop", chestCrop).put("amount", 5 * p.level));
            case "eggs": // the chicken nest's free eggs: one a plot
                if (now() - p.nestAt < NEST_HOURS * 3600) return new Reply(412, "{}");
                p.nestAt = now();
                p.credits += p.plotCount();
                return json(new JSONObject().put("credits", p.plotCount()));
            case "ff":
                return fastForward(p, second, s.size() > 2 ? intOf(s.get(2)) : 0);
            case "cards":
                if ("lifesaver".equals(second)) return json(new JSONArray(p.lostCrops));
                return cards(p);
            case "card":
                return useCard(p, intOf(second), body);
            case "shop":
                if (method.equals("GET")) return shop();
                return buyShop(p, intOf(second), body);
            case "purchases":
                return purchases(p);
            case "callback":
                purchaseCallbacks++;
                return new Reply(406, "{}");
            case "coupon":
                // One known code: 5 eggs, once per player (409 when used again); others are unknown.
                if (!COUPON.equals(second)) return new Reply(404, "{}");
                if (!p.coupons.add(second)) return new Reply(409, "{}");
                p.credits += 5;
                return json(new JSONObject().put("credits", 5).put("card", 0));
            case "profile":
                return profile(p, method, second, body);
            case "lookup":
                return lookup(p, q.get("name"));
            case "help":   // HelpActivity's web pages: /help/?shortcut=faq.php, or a link such as /help/tips.php
                return help(p, q.containsKey("shortcut") ? q.get("shortcut") : second);
            case "search":
                return search(q.get("name"));
            case "leaderboard":
                return leaderboard(q);
            case "prizes":
                return json(new JSONObject()
                        .put("daily", new JSONObject().put("first_plot", 0).put("top_league", 0)
                                .put("top_mini_games", 0).put("level", 0))
                        .put("weekly", new JSONObject().put("medals", new JSONArray())
                                .put("league1", new JSONArray(LEAGUE_PRIZES[0])).put("league2", new JSONArray(LEAGUE_PRIZES[1]))
                                .put("league3", new JSONArray(LEAGUE_PRIZES[2])).put("league4", new JSONArray(LEAGUE_PRIZES[3])))
                        .put("tournament", JSONObject.NULL));
            case "tournament":
                return tournament();
            case "progress":
                return json(new JSONObject().put("player", playerStats(p)));
            case "winners":
                return winners(p);
            case "content":
                return new Reply(204, null);
            case "ping":
                return json(new JSONObject().put("id", body.optInt("id", 0)).put("time", body.optInt("time", 0)));
            case "event":
                // Event 13 is a watched video: tokens_per_video (1) feathers.
                int videoTokens = intOf(second) == 13 ? 1 : 0;
                p.tokens += videoTokens;
                return json(new JSONObject().put("eventid", intOf(second)).put("credits", 0).put("tokens", videoTokens));
            case "minigame":
                if ("leaderboard".equals(second)) return miniGameLeaderboard(intOf(s.size() > 2 ? s.get(2) : null));
                return miniGameScore(p, intOf(second), body);
            case "luckyspin":
                // A paid spin costs tokens_per_spin (1) * (spins + 1) feathers (424 when short); a spin wins one of the wheel's prizes.
                if (!"1".equals(q.get("free"))) {
                    int cost = p.spins + 1;
                    if (p.tokens < cost) return new Reply(424, "{}");
                    p.tokens -= cost;
                    p.spins++;
                }
                int[] prize = WHEEL_PRIZES[random.nextInt(WHEEL_PRIZES.length)];
                if (prize[0] <= 1) p.credits += prize[1];
                if (prize[0] >= 5 && prize[0] <= 8) p.purchases.merge(prize[0], now() + prize[1] * 3600L, Math::max);
                if (prize[0] == 9) p.cards.merge(7, prize[1], Integer::sum);
                if (prize[0] == 2) p.nestAt = 0;   // a chicken: the nest's eggs are there to take now
                return json(new JSONObject().put("jackpot", false).put("reward", prize[0]).put("amount", prize[1]));
            case "raffle":
                return raffle(p, method);
            case "company":
                return company(p, method, s, q, body);
            case "companies":
                return companies(q);
            case "shares":
                return shares(p, method, s);
            case "chatrooms":
                return chatRooms(p, q);
            case "chatroom":
                return chatRoom(p, method, s, q, body);
            case "chat":
                return chat(p, method, s, q, body);
            case "message":
                return sendMessage(p, body);
            case "messages":
                return messages(p, method, q);
            case "ignore":
                return ignore(p, method, second);
            case "stickers":
                if ("prices".equals(second)) {
                    JSONArray defaults = new JSONArray();
                    for (int i = 1; i < STICKER_PRICES.length; i++) {
                        defaults.put(new JSONObject().put("id", i).put("credits", STICKER_PRICES[i]));
                    }
                    return json(new JSONObject().put("defaults", defaults).put("items", new JSONArray()));
                }
                return method.equals("GET") ? json(new JSONArray(p.stickers)) : sendSticker(p, body);
            case "challenges":
                if (q.containsKey("user")) {
                    return json(new JSONObject().put("challenges", challengesOf(intOf(q.get("user"))))
                            .put("teams", teamInvites(p)));
                }
                return json(challengesOf(0));
            case "challenge":
                if (s.size() > 2 && method.equals("POST")) {
                    Player to = players.get(intOf(second));
                    if (to == null) return new Reply(404, "{}");
                    int stake = intOf(s.get(2));
                    if (p.credits < stake) return new Reply(424, "{}");
                    p.credits -= stake;   // held until the challenge is refused or withdrawn, as the app takes it
                    challenges.put(new JSONObject().put("id", challenges.length() + 1).put("from", p.id).put("to", to.id)
                            .put("stake", stake).put("state", 0));
                    return ok();
                }
                return answerChallenge(p, method, intOf(second));
            case "team":
                return team(p, method, s);
            default:
                break;
        }
        return new Reply(404, "{}");
    }

    // ---- account ----

    private Reply servers() throws JSONException {
        JSONObject server = new JSONObject()
                .put("id", 1)
                .put("name", "Local")
                .put("logo", "")
                .put("url", listedUrl)
                .put("description", "Stand-in game server on this machine")
                .put("timezones", "UTC")
                .put("default", true);
        return json(new JSONArray().put(server));
    }

    private Reply authenticate(JSONObject body) throws JSONException {
        String device = body.optString("credentials", "");
        Player p = null;
        for (Player other : players.values()) {
            if (!device.isEmpty() && device.equals(other.device)) {
                p = other;
            }
        }
        if (p == null) {
            p = new Player();
            p.id = nextPlayerId++;
            p.device = device;
            p.name = "Farmer" + p.id;
            for (int i = 1; i <= START_PLOTS; i++) {
                p.plots.add(new PlotState(i));
            }
            players.put(p.id, p);
            rooms.get(1L).members.add(p.id);   // the Lobby
        }
        p.token = UUID.randomUUID().toString();
        return json(new JSONObject().put("token", p.token).put("userid", p.id).put("consent", p.consent));
    }

    private Reply login(JSONObject body) throws JSONException {
        String key = body.optInt("mode", 0) + ":" + body.optString("credentials", "");
        for (Player p : players.values()) {
            if (key.equals(p.binding)) {
                p.token = UUID.randomUUID().toString();
                return json(new JSONObject().put("token", p.token).put("userid", p.id));
            }
        }
        return json(new JSONObject().put("userid", 0));   // no farm is saved to this account
    }

    /** Binds the account to the farm (no user in the answer), unless it holds another farm (that farm's user). */
    private Reply credentials(Player p, JSONObject body) throws JSONException {
        String key = body.optInt("mode", 0) + ":" + body.optString("credentials", "");
        for (Player o : players.values()) {
            if (o != p && key.equals(o.binding)) {
                return json(new JSONObject().put("userid", o.id).put("name", o.name).put("picture", o.picture)
                        .put("level", o.level).put("playing", o.playing));
            }
        }
        if (p.binding == null) p.credits += 5;   // link_account_credits, once
        p.binding = key;
        return json(new JSONObject());
    }

    /** The uploaded image served at a path, null for none. */
    public synchronized byte[] uploaded(String path) {
        return uploads.get(path);
    }

    /** Keeps the request's image under a new path (each upload its own address) and answers that address. */
    private String keepUpload(String kind, long id) {
        String path = "/pictures/" + kind + "/" + id + "-" + (uploads.size() + 1) + ".jpg";
        uploads.put(path, upload);
        return listedUrl + path;
    }

    private Reply profile(Player p, String method, String second, JSONObject body) throws JSONException {
        if ("device".equals(second)) return ok();
        if ("picture".equals(second)) {
            if (method.equals("DELETE")) {
                p.picture = "";
                return ok();
            }
            p.picture = keepUpload("user", p.id);
            return json(new JSONObject().put("picture", p.picture));
        }
        if (method.equals("PUT")) {
            if (!body.optString("name", p.name).equals(p.name)) {
                if (p.nameChanged) p.credits -= 5;   // change_name_credits; the first change is free
                p.nameChanged = true;
            }
            p.name = body.optString("name", p.name);
            p.email = body.optString("email", p.email);
            p.realName = body.optString("realname", p.realName);
            p.notifications = body.optInt("notifications", p.notifications);
            p.blockMail = body.optBoolean("block_mail", p.blockMail);
            p.birthdate = body.isNull("birthdate") ? "" : body.optString("birthdate", "");
            p.gender = body.isNull("gender") ? -1 : body.optInt("gender", -1);
            return ok();
        }
        return json(new JSONObject().put("name", p.name).put("realname", p.realName).put("email", p.email)
                .put("birthdate", p.birthdate.isEmpty() ? JSONObject.NULL : p.birthdate)
                .put("gender", p.gender < 0 ? JSONObject.NULL : p.gender)
                .put("picture", p.picture).put("block_mail", p.blockMail).put("type", p.type)
                .put("flags", p.binding == null ? 0 : 2)   // 2: the farm is saved to an account
                .put("notifications", p.notifications));
    }

    private Reply lookup(Player p, String name) throws JSONException {
        boolean taken = false;
        for (Player other : players.values()) {
            if (other != p && other.name.equalsIgnoreCase(name == null ? "" : name)) taken = true;
        }
        // The stand-in's own rules for the codes the app reads: 1 shorter than 6, 2 longer than 20 (the lengths the
        // name dialog lets through), 3 reserved (the names the chat gives its staff).
        String wanted = name == null ? "" : name.toLowerCase();
        int error = wanted.length() < 6 ? 1 : wanted.length() > 20 ? 2
                : wanted.contains("admin") || wanted.contains("moderator") ? 3 : 0;
        return json(new JSONObject().put("userid", taken ? 1 : 0).put("error", error)
                .put("namechange", !p.nameChanged));
    }

    /** A plain HTML page for a help topic, named after its file ("chat_rules.php" is "Chat rules"). */
    private Reply help(Player p, String shortcut) {
        String topic = shortcut == null ? "help" : shortcut.replace("/index.php", "").replace(".php", "").replace('_', ' ');
        topic = topic.substring(0, 1).toUpperCase() + topic.substring(1);
        return new Reply(200, "<html><body><h1>" + topic + "</h1><p>Help on " + topic.toLowerCase() + " for " + p.name
                + ", from this local game server.</p></body></html>");
    }

    private Reply search(String name) throws JSONException {
        JSONArray out = new JSONArray();
        String needle = name == null ? "" : name.toLowerCase();
        for (Player o : players.values()) {
            if (o.name.toLowerCase().contains(needle)) {
                out.put(new JSONObject().put("userid", o.id).put("name", o.name).put("picture", o.picture)
                        .put("badge", 0).put("cash", o.cash).put("assets", o.assets()).put("playing", o.playing));
            }
        }
        return json(out);
    }

    // ---- game data ----

    private Reply config() throws JSONException {
        JSONObject settings = new JSONObject();
        Object[][] values = {
                {"trading_limit", 5}, {"tournament", 1}, {"auto_sell_credits", AUTO_SELL_CREDITS}, {"tokens_per_spin", 1},
                {"high_score_credits", 1}, {"view_sale_credits", 1}, {"trade_starting_max", 100},
                {"second_chance_hours", 2}, {"create_cpy_level", 1}, {"wheel_spin_interval", 3600},
                {"watch_video_interval", 3600}, {"trade_plot_extra", 10}, {"trade_insure_credits", TRADE_INSURE_CREDITS},
                {"trade_fee", 5}, {"stickers", 1}, {"static_factory_selling", 0}, {"referrer_credits", 5},
                {"link_account_credits", 5}, {"interest_rate", INTEREST_RATE}, {"create_chatroom_credits", 10},
                {"change_name_credits", 5}, {"battle", 0}, {"auto_start_credits", AUTO_START_CREDITS}, {"tokens_per_video", 1},
                {"team_member_fee", 1}, {"team_member_count", 5}, {"super_thumb", 1},
                {"starter_pack_alert_duration", 172800}, {"shop_icon", 0}, {"loan_multiply", 2},
                {"join_company_credits", JOIN_COMPANY_CREDITS}, {"high_score_min", 10}, {"credits_per_level", 1},
                {"create_cpy_credits", 10}, {"cpy_dir_max", 3}, {"cpy_dir_level", 1},
                {"company_max_members", 20}, {"auto_start_free_time", 3600}};
        for (Object[] v : values) {
            settings.put((String) v[0], ((Integer) v[1]).longValue());
        }
        return json(new JSONObject().put("settings", settings).put("links", new JSONArray()));
    }

    private Reply crops() throws JSONException {
        JSONArray out = new JSONArray();
        for (int c = 1; c < CROP_NAMES.length; c++) {
            out.put(new JSONObject().put("crop", c).put("sowtime", SOW_TIME).put("growtime", GROW_TIME[c])
                    .put("harvesttime", HARVEST_TIME).put("base_sellprice", SELL_PRICE[c])
                    .put("base_seedprice", SEED_PRICE[c]));
        }
        return json(out);
    }

    private Reply fertilizers() throws JSONException {
        JSONArray out = new JSONArray();
        for (int[] f : FERTILIZERS) {
            out.put(new JSONObject().put("fertilizer", f[0]).put("cash", f[1]).put("credits", f[2])
                    .put("speed", f[3] / 100.0).put("yield", f[4] / 100.0));
        }
        return json(out);
    }

    private JSONObject farmJson(Player p) throws JSONException {
        JSONObject farm = new JSONObject()
                .put("playing", p.playing)
                .put("name", p.name)
                .put("picture", p.picture)
                .put("countrycode", JSONObject.NULL)
                .put("cash", p.cash)
                .put("assets", p.assets())
                .put("rank", rankOf(p))
                .put("credits", p.credits)
                .put("credits_min", 0)
                .put("debt", p.loan * 2 / 10)   // a running loan's cost, loan_multiply (2) tenths of it, as the app adds it
                .put("next_interest", (gameEnd - now()) % 86400)   // daily interest comes at the game day's turn, as the app counts days back from the end
                .put("influence", p.influence)
                .put("nextplot_cost", PLOT_COST)
                .put("next_fertilizer", p.autoFertilizer)
                .put("level", p.level)
                .put("level_points", p.points)
                .put("level_remain", p.points - p.levelStart)
                .put("level_next", p.levelStart + LEVEL_POINTS)
                .put("league", leagueOf(p))
                .put("badge", 0)
                .put("tutstage", p.tutStage)
                .put("influence", p.influence)
                .put("end_in", Math.max(0, gameEnd - now()))
                .put("wheel_spin_tokens", p.tokens)
                .put("wheel_spins", p.spins)
                .put("special", JSONObject.NULL)
                .put("fastforward", p.fastForward)
                .put("boost_free", p.boostFree)
                .put("flags", p.binding == null ? 0 : 2)
                .put("boost_until", Math.max(0, p.boostUntil - now()))
                .put("boost_speed", p.boostUntil > now() ? BOOST_SPEED : 0)
                .put("boost_in", Math.max(0, p.boostUntil - now()))
                .put("chests", p.chests)
                // The app reads one field as the game-end auto-sell crop and as a chest to offer.
                .put("autosell", p.gameEndCrop)
                .put("autoplot", p.autoSellOn)
                .put("chicken", now() - p.nestAt >= NEST_HOURS * 3600);
        return new JSONObject()
                .put("farm", farm.put("autotrade", p.autoTrade).put("report_expire_in", Math.max(0, p.reportUntil - now())))
                .put("company", p.companyId == 0 ? JSONObject.NULL : new JSONObject().put("company", p.companyId))
                .put("raffle", rafflePot() == 0 ? JSONObject.NULL : new JSONArray().put(rafflePot()).put(0).put(0));
    }

    /** Another player's farm, as GetPlayerInfoResponse reads it. */
    private Reply playerInfo(int userId) throws JSONException {
        Player o = players.get(userId);
        if (o == null) return new Reply(404, "{}");
        JSONObject farm = new JSONObject().put("id", o.id).put("name", o.name).put("picture", o.picture)
                .put("assets", o.assets()).put("cash", o.cash).put("plots", o.plotCount()).put("rank", rankOf(o))
                .put("maxyield", yieldOf(o)).put("badge", 0).put("wall", 0).put("playing", o.playing).put("league", leagueOf(o))
                .put("level", o.level).put("block_mail", o.blockMail);
        farm.put("team", o.team);
        JSONArray plots = new JSONArray();
        for (PlotState pl : o.plots) {
            plots.put(new JSONObject().put("plot", pl.number).put("state", pl.state)
                    .put("crop", pl.crop == 0 ? JSONObject.NULL : pl.crop).put("maxyield", pl.size)
                    .put("yield", pl.yield).put("upgraded", pl.crop == 0 ? 0 : pl.yield));
        }
        Company c = companies.get(o.companyId);
        return json(new JSONObject().put("farm", farm).put("medals", new JSONArray()).put("plots", plots)
                .put("stockpile", stockJson(o))
                .put("company", c == null ? JSONObject.NULL
                        : new JSONObject().put("company", c.id).put("name", c.name).put("picture", c.picture)));
    }

    /** The player's place by equity. */
    private int rankOf(Player p) {
        return placeBy(p, o -> o.cash + o.assets());
    }

    /** The day's interest on the player's cash, as the finances screen and the Interest leaderboard count it. */
    private static int interest(Player p) {
        return p.cash * INTEREST_RATE / 1000;
    }

    // ---- plots ----

    private static JSONObject plotJson(Player p, PlotState pl) throws JSONException {
        return new JSONObject()
                .put("plot", pl.number)
                .put("state", pl.state)
                .put("crop", pl.crop == 0 ? JSONObject.NULL : pl.crop)
                .put("next_crop", pl.nextCrop == 0 ? JSONObject.NULL : pl.nextCrop)
                .put("maxyield", pl.size)
                .put("yield", pl.yield)
                .put("worklevel", 0)
                .put("upgraded", pl.crop == 0 ? 0 : pl.yield)   // the tons of its crop (the app's Plot water)
                .put("fertilizer", pl.fertilizer)
                .put("autosell", pl.autoSell)
                .put("update_in", pl.until > work(p) ? (Object) realLeft(p, pl.until) : JSONObject.NULL);
    }

    private static JSONArray plotsJson(Player p) throws JSONException {
        JSONArray out = new JSONArray();
        for (PlotState pl : p.plots) {
            out.put(plotJson(p, pl));
        }
        return out;
    }

    private static PlotState plotOf(Player p, int number) {
        for (PlotState pl : p.plots) {
            if (pl.number == number) return pl;
        }
        return null;
    }

    /** A fertilizer's row of the table (id 0: none), null for an unknown id. */
    private static int[] fertilizer(int id) {
        for (int[] f : FERTILIZERS) {
            if (f[0] == id) return f;
        }
        return null;
    }

    /**
     * The player's plot clock (epoch seconds), which the plots' timers count in: now, plus what the boosts gained,
     * a boost running at BOOST_SPEED.
     */
    private static long work(Player p) {
        return now() + p.boostExtra + (BOOST_SPEED - 1) * Math.max(0, Math.min(now(), p.boostUntil) - p.boostStart);
    }

    /**
     * The real seconds until the plot clock reaches until, the plot's update_in (the app's Plot takes it as the
     * time to its deadline): a running boost moves the clock BOOST_SPEED seconds a second until it ends.
     */
    private static long realLeft(Player p, long until) {
        long left = until - work(p);
        long boostLeft = Math.max(0, p.boostUntil - now());
        return left <= BOOST_SPEED * boostLeft ? (left + BOOST_SPEED - 1) / BOOST_SPEED : left - (BOOST_SPEED - 1) * boostLeft;
    }

    /**
     * Moves the plots whose work has run out on: a sowing plot (3) grows (4) for its crop's growing time under
     * its fertilizer's speed, counted from the end of the sowing, and a growing one is ripe (5).
     */
    private static void ripen(Player p) {
        for (PlotState pl : p.plots) {
            if (pl.state == 3 && pl.until <= work(p)) {
                pl.state = 4;
                pl.until += GROW_TIME[pl.crop] * fertilizer(pl.fertilizer)[3] / 100;
            }
            if (pl.state == 4 && pl.until <= work(p)) {
                pl.state = 5;
                pl.until = 0;
            }
        }
    }

    /** Applies one plot action; returns 0 when done, else the status to answer. */
    private int apply(Player p, PlotState pl, int action, int value) {
        switch (action) {
            case 1: // plow
                if (pl.state != 0) return 412;
                pl.state = 2;
                p.tutStage = Math.max(p.tutStage, 1);
                return 0;
            case 2: // sow; the crop grows when the sowing ends (ripen)
                if (pl.state != 2) return 412;
                if (value < 1 || value >= CROP_NAMES.length) return 412;
                if (p.cash < SEED_PRICE[value]) return 424;
                p.cash -= SEED_PRICE[value];
                pl.crop = value;
                pl.yield = MAX_YIELD * pl.size;
                pl.state = 3;
                pl.until = work(p) + SOW_TIME;
                p.tutStage = Math.max(p.tutStage, 2);
                if (p.autoFertilizer != 0) apply(p, pl, 5, p.autoFertilizer);   // the manager fertilizes it, when paid
                return 0;
            case 4: // harvest into the stockpile; the plot is harvesting (6), done at once
                if (pl.state != 5) return 412;
                p.stock[pl.crop] += pl.yield;
                p.lastCrop = pl.crop;
                if (++p.harvests % 2 == 0) p.chests++;
                pl.state = 6;
                pl.until = work(p);
                return 0;
            case 5: // fertilize
                if (pl.state < 3) return 412;
                int[] fert = fertilizer(value);
                if (fert == null) return 412;
                if (p.cash < fert[1] * pl.size || p.credits < fert[2] * pl.size) return 424;   // per plot, as the app prices it
                p.cash -= fert[1] * pl.size;
                p.credits -= fert[2] * pl.size;
                pl.fertilizer = value;
                return 0;
            case 6: // next crop (seed plan); 0 clears it
                pl.nextCrop = value;
                return 0;
            case 3: // cancel the sowing, or the fertilizer (8), paid in eggs
            case 8:
                int cost = action == 3 ? 5 : 2;
                if (p.credits < cost) return 424;
                p.credits -= cost;
                if (action == 3) {
                    pl.until = 0;
                    pl.state = 2;
                    pl.crop = 0;
                    pl.yield = 0;
                }
                pl.fertilizer = 0;
                return 0;
            case 10: // reset the next crop
                pl.nextCrop = 0;
                return 0;
            case 12: // auto-sell each crop when it is ready
                pl.autoSell = pl.state >= 3;
                return 0;
            case 13: // auto-sell off: 1 at game end, 2 at harvest
                if (value == 2) pl.autoSell = false;
                return 0;
            default: // settings (mute ...) change no plot
                return 0;
        }
    }

    private Reply updatePlot(Player p, int number, JSONObject body) throws JSONException {
        PlotState pl = plotOf(p, number);
        if (pl == null) return new Reply(404, "{}");
        int status = apply(p, pl, body.optInt("action", 0), body.optInt("value", 0));
        if (status != 0) return new Reply(status, "{}");
        autoSell(p);
        return json(plotJson(p, pl));
    }

    private Reply updatePlots(Player p, JSONObject body) throws JSONException {
        int action = body.optInt("action", 0);
        int value = body.optInt("value", 0);
        if (action == 11 || action == 12) { // an auto-sell plan is paid in eggs
            if (p.credits < AUTO_SELL_CREDITS) return new Reply(424, "{}");
            p.credits -= AUTO_SELL_CREDITS;
            if (action == 11) p.gameEndCrop = value;
        } else if (action == 13 && value == 1) {
            p.gameEndCrop = 0;
        } else if (action == 9 || action == 10) { // the manager's fertilizer, which reset clears
            p.autoFertilizer = action == 9 ? value : 0;
        } else if (action == 14) {
            p.autoSellOn = value == 1;
        } else if (action == 7) { // sync: every running plot ends with the last one and the penalty, for 2 eggs
            if (p.credits < 2) return new Reply(424, "{}");
            p.credits -= 2;
            long last = 0;
            for (PlotState pl : p.plots) last = Math.max(last, pl.until);
            for (PlotState pl : p.plots) if (pl.until > work(p)) pl.until = last + SYNC_PENALTY;
        }
        if (action == 2 && value >= 1 && value < CROP_NAMES.length) {
            int count = 0;
            for (PlotState pl : p.plots) {
                if (pl.state == 2) count++;
            }
            if (p.cash < count * SEED_PRICE[value]) return new Reply(424, "{}");
        }
        for (PlotState pl : p.plots) {
            // Cancelling and fertilizing reach the sowing plots alone (fertilizing: none yet; cancelling it: one).
            if ((action == 3 || action == 5 || action == 8) && pl.state != 3) continue;
            if ((action == 5 && pl.fertilizer != 0) || (action == 8 && pl.fertilizer == 0)) continue;
            int status = apply(p, pl, action, value);
            if (status == 424) return new Reply(424, "{}");
        }
        autoSell(p);
        return json(new JSONObject().put("plots", plotsJson(p)));
    }

    /**
     * The calculator: the plots' tons at the yield asked, the sowing time as the farm sows (SOW_TIME) and the
     * fertilizer's cash as an adjustment (negative: a cost).
     */
    private Reply calculate(JSONObject body) throws JSONException {
        int crop = body.optInt("crop"), plots = body.optInt("plots"), fertilizer = body.optInt("fertilizer");
        if (crop < 1 || crop >= CROP_NAMES.length || plots < 1) return new Reply(412, "{}");
        int[] fert = fertilizer(fertilizer);
        if (fert == null) fert = FERTILIZERS[0];
        return json(new JSONObject().put("yield", plots * body.optInt("yield")).put("sow_time", SOW_TIME)
                .put("adjustment", -plots * fert[1]));
    }

    /** Auto-sell: a ready crop (state 5) of a plot on the plan is sold at the crop's price and reported. */
    private void autoSell(Player p) throws JSONException {
        for (PlotState pl : p.plots) {
            if (!pl.autoSell || pl.state != 5) continue;
            int revenue = pl.yield * SELL_PRICE[pl.crop];
            p.cash += revenue;
            earn(p, pl.yield);
            p.tutStage = 3;
            p.sellReports.add(new JSONObject().put("reportid", p.sellReports.size() + 1).put("reporttype", 1).put("points", pl.yield)
                    .put("cropid", pl.crop).put("quantity", pl.yield).put("revenue", revenue)
                    .put("sellprice", SELL_PRICE[pl.crop]).put("created", now()));
            pl.state = 0;
            pl.crop = 0;
            pl.yield = 0;
            pl.fertilizer = 0;
            pl.autoSell = false;
        }
    }

    private JSONArray sellReports(Player p, Map<String, String> query) {
        int last = query.containsKey("lastid") ? Integer.parseInt(query.get("lastid")) : 0;
        JSONArray out = new JSONArray();
        for (JSONObject r : p.sellReports) {
            if (r.optInt("reportid") > last) out.put(r);
        }
        return out;
    }

    /** A new plot (plot=0), or one more plot joined to the plot asked for (its maxyield grows, as the app merges it). */
    private Reply buyPlot(Player p, PlotState into) throws JSONException {
        if (p.cash < PLOT_COST) return new Reply(424, "{}");
        p.cash -= PLOT_COST;
        earn(p, 1);   // the app counts a plot bought as a level point
        PlotState pl = into != null ? into : new PlotState(p.plots.size() + 1);
        if (into != null) pl.size++;
        else p.plots.add(pl);
        return json(plotJson(p, pl).put("first", JSONObject.NULL));
    }

    /** Level points earned; the level rises each time LEVEL_POINTS more are reached. */
    private static void earn(Player p, int points) {
        p.points += points;
        while (p.points >= p.levelStart + LEVEL_POINTS) {
            p.levelStart += LEVEL_POINTS;
            p.level++;
        }
    }

    /** The league of a player's level: 4 for level 1 up to 1 for levels 4 and over. */
    private static int leagueOf(Player o) {
        return Math.max(1, 5 - Math.min(o.level, 4));
    }

    /** The tons on a farm's plots, as the app's farm header sums them. */
    private static int yieldOf(Player o) {
        int tons = 0;
        for (PlotState pl : o.plots) tons += pl.yield;
        return tons;
    }

    // ---- market ----

    private static JSONArray stockJson(Player p) throws JSONException {
        JSONArray out = new JSONArray();
        for (int c = 1; c < CROP_NAMES.length; c++) {
            out.put(new JSONObject().put("crop", c).put("quantity", p.stock[c]));
        }
        return out;
    }

    private JSONObject marketJson(Player p) throws JSONException {
        JSONArray market = new JSONArray();
        for (int c = 1; c < CROP_NAMES.length; c++) {
            long[] hd = highDemands.get(c);   // a running high demand: the tons it still buys, its price, seconds since it began
            market.put(new JSONObject().put("crop", c).put("sellprice", SELL_PRICE[c])
                    .put("seedprice", SEED_PRICE[c]).put("bonus", 0).put("blocked", 0).put("remaining", 0)
                    .put("available", true).put("soup", 0).put("demand", hd == null || hd[0] == 0 ? JSONObject.NULL
                            : new JSONObject().put("quantity", hd[0]).put("sellprice", hd[1]).put("running", now() - hd[2])));
            if (endedDemands.containsKey(c)) market.getJSONObject(c - 1).put("demandended", endedDemands.get(c)[0]).put("demandprevprice", endedDemands.get(c)[1]);
        }
        return new JSONObject()
                .put("market", market)
                .put("stockpile", stockJson(p))
                .put("trades", new JSONArray(p.trades))
                .put("nextdemand", nextDemand == null ? JSONObject.NULL : nextDemand)
                .put("nextdisaster", JSONObject.NULL);
    }

    /** A crop's price history: at the game's start, at the end of a demand it had (at the demand's price), and now. */
    private JSONArray cropHistory(int crop) throws JSONException {
        JSONArray out = new JSONArray();
        if (crop < 1 || crop >= CROP_NAMES.length) return out;
        long start = gameStart();
        int[] ended = endedDemands.get(crop);
        long[][] points = ended == null ? new long[][] {{start, 0}, {now(), 0}}
                : new long[][] {{start, 0}, {now() - ended[0], ended[1]}, {now(), 0}};   // timestamp, demand price
        for (long[] point : points) {
            out.put(new JSONObject().put("timestamp", point[0]).put("seedprice", SEED_PRICE[crop])
                    .put("sellprice", SELL_PRICE[crop]).put("demand", point[1] > 0).put("demandprice", point[1]).put("stock", 0));
        }
        return out;
    }

    private Reply sell(Player p, int crop, JSONObject body) throws JSONException {
        if (crop < 1 || crop >= CROP_NAMES.length) return new Reply(404, "{}");
        int quantity = body.optInt("quantity", 0);
        if (quantity <= 0 || quantity > p.stock[crop]) return new Reply(412, "{}");
        long[] hd = body.optInt("type", 0) == 3 ? null : highDemands.get(crop);   // a high demand buys its tons at its price
        int inDemand = hd == null ? 0 : (int) Math.min(quantity, hd[0]);
        if (hd != null) hd[0] -= inDemand;
        int cash = inDemand * (hd == null ? 0 : (int) hd[1]) + (quantity - inDemand) * SELL_PRICE[crop];
        if (body.optInt("type", 0) == 3 && endedDemands.containsKey(crop)) cash = quantity * endedDemands.get(crop)[1];   // second chance
        if (body.optInt("type", 0) == 3) p.cards.computeIfPresent(12, (card, n) -> n - 1);   // which uses up card 12
        int rankBefore = rankOf(p);
        p.stock[crop] -= quantity;
        p.cash += cash;
        earn(p, quantity);
        p.tutStage = 3;
        p.transactions.add(0, new JSONObject().put("id", nextTransactionId++).put("timestamp", now())
                .put("crop", crop).put("quantity", quantity).put("cash", cash).put("credits", 0)
                .put("product", SALE_PRODUCT).put("subtype", 0));
        int rank = rankOf(p);
        JSONObject sale = new JSONObject().put("crop", crop).put("quantity", quantity).put("revenue", cash)
                .put("sellprice", cash / quantity).put("rank", rank).put("rank_global", rank)
                .put("prev_rank", rankBefore).put("prev_rank_global", rankBefore)
                .put("cash", p.cash).put("equity", p.cash + p.assets()).put("points", quantity);
        return json(new JSONObject().put("sale", sale).put("challenges", new JSONArray()));
    }

    private Reply tradeBuy(Player p, int crop, JSONObject body) throws JSONException {
        if (crop < 1 || crop >= CROP_NAMES.length) return new Reply(404, "{}");
        int quantity = body.optInt("quantity", 0);
        int cost = quantity * SELL_PRICE[crop];
        int eggs = body.optBoolean("insurance", false) ? TRADE_INSURE_CREDITS : 0;
        if (quantity <= 0 || p.cash < cost || p.credits < eggs) return new Reply(424, "{}");
        p.cash -= cost;
        p.tradesBought++;
        p.credits -= eggs;
        JSONObject trade = new JSONObject().put("trade", nextTradeId++).put("crop", crop)
                .put("quantity", quantity).put("cost", cost).put("fee", 0)
                .put("insurance", body.optBoolean("insurance", false));
        p.trades.add(trade);
        return json(new JSONObject().put("id", trade.getInt("trade")).put("crop", crop).put("quantity", quantity)
                .put("cost", cost).put("fee", 0).put("insurance", trade.getBoolean("insurance")));
    }

    private Reply tradeSell(Player p, int slot) throws JSONException {
        JSONObject trade = null;
        for (JSONObject t : p.trades) {
            if (t.getInt("trade") == slot) trade = t;
        }
        if (trade == null) return new Reply(404, "{}");
        p.trades.remove(trade);
        int income = trade.getInt("quantity") * SELL_PRICE[trade.getInt("crop")];
        int profit = income - trade.getInt("cost");
        int rankBefore = rankOf(p);
        p.cash += income;
        p.tradeProfit += profit;
        int rank = rankOf(p);
        // income: what the trade sold for; eprofit: the cash it brought; tprofit: its profit; trading: all trades' profit
        JSONObject sale = new JSONObject().put("id", slot).put("rank", rank).put("rank_global", rank)
                .put("prev_rank", rankBefore).put("prev_rank_global", rankBefore).put("cash", p.cash)
                .put("equity", p.cash + p.assets()).put("income", income).put("eprofit", income)
                .put("tprofit", profit).put("trading", p.tradeProfit);
        return json(new JSONObject().put("sale", sale).put("challenges", new JSONArray()));
    }

    /** Each crop's demands of the game (DEMANDS_PER_CROP, less those that ended) and the next demand. */
    private Reply demands() throws JSONException {
        JSONArray crops = new JSONArray();
        for (int c = 1; c < CROP_NAMES.length; c++) {
            int times = (endedDemands.containsKey(c) ? 1 : 0) + (highDemands.containsKey(c) ? 1 : 0);
            crops.put(new JSONObject().put("crop", c).put("available", true).put("times", times)
                    .put("remaining", DEMANDS_PER_CROP - times).put("blocked", 0).put("votes", demandVotes.getOrDefault(c, 0)));
        }
        JSONArray next = new JSONArray();
        if (nextDemand != null) next.put(new JSONObject().put("in", nextDemand.getLong("in")).put("type", nextDemand.getInt("selection")));
        return json(new JSONObject().put("crops", crops).put("next", next));
    }

    /** Every player's crop sales, newest first (product 17). */
    private JSONArray marketSales() throws JSONException {
        List<JSONObject> all = new ArrayList<>();
        for (Player o : players.values()) {
            for (JSONObject t : o.transactions) {
                if (t.optInt("product") == SALE_PRODUCT) all.add(t);
            }
        }
        all.sort((a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
        JSONArray out = new JSONArray();
        for (JSONObject t : all) out.put(t);
        return out;
    }

    /** A market sale and the player (and company) who made it. */
    private Reply saleDetail(Player p, long id) throws JSONException {
        for (Player o : players.values()) {
            for (JSONObject t : o.transactions) {
                if (t.optLong("id") != id || t.optInt("product") != SALE_PRODUCT) continue;
                if (!p.influence) return new Reply(414, "{}");   // market influencers only
                if (p.credits < 1) return new Reply(424, "{}");
                p.credits -= 1;   // the config's view_sale_credits
                Company c = companies.get(o.companyId);
                return json(new JSONObject().put("transaction", t)
                        .put("user", new JSONObject().put("user", o.id).put("name", o.name).put("picture", o.picture).put("badge", 0))
                        .put("company", c == null ? JSONObject.NULL : new JSONObject().put("company", c.id)
                                .put("name", c.name).put("picture", c.picture)));
            }
        }
        return new Reply(404, "{}");
    }

    // ---- cards, shop ----

    private Reply cards(Player p) throws JSONException {
        JSONArray out = new JSONArray();
        for (Map.Entry<Integer, Integer> e : p.cards.entrySet()) {
            out.put(new JSONObject().put("card", e.getKey()).put("amount", e.getValue()));
        }
        return json(out);
    }

    // ---- farm upgrades: 5 types, max level 5, next level takes 1 h + 30 min per level; a queued one costs 10 eggs ----

    static int upgradeDuration(Player p, int type) {
        return 3600 + 1800 * p.upgradeLevels[type];
    }

    /** Ends the running upgrade when its time is up (one level more) and starts the next queued one. */
    private void tickUpgrades(Player p) {
        while (p.upgradeRunning > 0 && p.upgradeEnd <= now()) {
            p.upgradeLevels[p.upgradeRunning]++;
            long ended = p.upgradeEnd;
            p.upgradeRunning = 0;
            if (!p.upgradeQueue.isEmpty()) {
                p.upgradeRunning = p.upgradeQueue.remove(0)[1];
                p.upgradeEnd = ended + upgradeDuration(p, p.upgradeRunning);
            }
        }
    }

    /** Test lookup: the player's saved auto start (crop, fertilizer, upgrades). */
    public synchronized JSONObject autoStart(String token) {
        Player p = byToken(token);
        try {
            return new JSONObject().put("crop", p.autoStartCrop).put("fertilizer", p.autoStartFertilizer)
                    .put("upgrades", p.autoStartUpgrades);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Test setup: the player's eggs. */
    public synchronized void setEggs(String token, int credits) {
        byToken(token).credits = credits;
    }

    /** Test lookup: a farm upgrade's level, and the type running now (0 when none) for type 0; queued entries for -1. */
    public synchronized int upgradeState(String token, int type) {
        Player p = byToken(token);
        tickUpgrades(p);
        return type > 0 ? p.upgradeLevels[type] : type == 0 ? p.upgradeRunning : p.upgradeQueue.size();
    }

    private Reply upgrades(Player p) throws JSONException {
        tickUpgrades(p);
        JSONArray list = new JSONArray();
        for (int t = 1; t <= 5; t++) {
            list.put(new JSONObject().put("id", t).put("level", p.upgradeLevels[t]).put("maxlevel", 5)
                    .put("amount", t == 2 ? 1 : 5).put("duration", upgradeDuration(p, t)).put("startduration", 3600)
                    .put("increase", 1800).put("complete_in", p.upgradeRunning == t ? p.upgradeEnd - now() : 0));
        }
        JSONArray queue = new JSONArray();
        for (int[] e : p.upgradeQueue) queue.put(new JSONObject().put("queueid", e[0]).put("upgradeid", e[1]));
        return json(new JSONObject().put("upgrades", list).put("queued_v2", queue));
    }

    private Reply upgrade(Player p, String method, int id, boolean queue) throws JSONException {
        tickUpgrades(p);
        if (method.equals("DELETE")) { // 0 the running upgrade, else a queued entry (its 10 eggs back)
            if (id == 0) {
                if (p.upgradeRunning == 0) return new Reply(404, "{}");
                p.upgradeRunning = 0;
                if (!p.upgradeQueue.isEmpty()) {
                    p.upgradeRunning = p.upgradeQueue.remove(0)[1];
                    p.upgradeEnd = now() + upgradeDuration(p, p.upgradeRunning);
                }
                return ok();
            }
            for (int i = 0; i < p.upgradeQueue.size(); i++) {
                if (p.upgradeQueue.get(i)[0] == id) {
                    p.upgradeQueue.remove(i);
                    p.credits += 10;
                    return ok();
                }
            }
            return new Reply(404, "{}");
        }
        if (id < 1 || id > 5) return new Reply(404, "{}");
        if (p.level < 2) return new Reply(414, "{}");
        int planned = p.upgradeLevels[id] + (p.upgradeRunning == id ? 1 : 0);
        for (int[] e : p.upgradeQueue) planned += e[1] == id ? 1 : 0;
        if (planned >= 5) return new Reply(429, "{}");
        if (p.upgradeRunning == 0) {
            p.upgradeRunning = id;
            p.upgradeEnd = now() + upgradeDuration(p, id);
            return json(new JSONObject().put("queueid", 0));
        }
        if (!queue) return new Reply(412, "{}");
        if (p.credits < 10) return new Reply(424, "{}");
        p.credits -= 10;
        p.upgradeQueue.add(new int[]{p.nextQueueId, id});
        return json(new JSONObject().put("queueid", p.nextQueueId++));
    }

    /** The last game's totals, this player's results and the winner of medal 1 (the richest farm). */
    private Reply winners(Player p) throws JSONException {
        JSONArray winners = new JSONArray();
        for (int medal : new int[] {10, 11, 12}) {
            Player w = winnerOf(medal);
            if (w != null) winners.put(new JSONObject().put("medal", medal).put("userid", w.id).put("name", w.name));
        }
        return json(gameJson(p).put("winners", winners).put("company", JSONObject.NULL));
    }

    // ---- progress and medals: the medals of a game go to the richest farm (10), the biggest sale (11) and the
    // most tons sold (12); the game's results count once it is over ----

    static final String[][] ACHIEVEMENTS = {{"10", "Richest farm"}, {"11", "Biggest sale"}, {"12", "Most tons sold"},
            {"50", "Top trader"}, {"60", "Top influencer"}, {"86", "Mini game champion"}, {"90", "Trade bonus"}};

    /** The game's start, a week before its end. */
    private long gameStart() {
        return gameEnd - 7 * 86400;
    }

    private JSONObject gameJson(Player p) throws JSONException {
        long equity = 0;
        int plots = 0;
        for (Player o : players.values()) {
            equity += o.cash + o.assets();
            plots += o.plotCount();
        }
        return new JSONObject().put("game", 1).put("game_start", gameStart())
                .put("players", players.size()).put("equity", equity).put("plots", plots).put("yield", 0)
                .put("player", playerStats(p));
    }

    private JSONObject playerStats(Player p) throws JSONException {
        JSONArray won = new JSONArray();
        for (int medal : new int[] {10, 11, 12}) {
            if (winnerOf(medal) == p) won.put(medal);
        }
        int earned = interest(p);
        // The world holds one game, so a personal best (pb_*) is this game's figure; a rank is the place on its leaderboard.
        return new JSONObject().put("medals", won).put("league_rank", rankOf(p)).put("rank", rankOf(p))
                .put("assets", p.assets()).put("cash", p.cash).put("plots", p.plotCount())
                .put("max_sale", sold(p, true)).put("total_sales", sold(p, false)).put("total_tons", tonsSold(p))
                .put("interest", earned).put("total_interest", earned).put("trading", p.tradeProfit).put("total_trades", p.tradeProfit)
                .put("sale_rank", placeBy(p, o -> sold(o, true))).put("interest_rank", placeBy(p, World::interest))
                .put("trades_rank", placeBy(p, o -> o.tradeProfit)).put("challenges_won", p.challengesWon)
                .put("challenges_lost", p.challengesLost).put("challenges_eggs", p.challengesEggs)
                .put("pb_equity", p.cash + p.assets()).put("pb_sale", sold(p, true)).put("pb_interest", earned)
                .put("pb_trading", p.tradeProfit).put("tour_points", p.cash + p.assets()).put("tour_rank", rankOf(p));
    }

    /** A player's place among all players by a figure, highest first. */
    private int placeBy(Player p, java.util.function.ToIntFunction<Player> figure) {
        int place = 1, mine = figure.applyAsInt(p);
        for (Player o : players.values()) {
            if (figure.applyAsInt(o) > mine) place++;
        }
        return place;
    }

    /** The player's biggest sale (cash), or all sales together. */
    private static int sold(Player p, boolean biggest) {
        int out = 0;
        for (JSONObject t : p.transactions) {
            if (t.optInt("crop") == 0) continue;
            out = biggest ? Math.max(out, t.optInt("cash")) : out + t.optInt("cash");
        }
        return out;
    }

    private static int tonsSold(Player p) {
        int out = 0;
        for (JSONObject t : p.transactions) out += t.optInt("quantity");
        return out;
    }

    /** The holder of a medal: the richest farm (10), the biggest sale (11), the most tons sold (12); none for no sales. */
    private Player winnerOf(int medal) {
        Player best = null;
        long bestValue = 0;
        for (Player o : players.values()) {
            long value = medal == 10 ? o.cash + o.assets() : medal == 11 ? sold(o, true) : tonsSold(o);
            if (value > bestValue) {
                best = o;
                bestValue = value;
            }
        }
        return best;
    }

    private static JSONArray achievements() throws JSONException {
        JSONArray out = new JSONArray();
        for (String[] a : ACHIEVEMENTS) out.put(new JSONObject().put("id", Integer.parseInt(a[0])).put("name", a[1]));
        return out;
    }

    /** The medals won, once the game is over. */
    private JSONArray medals(Player p) throws JSONException {
        JSONArray out = new JSONArray();
        if (running) return out;
        for (int medal : new int[] {10, 11, 12}) {
            if (winnerOf(medal) == p) {
                out.put(new JSONObject().put("id", medal).put("amount", 1).put("first", gameEnd).put("last", gameEnd));
            }
        }
        return out;
    }

    // ---- fast forward: spend minutes on every running timer; the community chest turns eggs into minutes ----

    static final double FF_EGGS_PER_SECOND = 0.5;

    /** Test setup: the player's fast-forward minutes. */
    public synchronized void setFastForward(String token, int minutes) {
        byToken(token).fastForward = minutes;
    }

    /** Test setup and lookup: the player's free boosts (pending orders). */
    public synchronized void setFreeBoosts(String token, int count) {
        byToken(token).boostFree = count;
    }

    public synchronized int freeBoosts(String token) {
        return byToken(token).boostFree;
    }

    /** Test lookup: the player's fast-forward minutes, and the seconds in the community chest. */
    public synchronized int fastForwardMinutes(String token) {
        return byToken(token).fastForward;
    }

    public synchronized double ffChestSeconds() {
        return ffChestSeconds;
    }

    private Reply fastForward(Player p, String what, int n) throws JSONException {
        if ("chest".equals(what)) {
            return json(new JSONObject().put("ffseconds", ffChestSeconds).put("eggspersec", FF_EGGS_PER_SECOND));
        }
        if ("contribute".equals(what)) {
            if (n <= 0) return new Reply(400, "{}");
            if (p.credits < n) return new Reply(424, "{}");
            p.credits -= n;
            ffChestSeconds += n / FF_EGGS_PER_SECOND;
            int minutes = (int) (ffChestSeconds / 60);
            ffChestSeconds -= minutes * 60;
            p.fastForward += minutes;
            return json(new JSONObject().put("minutes", minutes));
        }
        if (!"play".equals(what)) return new Reply(404, "{}");
        if (n <= 0 || n > p.fastForward) return new Reply(415, "{}");
        p.fastForward -= n;
        for (PlotState pl : p.plots) {
            if (pl.until > work(p)) pl.until -= n * 60L;
        }
        if (p.upgradeRunning > 0) p.upgradeEnd -= n * 60L;
        return ok();
    }

    private Reply useCard(Player p, int card, JSONObject body) throws JSONException {
        // One card a play, as the app takes one off on success; "amount" is the count the app holds.
        int have = p.cards.getOrDefault(card, 0);
        if (have < 1) return new Reply(404, "{}");   // a card not held: UseCardRequest's "you don't have this card"
        if (card == 10 && p.loan > 0) return new Reply(412, "{}");
        p.cards.put(card, have - 1);
        if (card == 5 && p.upgradeRunning > 0) p.upgradeEnd = now(); // instant upgrade: the running one ends now
        playCard(p, card, body.optInt("subtype", 0));
        return ok();
    }

    /**
     * A card's effect: 2 and 6 shorten the plots' timers, as the app does, 7 opens the market report for 15 minutes, 8/9 push a crop's price, 10 lends
     * the chosen offer's cash, 11 pays out the lost crops.
     */
    private void playCard(Player p, int card, int subtype) {
        if (card == 2 || card == 6) { // an hour (time skip) or five minutes (speed up) off every running plot timer
            for (PlotState pl : p.plots) if (pl.until > work(p)) pl.until -= card == 2 ? 3600 : 300;
        }
        if (card == 7) p.reportUntil = now() + 900;
        if (card == 8 || card == 9) p.influences.add(card * 100 + subtype);
        if (card == 10) {
            p.loan = subtype;
            p.cash += subtype;
        }
        if (card == 11) {
            for (JSONObject lost : p.lostCrops) p.cash += lost.optInt("payout");
            p.lostCrops.clear();
        }
    }

    /** Loan offers by level: 1000 and 5000 times the level, paid back with loan_multiply (2) tenths on top. */
    private Reply loans(Player p) throws JSONException {
        JSONArray out = new JSONArray();
        for (int base : new int[]{1000, 5000}) {
            int loan = base * p.level;
            out.put(new JSONObject().put("loan", loan).put("cost", loan + loan * 2 / 10));
        }
        return json(out);
    }

    /** The market report, one row per crop, while the player's report card runs; 412 once expired. */
    private Reply marketReport(Player p) throws JSONException {
        if (p.reportUntil <= now()) return new Reply(412, "{}");
        JSONArray out = new JSONArray();
        for (int c = 1; c < CROP_NAMES.length; c++) {
            int sow = 0, grow = 0, grown = 0;
            for (Player o : players.values()) {
                for (PlotState pl : o.plots) {
                    if (pl.crop != c) continue;
                    if (pl.state == 3) sow++;
                    if (pl.state == 4) grow++;
                    if (pl.state == 5) grown++;
                }
            }
            int stock = 0;
            for (Player o : players.values()) stock += o.stock[c];
            out.put(new JSONObject().put("timestamp", now()).put("crop", c)
                    .put("demand", JSONObject.NULL)
                    .put("sow", sow).put("grow", grow).put("grown", grown).put("harvest", 0).put("stock", stock)
                    .put("trades", 0));
        }
        return json(out);
    }

    /** A vote (amount 0) or a bribe (amount eggs) for a crop on the open demand vote: 412 once voted, 424 without the eggs. */
    private Reply voteDemand(Player p, int crop, JSONObject body) throws JSONException {
        if (nextDemand == null || !nextDemand.optBoolean("vote")) return new Reply(404, "{}");
        if (p.votedAt == nextDemand.getLong("at")) return new Reply(412, "{}");
        int amount = body.optInt("amount", 0);
        if (p.credits < amount) return new Reply(424, "{}");
        p.credits -= amount;
        p.votedAt = nextDemand.getLong("at");
        demandVotes.merge(crop, amount > 0 ? amount : 1, Integer::sum);
        return ok();
    }

    private Reply shop() throws JSONException {
        JSONArray out = new JSONArray();
        for (int[] s : SHOP) {
            out.put(new JSONObject().put("id", s[0]).put("cash", s[1]).put("credits", s[2])
                    .put("per_plot", s[3] != 0).put("duration", s[4]).put("multiple", s[5] != 0));
        }
        return json(out);
    }

    private Reply buyShop(Player p, int id, JSONObject body) throws JSONException {
        int[] item = null;
        for (int[] s : SHOP) {
            if (s[0] == id) item = s;
        }
        if (item == null) return new Reply(404, "{}");
        int quantity = Math.max(1, body.optInt("quantity", 1));
        int factor = item[3] != 0 ? p.plotCount() : 1;   // per plot counted: the farm's value as the app counts it
        int credits = item[2] * factor;
        int cash = item[1] * factor;
        if (p.credits < credits * quantity || p.cash < cash * quantity) return new Reply(424, "{}");
        p.credits -= credits * quantity;
        p.cash -= cash * quantity;
        long expireAt = item[4] > 0 ? now() + (long) item[4] * quantity : 0;
        if (item[4] > 0) p.purchases.put(id, expireAt);
        if (id == 9) p.cards.merge(7, 1, Integer::sum);
        if (id == 14) p.autoTrade = true;   // the trader service starts with auto-trade on
        return json(new JSONObject().put("id", id).put("expire_at", expireAt)
                .put("expire_in", (long) item[4] * quantity));
    }

    private Reply purchases(Player p) throws JSONException {
        JSONArray out = new JSONArray();
        long now = now();
        for (Map.Entry<Integer, Long> e : p.purchases.entrySet()) {
            if (e.getValue() > now) {
                out.put(new JSONObject().put("id", e.getKey()).put("expire_at", e.getValue())
                        .put("expire_in", e.getValue() - now));
            }
        }
        return json(out);
    }

    /** The challenges of a player (0: all), as {id, amount, state, user1.., user2..} with the players' equity now, or at the end of an ended one. */
    private JSONArray challengesOf(int user) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < challenges.length(); i++) {
            JSONObject c = challenges.getJSONObject(i);
            if (c.getInt("state") < 0 || user != 0 && c.getInt("from") != user && c.getInt("to") != user) continue;
            JSONObject row = new JSONObject().put("id", c.getInt("id")).put("amount", c.getInt("stake"))
                    .put("state", c.getInt("state"));
            for (int side = 1; side <= 2; side++) {
                Player o = players.get(c.getInt(side == 1 ? "from" : "to"));
                row.put("user" + side, o.id).put("user" + side + "_name", o.name)
                        .put("user" + side + "_picture", o.picture)
                        .put("user" + side + "_equity", c.has("equity" + side) ? c.getLong("equity" + side) : o.cash + o.assets());
            }
            out.put(row);
        }
        return out;
    }

    /**
     * POST /challenge/{id}: the challenged player accepts, staking as much (424 too few eggs); DELETE: either side refuses
     * or withdraws it, and the challenger's stake comes back.
     */
    private Reply answerChallenge(Player p, String method, int id) throws JSONException {
        JSONObject c = challenges.optJSONObject(id - 1);
        if (c == null || c.getInt("state") != 0 || c.getInt("to") != p.id && !(method.equals("DELETE") && c.getInt("from") == p.id)) {
            return new Reply(404, "{}");
        }
        int stake = c.getInt("stake");
        if (method.equals("DELETE")) {
            players.get(c.getInt("from")).credits += stake;
        } else if (p.credits < stake) {
            return new Reply(424, "{}");
        } else {
            p.credits -= stake;
        }
        c.put("state", method.equals("DELETE") ? -1 : 2);
        return ok();
    }

    // ---- leaderboards, mini games, raffle ----

    /**
     * type transaction: each player's biggest sale; points: level; hall: the winner of the game (as /winners names
     * it), with the equity; interest: the day's interest on cash as the finances screen counts it; trading: the
     * profit of the trades sold, of those who bought one; nocompany, notrade and nocards: the equity of those with
     * no company, who bought no trade, who hold no power card; tournament and equity: equity, for equity in the
     * league given (1 for levels 4 up .. 4 for level 1).
     */
    private Reply leaderboard(Map<String, String> q) throws JSONException {
        // The world keeps one game, number 1 as /history lists it: a past game's board is its board, another game has none.
        if (q.containsKey("gameid") && intOf(q.get("gameid")) != 1) return json(new JSONArray());
        String type = q.getOrDefault("type", "equity");
        int league = intOf(q.get("league"));
        if (type.equals("company")) { // the companies, richest first, a row's id being the company's
            List<Company> byWorth = new ArrayList<>(companies.values());
            byWorth.sort((a, b) -> Integer.compare(b.cash + companyAssets(b), a.cash + companyAssets(a)));
            JSONArray all = new JSONArray();
            for (Company c : byWorth) {
                all.put(new JSONObject().put("id", c.id).put("name", c.name).put("picture", c.picture)
                        .put("amount", c.cash + companyAssets(c)).put("badge", 0));
            }
            return json(slice(all, q));
        }
        Map<Player, Integer> amounts = new LinkedHashMap<>();
        for (Player o : players.values()) {
            int amount = o.cash + o.assets();
            if (type.equals("transaction")) {
                amount = 0;
                for (JSONObject t : o.transactions) amount = Math.max(amount, t.optInt("cash", 0));
                if (amount == 0) continue;
            } else if (type.equals("points")) {
                amount = o.level;
            } else if (type.equals("hall")) {
                if (rankOf(o) > 1) continue;
            } else if (type.equals("interest")) {
                amount = interest(o);
            } else if (type.equals("trading")) {
                if (o.tradesBought == 0) continue;
                amount = o.tradeProfit;
            } else if (type.equals("nocompany") && o.companyId != 0 || type.equals("notrade") && o.tradesBought > 0
                    || type.equals("nocards") && o.cards.values().stream().anyMatch(n -> n > 0)) {
                continue;
            } else if (league > 0 && leagueOf(o) != league) {
                continue;
            }
            amounts.put(o, amount);
        }
        List<Player> sorted = new ArrayList<>(amounts.keySet());
        sorted.sort((a, b) -> Integer.compare(amounts.get(b), amounts.get(a)));
        JSONArray all = new JSONArray();
        for (Player o : sorted) {
            all.put(new JSONObject().put("id", o.id).put("name", o.name).put("picture", o.picture)
                    .put("amount", amounts.get(o)).put("badge", 0));
        }
        return json(slice(all, q));
    }

    /** A mini game's score; the high scores answered are those before it, which the app compares it with. */
    private Reply miniGameScore(Player p, int game, JSONObject body) throws JSONException {
        int score = body.optInt("score", 0);
        int before = p.miniGameScores.getOrDefault(game, 0);
        int top = 0;
        for (Player o : players.values()) {
            top = Math.max(top, o.miniGameScores.getOrDefault(game, 0));
        }
        p.miniGameScores.put(game, Math.max(score, before));
        int feathers = (Math.max(0, score) + 9) / 10;   // the stand-in's own rule: a feather for each 10 points begun
        p.tokens += feathers;
        return json(new JSONObject().put("tokens", feathers).put("user_hs", before).put("daily_hs", top)
                .put("alltime_hs", top));
    }

    private Reply miniGameLeaderboard(int game) throws JSONException {
        List<Player> sorted = new ArrayList<>();
        for (Player o : players.values()) {
            if (o.miniGameScores.containsKey(game)) sorted.add(o);
        }
        sorted.sort((a, b) -> Integer.compare(b.miniGameScores.get(game), a.miniGameScores.get(game)));
        JSONArray out = new JSONArray();
        for (Player o : sorted) {
            out.put(new JSONObject().put("userid", o.id).put("name", o.name).put("picture", o.picture)
                    .put("score", o.miniGameScores.get(game)).put("badge", 0));
        }
        return json(out);
    }

    private Reply raffle(Player p, String method) throws JSONException {
        if (method.equals("POST")) {
            // A ticket costs 10 eggs (the app's price when shop product 10 is not listed).
            if (p.credits < 10) return new Reply(424, "{}");
            p.credits -= 10;
            int ticket = nextTicket++;
            p.raffleTickets.add(ticket);
            return json(new JSONObject().put("ticket", ticket));
        }
        JSONArray tickets = new JSONArray();
        for (int t : p.raffleTickets) {
            tickets.put(new JSONObject().put("ticket", t));
        }
        return json(new JSONObject().put("pot", rafflePot()).put("card", 0).put("card_count", 0).put("ratio", RAFFLE_RATIO)
                .put("nextdraw_in", Math.max(0, gameEnd - now())).put("total_tickets", nextTicket - 1)
                .put("tickets", tickets).put("winner", JSONObject.NULL));
    }

    /** The raffle's pot: RAFFLE_RATIO percent of the 10 eggs of every ticket sold. */
    private int rafflePot() {
        return (nextTicket - 1) * 10 * RAFFLE_RATIO / 100;
    }

    // ---- company ----

    private JSONObject memberJson(Company c, Player m) throws JSONException {
        return new JSONObject().put("userid", m.id).put("name", m.name).put("picture", m.picture)
                .put("badge", 0).put("level", m.level).put("plots", m.plotCount()).put("assets", m.assets())
                .put("cash", m.cash).put("position", m.id == c.founder ? 1 : c.directors.contains(m.id) ? 2 : 3).put("trust", m.trust)
                .put("playing", m.playing).put("wall", 0);
    }

    private int companyAssets(Company c) {
        int sum = 0;
        for (int id : c.members) {
            Player m = players.get(id);
            if (m != null) sum += m.assets();
        }
        return sum;
    }

    private int companyRank(Company c) {
        int rank = 1;
        for (Company o : companies.values()) {
            if (o != c && companyAssets(o) > companyAssets(c)) rank++;
        }
        return rank;
    }

    private JSONObject companyJson(Company c, boolean own) throws JSONException {
        return companyJson(c, own, 0);
    }

    /** The votes of a company as GET /company and GET /company/votes list them; "voted" is the viewer's. */
    private JSONArray votesJson(Company c, int viewer) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject v : c.votes) {
            JSONObject o = new JSONObject(v.toString());
            o.remove("voters");
            o.put("voted", v.getJSONArray("voters").toString().matches(".*\\b" + viewer + "\\b.*"));
            out.put(o);
        }
        return out;
    }

    /** Opens a vote of a type (1 elect, 2 fire, 3 construct, 4 upgrade, 5 sell stock, 6 trigger, 7 strike); 409 while one of that type is open. */
    private Reply openVote(Company c, int type, int userId, int factory, String targetName, int quantity) throws JSONException {
        for (JSONObject v : c.votes) {
            if (v.getInt("type") == type && v.getInt("state") == 0) return new Reply(409, "{}");
        }
        c.votes.add(new JSONObject().put("voteid", nextVoteId++).put("type", type).put("userid", userId)
                .put("factory", factory).put("target_name", targetName).put("quantity", quantity)
                .put("yes", 0).put("no", 0).put("state", 0).put("voters", new JSONArray()));
        return ok();
    }

    /**
     * A member's yes or no; a majority of the members closes the vote (state 1 passed, 2 failed). A passed vote is
     * carried out: 1 the member becomes a director, 2 leaves the company, 3 the factory of the crop is built and 4 it is
     * a level up (the company pays FACTORY_COST, or FACTORY_UPGRADE_COST a level it had; 424 when its cash is short),
     * 6 the crop is in high demand, 7 the struck company's factory stops for STRIKE_TIME.
     */
    private Reply castVote(Company c, Player p, int voteId, boolean yes) throws JSONException {
        for (JSONObject v : c.votes) {
            if (v.getInt("voteid") != voteId || v.getInt("state") != 0) continue;
            JSONArray voters = v.getJSONArray("voters");
            for (int i = 0; i < voters.length(); i++) {
                if (voters.getInt(i) == p.id) return new Reply(429, "{}");   // already voted
            }
            int type = v.getInt("type"), subject = v.getInt("factory");   // subject: the crop (3, 6) or the struck company (7)
            boolean passes = yes && (v.getInt("yes") + 1) * 2 > c.members.size();
            int cost = type == 3 ? FACTORY_COST : type == 4 ? FACTORY_UPGRADE_COST * c.factoryLevel : 0;
            if (passes && c.cash < cost) return new Reply(424, "{}");
            voters.put(p.id);
            v.put(yes ? "yes" : "no", v.getInt(yes ? "yes" : "no") + 1);
            if (passes) {
                v.put("state", 1);
                Player target = players.get(v.getInt("userid"));
                if (type == 1 && target != null && c.members.contains(target.id)) c.directors.add(target.id);
                if (type == 2 && target != null && c.members.remove((Integer) target.id)) {
                    target.companyId = 0;
                    c.directors.remove(target.id);
                }
                if (type == 3 || type == 4) {
                    if (type == 3) c.factory = subject;
                    c.cash -= cost;
                    logTransaction(c, p, type - 2, c.factory, -cost);
                    c.factoryUntil = now() + (type == 3 ? FACTORY_TIME : FACTORY_UPGRADE_TIME * c.factoryLevel);
                    c.factoryLevel++;
                    c.factoryState = type == 3 ? 1 : 2;
                }
                if (type == 6) {
                    c.triggers--;
                    highDemands.put(subject, new long[]{DEMAND_TONS, 2 * SELL_PRICE[subject], now()});
                }
                if (type == 7) {
                    Company struck = companies.get(subject);
                    if (struck != null && (struck.factoryState == 3 || struck.factoryState == 4)) {   // a built factory
                        struck.factoryState = 5;
                        struck.factoryUntil = now() + STRIKE_TIME;
                    }
                    c.strikes--;
                }
            } else if (v.getInt("no") * 2 >= c.members.size()) {
                v.put("state", 2);
            }
            JSONObject out = new JSONObject(v.toString());
            out.remove("voters");
            return json(out.put("voted", true));
        }
        return new Reply(404, "{}");
    }

    private JSONObject companyJson(Company c, boolean own, int viewer) throws JSONException {
        JSONArray members = new JSONArray();
        for (int id : c.members) {
            Player m = players.get(id);
            if (m != null) members.put(memberJson(c, m));
        }
        JSONObject o = new JSONObject().put("company", c.id).put("name", c.name).put("slogan", c.slogan)
                .put("picture", c.picture).put("cash", c.cash).put("assets", companyAssets(c))
                .put("rank", companyRank(c)).put("founder", c.founder).put("wall", 0).put("clones", c.factoryLevel)   // the company's level
                .put("strike_end_in", c.factoryState == 5 ? c.factoryUntil - now() : 0).put("members", members)
                .put("medals", new JSONObject().put("winner", 0).put("top5", 0).put("top10", 0));
        if (!own && c.factory != 0) o.put("factoryid", c.factory).put("factorylevel", c.factoryLevel);
        if (own) {
            o.put("applications", c.applications.size()).put("soup_quantity", c.soupTarget).put("brokerage", c.brokerage)
                    .put("triggers", c.triggers).put("strikes", c.strikes)
                    .put("factory", c.factory == 0 ? JSONObject.NULL : new JSONObject().put("factory", c.factory)
                            .put("level", c.factoryLevel).put("state", c.factoryState).put("stock", c.factoryStock)
                            .put("product", c.factoryProduct).put("complete_in", Math.max(0, c.factoryUntil - now())))
                    .put("votes", votesJson(c, viewer))
                    .put("sorder", c.specialOrder.isEmpty() ? JSONObject.NULL : new JSONArray(c.specialOrder));
        }
        return o;
    }

    private Reply company(Player p, String method, List<String> s, Map<String, String> q, JSONObject body) throws JSONException {
        String second = s.size() > 1 ? s.get(1) : null;
        Company own = companies.get(p.companyId);
        if (second == null) {
            if (method.equals("POST")) {
                if (own != null) return new Reply(409, "{}");
                int cost = 10;   // create_cpy_credits in /config
                if (p.credits < cost) return new Reply(424, "{}");
                String name = body.optString("name", "").trim();
                if (name.isEmpty()) return new Reply(412, "{}");
                for (Company o : companies.values()) {
                    if (o.name.equalsIgnoreCase(name)) return new Reply(409, "{}");
                }
                p.credits -= cost;
                Company c = new Company();
                c.id = nextCompanyId++;
                c.name = name;
                c.founder = p.id;
                c.members.add(p.id);
                companies.put(c.id, c);
                leaveApplications(p);
                p.companyId = c.id;
                return json(new JSONObject().put("company", c.id));
            }
            if (own == null) return new Reply(403, "{}");
            if (method.equals("PUT")) {
                own.name = body.optString("name", own.name);
                own.slogan = body.optString("slogan", own.slogan);
                return ok();
            }
            return json(companyJson(own, true, p.id));
        }
        if (second.equals("apply")) {
            Company c = companies.get(intOf(s.size() > 2 ? s.get(2) : null));
            if (c == null) return new Reply(404, "{}");
            if (own != null) return new Reply(409, "{}");
            if (!c.applications.contains(p.id)) c.applications.add(p.id);
            return ok();
        }
        if (second.matches("\\d+")) {
            Company c = companies.get(Integer.parseInt(second));
            if (c == null) return new Reply(404, "{}");
            return json(companyJson(c, false));
        }
        if (own == null) return new Reply(403, "{}");
        switch (second) {
            case "leave":
                own.members.remove((Integer) p.id);
                p.companyId = 0;
                if (own.members.isEmpty()) {
                    companies.remove(own.id);
                } else if (own.founder == p.id) {
                    own.founder = own.members.get(0);
                }
                return ok();
            case "applications": {
                JSONArray out = new JSONArray();
                for (int id : own.applications) {
                    Player a = players.get(id);
                    if (a != null) {
                        out.put(new JSONObject().put("userid", a.id).put("name", a.name).put("picture", a.picture)
                                .put("badge", 0).put("level", a.level).put("cash", a.cash)
                                .put("assets", a.assets()).put("wall", 0));
                    }
                }
                return json(out);
            }
            case "action": {
                int userId = intOf(s.size() > 2 ? s.get(2) : null);
                Player m = players.get(userId);
                if (m == null) return new Reply(404, "{}");
                int action = body.optInt("action", 0);
                if (action == 1) {   // accept an application
                    if (!own.applications.contains(userId) || m.companyId != 0) return new Reply(412, "{}");
                    leaveApplications(m);
                    own.members.add(userId);
                    m.companyId = own.id;
                    m.credits += JOIN_COMPANY_CREDITS;
                } else if (action == 2) {   // reject it
                    own.applications.remove((Integer) userId);
                } else if (action == 3) {   // promote a member to director (DirectorsAdapter)
                    if (!own.members.contains(userId) || userId == own.founder) return new Reply(412, "{}");
                    own.directors.add(userId);
                } else if (action == 4) {   // demote a director
                    own.directors.remove((Integer) userId);
                } else if (action == 5 || action == 6) {   // put a member to a vote: 5 fire, 6 elect
                    if (!own.members.contains(userId)) return new Reply(412, "{}");
                    return openVote(own, action == 5 ? 2 : 1, userId, 0, m.name, 0);
                }
                return ok();
            }
            case "chat":
                if (method.equals("POST")) {
                    own.chat.add(chatMessage(p, body.optString("message", ""),
                            body.isNull("media") ? null : body.optString("media", null), 0));
                    return ok();
                }
                return json(messagesAfter(own.chat, longOf(q.get("messageid")), intOf(q.get("count"))));
            case "picture":
                if (method.equals("DELETE")) {
                    own.picture = "";
                    return ok();
                }
                own.picture = keepUpload("company", own.id);
                return json(new JSONObject().put("picture", own.picture));
            case "transactions":
                return json(slice(new JSONArray(own.transactions), q));
            case "votes":
                return json(votesJson(own, p.id));
            case "soup":
                return soup(own, p, method);
            case "plots": {
                // The members' plots counted by state with their yield, and per crop how many grow it and the tons they hold.
                int[] count = new int[7];
                int[] yields = new int[7];
                int[] busy = new int[CROP_NAMES.length];
                int[] stock = new int[CROP_NAMES.length];
                for (int id : own.members) {
                    Player m = players.get(id);
                    if (m == null) continue;
                    for (int c = 1; c < stock.length; c++) stock[c] += m.stock[c];
                    for (PlotState plot : m.plots) {
                        count[plot.state] += plot.size;
                        yields[plot.state] += plot.yield;
                        if (plot.crop > 0) busy[plot.crop] += plot.size;
                    }
                }
                JSONArray plots = new JSONArray();
                for (int st = 0; st < count.length; st++) {
                    if (count[st] > 0) plots.put(new JSONObject().put("state", st).put("plots", count[st]).put("yield", yields[st]));
                }
                JSONArray crops = new JSONArray();
                for (int c = 1; c < busy.length; c++) {
                    crops.put(new JSONObject().put("crop", c).put("busy", busy[c]).put("stock", stock[c]));
                }
                return json(new JSONObject().put("plots", plots).put("crops", crops));
            }
            case "trustfund": {   // the player's share is paid out in cash
                int cash = p.trust;
                p.cash += cash;
                p.trust = 0;
                return json(new JSONObject().put("cash", cash));
            }
            case "vote":
                return castVote(own, p, intOf(s.size() > 2 ? s.get(2) : null), s.size() > 3 && s.get(3).equals("yes"));
            case "factory": {
                int action = body.optInt("action", 0);
                int value = body.optInt("value", 0);
                if ((action == 6 && own.triggers <= 0) || (action == 7 && own.strikes <= 0)) return new Reply(403, "{}");
                if (action == 1 || action == 6) {   // construct a factory for a crop, trigger
                    return openVote(own, action == 1 ? 3 : 6, 0, value, "", 0);
                } else if (action == 2) {   // upgrade
                    return openVote(own, 4, 0, 0, "", 0);
                } else if (action == 7) {   // strike against a company
                    Company target = companies.get(value);
                    if (target == null) return new Reply(404, "{}");
                    return openVote(own, 7, 0, target.id, target.name, 0);
                } else if (action == 3 || action == 4 || action == 5 || action == 9) {
                    return factoryTrade(own, p, action, value);
                }
                return ok();
            }
            case "message":
                own.broadcasts.add(new JSONObject().put("userid", p.id).put("message", body.optString("message", ""))
                        .put("directors", body.optBoolean("directors", false)));
                return ok();
            case "sorder":
                return claimSpecialOrder(own, p);
            default:
                return new Reply(404, "{}");
        }
    }

    private boolean isDirector(Company c, Player p) {
        return c.founder == p.id || c.directors.contains(p.id);
    }

    /** Directors buy stock (3: tons at the crop's price), sell product (4: tons at three times it), sell stock (5: tons at the crop's price) or move brokerage money into cash (9). */
    private Reply factoryTrade(Company c, Player p, int action, int value) throws JSONException {
        if (!isDirector(c, p)) return new Reply(431, "{}");
        if (value <= 0) return new Reply(412, "{}");
        if (action == 9) {
            if (value > c.brokerage) return new Reply(424, "{}");
            c.brokerage -= value;
            c.cash += value;
            logTransaction(c, p, action, 0, value);
            return ok();
        }
        if (c.factory == 0) return new Reply(411, "{}");
        if (c.factoryState == 5) return new Reply(410, "{}");
        int price = SELL_PRICE[c.factory];
        if (action == 3) {
            if (c.factoryStock + value > 1000 * c.factoryLevel) return new Reply(413, "{}");   // max_stock in GET /factories
            if (value * price > c.cash) return new Reply(424, "{}");
            c.cash -= value * price;
            c.factoryStock += value;
            logTransaction(c, p, action, c.factory, -value * price);
        } else if (action == 5) {
            if (value > c.factoryStock) return new Reply(412, "{}");
            c.factoryStock -= value;
            c.cash += value * price;
            logTransaction(c, p, action, c.factory, value * price);
        } else {
            if (value > c.factoryProduct) return new Reply(412, "{}");
            c.factoryProduct -= value;
            c.cash += value * price * 3;
            logTransaction(c, p, action, c.factory, value * price * 3);
        }
        return ok();
    }

    /** GET: the soup's tons per crop; POST (directors): sells one target's worth of every crop for the company. */
    private Reply soup(Company c, Player p, String method) throws JSONException {
        if (method.equals("GET")) {
            JSONArray out = new JSONArray();
            for (int crop = 1; crop < c.soup.length; crop++) {
                out.put(new JSONObject().put("crop", crop).put("quantity", c.soup[crop]));
            }
            return json(out);
        }
        if (!isDirector(c, p)) return new Reply(403, "{}");
        if (c.soupTarget == 0) return new Reply(410, "{}");
        int reward = 0;
        for (int crop = 1; crop < c.soup.length; crop++) {
            if (c.soup[crop] < c.soupTarget) return new Reply(413, "{}");
            reward += c.soupTarget * SELL_PRICE[crop];
        }
        for (int crop = 1; crop < c.soup.length; crop++) {
            c.soup[crop] -= c.soupTarget;
        }
        c.cash += reward;
        logTransaction(c, p, 10, 0, reward);
        return json(new JSONObject().put("reward", reward).put("amount", c.soupTarget).put("soup_quantity", c.soupTarget));
    }

    /** Directors claim a complete special order: the company earns twice the crops' price. */
    private Reply claimSpecialOrder(Company c, Player p) throws JSONException {
        if (c.specialOrder.isEmpty()) return new Reply(404, "{}");
        if (!isDirector(c, p)) return new Reply(403, "{}");
        for (JSONObject o : c.specialOrder) {
            if (o.getInt("collected") < o.getInt("required")) return new Reply(412, "{}");
        }
        for (JSONObject o : c.specialOrder) {
            int reward = o.getInt("required") * SELL_PRICE[o.getInt("cropid")] * 2;
            c.cash += reward;
            logTransaction(c, p, 11, o.getInt("cropid"), reward);
        }
        c.specialOrder.clear();
        return ok();
    }

    /** Logs a change of company cash; product is what moved it: 1, 2 a passed build or upgrade vote, 3, 4, 5, 9 the factory actions, 10 the soup, 11 a special order. */
    private void logTransaction(Company c, Player p, int product, int crop, int cash) throws JSONException {
        c.transactions.add(0, new JSONObject().put("timestamp", now()).put("product", product).put("crop", crop)
                .put("cash", cash).put("userid", p.id).put("name", p.name).put("cash_balance", c.cash));
    }

    /** GET: the companies whose shares were bought, with the player's; POST /shares/{company}/{n}: buys n shares for n gold eggs. */
    private Reply shares(Player p, String method, List<String> s) throws JSONException {
        if (method.equals("GET")) {
            JSONArray out = new JSONArray();
            for (Company c : companies.values()) {
                if (c.shares.isEmpty()) continue;
                int issued = 0;
                for (int n : c.shares.values()) issued += n;
                out.put(new JSONObject().put("company", c.id).put("name", c.name).put("picture", c.picture)
                        .put("cash", c.cash).put("assets", companyAssets(c)).put("wall", 0).put("shares", issued)
                        .put("usershares", c.shares.getOrDefault(p.id, 0)).put("payout", 0));
            }
            return json(out);
        }
        Company c = companies.get(intOf(s.size() > 1 ? s.get(1) : null));
        int n = intOf(s.size() > 2 ? s.get(2) : null);
        if (c == null) return new Reply(404, "{}");
        if (n <= 0) return new Reply(412, "{}");
        if (p.credits < n) return new Reply(424, "{}");
        p.credits -= n;
        c.shares.merge(p.id, n, Integer::sum);
        return ok();
    }

    private void leaveApplications(Player p) {
        for (Company c : companies.values()) {
            c.applications.remove((Integer) p.id);
        }
    }

    private Reply companies(Map<String, String> q) throws JSONException {
        JSONArray all = new JSONArray();
        for (Company c : companies.values()) {
            all.put(new JSONObject().put("company", c.id).put("name", c.name).put("slogan", c.slogan)
                    .put("picture", c.picture).put("cash", c.cash).put("assets", companyAssets(c))
                    .put("members", c.members.size()).put("wall", 0)
                    .put("strike", c.factory != 0 && c.factoryState != 5 ? 1 : 0)   // a factory to strike against
                    .put("medals", new JSONObject().put("winner", 0).put("top5", 0).put("top10", 0)));
        }
        return json(slice(all, q));
    }

    // ---- chat ----

    private JSONObject chatMessage(Player p, String text, String media, int msgType) throws JSONException {
        return new JSONObject().put("messageid", nextMessageId++).put("senderid", p.id).put("sender", p.name)
                .put("message", text).put("media", media == null ? JSONObject.NULL : media)
                .put("flags", 0).put("timestamp", now()).put("msgtype", msgType).put("badge", 0)
                .put("picture", p.picture).put("vote_up", 0).put("vote_down", 0);
    }

    /** count > 0: up to count messages after messageid (0 = the latest); count < 0: older ones; newest first, as the chat lists show them. */
    private static JSONArray messagesAfter(List<JSONObject> list, long messageId, int count) throws JSONException {
        List<JSONObject> picked = new ArrayList<>();
        int limit = count == 0 ? 50 : Math.abs(count);
        if (count < 0) {
            for (int i = list.size() - 1; i >= 0 && picked.size() < limit; i--) {
                if (messageId == 0 || list.get(i).getLong("messageid") < messageId) picked.add(0, list.get(i));
            }
        } else if (messageId == 0) {
            picked.addAll(list.subList(Math.max(0, list.size() - limit), list.size()));
        } else {
            for (JSONObject m : list) {
                if (m.getLong("messageid") > messageId && picked.size() < limit) picked.add(m);
            }
        }
        java.util.Collections.reverse(picked);
        return new JSONArray(picked);
    }

    private JSONObject roomJson(Room r, Player p) throws JSONException {
        Player owner = players.get(r.owner);
        return new JSONObject().put("id", r.id).put("name", r.name).put("description", r.description)
                .put("picture", r.picture).put("type", r.type).put("flags", 0).put("owner_user", r.owner)
                .put("owner_name", owner == null ? JSONObject.NULL : owner.name)
                .put("popularity", r.members.size()).put("applications", r.owner == p.id ? r.applicants.size() : 0)
                .put("state", r.state(p.id));
    }

    /** active=1: the rooms the player is in or applied to; otherwise every room. */
    private Reply chatRooms(Player p, Map<String, String> q) throws JSONException {
        boolean active = "1".equals(q.get("active")) || "true".equals(q.get("active"));
        JSONArray out = new JSONArray();
        for (Room r : rooms.values()) {
            if (!active || r.state(p.id) != JSONObject.NULL) out.put(roomJson(r, p));
        }
        return json(out);
    }

    private Reply chatRoom(Player p, String method, List<String> s, Map<String, String> q, JSONObject body) throws JSONException {
        if (s.size() == 1) {
            if (!method.equals("POST")) return new Reply(404, "{}");
            int cost = 10;   // create_chatroom_credits in /config
            if (p.credits < cost) return new Reply(424, "{}");
            p.credits -= cost;
            Room r = new Room();
            r.id = nextRoomId++;
            r.name = body.optString("name", "");
            r.description = body.optString("description", "");
            r.type = body.optInt("type", 0);
            r.owner = p.id;
            r.members.add(p.id);
            rooms.put(r.id, r);
            return json(new JSONObject().put("id", r.id));
        }
        Room r = rooms.get(longOf(s.get(1)));
        if (r == null) return new Reply(404, "{}");
        String third = s.size() > 2 ? s.get(2) : null;
        if (third == null) {
            if (r.owner != p.id) return new Reply(431, "{}");
            if (method.equals("DELETE")) {
                rooms.remove(r.id);
                return ok();
            }
            r.description = body.optString("description", r.description);
            r.type = body.optInt("type", r.type);
            return ok();
        }
        switch (third) {
            case "join":
                if (r.type == 3 && !r.members.contains(p.id)) {
                    r.applicants.add(p.id);
                } else {
                    r.members.add(p.id);
                }
                return ok();
            case "leave":
                r.members.remove(p.id);
                r.deputies.remove(p.id);
                return ok();
            case "users": {   // type=apply: the applications; otherwise the members
                JSONArray out = new JSONArray();
                for (int id : "apply".equals(q.get("type")) ? r.applicants : r.members) {
                    Player m = players.get(id);
                    if (m != null) {
                        out.put(new JSONObject().put("userid", m.id).put("name", m.name).put("picture", m.picture)
                                .put("badge", 0).put("state", r.state(id)).put("kicked", false));
                    }
                }
                return json(out);
            }
            case "picture":
                if (method.equals("DELETE")) {
                    r.picture = "";
                    return ok();
                }
                r.picture = keepUpload("room", r.id);
                return json(new JSONObject().put("picture", r.picture));
            default: {   // the owner's action on a user: 1 accept, 2 reject, 3 promote, 4 demote, 5 remove
                if (r.owner != p.id) return new Reply(403, "{}");
                int user = intOf(third);
                int action = body.optInt("action", 0);
                if ((action == 1 || action == 2) && r.applicants.remove(user) && action == 1) r.members.add(user);
                if (action == 3 && r.members.contains(user)) r.deputies.add(user);
                if (action == 4 || action == 5) r.deputies.remove(user);
                if (action == 5 && user != r.owner) r.members.remove(user);
                return ok();
            }
        }
    }

    private Reply chat(Player p, String method, List<String> s, Map<String, String> q, JSONObject body) throws JSONException {
        Room r = rooms.get(longOf(s.size() > 1 ? s.get(1) : null));
        if (r == null) return new Reply(404, "{}");
        if (s.size() > 2) {   // action on a message: 1 vote up, 2 vote down, 3 report (flag 1); others pass
            for (JSONObject m : r.messages) {
                if (m.getLong("messageid") != longOf(s.get(2))) continue;
                int action = body.optInt("action", 0);
                String mine = m.getLong("messageid") + "/" + p.id;   // a player rates a message once and reports it once
                if ((action == 1 || action == 2) && !r.rated.add(mine) || action == 3 && !r.reported.add(mine)) {
                    return new Reply(429, "{}");
                }
                if (action == 1) m.put("vote_up", m.getInt("vote_up") + 1);
                if (action == 2) m.put("vote_down", m.getInt("vote_down") + 1);
                if (action == 3) m.put("flags", m.getInt("flags") | 1);
                return ok();
            }
            return new Reply(404, "{}");
        }
        if (method.equals("POST")) {
            if (!r.members.contains(p.id)) return new Reply(403, "{}");
            r.messages.add(chatMessage(p, body.optString("message", ""),
                    servedChatImage(body.isNull("media") ? null : body.optString("media", null)), body.optInt("msgtype", 0)));
            return ok();
        }
        if (!r.members.contains(p.id)) return new Reply(403, "{}");
        return json(messagesAfter(r.messages, longOf(q.get("messageid")), intOf(q.get("count"))));
    }

    /** A posted picture (base64) is kept and served like an upload; its address on this server is the message's media. */
    private String servedChatImage(String media) {
        if (media == null || media.startsWith("http")) return media;
        String path = "/pictures/chat/" + (uploads.size() + 1) + ".jpg";
        uploads.put(path, java.util.Base64.getMimeDecoder().decode(media));
        return listedUrl + path;
    }

    private Reply sendMessage(Player p, JSONObject body) throws JSONException {
        Player to = players.get(body.optInt("recipientid", 0));
        if (to == null) return new Reply(404, "{}");
        if (to.blocked.contains(p.id)) return new Reply(430, "{}");
        JSONObject m = new JSONObject().put("messageid", nextMessageId++).put("senderid", p.id)
                .put("sender", p.name).put("message", body.optString("message", "")).put("timestamp", now())
                .put("msgtype", 0).put("badge", 0).put("picture", p.picture).put("recipientid", to.id);
        directMessages.add(m);
        return new Reply(200, String.valueOf(m.getLong("messageid")));   // the app reads the new message's id
    }

    private Reply messages(Player p, String method, Map<String, String> q) throws JSONException {
        long after = longOf(q.get("messageid"));
        if (method.equals("DELETE")) {
            for (int i = directMessages.size() - 1; i >= 0; i--) {
                JSONObject m = directMessages.get(i);
                if (m.getInt("recipientid") == p.id && m.getLong("messageid") <= after) directMessages.remove(i);
            }
            return ok();
        }
        int count = intOf(q.get("count"));
        JSONArray out = new JSONArray();
        for (JSONObject m : directMessages) {
            if (m.getInt("recipientid") == p.id && m.getLong("messageid") > after
                    && (count <= 0 || out.length() < count)) {
                JSONObject copy = new JSONObject(m.toString());
                copy.remove("recipientid");
                out.put(copy);
            }
        }
        return json(out);
    }

    /** Sticker prices in gold eggs by sticker id (1..3); anonymous costs 50 more. */
    static final int[] STICKER_PRICES = {0, 2, 3, 5};

    private Reply sendSticker(Player p, JSONObject body) throws JSONException {
        Player to = players.get(body.optInt("user", 0));
        int sticker = body.optInt("sticker", 0);
        if (to == null || sticker <= 0 || sticker >= STICKER_PRICES.length) return new Reply(404, "{}");
        if (to.blocked.contains(p.id)) return new Reply(430, "{}");
        if (p.blocked.contains(to.id)) return new Reply(431, "{}");
        boolean anonymous = body.optBoolean("anonymous", false);
        int price = STICKER_PRICES[sticker] + (anonymous ? 50 : 0);
        if (p.credits < price) return new Reply(424, "{}");
        p.credits -= price;
        to.stickers.add(new JSONObject().put("sticker", sticker).put("message", body.optString("message", ""))
                .put("userid", anonymous ? 0 : p.id).put("name", anonymous ? "" : p.name).put("created", now()));
        return json(new JSONObject().put("credits", 0).put("minutes", 0));   // credits: eggs the sender gains, none
    }

    private Reply ignore(Player p, String method, String second) throws JSONException {
        if (second == null) {
            JSONArray out = new JSONArray();
            for (int id : p.blocked) {
                Player o = players.get(id);
                if (o != null) out.put(new JSONObject().put("userid", o.id).put("name", o.name).put("picture", o.picture));
            }
            return json(out);
        }
        int id = intOf(second);
        if (method.equals("DELETE")) {
            p.blocked.remove(id);
        } else {
            if (!players.containsKey(id)) return new Reply(404, "{}");
            p.blocked.add(id);
        }
        return ok();
    }

    /** A team's size and the fee each member pays, as the config lists them. */
    private static final int TEAM_SIZE = 5, TEAM_FEE = 1;

    /**
     * GET /team/{user}: what the player may do with another player; POST /team creates a team (the
     * leader pays size x fee); POST /team/invite/{user} invites; POST /team/{id} accepts an invite;
     * DELETE /team leaves (the leader disbands); DELETE /team/{id}/{user} withdraws or rejects an invite.
     */
    private Reply team(Player p, String method, List<String> s) throws JSONException {
        Team own = teams.get(p.team);
        if (method.equals("GET")) {
            Player o = players.get(intOf(s.size() > 1 ? s.get(1) : null));
            if (o == null) return new Reply(404, "{}");
            boolean lead = own != null && own.leader == p.id;
            return json(new JSONObject().put("open", true).put("enabled", true).put("team_cost", TEAM_SIZE * TEAM_FEE)
                    .put("pending", own != null && own.invited.contains(o.id)).put("leader", lead)
                    .put("can_invite", lead && own.members.size() + own.invited.size() < TEAM_SIZE)
                    .put("invite_in_team", o.team != 0));
        }
        if (method.equals("POST") && s.size() == 1) {
            if (own != null) return new Reply(409, "{}");
            if (p.credits < TEAM_SIZE * TEAM_FEE) return new Reply(424, "{}");
            p.credits -= TEAM_SIZE * TEAM_FEE;
            Team t = new Team();
            t.id = nextTeamId++;
            t.leader = p.id;
            t.members.add(p.id);
            teams.put(t.id, t);
            p.team = t.id;
            return json(new JSONObject().put("id", t.id));
        }
        if (method.equals("POST") && s.get(1).equals("invite")) {
            Player o = players.get(intOf(s.size() > 2 ? s.get(2) : null));
            if (own == null) return new Reply(413, "{}");
            if (own.leader != p.id) return new Reply(431, "{}");
            if (o == null) return new Reply(404, "{}");
            if (o.team != 0 || own.invited.contains(o.id)) return new Reply(409, "{}");
            if (own.members.size() + own.invited.size() >= TEAM_SIZE) return new Reply(406, "{}");
            own.invited.add(o.id);
            return ok();
        }
        if (method.equals("POST")) {
            Team t = teams.get(intOf(s.get(1)));
            if (t == null) return new Reply(404, "{}");
            if (own != null) return new Reply(422, "{}");
            if (!t.invited.contains(p.id)) return new Reply(413, "{}");
            if (t.members.size() >= TEAM_SIZE) return new Reply(406, "{}");
            t.invited.remove((Integer) p.id);
            t.members.add(p.id);
            p.team = t.id;
            return ok();
        }
        if (s.size() > 2) {
            Team t = teams.get(intOf(s.get(1)));
            if (t == null) return new Reply(404, "{}");
            if (!t.invited.remove((Integer) intOf(s.get(2)))) return new Reply(413, "{}");
            return ok();
        }
        if (own == null) return new Reply(413, "{}");
        if (own.leader == p.id) {
            for (int id : own.members) players.get(id).team = 0;
            teams.remove(own.id);
        } else {
            own.members.remove((Integer) p.id);
            p.team = 0;
        }
        return ok();
    }

    /** The weekly prizes (gold eggs) of places 1 to 6 in leagues 1 to 4. */
    private static final int[][] LEAGUE_PRIZES = {{60, 40, 30, 20, 10, 5}, {40, 30, 20, 10, 5, 3}, {30, 20, 10, 5, 3, 2}, {20, 10, 5, 3, 2, 1}};

    /** GET /tournament: the running tournament (this week, game end), its prize, and the richest player leading it. */
    private Reply tournament() throws JSONException {
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
        Player leader = null;
        for (Player o : players.values()) {
            if (leader == null || rankOf(o) < rankOf(leader)) leader = o;
        }
        JSONObject out = new JSONObject().put("start", day.format(new java.util.Date(now() * 1000)))
                .put("end", day.format(new java.util.Date(gameEnd * 1000))).put("weeks", 1).put("prize", 500);
        if (leader != null) {
            out.put("leaderid", leader.id).put("leadername", leader.name).put("leaderpicture", leader.picture);
        }
        return json(out);
    }

    /** GET /teams: every team with its members; equity is the members' cash and assets. */
    private Reply teams() throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (Team t : teams.values()) {
            JSONArray members = new JSONArray();
            int equity = 0;
            for (int id : t.members) {
                Player m = players.get(id);
                equity += m.cash + m.assets();
                members.put(new JSONObject().put("userid", m.id).put("name", m.name).put("picture", m.picture));
            }
            out.add(new JSONObject().put("id", t.id).put("equity", equity).put("payout", 0).put("members", members));
        }
        out.sort((a, b) -> Integer.compare(b.optInt("equity"), a.optInt("equity")));   // richest first: the app numbers them so
        return json(new JSONArray(out));
    }

    /** The team invites a player received (from the leader) and, as a leader, sent, as GET /challenges?user= lists them. */
    private JSONArray teamInvites(Player p) throws JSONException {
        JSONArray out = new JSONArray();
        for (Team t : teams.values()) {
            List<Integer> ids = t.leader == p.id ? t.invited : t.invited.contains(p.id) ? List.of(t.leader) : List.of();
            for (int id : ids) {
                Player o = players.get(id);
                out.put(new JSONObject().put("sent", t.leader == p.id).put("team", t.id).put("userid", o.id)
                        .put("name", o.name).put("picture", o.picture));
            }
        }
        return out;
    }

    /** The members of a team, in joining order (the leader first); empty for no team. */
    public synchronized List<Integer> teamMembers(int teamId) {
        Team t = teams.get(teamId);
        return t == null ? new ArrayList<>() : new ArrayList<>(t.members);
    }

    // ---- helpers ----

    private static JSONArray slice(JSONArray all, Map<String, String> q) throws JSONException {
        int offset = Math.max(0, intOf(q.get("offset")));
        int count = q.containsKey("count") ? intOf(q.get("count")) : all.length();
        JSONArray out = new JSONArray();
        for (int i = offset; i < all.length() && out.length() < count; i++) {
            out.put(all.get(i));
        }
        return out;
    }

    static int intOf(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static long longOf(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Reply ok() {
        return new Reply(200, "{}");
    }

    private static Reply json(Object o) {
        return new Reply(200, o.toString());
    }
}
