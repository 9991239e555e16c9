/*
 * Shows the player's company screen: a join-or-create panel when the stored company id is 0,
 * otherwise a card with stats, medals, factory, strike, brokerage, votes, order progress and trust
 * fund, drawn from the company held in the session. onCreateView wires the fixed buttons and runs
 * the bind methods once. After that, sections are rebound by EventBus handlers that receive events
 * between onResume's sticky registration and onPause's unregister. Bind methods that find no
 * company in the session send a GetCompanyRequest instead of drawing. Voting and brokerage
 * transfers show a loading overlay that the matching ResponseEvent dismisses, and swipe-to-refresh
 * resends the company request and plays a sound when its reply arrives.
 */
package app.ui;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import sound.SoundAlerts;

import app.api.CompanyVoteRequest;
import app.api.FactoryActionRequest;
import app.api.GetCompanyRequest;
import app.company.ui.BrokerageTransferDialog;
import app.company.ui.CreateCompanyDialog;
import app.databinding.ConfirmDialogBindingBase;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.farm.model.Company;
import app.farm.model.ConfigValue;
import app.farm.model.Factory;
import app.farm.model.Member;
import app.farm.model.PendingAction;
import app.farm.model.ThemeManager;
import app.farm.model.Tutorial;
import app.farm.model.Vote;
import app.cytetec.CropPlot;
import app.cytetec.StringUtils;
import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;

import events.BrokerageTransferEvent;
import app.events.CompanyChangedEvent;
import app.events.CompanyLoadedEvent;
import events.ResponseEvent;
import events.ToastEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.company.BoardroomActivity;
import za.co.callevik.cytetec.company.CompaniesListActivity;
import za.co.callevik.cytetec.company.CompanyFinancesActivity;
import za.co.callevik.cytetec.company.CompanyVotingActivity;
import za.co.callevik.cytetec.company.FactoryActivity;
import za.co.callevik.cytetec.company.MembersActivity;
import za.co.callevik.cytetec.company.OfficeActivity;
import za.co.callevik.cytetec.company.TrustFundActivity;
import za.co.callevik.cytetec.ui.LeaderboardActivity;
import za.co.callevik.cytetec.ui.SpecialOrderDialogFragment;

/**
 * Implements the swipe listener itself, so onRefresh can both resend the company request and mark
 * the refresh as user-started. The fields below are shared by the bind methods, the click handlers
 * and the event handlers.
 */
