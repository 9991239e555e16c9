/*
 * Turns a finished HTTP reply into a typed response object by looking at the action of the request
 * that produced it. The single static method switches on that action, builds the matching
 * ApiResponse subclass from the OkHttp Response, and for four actions also casts the request to
 * its concrete class to pass one request value into the response. It then calls process() on the
 * new object, but only when its status code is 200, and returns it either way. An action with no
 * case is logged and yields null, so callers must handle null, an unprocessed non-200 response and
 * a processed 200 response as three separate outcomes.
 */
package app.dispatch;

import android.util.Log;

import okhttp3.Response;

import app.api.AuthenticateUserResponse;
import app.api.JoinGameResponse;
import app.api.GetFarmResponse;
import app.api.GetMarketResponse;
import app.api.GetCropInfoResponse;
import app.api.GetPlotsResponse;
import app.api.UpdatePlotResponse;
import app.api.GetPlotResponse;
import app.api.SellCropsResponse;
import app.api.SellCropsRequest2;
import app.api.BuyPlotResponse;
import app.api.GetTransactionsResponse;
import app.api.GetFertilizersResponse;
import app.api.GetUserProfileResponse;
import app.api.UpdateUserProfileResponse;
import app.api.GetLeaderboardResponse;
import app.api.GetPlayerInfoResponse;
import app.api.UpdateAvatarResponse;
import app.api.DeleteAvatarResponse;
import app.api.ChatMessagesResponse;
import app.api.SendChatMessageRequest;
import app.api.SendChatMessageResponse;
import app.api.GetBlockListResponse;
import app.api.AddBlockUserResponse;
import app.api.UnblockUserResponse;
import app.api.RegisterPushTokenResponse;
import app.api.ClearPushTokensResponse;
import app.api.DeleteChatMessagesResponse;
import app.api.GetShopResponse;
import app.api.BuyShopProductResponse;
import app.api.GetAchievementsResponse;
import app.api.GetMedalsResponse;
import app.api.GetDemandsResponse;
import app.api.VoteDemandResponse;
import app.api.GetPurchasesResponse;
import app.api.UpdatePlotsResponse;
import app.api.UpdateDeviceInfoResponse;
import app.api.GetCardsResponse;
import app.api.UseCardResponse;
import app.api.GetGameStateRequest;
import app.api.GetGameStateResponse;
import app.api.GetChatRoomMessagesResponse;
import app.api.SendChatRoomMessageResponse;
import app.api.GetWinnersResponse;
import app.api.WinnersResponse;
import app.api.GetNewsResponse;
import app.api.CompanyCreateResponse;
import app.api.GetCompanyResponse;
import app.api.GetCompanyInfoResponse;
import app.api.LeaveCompanyResponse;
import app.api.GetApplicationsResponse;
import app.api.CompanyActionResponse;
import app.api.CompanyApplyResponse;
import app.api.UpdateCompanyAvatarResponse;
import app.api.DeleteCompanyAvatarResponse;
import app.api.GetCompaniesResponse;
import app.api.UpdateCompanyProfileRequest2;
import app.api.GetCompanyTransactionsResponse;
import app.api.GetGameHistoryResponse;
import app.api.GetBoardroomMessagesResponse;
import app.api.SendBoardroomMessageResponse;
import app.api.FactoriesResponse;
import app.api.SendCompanyMessageResponse;
import app.api.GetFarmUpgradesResponse;
import app.api.UpgradeFarmResponse;
import app.api.GetCompanyVotesResponse;
import app.api.CompanyVoteResponse;
import app.api.FactoryActionResponse;
import app.api.LogMessageResponse;
import app.api.SearchPlayerResponse;
import app.api.SponsorPlayerResponse;
import app.api.GetFreeEggsResponse;
import app.api.GooglePurchaseResponse;
import app.api.BuyCompanySharesResponse;
import app.api.GetCompanySharesResponse;
import app.api.GetSponsorResponse;
import app.api.GetMarketSalesResponse;
import app.api.CancelFarmUpgradeRequest2;
import app.api.ChallengePlayerResponse;
import app.api.GetPlayerChallengesResponse;
import app.api.GetAllChallengesResponse;
import app.api.ChallengeAcceptResponse;
import app.api.ChallengeRejectResponse;
import app.api.GetServersResponse;
import app.api.CredentialsResponse;
import app.api.GetConfigResponse;
import app.api.LookupPlayerResponse;
import app.api.MarketReportResponse;
import app.api.CropHistoryResponse;
import app.api.TriggerEventResponse;
import app.api.LoginResponse;
import app.api.OneStorePurchaseResponse;
import app.api.GetStockpileResponse;
import app.api.LuckyWheelRewardResponse;
import app.api.ActivateBoostResponse;
import app.api.AddMiniGameScoreResponse;
import app.api.GetMiniGameLeaderboardResponse;
import app.api.GetSoupResponse;
import app.api.SellSoupResponse;
import app.api.GetSaleDetailResponse;
import app.api.RedeemCouponResponse;
import app.api.RaffleResponse;
import app.api.BuyRaffleResponse;
import app.api.AmazonPurchaseResponse;
import app.api.GetAutoStartResponse;
import app.api.ActivateAutoStartResponse;
import app.api.GetStoreResponse;
import app.api.GetDeviceStatusResponse;
import app.api.GetLoansResponse;
import app.api.PingResponse;
import app.api.GetPrizesResponse;
import app.api.BuyTradeResponse;
import app.api.TradeSellResponse;
import app.api.CalculatePlotsResponse;
import app.api.GetCompanyPlotsResponse;
import app.api.GetStickersResponse;
import app.api.StickerPricesResponse;
import app.api.GetLifeSaverInfoResponse;
import app.api.GetAutoSellReportsResponse;
import app.api.OpenChestResponse;
import app.api.HuaweiPurchaseResponse;
import app.api.SubmitPollResponse;
import app.api.UpdateStatsResponse;
import app.api.UseFastForwardResponse;
import app.api.ClaimSpecialOrderResponse;
import app.api.GetFfChestInfoResponse;
import app.api.ContributeFfChestResponse;
import app.api.UpdateFarmResponse;
import app.api.GetTournamentResponse;
import app.api.CashOutTrustFundResponse;

