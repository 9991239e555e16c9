/*
 * Stand-in for the game's server, for running the app and its tests on this machine. It is not the
 * game: it answers each endpoint the app's request classes call (app.api, app.chat, app.team) with
 * the JSON their response classes read, from a small in-memory state (World) that the requests
 * change. Built on the JDK's com.sun.net.httpserver, bound to 127.0.0.1 on a free port.
 *
 * Use:  GameServer server = GameServer.start();  ...  server.stop();
 * server.url() is the base URL without a trailing slash ("http://127.0.0.1:<port>"), because the
 * app appends endpoints that start with "/" (ApiRequest: url = base + endPoint). Point the app at
 * it through the settings: AppPrefs.Server (the saved server URL) and the system property
 * "cytetec.server" read by CyteTecApplication.getBaseUrl() (the server-list address).
 *
 * Auth: every endpoint except /servers, /log, /authenticate, /devicestatus and /login needs
 * "Authorization: Bearer <token>" (as RestClient sends it), or the header FW-Auth-Token (the help pages' web view), with
 * a token from /authenticate or /login; a missing or unknown token gives 401. Uploaded pictures are served, without a
 * token, at the address their answer gave. An unknown path gives 404; world().answerNext(path, ...) forces a path's next answer.
 *
 * Endpoints by group (method path -> answer; [] = JSON array, {} = object, ok = 200 {}; 424 = too little cash or eggs):
 *  Account: GET /servers -> [{id,name,logo,url,description,timezones,default}]; POST /log -> ok; POST /authenticate {credentials} -> {token,userid,consent}
 *   (a new device: a new farm); POST /devicestatus?v=3 {consent,userid} -> {rotalume}; POST /login {mode,credentials} -> {token,userid} (userid 0: no farm
 *   saved); POST /credentials -> {} bound (5 eggs the first time), or the other farm's {userid,name,picture,level,playing}; GET /profile -> {name,realname,
 *   email,birthdate,gender,picture,block_mail,type,flags,notifications}; PUT /profile -> ok (a name change after the first costs 5 eggs);
 *   PUT /profile/device -> ok; PUT /profile/picture -> {picture}, DELETE -> ok; GET /lookup?name -> {userid (1: taken),error (1 under 6 characters, 2 over
 *   20, 3 "admin" or "moderator" in it),namechange}; GET /search?name -> [{userid,name,picture,badge,cash,assets,playing}]; GET /help/{page} or
 *   /help/?shortcut={page} -> an HTML page on the topic
 *  Game: GET /gamestate -> {active,game_end,change_in} (seconds to the game's end; once it is over, to the next game, 12 h on); POST /join ->
 *   {game_end,server_time}; GET /config?v2=true -> {settings{key:long},links[]};
 *   GET /crops -> [{crop,sowtime,growtime,harvesttime,base_sellprice,base_seedprice}]; GET /fertilizers -> [{fertilizer,cash,credits,speed,yield}];
 *   GET /news?id -> [{id,event,subtype,amount,timestamp}] after id; GET /content/sponsor -> 204; POST /poll/{id}, /token, /stats/{id}, /sponsor/{user} ->
 *   ok; POST /ping {id,time} -> {id,time}; POST /event/{id} -> {eventid,credits,tokens} (13, a watched video: a feather)
 *  Farm: GET /farm -> {farm{playing,name,cash,credits,assets,rank,level,level_points,level_remain,level_next,league,next_interest,autotrade,
 *   report_expire_in,chests,chicken,boost_until,fastforward,...},company{company}|null,raffle[pot,0,0]|null} (a level point a ton sold and a plot bought, a
 *   level each 100; league 4 at level 1 up to 1 from level 4; next_interest: the seconds to the next game day; tutstage 1-3: a plot plowed, sown, a crop
 *   sold); GET /farm/{user} -> {farm{id,name,picture,
 *   assets,cash,plots,maxyield,rank,league,level,team,playing,...},medals[],plots[{plot,state,crop,maxyield,yield,upgraded}],stockpile[],company{company,
 *   name,picture}|null}; POST /farm {action,value} -> ok (action 1: auto-trade); GET /stockpile -> [{crop,quantity}]
 *  Plots: GET /plots -> {plots[{plot,state,crop,next_crop,maxyield,yield,worklevel,upgraded,fertilizer,autosell,update_in}],update_in} (maxyield: the plots
 *   a plot stands for; 10 t a plot; a harvested plot is empty again, or sown with its next crop); POST /plot/{n} {action,value} -> plot (1 plow, 2 sow, 3
 *   cancel sowing, 4 harvest, 5 fertilize, 6 next crop, 8 cancel fertilizer, 10 clear next crop, 12/13 auto-sell; 412 wrong state); POST /plots ->
 *   {plots[]} (the same on every plot it fits; 7 sync: the last plot's end and 60 minutes, 9 the manager's fertilizer, 11/12 auto-sell plans, 14
 *   auto-sell switch); POST /buy?plot=N -> plot + first (500 cash; plot=0: a new plot, N: one more plot joined to plot N); POST /calculate -> {yield,
 *   sow_time,adjustment} (sow_time the farm's 600 s)
 *  Upgrades, boosts: GET /upgrades -> {upgrades[{id,level,maxlevel,amount,duration,startduration,increase,complete_in}],queued_v2[{queueid,upgradeid}]};
 *   POST /upgrade/{id}[?queue] -> {queueid} (0: started; queued: 10 eggs; 414 under level 2, 429 at level 5, 412 busy); DELETE /upgrade/{0 running|queueid}
 *   -> ok; GET /autostart -> {crop,fertilizer,upgrades[]} (204 none); POST /autostart -> ok (the first save 5 eggs); POST /boost {free} -> {duration,
 *   boost_speed,boost_until,boost_in} (an hour at speed 2, 5 eggs); GET /chest -> {type,crop,amount} (one each second harvest; 412 none); GET /eggs ->
 *   {credits} (one a plot every 4 h; 412 before); GET /ff/chest -> {ffseconds,eggspersec}; POST /ff/contribute/{eggs} -> {minutes}; POST /ff/play/{minutes}
 *   -> ok
 *  Market: GET /market -> {market[{crop,sellprice,seedprice,bonus,blocked,remaining,available,demand,soup,demandended?,demandprevprice?}],stockpile[],
 *   trades[],nextdemand|null,nextdisaster} (demand {quantity,sellprice,running}: a company's triggered demand buys 100 t at twice the price);
 *   POST /sell/{crop}?v=2 {quantity,type} -> {sale{crop,quantity,revenue,sellprice,rank,rank_global,prev_rank..,
 *   cash,equity,points},challenges[]} (type 3: second chance at the ended demand's price, uses card 12; 412 more than the stock); POST /trade/{crop}
 *   {quantity,insurance} -> {id,crop,quantity,cost,fee,insurance} (insured: an egg); PUT /trade/{id}?v=2 -> {sale{id,rank,...,cash,equity,income,eprofit,
 *   tprofit,trading},challenges[]}; GET /transactions?offset&count -> [{id,timestamp,crop,quantity,cash,credits,product,subtype}] (a sale: product
 *   17); GET /sales?offset&count -> every player's crop sales, newest first; GET /sales/reports?lastid -> [{reportid,reporttype,points,cropid,quantity,
 *   revenue,sellprice,created}] (auto-sells); GET /sale/{id} -> {transaction,user{user,name,picture,badge},company|null} (an egg; 414 not an
 *   influencer); GET /report -> [{timestamp,crop,demand,sow,grow,grown,harvest,stock,trades}], a row a crop while a report card runs (412 after);
 *   GET /report/{crop} -> [{timestamp,seedprice,sellprice,demand,demandprice,stock}] (the game's start, an ended demand, now); GET /demands2 ->
 *   {crops[{crop,available,times,remaining,blocked,votes}],next[{in,type}]}; POST /vote/{crop} {amount} -> ok (a vote, or a bribe of eggs, on the
 *   open demand vote; 404 none open, 412 voted)
 *  Cards, shop: GET /cards -> [{card,amount}]; POST /card/{id}?amount {subtype} -> ok (404 too few, 412 a loan running; 10 lends the subtype's
 *   cash); GET /cards/lifesaver -> [{crop,state,fertilizer,payout}]; GET /loans -> [{loan,cost}] (1000 and 5000 a level); GET /shop -> [{id,cash,
 *   credits,per_plot,duration,multiple}];
 *   POST /shop/{id} {quantity} -> {id,expire_at,expire_in} (per_plot, the protections 1-4: cash times the plots counted); GET /purchases -> [{id,expire_at,
 *   expire_in}] running; GET /store/1 -> [{product,name,type,gold,silver,bonus}] (egg packs, and a type 2 deal with manager,start_in,end_in);
 *   POST /callback/google_purchase -> 406 (no purchase is verified here); POST /coupon/{code} -> {credits,card} (SPRING5, once: 5 eggs; 409 again, 404
 *   unknown)
 *  Fun: GET /luckyspin[?free=1] -> {jackpot,reward,amount} (a paid spin: spins+1 feathers); GET /raffle -> {pot,card,card_count,ratio,nextdraw_in,
 *   total_tickets,tickets[{ticket}],winner}; POST /raffle -> {ticket} (10 eggs); POST /minigame/{id} {score,duration} -> {tokens,user_hs,daily_hs,
 *   alltime_hs} (a feather each 10 points begun; the high scores before it); GET /minigame/leaderboard/{id}?type -> [{userid,name,picture,score,badge}]
 *  Results: GET /leaderboard?type&league&gameid&offset&count -> [{id,name,picture,amount,badge}] (type equity or tournament in the league, transaction,
 *   points, hall, interest, trading, nocompany, notrade, nocards, company; gameid not 1: []); GET /prizes -> {daily{first_plot,top_league,top_mini_games,
 *   level},weekly{medals[],league1..4[6]},tournament:null}; GET /tournament -> {start,end,weeks,prize,leaderid,leadername,leaderpicture}; GET /progress ->
 *   {player{medals[],league_rank,rank,assets,cash,plots,max_sale,total_sales,total_tons,total_interest,total_trades,sale_rank,
 *   interest_rank,trades_rank,pb_equity,pb_sale,pb_interest,pb_trading,tour_points,tour_rank,..}} (the one game's figures are the bests); GET /winners -> {game,game_start,players,
 *   equity,plots,yield,player{..},winners[{medal,userid,name}],company:null}; GET /achievements -> [{id,name}]; GET /medals -> [{id,amount,first,
 *   last}] and GET /history -> [{game,..,player,game_end}], both once the game is over (medals: 10 the richest farm, 11 the biggest sale, 12 the
 *   most tons sold)
 *  Company: POST /company {name} -> {company} (10 eggs; 409 taken); GET /company -> {company,name,slogan,picture,cash,assets,rank,founder,members[{userid,
 *   ..,position,trust}],clones (the level: the factory's),strike_end_in,applications,soup_quantity,brokerage,triggers,strikes,factory|null,votes[],
 *   sorder|null} (403 none); PUT /company {name,slogan} ->
 *   ok; GET /company/{id} -> the same up to medals, and factoryid,factorylevel; GET /companies?offset&count -> [{company,name,slogan,picture,cash,assets,
 *   members,wall,strike,medals}]; POST /company/leave, /company/apply/{id}, /company/message -> ok; GET /company/applications -> [{userid,name,picture,
 *   level,cash,assets,..}]; POST /company/action/{user} {action: 1 accept (the joiner gets 5 eggs), 2 reject, 3 promote, 4 demote, 5 fire vote, 6 elect
 *   vote} -> ok; GET /company/chat?messageid&count -> [messages], newest first; POST /company/chat {message,media} -> ok; PUT /company/picture ->
 *   {picture}, DELETE -> ok; GET /company/transactions?offset&count -> [{timestamp,product,crop,cash,userid,name,cash_balance}]; GET /company/votes ->
 *   [{voteid,type,userid,factory,target_name,quantity,yes,no,state,voted}]; POST /company/vote/{id}/{yes|no} -> the vote (a majority closes it; 429 voted;
 *   a passed vote is carried out: elect a director, fire, build or upgrade the factory at the price GET /factories gives (424 short), a demand, a strike);
 *   POST /company/factory {action,value} -> ok (votes: 1 build, 2 upgrade, 6 trigger, 7 strike; directors: 3 buy stock, 4 sell product, 5 sell stock, 9
 *   brokerage into cash); GET /factories -> [{factory,crop,rate,max_stock,cost,time,upgrade_cost,upgrade_time}]; POST /company/trustfund -> {cash};
 *   GET /company/soup -> [{crop,quantity}]; POST /company/soup -> {reward,amount,soup_quantity}; POST /company/sorder -> ok; GET /company/plots ->
 *   {plots[{state,plots,yield}],crops[{crop,busy,stock}]}; GET /shares -> [{company,name,picture,cash,assets,wall,shares,usershares,payout}];
 *   POST /shares/{company}/{n} -> ok (n eggs)
 *  Chat rooms (the Lobby, room 1, is a system room every player is in): GET /chatrooms?active -> [{id,name,description,picture,type,flags,owner_user,
 *   owner_name,popularity,applications,state (10 owner, 2 deputy, 1 member, 0 applied, null)}]; POST /chatroom {name,description,type} -> {id} (10 eggs);
 *   PUT, DELETE /chatroom/{id} (the owner) -> ok; POST /chatroom/{id}/join (type 3: an application), /leave -> ok; GET /chatroom/{id}/users?type ->
 *   [{userid,name,picture,badge,state,kicked}]; POST /chatroom/{id}/{user} {action: 1 accept, 2 reject, 3 promote, 4 demote, 5 remove} -> ok;
 *   PUT /chatroom/{id}/picture -> {picture}, DELETE -> ok; GET /chat/{room}?messageid&count -> [{messageid,senderid,sender,message,media,flags,timestamp,
 *   msgtype,badge,picture,vote_up,vote_down}] (members only, else 403); POST /chat/{room} {message,media,msgtype} (a base64 media is served at
 *   /pictures/chat/{n}.jpg, that address the message's media) -> ok; POST /chat/{room}/{msg} {action: 1 up, 2 down, 3 report} -> ok (429 a
 *   player's second rating or report of the message)
 *  Direct messages: POST /message {recipientid,message} -> the new message's id (430 blocked); GET /messages?messageid&count -> [{messageid,senderid,
 *   sender,message,timestamp,msgtype,badge,picture}]; DELETE /messages?messageid -> ok
 *  Blocking: GET /ignore -> [{userid,name,picture}]; PUT /ignore/{id}, DELETE /ignore/{id} -> ok
 *  Stickers: GET /stickers/prices -> {defaults[{id,credits}],items[]}; POST /stickers {user,sticker,message,anonymous} -> {credits: 0 gained,minutes}
 *   (anonymous: 50 eggs more; 430, 431 blocked); GET /stickers -> [{sticker,message,userid,name,created}]
 *  Challenges: GET /challenges?user&v2=1 -> {challenges[{id,amount,state,user1..,user2..}],teams[{sent,team,userid,name,picture}]}; GET /challenges ->
 *   [challenges]; POST /challenge/{player}/{stake} -> ok (the stake's eggs held; 424 too few); POST /challenge/{id} (the challenged player accepts:
 *   state 2, staking as many eggs; 424 too few), DELETE /challenge/{id} (either side; the challenger's stake comes back) -> ok
 *  Teams: GET /teams -> [{id,equity,payout,members[{userid,name,picture}]}]; GET /team/{user} -> {open,enabled,team_cost,pending,leader,can_invite,
 *   invite_in_team}; POST /team -> {id} (5 eggs); POST /team/{id} (accept), /team/invite/{user} -> ok; DELETE /team (leave; the leader disbands),
 *   /team/{id}/{user} (an invite) -> ok
 *  Not reachable: AmazonPurchaseRequest, HuaweiPurchaseRequest (no action/path); CancelFarmUpgradeRequest2, SellCropsRequest2, UpdateCompanyProfileRequest2
 *   (no path).
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class GameServer {

    private final HttpServer http;
    private final ExecutorService executor;
    private final World world;
    private final String url;

    private GameServer(HttpServer http, ExecutorService executor, String listedUrl) {
        this.http = http;
        this.executor = executor;
        this.url = "http://127.0.0.1:" + http.getAddress().getPort();
        this.world = new World(listedUrl != null ? listedUrl : url);
    }

    /** Starts a stand-in whose server list (/servers) points back at itself. */
    public static GameServer start() {
        return start(null);
    }

    /**
     * Starts a stand-in whose server list hands out listedUrl, e.g. "http://local.gameserver.example"
     * (the form SplashActivity accepts); the caller then routes that host to this server, e.g. with
     * the JVM properties http.proxyHost=127.0.0.1 and http.proxyPort=port(): this server also answers
     * requests sent to it as an HTTP proxy.
     */
    public static GameServer start(String listedUrl) {
        try {
            HttpServer http = HttpServer.create(
                    new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "gameserver");
                t.setDaemon(true);
                return t;
            });
            GameServer server = new GameServer(http, executor, listedUrl);
            http.createContext("/", server::handle);
            http.setExecutor(executor);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Base URL without a trailing slash: the app appends endpoints that start with "/". */
    public String url() {
        return url;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The in-memory state, for tests that look at what the app sent. */
    public World world() {
        return world;
    }

    private void handle(HttpExchange ex) throws IOException {
        World.Reply reply;
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getRawPath() == null ? "/" : uri.getRawPath();
            byte[] image = world.uploaded(path);
            if (image != null) {   // an uploaded picture, served at the address its answer gave
                ex.getResponseHeaders().set("Content-Type", "image/jpeg");
                ex.sendResponseHeaders(200, image.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(image);
                }
                return;
            }
            List<String> segs = new ArrayList<>();
            for (String s : path.split("/")) {
                if (!s.isEmpty()) {
                    segs.add(decode(s));
                }
            }
            Map<String, String> query = new HashMap<>();
            String rawQuery = uri.getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    query.put(decode(eq < 0 ? pair : pair.substring(0, eq)),
                            eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            byte[] raw = readAll(ex.getRequestBody());
            JSONObject body = new JSONObject();
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (raw.length > 0 && (contentType == null || contentType.contains("json"))) {
                String text = new String(raw, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{")) {
                    body = new JSONObject(text);
                }
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String token = (auth != null && auth.startsWith("Bearer ")) ? auth.substring(7).trim()
                    : ex.getRequestHeaders().getFirst("FW-Auth-Token");   // web pages send it in this header

            synchronized (world) {
                world.upload = contentType != null && contentType.startsWith("image/") ? raw : null;
                reply = world.handle(ex.getRequestMethod(), segs, query, body, token);
            }
            if (Boolean.getBoolean("gameserver.trace")) {
                System.err.println("gameserver: " + ex.getRequestMethod() + " " + uri + " " + body + " -> " + reply.status);
            }
        } catch (Exception e) {
            if (Boolean.getBoolean("gameserver.trace")) {
                e.printStackTrace();
            }
            reply = new World.Reply(500, "{}");
        }

        if (reply.body == null || reply.status == 204) {
            ex.sendResponseHeaders(reply.status, -1);
        } else {
            byte[] out = reply.body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", (reply.body.startsWith("<") ? "text/html" : "application/json")
                    + "; charset=utf-8");   // the help pages are HTML
            ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
            if (out.length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(out);
                }
            }
        }
        ex.close();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