public class CompanyFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Company id read from AppPrefs; 0 means the player has no company. It is reread on every
     * bindCompanyCard, and the members button sends whatever value it holds at tap time.
     */
    private int companyId;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * True only between a swipe-triggered onRefresh and the next GET_COMPANY response, so the
     * refresh sound plays only for refreshes the user started.
     */
    private boolean refreshRequested;
    /**
     * Shown before vote and brokerage requests are sent, and dismissed by the matching
     * ResponseEvent and again in onDestroy.
     */
    private ProgressDialogHelper loadingOverlay;
    private NotificationManager notificationManager;
    /**
     * Views animated by the current tutorial step; handed to Tutorial.clearHighlights before the
     * next step flashes new ones.
     */
    private List<View> flashingViews = new ArrayList<>();
    /**
     * Countdowns kept so each rebind can cancel the previous one before starting another, and so
     * onDestroy can stop them.
     */
    private CountDownTimer factoryTimer;
    private CountDownTimer strikeTimer;

    private void onJoinCompanyClick(View view) {
        // Joining is blocked with a short toast while the farm's tutorial stage is below 1; from
        // stage 1 on the companies list opens.
        if (CyteTecApplication.getSession().farm.getTutorialStage() < 1) {
            EventBus.getDefault().post(new ToastEvent(getString(R.string.tutorial_disabled), Toast.LENGTH_SHORT));
            return;
        }
        Intent intent = new Intent(getActivity(), CompaniesListActivity.class);
        startActivity(intent);
    }

    /**
     * Guarded against a finishing activity because it may show a dialog. The required level comes
     * from the create_cpy_level config value. For example, a farm at level 4 with a required level
     * of 5 gets the level_too_low snackbar, while level 5 or higher opens CreateCompanyDialog.
     */
    private void onCreateCompanyClick(View view) {
        if (getActivity().isFinishing()) {
            return;
        }
        view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));
        Long levelRequired = ConfigValue.getConfigValue("create_cpy_level");
        long levelCurrent = CyteTecApplication.getSession().farm.getLevel();

        if (levelCurrent >= levelRequired) {
            CreateCompanyDialog dlg = new CreateCompanyDialog();
            ViewUtils.showDialogSafely(getActivity(), dlg);
        } else {
            ViewUtils.showSnackbar(getActivity(),
                    getString(R.string.level_too_low), Snackbar.LENGTH_LONG);
        }
    }

    private void onFinancesClick(View view) {
        Intent intent = new Intent(getActivity(), CompanyFinancesActivity.class);
        startActivity(intent);
    }

    private void onRankingClick(View view) {
        Intent intent = new Intent(getActivity(), LeaderboardActivity.class);
        startActivity(intent);
    }

    private void onFactoryClick(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));
        Intent intent = new Intent(getActivity(), FactoryActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the special order dialog through ViewUtils.showDialogSafely, the same way the
     * create-company and brokerage dialogs are shown.
     */
    private void onOrderClick(View view) {
        SpecialOrderDialogFragment dialog = new SpecialOrderDialogFragment();
        ViewUtils.showDialogSafely(getActivity(), dialog);
    }

    private void onTrustFundClick(View view) {
        Intent intent = new Intent(getActivity(), TrustFundActivity.class);
        startActivity(intent);
    }

    /**
     * Builds a yes/no confirm dialog for one vote, titled with the message built in bindVotes, and
     * does nothing if the activity is finishing.
     */
    private void showVoteDialog(final Vote vote, String name) {
        if (getActivity().isFinishing()) {
            return;
        }
        // Cancels notification id voteType + 5100 before the dialog opens; onResume clears the ids
        // 5100 to 5108 as a range.
        notificationManager.cancel(vote.getVoteType() + 5100);
        final Dialog dlg = new Dialog(getActivity(), R.style.ConfirmDialog);
        final ConfirmDialogBindingBase viewContent = DataBindingUtil.inflate(getLayoutInflater(),
                R.layout.choose_vote_dialog, null, false);
        // Ties the data-bound layout to this fragment's lifecycle.
        viewContent.setLifecycleOwner(this);
        dlg.setContentView(viewContent.getRoot());
        dlg.setCancelable(true);

        viewContent.title.setText(name);

        // Both buttons send the vote and close the dialog; the overlay they show is dismissed by
        // the COMPANY_VOTE branch of the ResponseEvent handler.
        viewContent.noButton.setOnClickListener(v -> castVoteAgainst(vote, dlg, v));
        viewContent.yesButton.setOnClickListener(v ->castVoteFor(vote, dlg, v));

        dlg.show();
    }

    /**
     * The balance text is set even when the box ends up hidden. The box and its tap-to-transfer
     * action appear only for a brokerage above zero, and the tap opens BrokerageTransferDialog.
     */
    private void bindBrokerageBox(Company company, View view) {
        View box = view.findViewById(R.id.brokerage_box);
        TextView balance = (TextView) view.findViewById(R.id.brokerage_balance);
        balance.setText(ViewUtils.formatCurrency(company.getBrokerage()));

        if (company.getBrokerage() > 0) {
            box.setVisibility(View.VISIBLE);

            View actionHead = view.findViewById(R.id.brokerage_action);
            actionHead.setOnClickListener(v -> onBrokerageClick(v));
        } else {
            box.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the top card; called from onCreateView and on every CompanyChangedEvent. The stored
     * company id picks the branch: 0 shows the join/create panel, otherwise the session's company
     * fills the stats and the sub-binds.
     */
    private void bindCompanyCard(View view) {
        // Reread on each bind, so a company id that changed since the last bind switches the
        // branch shown.
        companyId = AppPrefs.CompanyId.getCompanyId(getActivity());

        View companyIn = view.findViewById(R.id.company_in);
        View companyOut = view.findViewById(R.id.company_out);

        // No company: show the join/create panel with the required creation level filled into its
        // description. Then return before any company data is touched.
        if (companyId == 0) {
            companyIn.setVisibility(View.GONE);
            companyOut.setVisibility(View.VISIBLE);

            View joinCompany = view.findViewById(R.id.company_join);
            View createCompany = view.findViewById(R.id.company_create);

            TextView createLevelDescription = (TextView) view.findViewById(R.id.company_create_level);
            createLevelDescription.setText(String.format(CyteTecApplication.getAppContext()
                    .getString(R.string.company_create_level_desc), ConfigValue.getConfigValue("create_cpy_level")));

            joinCompany.setOnClickListener(v -> onJoinCompanyClick(v));
            createCompany.setOnClickListener(v ->onCreateCompanyClick(v));

            // The join reward box, filled with the join_company_credits config value, appears only
            // while PendingAction does not report flag 4L.
            if (!PendingAction.hasFlags(4L)) {
                View rewardBox = view.findViewById(R.id.reward_box);
                TextView reward = (TextView) view.findViewById(R.id.earn_eggs);
                rewardBox.setVisibility(View.VISIBLE);
                reward.setText(String.format(getString(R.string.company_join_egg_reward),
                        ConfigValue.getConfigValue("join_company_credits")));
            }

            return;
        }

        Company company = CyteTecApplication.getSession().company;
        // The id says the player is in a company but the session holds none yet. Ask the server
        // and leave the card as it is; a later call to this method draws it if the session then
        // holds a company.
        if (company == null) {
            // Request company
            RestClient.getInstance().send(new GetCompanyRequest());
            return;
        }

        companyIn.setVisibility(View.VISIBLE);
        companyOut.setVisibility(View.GONE);

        ImageView logo = (ImageView) view.findViewById(R.id.company_avatar);
        TextView name = (TextView) view.findViewById(R.id.company_name);
        TextView motto = (TextView) view.findViewById(R.id.company_slogan);
        TextView level = (TextView) view.findViewById(R.id.company_level);
        TextView equity = (TextView) view.findViewById(R.id.company_equity);
        TextView cash = (TextView) view.findViewById(R.id.company_cash);
        TextView plots = (TextView) view.findViewById(R.id.company_plots);
        TextView members = (TextView) view.findViewById(R.id.company_members);
        TextView rank = (TextView) view.findViewById(R.id.company_rank);

        name.setText(company.getName());

        ViewUtils.loadImage(getActivity(), logo, company.getLogoUrl(),
                R.drawable.company_avatar_default);

        if (!StringUtils.isEmpty(company.getMotto())) {
            motto.setVisibility(View.VISIBLE);
            motto.setText(company.getMotto());
        }

        // Level uses the level_X format string; the plot, member and rank counts below are plain
        // locale-formatted integers.
        level.setText(String.format(getString(R.string.level_X), company.getLevel()));

        // Equity is assets plus cash in compact form; for example, assets 1200 and cash 300 show
        // as 1500. Tapping equity opens the finances screen.
        equity.setText(ViewUtils.formatCompactNumber(getActivity(), company.getAssets() + company.getCash()));
        cash.setText(ViewUtils.formatCompactNumber(getActivity(), company.getCash()));
        plots.setText(String.format(Locale.getDefault(), "%d", company.getTotalPlots()));
        members.setText(String.format(Locale.getDefault(), "%d", company.getMemberCount()));
        rank.setText(String.format(Locale.getDefault(), "%d", company.getRank()));

        equity.setOnClickListener(v ->onFinancesClick(v));

        // The sub-binds receive this same company object rather than rereading the session, and
        // the tutorial card is drawn after them.
        bindMedals(company, view);
        bindFactoryCard(company, view);
        bindStrikeBox(company, view);
        bindBrokerageBox(company, view);

        showTutorialStep(view);

        // The ranking box opens the leaderboard.
        view.findViewById(R.id.ranking_box).setOnClickListener(v -> onRankingClick(v));
    }

    /**
     * Draws the factory tile for factory states 0 to 5; any other state value leaves the
     * description and action as they were. The image and name come from Factory helpers keyed on
     * type, state and level.
     */
    private void bindFactoryCard(Company company, View view) {

        ImageView factoryImage = (ImageView) view.findViewById(R.id.factory_image);
        TextView factoryName = (TextView) view.findViewById(R.id.factory_name);
        TextView factoryText = (TextView) view.findViewById(R.id.factory_description);
        TextView factoryAction = (TextView) view.findViewById(R.id.factory_action);

        ViewUtils.loadImageResource(getActivity(), factoryImage, Factory.getDrawable(
                company.getFactoryType(), company.getFactoryState()));

        factoryName.setText(String.format("%s %s %s",
                Factory.getTypeName(getActivity(), company.getFactoryType()), getString(R.string.factory),
                StringUtils.formatIndex(company.getFactoryLevel())));

        // Cancels the previous countdown first; without this, each rebind would leave an older
        // timer running alongside any new one.
        if (factoryTimer != null) {
            factoryTimer.cancel();
        }

        // Only state 0 leaves the image without a tap target. Every other state opens
        // FactoryActivity on tap and sets the circle background from the factory type.
        if (company.getFactoryState() == 0) {
            factoryImage.setOnClickListener(null);
        } else {
            factoryImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));

                    Intent intent = new Intent(getActivity(), FactoryActivity.class);
                    startActivity(intent);
                }
            });

            view.findViewById(R.id.factory_image_circle).setBackgroundResource(CropPlot.getPlotStateIcon(company.getFactoryType()));
        }

        if (company.getFactoryState() == 0) {
            // State 0 with a factory type above 0 and FactoryFlag not yet set: show an info button
            // leading to FactoryActivity, and return before the build cost is looked up.
            if (!AppPrefs.FactoryFlag.isSet(getActivity())
                    && company.getFactoryType() > 0)  {
                factoryText.setText("");
                factoryAction.setText(getString(R.string.factory_info));
                factoryAction.setOnClickListener(v ->onFactoryClick(v));

                factoryAction.setBackgroundColor(ContextCompat.getColor(getActivity(),
                        R.color.fw_new_blue_dark));

                return;
            }

            // The build cost comes from the Factory entry with id 1; if the store has none, the
            // tile keeps whatever text it already had.
            Factory activityDef = Database.FactoryStore.get(1);
            if (activityDef == null) {
                return;
            }

            int pointsRequired = activityDef.getBuildCost();
            // The shortfall is computed once here and captured by the click listener below. For
            // example, a build cost of 50000 with cash 35000 gives 15000 in the snackbar. It goes
            // negative when cash covers the cost, but that branch never shows it.
            final int pointsShort = pointsRequired - company.getCash();

            factoryText.setText(String.format("$%1$s / $%2$s", ViewUtils.formatCompactNumber(getActivity(), company.getCash()),
                    ViewUtils.formatCompactNumber(getActivity(), pointsRequired)));

            factoryAction.setText(getString(R.string.construct));
            // With enough cash, CEOs and directors are sent to the voting screen and other members
            // to the office screen. Without enough cash, a lighter button only reports the
            // shortfall.
            if (company.getCash() >= pointsRequired) {
                factoryAction.setBackgroundColor(ContextCompat.getColor(getActivity(),
                        R.color.fw_new_blue_dark));

                if (company.isCeo() || company.isDirector()) {
                    factoryAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), CompanyVotingActivity.class);
                            startActivity(intent);
                        }
                    });
                } else {
                    factoryAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), OfficeActivity.class);
                            startActivity(intent);
                        }
                    });
                }
            } else {
                factoryAction.setBackgroundColor(ContextCompat.getColor(getActivity(),
                        R.color.fw_new_blue_light));

                factoryAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String message = String.format(getString(R.string.factory_construct_short),
                                ViewUtils.formatCompactNumber(getActivity(), pointsShort));
                        ViewUtils.showSnackbar(getActivity(), message, Snackbar.LENGTH_LONG);
                    }
                });
            }
        } else if (company.getFactoryState() == 1) {
            // States 1 and 2 run a countdown to getFactoryEndTime in the action view; only state 2
            // also makes it open FactoryActivity.
            factoryText.setText(getString(R.string.factory_state_constructing));
            factoryTimer = ViewUtils.startCountdown(factoryAction, company.getFactoryEndTime(), 0, -3);
            factoryAction.setOnClickListener(null);
            factoryAction.setBackgroundColor(ContextCompat.getColor(getActivity(),
                    R.color.fw_new_blue_light));
        } else if (company.getFactoryState() == 2) {
            factoryText.setText(getString(R.string.factory_state_upgrading));
            factoryTimer = ViewUtils.startCountdown(factoryAction, company.getFactoryEndTime(), 0, -3);
            factoryAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));

                    Intent intent = new Intent(getActivity(), FactoryActivity.class);
                    startActivity(intent);
                }
            });
            factoryAction.setBackgroundColor(ContextCompat.getColor(getActivity(),
                    R.color.fw_new_blue_light));
        } else if (company.getFactoryState() == 3) {
            // States 3, 4 and 5 share the same info button to FactoryActivity and differ only in
            // the description text.
            factoryText.setText(getString(R.string.factory_state_idle));
            factoryAction.setText(getString(R.string.factory_info));
            factoryAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));

                    Intent intent = new Intent(getActivity(), FactoryActivity.class);
                    startActivity(intent);
                }
            });
            factoryAction.setBackgroundColor(ContextCompat.getColor(getActivity(),
                    R.color.fw_new_blue_dark));
        } else if (company.getFactoryState() == 4) {
            // Stock is printed with no decimals, so 12.6 shows as 13 followed by the tons label.
            factoryText.setText(String.format(Locale.getDefault(), "%1$s - %2$.0f %3$s",
                    getString(R.string.factory_state_running), company.getStockAsFloat(), 
                    getString(R.string.tons)));
            factoryAction.setText(getString(R.string.factory_info));
            factoryAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));

                    Intent intent = new Intent(getActivity(), FactoryActivity.class);
                    startActivity(intent);
                }
            });
            factoryAction.setBackgroundColor(ContextCompat.getColor(getActivity(),
                    R.color.fw_new_blue_dark));
        } else if (company.getFactoryState() == 5) {
            factoryText.setText(getString(R.string.factory_state_striking));
            factoryAction.setText(getString(R.string.factory_info));
            factoryAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));

                    Intent intent = new Intent(getActivity(), FactoryActivity.class);
                    startActivity(intent);
                }
            });
            factoryAction.setBackgroundColor(ContextCompat.getColor(getActivity(),
                    R.color.fw_new_blue_dark));
        }
    }

    /**
     * Each of the three medals shares one layout id, so every medal is looked up inside its own
     * container. Each tap listener reads the count from the captured company when tapped; for
     * example, 3 top-1 medals give "3 x" followed by the company_top1 text.
     */
    private void bindMedals(final Company company, View view) {
        View top1MedalLayout = view.findViewById(R.id.company_medal_top1_layout);
        View top5MedalLayout = view.findViewById(R.id.company_medal_top5_layout);
        View top10MedalLayout = view.findViewById(R.id.company_medal_top10_layout);

        View top1Medal = top1MedalLayout.findViewById(R.id.medal_layout);
        View top5Medal = top5MedalLayout.findViewById(R.id.medal_layout);
        View top10Medal = top10MedalLayout.findViewById(R.id.medal_layout);

        ImageView top1MedalImage = (ImageView) top1Medal.findViewById(R.id.medal_image);
        ImageView top5MedalImage = (ImageView) top5Medal.findViewById(R.id.medal_image);
        ImageView top10MedalImage = (ImageView) top10Medal.findViewById(R.id.medal_image);

        ViewUtils.loadImageResource(getActivity(), top1MedalImage, R.drawable.company_medal_top1);

        // Each medal with a zero count is dimmed to 20% opacity and gets no count and no tap
        // listener. Counts above zero are shown on the medal and repeated in a snackbar on tap.
        if (company.getTop1Medals() > 0) {
            TextView count = (TextView) top1Medal.findViewById(R.id.medal_count);

            count.setText(String.format(Locale.getDefault(), "%d", company.getTop1Medals()));
            count.setVisibility(View.VISIBLE);

            top1MedalLayout.setAlpha(1f);
            top1Medal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String description = String.format(Locale.getDefault(), "%d x %s",
                            company.getTop1Medals(), getString(R.string.company_top1));
                    ViewUtils.showSnackbar(getActivity(), description, Snackbar.LENGTH_LONG);
                }
            });
        } else {
            top1MedalLayout.setAlpha(0.2f);
            top1Medal.setOnClickListener(null);
            top1Medal.findViewById(R.id.medal_count).setVisibility(View.GONE);
        }

        ViewUtils.loadImageResource(getActivity(), top5MedalImage, R.drawable.company_medal_top5);

        if (company.getTop5Medals() > 0) {
            TextView count = (TextView) top5Medal.findViewById(R.id.medal_count);

            count.setText(String.format(Locale.getDefault(), "%d", company.getTop5Medals()));
            count.setVisibility(View.VISIBLE);

            top5MedalLayout.setAlpha(1f);
            top5Medal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String description = String.format(Locale.getDefault(), "%d x %s",
                            company.getTop5Medals(), getString(R.string.company_top5));
                    ViewUtils.showSnackbar(getActivity(), description, Snackbar.LENGTH_LONG);
                }
            });
        } else {
            top5MedalLayout.setAlpha(0.2f);
            top5Medal.setOnClickListener(null);
            top5Medal.findViewById(R.id.medal_count).setVisibility(View.GONE);
        }

        ViewUtils.loadImageResource(getActivity(), top10MedalImage, R.drawable.company_medal_top10);

        if (company.getTop10Medals() > 0) {
            TextView count = (TextView) top10Medal.findViewById(R.id.medal_count);

            count.setText(String.format(Locale.getDefault(), "%d", company.getTop10Medals()));
            count.setVisibility(View.VISIBLE);

            top10MedalLayout.setAlpha(1f);
            top10Medal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String description = String.format(Locale.getDefault(), "%d x %s",
                            company.getTop10Medals(), getString(R.string.company_top10));
                    ViewUtils.showSnackbar(getActivity(), description, Snackbar.LENGTH_LONG);
                }
            });
        } else {
            top10MedalLayout.setAlpha(0.2f);
            top10Medal.setOnClickListener(null);
            top10Medal.findViewById(R.id.medal_count).setVisibility(View.GONE);
        }
    }

    /**
     * Shows delivery progress on the current order. With no company in the session, it requests
     * one only when the stored id is nonzero, so a player without a company sends no request.
     */
    private void bindOrderProgress(View view) {
        Company company = CyteTecApplication.getSession().company;
        if (company == null) {
            if (AppPrefs.CompanyId.getCompanyId(getActivity()) != 0) {
                // Request company
                RestClient.getInstance().send(new GetCompanyRequest());
            }
            return;
        }

        View orderBox = view.findViewById(R.id.order_box);
        // An order total of 0 hides the box, which also keeps the division below from running with
        // a zero divisor.
        if (company.getOrderTotal() == 0) {
            orderBox.setVisibility(View.GONE);
        } else {
            orderBox.setVisibility(View.VISIBLE);

            TextView percentage = (TextView) view.findViewById(R.id.order_percentage);
            // Percent is delivered over total, scaled by 100, truncated and capped at 100. For
            // example, 30 of 40 gives 75%, 1 of 3 gives 33%, and 50 of 40 gives 125, capped to
            // 100%.
            float percent = (float) company.getOrderDelivered() / company.getOrderTotal();
            percentage.setText(String.format(Locale.getDefault(), "%d%%", Math.min((int) (percent * 100 + 0.0f), 100)));

            int totalBytes = company.getOrderTotal();
            int unsentBytes = company.getOrderDelivered();

            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.order_progress);

            // The bar takes the raw amounts as its max and progress, so no rounding or cap from
            // the percentage applies to it.
            progressBar.setMax(totalBytes);
            progressBar.setProgress(unsentBytes);

            View actionHead = view.findViewById(R.id.order_action);
            actionHead.setOnClickListener(v -> onOrderClick(v));

            // The alert shows only while the company reports isFull(), and is hidden again on any
            // rebind where it does not.
            View alert = view.findViewById(R.id.order_alert);
            if (company.isFull()) {
                // Make alert visible
                alert.setVisibility(View.VISIBLE);
            } else {
                alert.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pending is checked before active. With now at 1000, a start of 1200 shows the pending text
     * and a countdown to 1200, while a start of 900 and an end of 1500 show the busy text and a
     * countdown to 1500. Past both times, the box is hidden and no new timer starts.
     */
    private void bindStrikeBox(Company company, View view) {
        View alertContainer = view.findViewById(R.id.strike_box);
        TextView head = (TextView) view.findViewById(R.id.strike_head);
        TextView description = (TextView) view.findViewById(R.id.strike_description);
        TextView timer = (TextView) view.findViewById(R.id.strike_timer);

        // Cancelled first for the same reason as factoryTimer; in the hidden case the old timer is
        // cancelled, but the field still holds the stopped instance.
        if (strikeTimer != null) {
            strikeTimer.cancel();
        }

        if (company.getStrikeStart() > StringUtils.now()) {
            alertContainer.setVisibility(View.VISIBLE);

            head.setText(R.string.strike_pending);
            description.setText(R.string.strike_pending_desc);
            strikeTimer = ViewUtils.startCountdown(timer, company.getStrikeStart(), 0, -3);
        } else if (company.getStrikeEnd() > StringUtils.now()) {
            alertContainer.setVisibility(View.VISIBLE);

            head.setText(R.string.strike_busy);
            description.setText(R.string.strike_busy_desc);
            strikeTimer = ViewUtils.startCountdown(timer, company.getStrikeEnd(), 0, -3);
        } else {
            alertContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The box appears when at least one member has a positive contribution; the loop stops at the
     * first one found. The balance line shows the current player's own contribution, found by the
     * user id in AppPrefs, even when the box is hidden.
     */
    private void bindTrustBox(View view) {
        Company company = CyteTecApplication.getSession().company;
        if (company == null) {
            if (AppPrefs.CompanyId.getCompanyId(getActivity()) != 0) {
                // Request company
                RestClient.getInstance().send(new GetCompanyRequest());
            }
            return;
        }

        boolean foundTrust = false;

        for (Member member : company.getMembers()) {
            if (member.getContribution() > 0) {
                foundTrust = true;
                break;
            }
        }

        View box = view.findViewById(R.id.trust_box);

        if (foundTrust) {
            box.setVisibility(View.VISIBLE);

            View actionHead = view.findViewById(R.id.trust_action);
            actionHead.setOnClickListener(v -> onTrustFundClick(v));
        } else {
            box.setVisibility(View.GONE);
        }

        Member player = company.findMemberById(AppPrefs.UserId.getUserId(getActivity()));

        TextView balance = (TextView) view.findViewById(R.id.trust_balance);
        balance.setText(ViewUtils.formatCurrency(player.getContribution()));
    }

    /**
     * Draws tutorial step 0 to 9 from AppPrefs. Nothing happens once the step passes 9, or before
     * the first market. A null view marks a re-entry from the card's own tap handler, which falls
     * back to getView().
     */
    private void showTutorialStep(View view) {
        final int step = AppPrefs.TutorialCompany.getTutorialCompanyStep(getActivity());
        if ((step > 9) || Tutorial.isBeforeFirstMarket(getActivity())) {
            return;
        }

        final View fragmentView = view != null ? view : getView();
        final View tutorialCard = fragmentView.findViewById(R.id.farmer_john);
        if (tutorialCard == null) {
            return;
        }

        View tap = tutorialCard.findViewById(R.id.tutorial_tap);
        TextView text = (TextView) tutorialCard.findViewById(R.id.tutorial_text);

        tutorialCard.setVisibility(View.VISIBLE);
        tap.setVisibility(View.VISIBLE);

        // Old highlights are cleared before this step's flashView adds new ones to flashingViews.
        Tutorial.clearHighlights(flashingViews);
        Tutorial.fadeIn(text);

        String message = "";

        // Only steps 1, 3, 5 and 8 flash a view. Step 0 inserts the company_max_members config
        // value into its text.
        switch (step) {
            case 0:
                message = String.format(getString(R.string.tut_company_0),
                        ConfigValue.getConfigValue("company_max_members"));
                break;
            case 1:
                flashView(R.id.factory_image);
                message = getString(R.string.tut_company_1);
                break;
            case 2:
                message = getString(R.string.tut_company_2);
                break;
            case 3:
                flashView(R.id.office_action);
                message = getString(R.string.tut_company_3);
                break;
            case 4:
                message = getString(R.string.tut_company_4);
                break;
            case 5:
                flashView(R.id.boardroom_icon);
                message = getString(R.string.tut_company_5);
                break;
            case 6:
                message = getString(R.string.tut_company_6);
                break;
            case 7:
                message = getString(R.string.tut_company_7);
                break;
            case 8:
                flashView(R.id.leaderboard_button);
                message = getString(R.string.tut_company_8);
                break;
            case 9:
                message = getString(R.string.tut_company_9);
                break;
        }

        // Messages are HTML. The overload with flags exists only from API 24, so older devices use
        // the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            text.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT));
        else
            text.setText(Html.fromHtml(message));

        // A tap advances and saves the step; for example, tapping on step 9 stores 10 and hides
        // the card. On earlier steps it redraws, replacing this listener with one that holds the
        // next step.
        tutorialCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                int newStep = step + 1;
                AppPrefs.TutorialCompany.setTutorialCompanyStep(getActivity(), newStep);

                if (newStep > 9) {
                    tutorialCard.setVisibility(View.GONE);
                } else {
                    showTutorialStep(null);
                }
            }
        });
    }

    /**
     * Rebuilds the vote rows. Removing all views first keeps repeated calls from stacking
     * duplicate rows, and a null vote list leaves the section empty.
     */
    private void bindVotes(View view) {
        Company company = CyteTecApplication.getSession().company;
        if (company == null) {
            if (AppPrefs.CompanyId.getCompanyId(getActivity()) != 0) {
                // Request company
                RestClient.getInstance().send(new GetCompanyRequest());
            }
            return;
        }

        LinearLayout votesLayout = (LinearLayout) view.findViewById(R.id.votes_section);
        votesLayout.removeAllViews();

        List<Vote> votes = company.getVotes();
        if (votes == null) {
            return;
        }
        for (int i = 0; i < votes.size(); i++) {
            final Vote vote = votes.get(i);

            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            // Inflated with votesLayout as parent only for layout params, not attached; addView at
            // the end of each pass attaches it.
            View voteItem = layoutInflater.inflate(R.layout.company_vote_item, votesLayout, false);

            TextView description = (TextView) voteItem.findViewById(R.id.vote_item_description);
            // Row text shows yes votes against total votes. The name from buildMessage is reused
            // as the dialog title when voting.
            description.setText(String.format(getString(R.string.vote_status),
                    vote.getYesVotes(), vote.getTotalVotes()));

            final String name = vote.buildMessage(getContext(), company);
            TextView nameView = (TextView) voteItem.findViewById(R.id.vote_item_name);
            nameView.setText(name);

            TextView button = (TextView) voteItem.findViewById(R.id.vote_item_button);
            // Unvoted rows open the vote dialog, checking again that the activity is not
            // finishing. Voted rows get the lighter background and only answer with an
            // already_voted snackbar.
            if (!vote.hasVoted()) {
                button.setText(getString(R.string.vote));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getActivity().isFinishing()) {
                            return;
                        }
                        view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));

                        showVoteDialog(vote, name);
                    }
                });
            } else {
                button.setBackgroundColor(ContextCompat.getColor(getActivity(),
                        R.color.fw_new_blue_light));
                button.setText(getString(R.string.voted));

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewUtils.showSnackbar(getActivity(), getString(R.string.already_voted), Snackbar.LENGTH_SHORT);
                    }
                });
            }

            votesLayout.addView(voteItem);
        }
    }

    /**
     * Searches the whole activity window, so it can reach views outside this fragment. An id that
     * is not found is skipped and not recorded.
     */
    private void flashView(int viewId) {
        View view = getActivity().findViewById(viewId);
        if (view != null) {
            view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.tutorial_flash));
            flashingViews.add(view);
        }
    }

    /**
     * castVoteAgainst and castVoteFor differ only in the boolean sent with the vote id.
     */
    private void castVoteAgainst(Vote vote, Dialog dlg, View view) {
        loadingOverlay.show();
        RestClient.getInstance().send(new CompanyVoteRequest(vote.getVoteId(), false));
        dlg.dismiss();
    }

    private void castVoteFor(Vote vote, Dialog dlg, View view) {
        loadingOverlay.show();
        RestClient.getInstance().send(new CompanyVoteRequest(vote.getVoteId(), true));
        dlg.dismiss();
    }

    private void onBrokerageClick(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));
        BrokerageTransferDialog dialog = new BrokerageTransferDialog();
        ViewUtils.showDialogSafely(getActivity(), dialog);
    }

    /**
     * Sets the flag so that the GET_COMPANY response plays the refresh sound and not only stops
     * the spinner.
     */
    @Override
    public void onRefresh() {
        RestClient.getInstance().send(new GetCompanyRequest());
        refreshRequested = true;
    }

    /**
     * Sets up the refresh listener, overlay and notification manager before any bind runs, so the
     * click paths the binds create find them set. The fixed buttons are wired next, then the four
     * binds run once against the new view; later updates come from the event handlers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.company_fragment, container, false);

        swipeRefresh = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipe);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.fw_color_orange);
        // Reset so that a refresh started from an earlier view does not play the sound for this
        // one.
        refreshRequested = false;

        loadingOverlay = new ProgressDialogHelper(getActivity());
        notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

        companyId = AppPrefs.CompanyId.getCompanyId(getActivity());

        View officeView = fragmentView.findViewById(R.id.office_action);
        officeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));
                Intent intent = new Intent(getActivity(), OfficeActivity.class);
                startActivity(intent);
            }
        });

        View memberIcon = fragmentView.findViewById(R.id.button_members);
        memberIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));
                Intent intent = new Intent(getActivity(), MembersActivity.class);
                // Sends the field's value at tap time, which bindCompanyCard refreshes on every
                // bind.
                intent.putExtra("EXTRA_COMPANYID", companyId);
                startActivity(intent);
            }
        });
        View boardroomIcon = fragmentView.findViewById(R.id.button_boardroom);
        boardroomIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));
                Intent intent = new Intent(getActivity(), BoardroomActivity.class);
                startActivity(intent);
            }
        });

        bindCompanyCard(fragmentView);
        bindVotes(fragmentView);
        bindOrderProgress(fragmentView);
        bindTrustBox(fragmentView);

        // Shows theme_gap only when ThemeManager reports a theme.
        if (ThemeManager.isThemed()) {
            fragmentView.findViewById(R.id.theme_gap).setVisibility(View.VISIBLE);
        }

        return fragmentView;
    }

    /**
     * Stops both countdowns and clears their fields, so no timer keeps running after the fragment
     * is gone. It also closes the overlay and the refresh spinner.
     */
    @Override
    public void onDestroy() {
        if (loadingOverlay != null) {
            loadingOverlay.dismiss();
        }
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
        if (factoryTimer != null) {
            factoryTimer.cancel();
            factoryTimer = null;
        }
        if (strikeTimer != null) {
            strikeTimer.cancel();
            strikeTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Shows the overlay and sends a FactoryActionRequest with 9 and the event's amount; the
     * FACTORY_ACTION response dismisses the overlay. The sticky event is removed so that
     * re-registering in onResume does not send the transfer again.
     */
    public void onEventMainThread(BrokerageTransferEvent event) {
        loadingOverlay.show();
        RestClient.getInstance().send(new FactoryActionRequest(9, event.getAmount()));
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Unregistering here pairs with registerSticky in onResume, so events arrive only while the
     * fragment is resumed. The spinner is stopped so it is not left running.
     */
    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);

        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
            swipeRefresh.destroyDrawingCache();
            swipeRefresh.clearAnimation();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sticky registration delivers, on resume, the latest sticky event of each handled type
        // posted while the fragment was paused. Then notifications 10 and 35 are cancelled,
        // followed by the nine ids 5100 to 5108.
        EventBus.getDefault().registerSticky(this);
        notificationManager.cancel(10);
        notificationManager.cancel(35);

        for (int i = 0; i <= 8; i++) {
            notificationManager.cancel(i + 5100);
        }
    }

    /**
     * Only the vote rows are rebuilt here; the other sections follow CompanyChangedEvent.
     */
    public void onEventMainThread(CompanyLoadedEvent event) {
        bindVotes(getView());
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Rebinds the card, order and trust sections, but not the votes. It then removes the sticky
     * event so it is not handled again on the next resume.
     */
    public void onEventMainThread(CompanyChangedEvent event) {
        bindCompanyCard(getView());
        bindOrderProgress(getView());
        bindTrustBox(getView());
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * GET_COMPANY stops the spinner, and plays the sound only when refreshRequested was set by a
     * swipe. Vote, factory and company action replies close the loading overlay. Responses for any
     * other action are neither handled nor removed here.
     */
    public void onEventMainThread(ResponseEvent event) {
        if (event.getAction() == RequestAction.GET_COMPANY) {
            swipeRefresh.setRefreshing(false);
            if (refreshRequested) {
                refreshRequested = false;
                SoundAlerts.playSound(getActivity(), R.raw.refresh);
            }
            EventBus.getDefault().removeStickyEvent(event);
        } else if (event.getAction() == RequestAction.COMPANY_VOTE) {
            loadingOverlay.dismiss();
            EventBus.getDefault().removeStickyEvent(event);
        } else if (event.getAction() == RequestAction.FACTORY_ACTION) {
            loadingOverlay.dismiss();
            EventBus.getDefault().removeStickyEvent(event);
        } else if (event.getAction() == RequestAction.COMPANY_ACTION) {
            loadingOverlay.dismiss();
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * Creates the fragment with no arguments; all state comes from the session and AppPrefs when
     * the view is built.
     */
    public static CompanyFragment newInstance() {
        CompanyFragment fragment = new CompanyFragment();
        return fragment;
    }

    /**
     * Adds nothing beyond the base onCreate; all setup happens in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