import app.chat.ChatMessageActionResponse;
import app.chat.GetChatRoomsRequest;
import app.chat.GetChatRoomsResponse;
import app.chat.CreateChatRoomResponse;
import app.chat.JoinChatRoomResponse;
import app.chat.LeaveChatRoomResponse;
import app.chat.DeleteChatRoomResponse;
import app.chat.GetRoomMembersResponse;
import app.chat.ChatMemberActionResponse;
import app.chat.UpdateChatRoomResponse;
import app.chat.DeleteRoomAvatarResponse;
import app.chat.UpdateRoomAvatarRequest;
import app.chat.UpdateRoomAvatarResponse;

import app.team.TeamListResponse;
import app.team.TeamCreateResponse;
import app.team.TeamInviteResponse;
import app.team.TeamCancelResponse;
import app.team.TeamAcceptResponse;
import app.team.TeamDisbandResponse;
import app.team.TeamStatusResponse;

/**
 * PacketFactory has no instance state: both of its members are static, so create can be called
 * from any caller without setting anything up first, and no call affects a later one.
 */
public class PacketFactory {
    /**
     * Used only as the Log tag for the error written in the default branch of create.
     */
    private static final String logTag = "f";

    /**
     * Builds the response for one request and its HTTP reply, then processes it if it succeeded.
     * Precondition: for SEND_CHAT_MESSAGE, GET_GAME_STATE, GET_CHAT_ROOMS and UPDATE_ROOM_AVATAR
     * the request must be an instance of the matching request class, or the cast throws
     * ClassCastException. There is no try/catch, so any exception from a response constructor or
     * from process() reaches the caller, and no response is returned.
     */
    public static ApiResponse create(ApiRequest request, Response fragment) {
        // Left without an initializer because every branch below assigns it, the default branch
        // included. This satisfies Java's definite-assignment rule, and it means a null here can
        // only come from the default branch.
        ApiResponse response;
        // A switch on an enum throws NullPointerException when getAction() returns null, before
        // any branch runs. Cases are matched by constant, so their order does not matter. Each
        // case ends in break. If one were dropped, control would fall into the next case and
        // replace the response with a different class.
        switch (request.getAction()) {
            // In plain cases like these, the constructor gets only the HTTP reply, so whatever the
            // response object exposes has to come from that reply.
            case AUTHENTICATE_USER:
                response = new AuthenticateUserResponse(fragment);
                break;
            case JOIN_GAME:
                response = new JoinGameResponse(fragment);
                break;
            case GET_FARM:
                response = new GetFarmResponse(fragment);
                break;
            case GET_MARKET:
                response = new GetMarketResponse(fragment);
                break;
            case GET_CROP_INFO:
                response = new GetCropInfoResponse(fragment);
                break;
            case GET_PLOTS:
                response = new GetPlotsResponse(fragment);
                break;
            // Plot actions each map to their own class. Editing the parser for UPDATE_PLOT does
            // not change how UPDATE_PLOTS (below) or GET_PLOT replies are read.
            case UPDATE_PLOT:
                response = new UpdatePlotResponse(fragment);
                break;
            case GET_PLOT:
                response = new GetPlotResponse(fragment);
                break;
            // SELL_CROPS replies are built with SellCropsRequest2. Because the result is assigned
            // to an ApiResponse, that class must be an ApiResponse subtype for this line to
            // compile.
            case SELL_CROPS:
                response = new SellCropsRequest2(fragment);
                break;
            case BUY_PLOT:
                response = new BuyPlotResponse(fragment);
                break;
            case GET_TRANSACTIONS:
                response = new GetTransactionsResponse(fragment);
                break;
            case GET_FERTILIZERS:
                response = new GetFertilizersResponse(fragment);
                break;
            // Profile, leaderboard and avatar replies each go to a class of their own, so a change
            // in one reply format touches only that class.
            case GET_USER_PROFILE:
                response = new GetUserProfileResponse(fragment);
                break;
            case UPDATE_USER_PROFILE:
                response = new UpdateUserProfileResponse(fragment);
                break;
            case GET_LEADERBOARD:
                response = new GetLeaderboardResponse(fragment);
                break;
            case GET_PLAYER_INFO:
                response = new GetPlayerInfoResponse(fragment);
                break;
            case UPDATE_AVATAR:
                response = new UpdateAvatarResponse(fragment);
                break;
            case DELETE_AVATAR:
                response = new DeleteAvatarResponse(fragment);
                break;
            case GET_CHAT_MESSAGES:
                response = new ChatMessagesResponse(fragment);
                break;
            // The braces give req its own scope. Several cases declare a local named req, and
            // without the braces those declarations would share the switch scope and fail to
            // compile. The cast requires a SendChatMessageRequest. Its message id is handed to the
            // response constructor together with the HTTP reply.
            case SEND_CHAT_MESSAGE: {
                SendChatMessageRequest req = (SendChatMessageRequest) request;
                response = new SendChatMessageResponse(fragment, req.getMessageId());
                break;
            }
            case GET_BLOCK_LIST:
                response = new GetBlockListResponse(fragment);
                break;
            case ADD_BLOCK_USER:
                response = new AddBlockUserResponse(fragment);
                break;
            // The class name does not mirror the constant here: DELETE_BLOCK_USER builds
            // UnblockUserResponse. When tracing an action, search by the enum constant, not by the
            // class name.
            case DELETE_BLOCK_USER:
                response = new UnblockUserResponse(fragment);
                break;
            case REGISTER_PUSH_TOKEN:
                response = new RegisterPushTokenResponse(fragment);
                break;
            case CLEAR_PUSH_TOKENS:
                response = new ClearPushTokensResponse(fragment);
                break;
            case DELETE_CHAT_MESSAGES:
                response = new DeleteChatMessagesResponse(fragment);
                break;
            // Shop, achievement, medal and demand replies need nothing from the request object, so
            // these cases never cast it.
            case GET_SHOP:
                response = new GetShopResponse(fragment);
                break;
            case BUY_SHOP_PRODUCT:
                response = new BuyShopProductResponse(fragment);
                break;
            case GET_ACHIEVEMENTS:
                response = new GetAchievementsResponse(fragment);
                break;
            case GET_MEDALS:
                response = new GetMedalsResponse(fragment);
                break;
            case GET_DEMANDS:
                response = new GetDemandsResponse(fragment);
                break;
            case VOTE_DEMAND:
                response = new VoteDemandResponse(fragment);
                break;
            case GET_PURCHASES:
                response = new GetPurchasesResponse(fragment);
                break;
            case UPDATE_PLOTS:
                response = new UpdatePlotsResponse(fragment);
                break;
            case UPDATE_DEVICE_INFO:
                response = new UpdateDeviceInfoResponse(fragment);
                break;
            case GET_CARDS:
                response = new GetCardsResponse(fragment);
                break;
            case USE_CARD:
                response = new UseCardResponse(fragment);
                break;
            // Scoped for the same reason as the chat message case. The cast needs a
            // GetGameStateRequest, and its isEnabled() flag is passed to GetGameStateResponse, so
            // the same HTTP reply can be built differently depending on that request flag.
            case GET_GAME_STATE: {
                GetGameStateRequest req = (GetGameStateRequest) request;
                response = new GetGameStateResponse(fragment, req.isEnabled());
                break;
            }
            case GET_CHAT_ROOM_MESSAGES:
                response = new GetChatRoomMessagesResponse(fragment);
                break;
            case SEND_CHAT_ROOM_MESSAGE:
                response = new SendChatRoomMessageResponse(fragment);
                break;
            // GET_WINNERS builds WinnersResponse. GetWinnersResponse is a different class and is
            // reached only through GET_PROGRESS further down, so changing one does not affect the
            // other action.
            case GET_WINNERS:
                response = new WinnersResponse(fragment);
                break;
            case GET_NEWS:
                response = new GetNewsResponse(fragment);
                break;
            // All company actions are served by classes from app.api. Only the chat and team
            // actions below use classes from the app.chat and app.team packages.
            case COMPANY_CREATE:
                response = new CompanyCreateResponse(fragment);
                break;
            case GET_COMPANY:
                response = new GetCompanyResponse(fragment);
                break;
            case GET_COMPANY_INFO:
                response = new GetCompanyInfoResponse(fragment);
                break;
            case LEAVE_COMPANY:
                response = new LeaveCompanyResponse(fragment);
                break;
            case GET_APPLICATIONS:
                response = new GetApplicationsResponse(fragment);
                break;
            case COMPANY_ACTION:
                response = new CompanyActionResponse(fragment);
                break;
            case COMPANY_APPLY:
                response = new CompanyApplyResponse(fragment);
                break;
            case UPDATE_COMPANY_AVATAR:
                response = new UpdateCompanyAvatarResponse(fragment);
                break;
            case DELETE_COMPANY_AVATAR:
                response = new DeleteCompanyAvatarResponse(fragment);
                break;
            case GET_COMPANIES:
                response = new GetCompaniesResponse(fragment);
                break;
            // UPDATE_COMPANY_PROFILE builds UpdateCompanyProfileRequest2. Like the SELL_CROPS
            // case, this compiles only because that class is an ApiResponse subtype.
            case UPDATE_COMPANY_PROFILE:
                response = new UpdateCompanyProfileRequest2(fragment);
                break;
            case GET_COMPANY_TRANSACTIONS:
                response = new GetCompanyTransactionsResponse(fragment);
                break;
            case GET_GAME_HISTORY:
                response = new GetGameHistoryResponse(fragment);
                break;
            // These braces declare no local variable, so they have no effect on how this case
            // runs.
            case GET_BOARDROOM_MESSAGES: {
                response = new GetBoardroomMessagesResponse(fragment);
                break;
            }
            case SEND_BOARDROOM_MESSAGE:
                response = new SendBoardroomMessageResponse(fragment);
                break;
            // GET_FACTORIES builds FactoriesResponse, another case where the class name is not
            // derived from the constant.
            case GET_FACTORIES:
                response = new FactoriesResponse(fragment);
                break;
            case SEND_COMPANY_MESSAGE:
                response = new SendCompanyMessageResponse(fragment);
                break;
            case GET_FARM_UPGRADES:
                response = new GetFarmUpgradesResponse(fragment);
                break;
            case UPGRADE_FARM:
                response = new UpgradeFarmResponse(fragment);
                break;
            case GET_COMPANY_VOTES:
                response = new GetCompanyVotesResponse(fragment);
                break;
            case COMPANY_VOTE:
                response = new CompanyVoteResponse(fragment);
                break;
            case FACTORY_ACTION:
                response = new FactoryActionResponse(fragment);
                break;
            case LOG_MESSAGE:
                response = new LogMessageResponse(fragment);
                break;
            case SEARCH_PLAYER:
                response = new SearchPlayerResponse(fragment);
                break;
            case SPONSOR_PLAYER:
                response = new SponsorPlayerResponse(fragment);
                break;
            case GET_FREE_EGGS:
                response = new GetFreeEggsResponse(fragment);
                break;
            // Each purchase channel has its own case and class: this one, ONESTORE_PURCHASE,
            // AMAZON_PURCHASE and HUAWEI_PURCHASE. A reply from one store is never parsed by
            // another store's class.
            case GOOGLE_PURCHASE:
                response = new GooglePurchaseResponse(fragment);
                break;
            case BUY_COMPANY_SHARES:
                response = new BuyCompanySharesResponse(fragment);
                break;
            case GET_COMPANY_SHARES:
                response = new GetCompanySharesResponse(fragment);
                break;
            // CHAT_MESSAGE_ACTION is the first case served from app.chat. The room-related chat
            // cases further down come from the same package.
            case CHAT_MESSAGE_ACTION:
                response = new ChatMessageActionResponse(fragment);
                break;
            case GET_SPONSOR:
                response = new GetSponsorResponse(fragment);
                break;
            case GET_MARKET_SALES:
                response = new GetMarketSalesResponse(fragment);
                break;
            // CANCEL_FARM_UPGRADE builds CancelFarmUpgradeRequest2, and it is assigned to response
            // like every other result.
            case CANCEL_FARM_UPGRADE:
                response = new CancelFarmUpgradeRequest2(fragment);
                break;
            // The five challenge actions each get a separate class, so accept and reject replies
            // are parsed independently.
            case CHALLENGE_PLAYER:
                response = new ChallengePlayerResponse(fragment);
                break;
            case GET_PLAYER_CHALLENGES:
                response = new GetPlayerChallengesResponse(fragment);
                break;
            case GET_ALL_CHALLENGES:
                response = new GetAllChallengesResponse(fragment);
                break;
            case CHALLENGE_ACCEPT:
                response = new ChallengeAcceptResponse(fragment);
                break;
            case CHALLENGE_REJECT:
                response = new ChallengeRejectResponse(fragment);
                break;
            // Server list, credentials and config replies take only the HTTP reply. No request
            // field is forwarded for them.
            case GET_SERVERS:
                response = new GetServersResponse(fragment);
                break;
            case CREDENTIALS:
                response = new CredentialsResponse(fragment);
                break;
            case GET_CONFIG:
                response = new GetConfigResponse(fragment);
                break;
            case LOOKUP_PLAYER:
                response = new LookupPlayerResponse(fragment);
                break;
            // GET_MARKET_REPORT and GET_CROP_HISTORY map to classes whose names drop the Get
            // prefix.
            case GET_MARKET_REPORT:
                response = new MarketReportResponse(fragment);
                break;
            case GET_CROP_HISTORY:
                response = new CropHistoryResponse(fragment);
                break;
            case TRIGGER_EVENT:
                response = new TriggerEventResponse(fragment);
                break;
            case LOGIN:
                response = new LoginResponse(fragment);
                break;
            case ONESTORE_PURCHASE:
                response = new OneStorePurchaseResponse(fragment);
                break;
            case GET_STOCKPILE:
                response = new GetStockpileResponse(fragment);
                break;
            case LUCKY_WHEEL_REWARD:
                response = new LuckyWheelRewardResponse(fragment);
                break;
            case ACTIVATE_BOOST:
                response = new ActivateBoostResponse(fragment);
                break;
            case REDEEM_COUPON:
                response = new RedeemCouponResponse(fragment);
                break;
            case ADD_MINI_GAME_SCORE:
                response = new AddMiniGameScoreResponse(fragment);
                break;
            case GET_MINI_GAME_LEADERBOARD:
                response = new GetMiniGameLeaderboardResponse(fragment);
                break;
            case GET_SOUP:
                response = new GetSoupResponse(fragment);
                break;
            case SELL_SOUP:
                response = new SellSoupResponse(fragment);
                break;
            case GET_SALE_DETAIL:
                response = new GetSaleDetailResponse(fragment);
                break;
            // The cast needs a GetChatRoomsRequest. Its isActive() value is passed to the
            // response, so two requests with identical replies can produce differently built
            // responses.
            case GET_CHAT_ROOMS: {
                GetChatRoomsRequest req = (GetChatRoomsRequest) request;
                response = new GetChatRoomsResponse(fragment, req.isActive());
                break;
            }
            case CREATE_CHAT_ROOM:
                response = new CreateChatRoomResponse(fragment);
                break;
            case CHAT_JOIN_ROOM:
                response = new JoinChatRoomResponse(fragment);
                break;
            case CHAT_LEAVE_ROOM:
                response = new LeaveChatRoomResponse(fragment);
                break;
            case CHAT_DELETE_ROOM:
                response = new DeleteChatRoomResponse(fragment);
                break;
            case GET_ROOM_MEMBERS:
                response = new GetRoomMembersResponse(fragment);
                break;
            case CHAT_MEMBER_ACTION:
                response = new ChatMemberActionResponse(fragment);
                break;
            case UPDATE_CHAT_ROOM:
                response = new UpdateChatRoomResponse(fragment);
                break;
            case DELETE_ROOM_AVATAR:
                response = new DeleteRoomAvatarResponse(fragment);
                break;
            // req is declared final here, unlike in the other casting cases, but it is read only
            // once either way. The cast needs an UpdateRoomAvatarRequest, and getRoomId() is
            // passed to the response together with the reply.
            case UPDATE_ROOM_AVATAR: {
                final UpdateRoomAvatarRequest req = (UpdateRoomAvatarRequest) request;
                response = new UpdateRoomAvatarResponse(fragment, req.getRoomId());
                break;
            }
            // GET_RAFFLE builds RaffleResponse, without the Get prefix, while BUY_RAFFLE keeps the
            // verb in BuyRaffleResponse.
            case GET_RAFFLE:
                response = new RaffleResponse(fragment);
                break;
            case BUY_RAFFLE:
                response = new BuyRaffleResponse(fragment);
                break;
            case AMAZON_PURCHASE:
                response = new AmazonPurchaseResponse(fragment);
                break;
            case GET_AUTO_START:
                response = new GetAutoStartResponse(fragment);
                break;
            case ACTIVATE_AUTO_START:
                response = new ActivateAutoStartResponse(fragment);
                break;
            case GET_STORE:
                response = new GetStoreResponse(fragment);
                break;
            // Team actions use the app.team classes. GET_TEAMS maps to TeamListResponse, so the
            // constant and class names differ here too.
            case GET_TEAMS:
                response = new TeamListResponse(fragment);
                break;
            case TEAM_CREATE:
                response = new TeamCreateResponse(fragment);
                break;
            case TEAM_INVITE:
                response = new TeamInviteResponse(fragment);
                break;
            case TEAM_CANCEL:
                response = new TeamCancelResponse(fragment);
                break;
            case TEAM_ACCEPT:
                response = new TeamAcceptResponse(fragment);
                break;
            case TEAM_DISBAND:
                response = new TeamDisbandResponse(fragment);
                break;
            case GET_TEAM_STATUS:
                response = new TeamStatusResponse(fragment);
                break;
            case GET_DEVICE_STATUS:
                response = new GetDeviceStatusResponse(fragment);
                break;
            case GET_LOANS:
                response = new GetLoansResponse(fragment);
                break;
            // PING is handled like any other action: it is constructed, then processed only on a
            // 200 status.
            case PING:
                response = new PingResponse(fragment);
                break;
            case GET_PRIZES:
                response = new GetPrizesResponse(fragment);
                break;
            // TRADE_BUY builds BuyTradeResponse, while TRADE_SELL builds TradeSellResponse. The
            // word order differs between the two class names.
            case TRADE_BUY:
                response = new BuyTradeResponse(fragment);
                break;
            case TRADE_SELL:
                response = new TradeSellResponse(fragment);
                break;
            case CALCULATE_PLOTS:
                response = new CalculatePlotsResponse(fragment);
                break;
            case GET_COMPANY_PLOTS:
                response = new GetCompanyPlotsResponse(fragment);
                break;
            // SEND_STICKER replies are built with SellCropsResponse. Within this switch that class
            // is reached only through SEND_STICKER, so changing its parsing affects sticker sends.
            case SEND_STICKER:
                response = new SellCropsResponse(fragment);
                break;
            case GET_STICKERS:
                response = new GetStickersResponse(fragment);
                break;
            case GET_STICKER_PRICES:
                response = new StickerPricesResponse(fragment);
                break;
            case GET_LIFE_SAVER_INFO:
                response = new GetLifeSaverInfoResponse(fragment);
                break;
            case GET_AUTO_SELL_REPORTS:
                response = new GetAutoSellReportsResponse(fragment);
                break;
            case OPEN_CHEST:
                response = new OpenChestResponse(fragment);
                break;
            // GET_PROGRESS builds GetWinnersResponse. This is the only case that reaches that
            // class here.
            case GET_PROGRESS:
                response = new GetWinnersResponse(fragment);
                break;
            case HUAWEI_PURCHASE:
                response = new HuaweiPurchaseResponse(fragment);
                break;
            case SUBMIT_POLL:
                response = new SubmitPollResponse(fragment);
                break;
            case UPDATE_STATS:
                response = new UpdateStatsResponse(fragment);
                break;
            case USE_FAST_FORWARD:
                response = new UseFastForwardResponse(fragment);
                break;
            case CLAIM_SPECIAL_ORDER:
                response = new ClaimSpecialOrderResponse(fragment);
                break;
            // The two fast-forward chest actions map to separate classes, one for reading the
            // chest info and one for contributing.
            case GET_FF_CHEST_INFO:
                response = new GetFfChestInfoResponse(fragment);
                break;
            case CONTRIBUTE_FF_CHEST:
                response = new ContributeFfChestResponse(fragment);
                break;
            case UPDATE_FARM:
                response = new UpdateFarmResponse(fragment);
                break;
            case GET_TOURNAMENT:
                response = new GetTournamentResponse(fragment);
                break;
            case CASH_OUT_TRUST_FUND:
                response = new CashOutTrustFundResponse(fragment);
                break;
            // Any action without a case ends here, including any constant added to the enum later.
            // Such an action gets an error log and a null result, and the status check below is
            // skipped. A new action therefore needs its own case, or every caller will receive
            // null for it.
            default:
                Log.e(logTag, "### Missing packet in factory ###");
                response = null;
                break;
        }
        // The null check comes first, so the && short-circuits and the default branch never calls
        // getStatusCode() on null. Only exactly 200 triggers process(). For example, a response
        // built from a 201 or a 500 reply is returned without process() ever running.
        if (response != null && response.getStatusCode() == 200) {
            // process() runs synchronously inside create, on the caller's thread, so the returned
            // object has already been processed when the status was 200.
            response.process();
        }
        // The caller receives null, an unprocessed response or a processed one. Checking
        // getStatusCode() again tells the last two apart.
        return response;
    }
}
