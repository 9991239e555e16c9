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
 * "Authorization: Bearer <token>" (as RestClient sends it) with a token from /authenticate or
 * /login; a missing or unknown token gives 401.
 *
 * Endpoints (request class -> method path -> answer; [] = JSON array, {} = object, 200 = empty):
 *  GetServersRequest GET /servers?lang&app -> [{id,name,logo,url,description,timezones,default}]
 *  AuthenticateUserRequest POST /authenticate {mode,credentials,app} -> {token,userid,consent}
 *  LoginRequest POST /login {mode,credentials} -> {token,userid} (userid 0: no farm saved to them)
 *  CredentialsRequest POST /credentials {mode,credentials} -> {} bound, or the other farm's {userid,name,picture,level,playing}
 *  GetDeviceStatusRequest POST /devicestatus?v=3 {consent,userid} -> {rotalume} (the consent /authenticate answers)
 *  GetGameStateRequest GET /gamestate -> {active,game_end,change_in}
 *  JoinGameRequest POST /join -> {game_end,server_time}
 *  GetConfigRequest GET /config?v2=true -> {settings{key:long},links[{name,link}]}
 *  GetCropInfoRequest GET /crops -> [{crop,sowtime,growtime,harvesttime,base_sellprice,base_seedprice}]
 *  GetFertilizersRequest GET /fertilizers -> [{fertilizer,speed,yield,cash,credits}]
 *  GetFarmRequest GET /farm -> {farm{playing,name,cash,credits,assets,rank,level,autotrade,report_expire_in,...},company{company}|null,raffle[pot,card,card_count]|null}
 *  GetPlayerInfoRequest GET /farm/{user} -> {farm{id,name,picture,assets,cash,plots,rank,level,playing,...},medals[],plots[],stockpile[],company|null}
 *  UpdateFarmRequest POST /farm {action,type,value} -> 200 (action 1: auto-trade on/off, GET /farm autotrade)
 *  GetPlotsRequest GET /plots -> {plots[{plot,state,crop,next_crop,maxyield,yield,worklevel,upgraded,fertilizer,autosell,update_in}],update_in}
 *  UpdatePlotRequest POST /plot/{n} {action,value} -> plot (1 plow, 2 sow, 4 harvest, 5 fertilize, 6 next crop; 412 wrong state, 424 no cash)
 *  UpdatePlotsRequest POST /plots {action,value} -> {plots[...]} (same actions on every plot they fit)
 *  BuyPlotRequest POST /buy?plot=n -> plot + first
 *  CalculatePlotsRequest POST /calculate -> {yield,sow_time,adjustment}
 *  GetStockpileRequest GET /stockpile -> [{crop,quantity}]
 *  GetMarketRequest GET /market -> {market[{crop,sellprice,seedprice,bonus,blocked,remaining,available,demand,soup}],stockpile[],trades[],nextdemand,nextdisaster}
 *  SellCropsRequest POST /sell/{crop}?v=2 {quantity,type} -> {sale{crop,quantity,revenue,sellprice,rank,rank_global,prev_rank,prev_rank_global,cash,equity},challenges[]} (cash += quantity x price)
 *  BuyTradeRequest POST /trade/{crop} {quantity,insurance} -> {id,crop,quantity,cost,fee,insurance}
 *  TradeSellRequest PUT /trade/{slot}?v=2 -> {sale{id,rank,rank_global,prev_rank,prev_rank_global,cash,equity,income,eprofit,tprofit,trading},challenges[]}
 *  GetTransactionsRequest GET /transactions?offset&count -> [{id,timestamp,crop,quantity,cash,credits,product,subtype}]
 *  GetMarketSalesRequest GET /sales?offset&count -> [{id,timestamp,product,crop,quantity,cash}]; SaleDetailRequest GET /sale/{id} -> {transaction,user,company}
 *  GetAutoSellReportsRequest GET /sales/reports?lastid -> []
 *  MarketReportRequest GET /report -> []; GetCropHistoryRequest GET /report/{crop} -> []
 *  GetDemandsRequest GET /demands2 -> {crops[{crop,available,times,remaining,blocked,votes}],next[]}
 *  VoteDemandRequest POST /vote/{crop} -> 200
 *  GetFarmUpgradesRequest GET /upgrades -> {upgrades[],queued_v2[]}
 *  UpgradeFarmRequest POST /upgrade/{id}[?queue] -> {queueid}; CancelFarmUpgradeRequest DELETE /upgrade/{id} -> 200
 *  GetAutoStartRequest GET /autostart -> {crop,fertilizer,upgrades[]}; ActivateAutoStartRequest POST /autostart -> 200
 *  ActivateBoostRequest POST /boost -> {}; OpenChestRequest GET /chest -> {type,crop,amount}
 *  GetFreeEggsRequest GET /eggs -> {credits}; GetFfChestInfoRequest GET /ff/chest -> {}
 *  UseFastForwardRequest POST /ff/play/{id} -> 200; ContributeFfChestRequest POST /ff/contribute/{n} -> {minutes}
 *  GetCardsRequest GET /cards -> [{card,amount}]; UseCardRequest POST /card/{id}?amount -> 200 (412 no card)
 *  GetLoansRequest GET /loans -> []; GetLifeSaverInfoRequest GET /cards/lifesaver -> []
 *  GetShopRequest GET /shop -> [{id,cash,credits,per_plot,duration,multiple}]
 *  BuyShopProductRequest POST /shop/{id} {quantity} -> {id,expire_at,expire_in} (424 too few eggs)
 *  GetPurchasesRequest GET /purchases -> [{id,expire_at,expire_in}]; GetStoreRequest GET /store/1 -> [{product,name,type,gold,silver,bonus}]
 *  GooglePurchaseRequest POST /callback/google_purchase -> 406 (no purchase can be verified here)
 *  RedeemCouponRequest POST /coupon/{code} -> 404
 *  GetUserProfileRequest GET /profile -> {name,realname,email,birthdate,gender,picture,block_mail,type,flags,notifications}
 *  UpdateUserProfileRequest PUT /profile -> 200; UpdateDeviceInfoRequest PUT /profile/device -> 200
 *  UpdateAvatarRequest PUT /profile/picture -> {picture} (the image, served at that address); DeleteAvatarRequest DELETE /profile/picture -> 200
 *  LookupPlayerRequest GET /lookup?name -> {userid,error,namechange}
 *  SearchPlayerRequest GET /search?name -> [{userid,name,picture,badge,cash,assets,playing}]
 *  GetLeaderboardRequest GET /leaderboard?type&league&offset&count -> [{id,name,picture,amount,badge}]
 *  GetPrizesRequest GET /prizes -> {daily{first_plot,top_league,top_mini_games,level},weekly{medals[],league1..4[6]},tournament:null}
 *  GetTournamentRequest GET /tournament -> {start,end,weeks,prize,leaderid,leadername,leaderpicture}; WinnersRequest GET /winners -> {player{league_rank,rank},highscore:null}
 *  GetAchievementsRequest GET /achievements, GetMedalsRequest GET /medals, GetGameHistoryRequest GET /history -> []
 *  GetProgressRequest GET /progress -> {}; GetNewsRequest GET /news?id -> []
 *  GetSponsorRequest GET /content/sponsor -> 204 (no sponsor)
 *  LogMessageRequest POST /log, RegisterTokenRequest POST /token, UpdateStatsRequest POST /stats/{id},
 *   SponsorRequest POST /sponsor/{user}, SubmitPollRequest POST /poll/{id} -> 200
 *  PingRequest POST /ping {id,time} -> {id,time}; TriggerEventRequest POST /event/{id} -> {eventid,credits,tokens}
 *  AddMiniGameScoreRequest POST /minigame/{id} {score,duration} -> {tokens,user_hs,daily_hs,alltime_hs}
 *  GetMiniGameLeaderboardRequest GET /minigame/leaderboard/{id}?type -> [{userid,name,picture,score,badge}]
 *  LuckyWheelRewardRequest GET /luckyspin[?free=1] -> {jackpot,reward,amount}
 *  RaffleRequest GET /raffle -> {pot,...,tickets[{ticket}],winner:null}; BuyRaffleRequest POST /raffle -> {ticket}
 *  Company: CompanyCreateRequest POST /company {name} -> {company}; GetCompanyRequest GET /company -> company (403 none);
 *   UpdateCompanyProfileRequest PUT /company {name,slogan} -> 200; GetCompanyInfoRequest GET /company/{id} -> company info;
 *   GetCompaniesRequest GET /companies -> [{company,name,slogan,picture,cash,assets,members,medals}];
 *   LeaveCompanyRequest POST /company/leave; CompanyApplyRequest POST /company/apply/{id};
 *   GetApplicationsRequest GET /company/applications -> [{userid,name,picture,badge,level,cash,assets,wall}];
 *   CompanyActionRequest POST /company/action/{user} {action: 1 accept, 2 reject, 3 kick};
 *   SendCompanyMessageRequest POST /company/message; GetBoardroomMessagesRequest GET /company/chat -> [messages];
 *   SendBoardroomMessageRequest POST /company/chat {message,media}; UpdateCompanyAvatarRequest PUT /company/picture -> {picture};
 *   DeleteCompanyAvatarRequest DELETE /company/picture;
 *   GetCompanyTransactionsRequest GET /company/transactions -> []; GetCompanyVotesRequest GET /company/votes -> [];
 *   CompanyVoteRequest POST /company/vote/{id}/{yes|no} -> 404 (no votes); FactoryActionRequest POST /company/factory -> 200;
 *   FactoriesRequest GET /factories -> []; CashOutTrustFundRequest POST /company/trustfund -> {cash};
 *   GetSoupRequest GET /company/soup -> []; SellSoupRequest POST /company/soup -> {reward,amount,soup_quantity};
 *   ClaimSpecialOrderRequest POST /company/sorder -> 200; GetCompanyPlotsRequest GET /company/plots -> {plots[],crops[]};
 *   GetCompanySharesRequest GET /shares -> []; BuyCompanySharesRequest POST /shares/{company}/{n} -> 200
 *  Chat rooms: GetChatRoomsRequest GET /chatrooms?active -> [{id,name,description,picture,type,flags,owner_user,owner_name,popularity,state}];
 *   CreateChatRoomRequest POST /chatroom {name,description,type} -> {id}; UpdateChatRoomRequest PUT /chatroom/{id};
 *   DeleteChatRoomRequest DELETE /chatroom/{id}; JoinChatRoomRequest POST /chatroom/{id}/join; LeaveChatRoomRequest POST /chatroom/{id}/leave;
 *   GetRoomMembersRequest GET /chatroom/{id}/users?type -> [{userid,name,picture,badge,state}];
 *   ChatMemberActionRequest POST /chatroom/{id}/{user} {action: 1 accept, 2 reject, 3 promote, 4 demote, 5 remove}; UpdateRoomAvatarRequest PUT /chatroom/{id}/picture -> {picture};
 *   DeleteRoomAvatarRequest DELETE /chatroom/{id}/picture;
 *   GetChatRoomMessagesRequest GET /chat/{room}?messageid&count -> [{messageid,senderid,sender,message,media,flags,timestamp,msgtype,badge,picture,vote_up,vote_down}];
 *   SendChatRoomMessageRequest POST /chat/{room} {message,media,msgtype} (a base64 media is kept and served at /pictures/chat/{n}.jpg,
 *   its address becomes the message's media); ChatMessageActionRequest POST /chat/{room}/{msg}
 *  Direct messages: SendChatMessageRequest POST /message {recipientid,message} -> the new message's id; ChatMessagesRequest GET /messages?messageid&count
 *   -> [{messageid,senderid,sender,message,timestamp,msgtype,badge,picture}]; DeleteChatMessagesRequest DELETE /messages?messageid
 *  Blocking: GetBlockListRequest GET /ignore -> [{userid,name,picture}]; AddBlockUserRequest PUT /ignore/{id}; UnblockUserRequest DELETE /ignore/{id}
 *  Stickers: GetStickerPricesRequest GET /stickers/prices -> {defaults[],items[]}; SendStickerRequest POST /stickers -> {credits: 0 gained, minutes}; GetStickersRequest GET /stickers -> []
 *  Challenges: GetPlayerChallengesRequest GET /challenges?user&v2=1 -> {challenges[{id,amount,state,user1..,user2..}],teams[{sent,team,userid,name,picture}]};
 *   GetAllChallengesRequest GET /challenges -> [challenges]; ChallengePlayerRequest POST /challenge/{player}/{stake};
 *   ChallengeAcceptRequest POST (the challenged player; state 2), ChallengeRejectRequest DELETE /challenge/{id} (either side)
 *  Teams: TeamListRequest GET /teams -> [{id,equity,payout,members[{userid,name,picture}]}]; TeamDetailsRequest GET /team/{id} -> {open,enabled,team_cost,pending,leader,can_invite,invite_in_team};
 *   TeamCreateRequest POST /team -> {id}; TeamAcceptRequest POST /team/{id}; TeamInviteRequest POST /team/invite/{user};
 *   TeamDisbandRequest DELETE /team; TeamCancelRequest DELETE /team/{id}/{user} -> 200
 *  Not reachable: AmazonPurchaseRequest, HuaweiPurchaseRequest (no action/path); CancelFarmUpgradeRequest2,
 *   SellCropsRequest2, UpdateCompanyProfileRequest2 (no path).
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
