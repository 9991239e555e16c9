/*
 * Names every kind of call the dispatcher can make. Each ApiRequest holds one, and RestClient
 * copies it into the ApiResponse and into every ResponseEvent it posts, so a listener on the event
 * bus can tell which request an answer or failure belongs to. The constants also serve as readable
 * labels: RestClient's log lines and ApiRequest.toString print them through the enum's default
 * name.
 */
package app.dispatch;

/**
 * Define the possible actions for each HTTP request
 */
public enum RequestAction {

    // Authentication
    AUTHENTICATE_USER,

    // Join
    JOIN_GAME,

    // Farm
    GET_FARM,
    /**
     * Two requests with the same action can't be told apart by action alone; the ResponseEvent
     * also carries the request object for that.
     */
    GET_MARKET,
    GET_CROP_INFO,
    GET_PLOTS,
    UPDATE_PLOT,
    GET_PLOT,
    SELL_CROPS,
    BUY_PLOT,
    GET_TRANSACTIONS,
    GET_FERTILIZERS,

    GET_USER_PROFILE,
    UPDATE_USER_PROFILE,
    GET_LEADERBOARD,
    GET_PLAYER_INFO,
    UPDATE_AVATAR,
    DELETE_AVATAR,
    GET_CHAT_MESSAGES,
    SEND_CHAT_MESSAGE,
    GET_BLOCK_LIST,
    ADD_BLOCK_USER,
    DELETE_BLOCK_USER,
    REGISTER_PUSH_TOKEN,
    CLEAR_PUSH_TOKENS,
    DELETE_CHAT_MESSAGES,

    // Shop
    GET_SHOP,
    BUY_SHOP_PRODUCT,

    // Achievements
    GET_ACHIEVEMENTS,

    // Medals
    GET_MEDALS,

    // Feature Demands
    GET_DEMANDS,
    VOTE_DEMAND,

    // Purchases
    GET_PURCHASES,

    // Other
    UPDATE_PLOTS,
    UPDATE_DEVICE_INFO,

    // Cards
    GET_CARDS,
    USE_CARD,

    // Keep alive game state request
    GET_GAME_STATE,

    // Chat room
    GET_CHAT_ROOM_MESSAGES,
    SEND_CHAT_ROOM_MESSAGE,

    // Latest winners
    GET_WINNERS,

    // News/events
    GET_NEWS,

    // Companies
    COMPANY_CREATE,
    GET_COMPANY,
    GET_COMPANY_INFO,
    LEAVE_COMPANY,
    GET_APPLICATIONS,
    COMPANY_ACTION,
    COMPANY_APPLY,
    UPDATE_COMPANY_AVATAR,
    DELETE_COMPANY_AVATAR,
    GET_COMPANIES,
    UPDATE_COMPANY_PROFILE,
    GET_COMPANY_TRANSACTIONS,
    GET_GAME_HISTORY,
    GET_BOARDROOM_MESSAGES,
    SEND_BOARDROOM_MESSAGE,
    GET_FACTORIES,
    SEND_COMPANY_MESSAGE,

    // Farm upgrades
    GET_FARM_UPGRADES,
    UPGRADE_FARM,


    // Votes
    GET_COMPANY_VOTES,
    COMPANY_VOTE,

    // Factory
    FACTORY_ACTION,

    // System log
    LOG_MESSAGE,

    // Search player
    SEARCH_PLAYER,

    // Sponsor Player
    SPONSOR_PLAYER,

    // Free easter eggs
    GET_FREE_EGGS,

    // Rate Chat message
    RATE_CHAT_MESSAGE,

    GOOGLE_PURCHASE,

    BUY_COMPANY_SHARES,
    GET_COMPANY_SHARES,

    GET_SPONSOR,

    CHAT_MESSAGE_ACTION,

    GET_MARKET_SALES,

    CANCEL_FARM_UPGRADE,

    CHALLENGE_PLAYER,

    GET_PLAYER_CHALLENGES,
    GET_ALL_CHALLENGES,
    CHALLENGE_ACCEPT,
    CHALLENGE_REJECT,
    /**
     * Together with LOG_MESSAGE, the only action whose request may use the application's base URL
     * when no server URL is set; every other action needs the server URL to be known first.
     */
    GET_SERVERS,
    CREDENTIALS,
    GET_CONFIG,
    LOOKUP_PLAYER,
    GET_MARKET_REPORT,
    GET_CROP_HISTORY,
    TRIGGER_EVENT,
    LOGIN,

    ONESTORE_PURCHASE,

    GET_STOCKPILE,

    LUCKY_WHEEL_REWARD,

    ACTIVATE_BOOST,

    REDEEM_COUPON,

    ADD_MINI_GAME_SCORE,
    GET_MINI_GAME_LEADERBOARD,

    GET_SOUP,
    SELL_SOUP,
    GET_SALE_DETAIL,


    GET_CHAT_ROOMS,
    CREATE_CHAT_ROOM,
    CHAT_JOIN_ROOM,
    CHAT_LEAVE_ROOM,
    CHAT_DELETE_ROOM,

    GET_ROOM_MEMBERS,
    CHAT_MEMBER_ACTION,
    UPDATE_CHAT_ROOM,
    DELETE_ROOM_AVATAR,
    UPDATE_ROOM_AVATAR,

    GET_RAFFLE,
    BUY_RAFFLE,

    AMAZON_PURCHASE,

    GET_AUTO_START,
    ACTIVATE_AUTO_START,

    GET_STORE,

    GET_TEAMS,
    TEAM_CREATE,
    TEAM_INVITE,
    TEAM_CANCEL,
    TEAM_ACCEPT,
    TEAM_DISBAND,
    GET_TEAM_STATUS,

    GET_DEVICE_STATUS,

    GET_LOANS,

    PING,

    GET_PRIZES,

    TRADE_BUY,
    TRADE_SELL,

    CALCULATE_PLOTS,
    GET_COMPANY_PLOTS,

    SEND_STICKER,
    GET_STICKERS,
    GET_STICKER_PRICES,
    GET_LIFE_SAVER_INFO,

    GET_AUTO_SELL_REPORTS,

    OPEN_CHEST,
    GET_PROGRESS,

    HUAWEI_PURCHASE,

    SUBMIT_POLL,

    UPDATE_STATS,

    USE_FAST_FORWARD,
    CLAIM_SPECIAL_ORDER,

    GET_FF_CHEST_INFO,
    CONTRIBUTE_FF_CHEST,

    UPDATE_FARM,

    GET_TOURNAMENT,
    /**
     * On a failure the ResponseEvent still carries the action but no response; on status 401
     * RestClient posts an ErrorEvent instead, so no event with the action reaches listeners.
     */
    CASH_OUT_TRUST_FUND,
}
