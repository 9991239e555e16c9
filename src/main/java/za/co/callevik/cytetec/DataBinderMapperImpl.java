/*
 * Maps the app's Android layout resource ids and root-view tags to the binding classes that the
 * data binding library creates. A layout id is first turned into a small local constant through
 * INTERNAL_LAYOUT_ID_LOOKUP. getDataBinder switches on that constant and checks the root view's
 * tag before it builds the matching binding. getLayoutId works in the reverse direction, from tag
 * to layout id, and BR ids are named through a separate three-entry table. Unknown layouts yield
 * null or 0, so the library can fall back to the mapper returned by collectDependencies.
 */
package za.co.callevik.cytetec;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.CalculatorBindingImpl;
import app.databinding.CardViewBindingImpl;
import app.databinding.CardInfluenceDialog;
import app.databinding.ChallengeLayoutBindingImpl;
import app.databinding.ChestBinding;
import app.databinding.ConfirmDialogBinding;
import app.databinding.ConfirmDialogBinding2;
import app.databinding.ConsentDialogBindingImpl;
import app.databinding.CostDialogBinding;
import app.databinding.CropCreateBinding;
import app.databinding.CropListItemBinding;
import app.databinding.DealsLayoutBindingImpl;
import app.databinding.DemandBinding;
import app.databinding.DisasterBinding;
import app.databinding.FarmerTabsBinding;
import app.databinding.GameOverBinding;
import app.databinding.GameOverBinding2;
import app.databinding.HelpLayoutBindingImpl;
import app.databinding.HighScoreBinding;
import app.databinding.ImageNameBinding;
import app.databinding.InfoCardBindingImpl;
import app.databinding.ItemBindingImpl;
import app.databinding.LeaderboardBindingImpl;
import app.databinding.MainTabsLayoutBindingImpl;
import app.databinding.MarketItemBindingImpl;
import app.databinding.MarketTradeLayoutBindingImpl;
import app.databinding.MessageDialogBinding;
import app.databinding.MessageDialogBindingImpl;
import app.databinding.MoreInfoLayoutBindingImpl;
import app.databinding.PackItemBinding;
import app.databinding.PayoutBinding;
import app.databinding.PriceChangeBindingImpl;
import app.databinding.PromoLayoutBindingImpl;
import app.databinding.RankingsBindingImpl;
import app.databinding.RegionItemBindingImpl;
import app.databinding.RewardBinding;
import app.databinding.RewardItemBindingImpl;
import app.databinding.ScoreBinding;
import app.databinding.ScoreStatusBindingImpl;
import app.databinding.SendStickerDialogBindingImpl;
import app.databinding.ServicesBinding;
import app.databinding.ShareBinding;
import app.databinding.ShopItemBinding;
import app.databinding.StockCardLayoutBindingImpl;
import app.databinding.TradeTableBinding;
import app.databinding.UpgradeItemBinding;
import app.databinding.UpgradeItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local constants run from 1 to 47 with no gaps. SparseIntArray.get returns 0 for a missing
   * key, so 0 has to keep meaning "not one of these layouts".
   */
  private static final int LAYOUT_ACCOUNTITEM = 1;

  private static final int LAYOUT_AUTOSELLACTIVITY = 2;

  private static final int LAYOUT_AUTOSELLREPORTLAYOUT = 3;

  private static final int LAYOUT_AUTOTRADEREPORTLAYOUT = 4;

  private static final int LAYOUT_CALCULATORACTIVITY = 5;

  private static final int LAYOUT_CARDITEMMINIATURE = 6;

  private static final int LAYOUT_CHALLENGEDIALOG = 7;

  private static final int LAYOUT_CHALLENGEITEM = 8;

  private static final int LAYOUT_CHESTDIALOG = 9;

  private static final int LAYOUT_CHOOSEVOTEDIALOG = 10;

  private static final int LAYOUT_CONFIRMDIALOG = 11;

  private static final int LAYOUT_CONFIRMDIALOGBUTTONS = 12;

  private static final int LAYOUT_CONFIRMDIALOGCHECKBOX = 13;

  private static final int LAYOUT_CONSENTDIALOG = 14;

  private static final int LAYOUT_GAMEOVERPLAYER = 15;

  private static final int LAYOUT_GAMEOVERSTATBOX = 16;

  private static final int LAYOUT_GAMEOVERSTATCHALLENGES = 17;

  private static final int LAYOUT_GAMEOVERSTATTOURNAMENT = 18;

  private static final int LAYOUT_GOALITEMLAYOUT = 19;

  private static final int LAYOUT_HELPSECTIONDIALOG = 20;

  private static final int LAYOUT_INFOITEMLAYOUT = 21;

  private static final int LAYOUT_INSUFFICIENTCREDITSDIALOG = 22;

  private static final int LAYOUT_OFFICEITEM = 23;

  private static final int LAYOUT_POLLDIALOG = 24;

  private static final int LAYOUT_PRIZESLAYOUT = 25;

  private static final int LAYOUT_PROGRESSACTIVITY = 26;

  private static final int LAYOUT_SENDSTICKERDIALOG = 27;

  private static final int LAYOUT_SHAREGAMEDIALOG = 28;

  private static final int LAYOUT_SHOPACTIVITY = 29;

  private static final int LAYOUT_SHOPDEALDOUBLEDIALOG = 30;

  private static final int LAYOUT_SHOPDEALITEM = 31;

  private static final int LAYOUT_SHOPDEALITEMREWARD = 32;

  private static final int LAYOUT_SHOPDEALSFRAGMENT = 33;

  private static final int LAYOUT_SHOPEGGSFRAGMENT = 34;

  private static final int LAYOUT_SHOPEGGSITEM = 35;

  private static final int LAYOUT_SHOPPROTECTIONFRAGMENT = 36;

  private static final int LAYOUT_SHOPPROTECTIONITEM = 37;

  private static final int LAYOUT_SHOPSERVICEITEM = 38;

  private static final int LAYOUT_SHOPSERVICESFRAGMENT = 39;

  private static final int LAYOUT_SHOPSUCCESSITEM = 40;

  private static final int LAYOUT_SHOPWALLITEM = 41;

  private static final int LAYOUT_TEAMCREATEDIALOG = 42;

  private static final int LAYOUT_TEAMLEADERBOARDITEM = 43;

  private static final int LAYOUT_TOURNAMENTDIALOG = 44;

  private static final int LAYOUT_TRADEITEM = 45;

  private static final int LAYOUT_TRADERDIALOG = 46;

  /**
   * The highest constant, 47, equals the entry count of both lookup tables. A new layout needs a
   * new constant, an entry in each table and a case in the switch of getDataBinder.
   */
  private static final int LAYOUT_TRADESLAYOUT = 47;

  /**
   * The initial capacity of 47 matches the number of puts in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(47);

  static {
    // Keys are R.layout resource ids and values are the local constants. For example,
    // R.layout.account_item maps to 1.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_item, LAYOUT_ACCOUNTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.auto_sell_activity, LAYOUT_AUTOSELLACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.auto_sell_report_layout, LAYOUT_AUTOSELLREPORTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.auto_trade_report_layout, LAYOUT_AUTOTRADEREPORTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.calculator_activity, LAYOUT_CALCULATORACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_item_miniature, LAYOUT_CARDITEMMINIATURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.challenge_dialog, LAYOUT_CHALLENGEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.challenge_item, LAYOUT_CHALLENGEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chest_dialog, LAYOUT_CHESTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.choose_vote_dialog, LAYOUT_CHOOSEVOTEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.confirm_dialog, LAYOUT_CONFIRMDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.confirm_dialog_buttons, LAYOUT_CONFIRMDIALOGBUTTONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.confirm_dialog_checkbox, LAYOUT_CONFIRMDIALOGCHECKBOX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.consent_dialog, LAYOUT_CONSENTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.game_over_player, LAYOUT_GAMEOVERPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.game_over_stat_box, LAYOUT_GAMEOVERSTATBOX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.game_over_stat_challenges, LAYOUT_GAMEOVERSTATCHALLENGES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.game_over_stat_tournament, LAYOUT_GAMEOVERSTATTOURNAMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.goal_item_layout, LAYOUT_GOALITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.help_section_dialog, LAYOUT_HELPSECTIONDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.info_item_layout, LAYOUT_INFOITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.insufficient_credits_dialog, LAYOUT_INSUFFICIENTCREDITSDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.office_item, LAYOUT_OFFICEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poll_dialog, LAYOUT_POLLDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.prizes_layout, LAYOUT_PRIZESLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.progress_activity, LAYOUT_PROGRESSACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.send_sticker_dialog, LAYOUT_SENDSTICKERDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.share_game_dialog, LAYOUT_SHAREGAMEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shop_activity, LAYOUT_SHOPACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shop_deal_double_dialog, LAYOUT_SHOPDEALDOUBLEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shop_deal_item, LAYOUT_SHOPDEALITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shop_deal_item_reward, LAYOUT_SHOPDEALITEMREWARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shop_deals_fragment, LAYOUT_SHOPDEALSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shop_eggs_fragment, LAYOUT_SHOPEGGSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shop_eggs_item, LAYOUT_SHOPEGGSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shop_protection_fragment, LAYOUT_SHOPPROTECTIONFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shop_protection_item, LAYOUT_SHOPPROTECTIONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shop_service_item, LAYOUT_SHOPSERVICEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shop_services_fragment, LAYOUT_SHOPSERVICESFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shop_success_item, LAYOUT_SHOPSUCCESSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shop_wall_item, LAYOUT_SHOPWALLITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.team_create_dialog, LAYOUT_TEAMCREATEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.team_leaderboard_item, LAYOUT_TEAMLEADERBOARDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tournament_dialog, LAYOUT_TOURNAMENTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.trade_item, LAYOUT_TRADEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.trader_dialog, LAYOUT_TRADERDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.trades_layout, LAYOUT_TRADESLAYOUT);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list holds a single mapper, the one for the library's base adapters. The data binding
    // library also consults it for layouts and BR ids that this class does not know.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For a layout that is not in the table, get returns 0, so the check below skips straight to
    // returning null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts. On one of them a null tag is an error, not a
      // reason to fall back.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case either returns a binding or throws, so none falls through. The final return
      // null is reached only for unknown layouts.
      switch(localizedLayoutId) {
        // R.layout.account_item is constant 1. A root tagged "layout/account_item_0" yields a
        // RegionItemBindingImpl built from the component and the view.
        case  LAYOUT_ACCOUNTITEM: {
          if ("layout/account_item_0".equals(tag)) {
            return new RegionItemBindingImpl(component, view);
          }
          // A wrong but non-null tag throws with the received value instead of returning null, so
          // a mislabelled view is not mistaken for an unknown layout.
          throw new IllegalArgumentException("The tag for account_item is invalid. Received: " + tag);
        }
        // Constant 2. The only accepted tag is the layout name with a "layout/" prefix and a "_0"
        // suffix, the same string that InnerLayoutIdLookup maps back to
        // R.layout.auto_sell_activity.
        case  LAYOUT_AUTOSELLACTIVITY: {
          if ("layout/auto_sell_activity_0".equals(tag)) {
            return new DemandBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for auto_sell_activity is invalid. Received: " + tag);
        }
        // Constant 3 builds a TradeTableBinding. equals is called on the literal, so a tag object
        // that is not a String never matches and reaches the throw.
        case  LAYOUT_AUTOSELLREPORTLAYOUT: {
          if ("layout/auto_sell_report_layout_0".equals(tag)) {
            return new TradeTableBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for auto_sell_report_layout is invalid. Received: " + tag);
        }
        // Constant 4 builds a CropListItemBinding for auto_trade_report_layout.
        case  LAYOUT_AUTOTRADEREPORTLAYOUT: {
          if ("layout/auto_trade_report_layout_0".equals(tag)) {
            return new CropListItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for auto_trade_report_layout is invalid. Received: " + tag);
        }
        // Constant 5. A calculator_activity root tagged "layout/calculator_activity_0" becomes a
        // CalculatorBindingImpl.
        case  LAYOUT_CALCULATORACTIVITY: {
          if ("layout/calculator_activity_0".equals(tag)) {
            return new CalculatorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for calculator_activity is invalid. Received: " + tag);
        }
        // Constant 6 gives a CardViewBindingImpl. The class built for each layout is fixed by this
        // switch and is not derived from the layout's name.
        case  LAYOUT_CARDITEMMINIATURE: {
          if ("layout/card_item_miniature_0".equals(tag)) {
            return new CardViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_item_miniature is invalid. Received: " + tag);
        }
        // Constant 7 builds a ChallengeLayoutBindingImpl for challenge_dialog, while
        // challenge_item at constant 8 gets a different class.
        case  LAYOUT_CHALLENGEDIALOG: {
          if ("layout/challenge_dialog_0".equals(tag)) {
            return new ChallengeLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for challenge_dialog is invalid. Received: " + tag);
        }
        // challenge_item, constant 8, is bound through a StockCardLayoutBindingImpl.
        case  LAYOUT_CHALLENGEITEM: {
          if ("layout/challenge_item_0".equals(tag)) {
            return new StockCardLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for challenge_item is invalid. Received: " + tag);
        }
        // Constant 9. A chest_dialog root with the matching tag yields a ChestBinding.
        case  LAYOUT_CHESTDIALOG: {
          if ("layout/chest_dialog_0".equals(tag)) {
            return new ChestBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for chest_dialog is invalid. Received: " + tag);
        }
        // Constant 10. choose_vote_dialog gets a ConfirmDialogBinding, which is not the class used
        // for confirm_dialog itself.
        case  LAYOUT_CHOOSEVOTEDIALOG: {
          if ("layout/choose_vote_dialog_0".equals(tag)) {
            return new ConfirmDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for choose_vote_dialog is invalid. Received: " + tag);
        }
        // Constant 11. confirm_dialog is bound through a CostDialogBinding, and each of the three
        // confirm_dialog layouts gets its own class.
        case  LAYOUT_CONFIRMDIALOG: {
          if ("layout/confirm_dialog_0".equals(tag)) {
            return new CostDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for confirm_dialog is invalid. Received: " + tag);
        }
        // Constant 12 builds a MessageDialogBindingImpl. poll_dialog at constant 24 uses
        // MessageDialogBinding instead, so the two names must not be swapped.
        case  LAYOUT_CONFIRMDIALOGBUTTONS: {
          if ("layout/confirm_dialog_buttons_0".equals(tag)) {
            return new MessageDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for confirm_dialog_buttons is invalid. Received: " + tag);
        }
        // Constant 13. confirm_dialog_checkbox yields a ConfirmDialogBinding2.
        case  LAYOUT_CONFIRMDIALOGCHECKBOX: {
          if ("layout/confirm_dialog_checkbox_0".equals(tag)) {
            return new ConfirmDialogBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for confirm_dialog_checkbox is invalid. Received: " + tag);
        }
        // Constant 14 builds a ConsentDialogBindingImpl for consent_dialog.
        case  LAYOUT_CONSENTDIALOG: {
          if ("layout/consent_dialog_0".equals(tag)) {
            return new ConsentDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for consent_dialog is invalid. Received: " + tag);
        }
        // Constant 15. game_over_player gets a GameOverBinding, while progress_activity at
        // constant 26 gets GameOverBinding2.
        case  LAYOUT_GAMEOVERPLAYER: {
          if ("layout/game_over_player_0".equals(tag)) {
            return new GameOverBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for game_over_player is invalid. Received: " + tag);
        }
        // Constant 16. game_over_stat_box is bound through a HighScoreBinding.
        case  LAYOUT_GAMEOVERSTATBOX: {
          if ("layout/game_over_stat_box_0".equals(tag)) {
            return new HighScoreBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for game_over_stat_box is invalid. Received: " + tag);
        }
        // Constant 17 builds a ScoreBinding for game_over_stat_challenges.
        case  LAYOUT_GAMEOVERSTATCHALLENGES: {
          if ("layout/game_over_stat_challenges_0".equals(tag)) {
            return new ScoreBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for game_over_stat_challenges is invalid. Received: " + tag);
        }
        // Constant 18 builds a ScoreStatusBindingImpl for game_over_stat_tournament.
        case  LAYOUT_GAMEOVERSTATTOURNAMENT: {
          if ("layout/game_over_stat_tournament_0".equals(tag)) {
            return new ScoreStatusBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for game_over_stat_tournament is invalid. Received: " + tag);
        }
        // Constant 19. goal_item_layout yields an InfoCardBindingImpl.
        case  LAYOUT_GOALITEMLAYOUT: {
          if ("layout/goal_item_layout_0".equals(tag)) {
            return new InfoCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for goal_item_layout is invalid. Received: " + tag);
        }
        // Constant 20 builds a HelpLayoutBindingImpl for help_section_dialog.
        case  LAYOUT_HELPSECTIONDIALOG: {
          if ("layout/help_section_dialog_0".equals(tag)) {
            return new HelpLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for help_section_dialog is invalid. Received: " + tag);
        }
        // Constant 21. info_item_layout is bound through a PromoLayoutBindingImpl.
        case  LAYOUT_INFOITEMLAYOUT: {
          if ("layout/info_item_layout_0".equals(tag)) {
            return new PromoLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for info_item_layout is invalid. Received: " + tag);
        }
        // Constant 22. insufficient_credits_dialog yields a CardInfluenceDialog, which is
        // constructed here like every other binding, from the component and the view.
        case  LAYOUT_INSUFFICIENTCREDITSDIALOG: {
          if ("layout/insufficient_credits_dialog_0".equals(tag)) {
            return new CardInfluenceDialog(component, view);
          }
          throw new IllegalArgumentException("The tag for insufficient_credits_dialog is invalid. Received: " + tag);
        }
        // Constant 23 builds an ImageNameBinding for office_item.
        case  LAYOUT_OFFICEITEM: {
          if ("layout/office_item_0".equals(tag)) {
            return new ImageNameBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for office_item is invalid. Received: " + tag);
        }
        // Constant 24. poll_dialog gets a MessageDialogBinding, not the Impl class used at
        // constant 12.
        case  LAYOUT_POLLDIALOG: {
          if ("layout/poll_dialog_0".equals(tag)) {
            return new MessageDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for poll_dialog is invalid. Received: " + tag);
        }
        // Constant 25. prizes_layout is bound through a RankingsBindingImpl.
        case  LAYOUT_PRIZESLAYOUT: {
          if ("layout/prizes_layout_0".equals(tag)) {
            return new RankingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for prizes_layout is invalid. Received: " + tag);
        }
        // Constant 26 builds a GameOverBinding2 for progress_activity.
        case  LAYOUT_PROGRESSACTIVITY: {
          if ("layout/progress_activity_0".equals(tag)) {
            return new GameOverBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for progress_activity is invalid. Received: " + tag);
        }
        // Constant 27 builds a SendStickerDialogBindingImpl for send_sticker_dialog.
        case  LAYOUT_SENDSTICKERDIALOG: {
          if ("layout/send_sticker_dialog_0".equals(tag)) {
            return new SendStickerDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for send_sticker_dialog is invalid. Received: " + tag);
        }
        // Constant 28. share_game_dialog yields a ShareBinding.
        case  LAYOUT_SHAREGAMEDIALOG: {
          if ("layout/share_game_dialog_0".equals(tag)) {
            return new ShareBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for share_game_dialog is invalid. Received: " + tag);
        }
        // Constant 29. shop_activity is bound through a FarmerTabsBinding.
        case  LAYOUT_SHOPACTIVITY: {
          if ("layout/shop_activity_0".equals(tag)) {
            return new FarmerTabsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for shop_activity is invalid. Received: " + tag);
        }
        // Constant 30 builds a RewardBinding, while shop_deal_item at constant 31 gets
        // RewardItemBindingImpl.
        case  LAYOUT_SHOPDEALDOUBLEDIALOG: {
          if ("layout/shop_deal_double_dialog_0".equals(tag)) {
            return new RewardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for shop_deal_double_dialog is invalid. Received: " + tag);
        }
        // Constant 31 builds a RewardItemBindingImpl for shop_deal_item.
        case  LAYOUT_SHOPDEALITEM: {
          if ("layout/shop_deal_item_0".equals(tag)) {
            return new RewardItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for shop_deal_item is invalid. Received: " + tag);
        }
        // Constant 32. shop_deal_item_reward yields a PriceChangeBindingImpl.
        case  LAYOUT_SHOPDEALITEMREWARD: {
          if ("layout/shop_deal_item_reward_0".equals(tag)) {
            return new PriceChangeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for shop_deal_item_reward is invalid. Received: " + tag);
        }
        // Constant 33 builds a DealsLayoutBindingImpl for shop_deals_fragment.
        case  LAYOUT_SHOPDEALSFRAGMENT: {
          if ("layout/shop_deals_fragment_0".equals(tag)) {
            return new DealsLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for shop_deals_fragment is invalid. Received: " + tag);
        }
        // Constant 34. shop_eggs_fragment gets a MainTabsLayoutBindingImpl.
        case  LAYOUT_SHOPEGGSFRAGMENT: {
          if ("layout/shop_eggs_fragment_0".equals(tag)) {
            return new MainTabsLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for shop_eggs_fragment is invalid. Received: " + tag);
        }
        // Constant 35. shop_eggs_item is bound through a PackItemBinding.
        case  LAYOUT_SHOPEGGSITEM: {
          if ("layout/shop_eggs_item_0".equals(tag)) {
            return new PackItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for shop_eggs_item is invalid. Received: " + tag);
        }
        // Constant 36 builds a DisasterBinding for shop_protection_fragment.
        case  LAYOUT_SHOPPROTECTIONFRAGMENT: {
          if ("layout/shop_protection_fragment_0".equals(tag)) {
            return new DisasterBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for shop_protection_fragment is invalid. Received: " + tag);
        }
        // Constant 37 builds an UpgradeItemBinding, and shop_service_item at constant 38 uses
        // UpgradeItemBindingImpl. The two items differ only in that suffix.
        case  LAYOUT_SHOPPROTECTIONITEM: {
          if ("layout/shop_protection_item_0".equals(tag)) {
            return new UpgradeItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for shop_protection_item is invalid. Received: " + tag);
        }
        // Constant 38. shop_service_item yields an UpgradeItemBindingImpl.
        case  LAYOUT_SHOPSERVICEITEM: {
          if ("layout/shop_service_item_0".equals(tag)) {
            return new UpgradeItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for shop_service_item is invalid. Received: " + tag);
        }
        // Constant 39 builds a ServicesBinding for shop_services_fragment.
        case  LAYOUT_SHOPSERVICESFRAGMENT: {
          if ("layout/shop_services_fragment_0".equals(tag)) {
            return new ServicesBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for shop_services_fragment is invalid. Received: " + tag);
        }
        // Constant 40. shop_success_item is bound through an ItemBindingImpl.
        case  LAYOUT_SHOPSUCCESSITEM: {
          if ("layout/shop_success_item_0".equals(tag)) {
            return new ItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for shop_success_item is invalid. Received: " + tag);
        }
        // Constant 41 builds a ShopItemBinding for shop_wall_item.
        case  LAYOUT_SHOPWALLITEM: {
          if ("layout/shop_wall_item_0".equals(tag)) {
            return new ShopItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for shop_wall_item is invalid. Received: " + tag);
        }
        // Constant 42. team_create_dialog yields a CropCreateBinding.
        case  LAYOUT_TEAMCREATEDIALOG: {
          if ("layout/team_create_dialog_0".equals(tag)) {
            return new CropCreateBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for team_create_dialog is invalid. Received: " + tag);
        }
        // Constant 43. team_leaderboard_item gets a PayoutBinding.
        case  LAYOUT_TEAMLEADERBOARDITEM: {
          if ("layout/team_leaderboard_item_0".equals(tag)) {
            return new PayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for team_leaderboard_item is invalid. Received: " + tag);
        }
        // Constant 44 builds a LeaderboardBindingImpl for tournament_dialog.
        case  LAYOUT_TOURNAMENTDIALOG: {
          if ("layout/tournament_dialog_0".equals(tag)) {
            return new LeaderboardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tournament_dialog is invalid. Received: " + tag);
        }
        // Constant 45. trade_item is bound through a MarketItemBindingImpl.
        case  LAYOUT_TRADEITEM: {
          if ("layout/trade_item_0".equals(tag)) {
            return new MarketItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for trade_item is invalid. Received: " + tag);
        }
        // Constant 46 builds a MoreInfoLayoutBindingImpl for trader_dialog.
        case  LAYOUT_TRADERDIALOG: {
          if ("layout/trader_dialog_0".equals(tag)) {
            return new MoreInfoLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for trader_dialog is invalid. Received: " + tag);
        }
        // Constant 47, the last one, builds a MarketTradeLayoutBindingImpl for trades_layout.
        case  LAYOUT_TRADESLAYOUT: {
          if ("layout/trades_layout_0".equals(tag)) {
            return new MarketTradeLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for trades_layout is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. A null tag on a known layout throws, and every other
      // path ends in returning null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Names a BR id, or returns null for an id this app does not declare.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // Reading sKeys here is the first use of InnerBrLookup, which triggers its static block under
    // Java's class initialisation rules, so the table is built lazily.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 before the map is touched, the same "unknown" value that an absent tag
    // produces below.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing a null Integer would throw, so a missing tag becomes 0. For example,
    // "layout/trades_layout_0" returns R.layout.trades_layout.
    return tmpVal == null ? 0 : tmpVal;
  }

  private static class InnerBrLookup {
    /**
     * Capacity 3 matches the three BR ids named in the static block.
     */
    static final android.util.SparseArray<String> sKeys = new android.util.SparseArray<String>(3);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.fragment, "fragment");
      sKeys.put(BR.viewModel, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Keys are the exact root-view tag strings that getDataBinder tests. The 47 entries must stay
     * in step with INTERNAL_LAYOUT_ID_LOOKUP and the switch.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(47);

    static {
      // "layout/account_item_0" returns R.layout.account_item, which INTERNAL_LAYOUT_ID_LOOKUP
      // then turns into constant 1, completing the round trip from tag to binding.
      sKeys.put("layout/account_item_0", R.layout.account_item);
      sKeys.put("layout/auto_sell_activity_0", R.layout.auto_sell_activity);
      sKeys.put("layout/auto_sell_report_layout_0", R.layout.auto_sell_report_layout);
      sKeys.put("layout/auto_trade_report_layout_0", R.layout.auto_trade_report_layout);
      sKeys.put("layout/calculator_activity_0", R.layout.calculator_activity);
      sKeys.put("layout/card_item_miniature_0", R.layout.card_item_miniature);
      sKeys.put("layout/challenge_dialog_0", R.layout.challenge_dialog);
      sKeys.put("layout/challenge_item_0", R.layout.challenge_item);
      sKeys.put("layout/chest_dialog_0", R.layout.chest_dialog);
      sKeys.put("layout/choose_vote_dialog_0", R.layout.choose_vote_dialog);
      sKeys.put("layout/confirm_dialog_0", R.layout.confirm_dialog);
      sKeys.put("layout/confirm_dialog_buttons_0", R.layout.confirm_dialog_buttons);
      sKeys.put("layout/confirm_dialog_checkbox_0", R.layout.confirm_dialog_checkbox);
      sKeys.put("layout/consent_dialog_0", R.layout.consent_dialog);
      sKeys.put("layout/game_over_player_0", R.layout.game_over_player);
      sKeys.put("layout/game_over_stat_box_0", R.layout.game_over_stat_box);
      sKeys.put("layout/game_over_stat_challenges_0", R.layout.game_over_stat_challenges);
      sKeys.put("layout/game_over_stat_tournament_0", R.layout.game_over_stat_tournament);
      sKeys.put("layout/goal_item_layout_0", R.layout.goal_item_layout);
      sKeys.put("layout/help_section_dialog_0", R.layout.help_section_dialog);
      sKeys.put("layout/info_item_layout_0", R.layout.info_item_layout);
      sKeys.put("layout/insufficient_credits_dialog_0", R.layout.insufficient_credits_dialog);
      sKeys.put("layout/office_item_0", R.layout.office_item);
      sKeys.put("layout/poll_dialog_0", R.layout.poll_dialog);
      sKeys.put("layout/prizes_layout_0", R.layout.prizes_layout);
      sKeys.put("layout/progress_activity_0", R.layout.progress_activity);
      sKeys.put("layout/send_sticker_dialog_0", R.layout.send_sticker_dialog);
      sKeys.put("layout/share_game_dialog_0", R.layout.share_game_dialog);
      sKeys.put("layout/shop_activity_0", R.layout.shop_activity);
      sKeys.put("layout/shop_deal_double_dialog_0", R.layout.shop_deal_double_dialog);
      sKeys.put("layout/shop_deal_item_0", R.layout.shop_deal_item);
      sKeys.put("layout/shop_deal_item_reward_0", R.layout.shop_deal_item_reward);
      sKeys.put("layout/shop_deals_fragment_0", R.layout.shop_deals_fragment);
      sKeys.put("layout/shop_eggs_fragment_0", R.layout.shop_eggs_fragment);
      sKeys.put("layout/shop_eggs_item_0", R.layout.shop_eggs_item);
      sKeys.put("layout/shop_protection_fragment_0", R.layout.shop_protection_fragment);
      sKeys.put("layout/shop_protection_item_0", R.layout.shop_protection_item);
      sKeys.put("layout/shop_service_item_0", R.layout.shop_service_item);
      sKeys.put("layout/shop_services_fragment_0", R.layout.shop_services_fragment);
      sKeys.put("layout/shop_success_item_0", R.layout.shop_success_item);
      sKeys.put("layout/shop_wall_item_0", R.layout.shop_wall_item);
      sKeys.put("layout/team_create_dialog_0", R.layout.team_create_dialog);
      sKeys.put("layout/team_leaderboard_item_0", R.layout.team_leaderboard_item);
      sKeys.put("layout/tournament_dialog_0", R.layout.tournament_dialog);
      sKeys.put("layout/trade_item_0", R.layout.trade_item);
      sKeys.put("layout/trader_dialog_0", R.layout.trader_dialog);
      sKeys.put("layout/trades_layout_0", R.layout.trades_layout);
    }
  }
}
