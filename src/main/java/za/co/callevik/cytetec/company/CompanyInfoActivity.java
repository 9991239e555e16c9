/*
 * Shows one company's public profile. onCreate reads the company id from the intent extras, shows
 * a progress dialog and sends a company-info request. The matching ResponseEvent, delivered on the
 * main thread, stores the returned Company and calls populateView to fill the title, stats, wall
 * or factory box, medals and join button. The company field stays null until that response
 * arrives, so the member, join and medal click handlers only exist after it, and
 * onOptionsItemSelected returns false before then. The menu offers buying shares, gated on the
 * game-state flag, and sending a sticker, gated on farm level 4 and the "stickers" config value.
 */
package za.co.callevik.cytetec.company;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;

import app.api.GetCompanyInfoRequest;
import app.api.GetCompanyInfoResponse;
import de.greenrobot.event.EventBus;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.company.ui.BuyCompanySharesDialog;
import app.company.ui.JoinCompanyDialog;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import events.CompanyIdEvent;
import events.CompanyUpdateEvent;
import events.ResponseEvent;
import events.ToastEvent;
import app.cytetec.CropPlot;
import app.cytetec.GameManager;
import app.cytetec.StringUtils;
import com.bumptech.glide.Glide;
import app.farm.model.Company;
import app.farm.model.Factory;
import app.farm.model.ConfigValue;
import app.farm.model.Member;
import app.realm.migrations.AppPrefs;
import app.ui.ProgressDialogHelper;
import app.ui.StickerDialog2;
import app.ui.ViewUtils;

import java.util.Locale;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.BaseEventActivity;

public class CompanyInfoActivity extends BaseEventActivity
{
    /**
     * Created and shown only when the intent has extras, so it stays null otherwise; dismissed by
     * the info response and again in onDestroy.
     */
    private ProgressDialogHelper progress;
    /**
     * Null until a successful company-info response; populateView, the click handlers and the menu
     * actions all read it.
     */
    private Company company;
    /**
     * Read from EXTRA_FROM_USER_ID with a default of 0; a CompanyUpdateEvent re-posts a sticky
     * CompanyIdEvent only when this is positive.
     */
    private int fromUserId;
    /**
     * Looked up in onCreate before the request is sent, so populateView can set the company name
     * as its title.
     */
    private CollapsingToolbarLayout collapsingToolbar;

    /**
     * Plays the click animation, then starts MembersActivity with the company id as
     * EXTRA_COMPANYID; the session field is set first so it holds the full object when the new
     * screen starts.
     */
    private void openMembers(final FragmentActivity activity, final View view) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));

        // Hand the loaded company to the members screen through the session
        CyteTecApplication.getSession().viewedCompany = company;
        Intent intent = new Intent(activity, MembersActivity.class);
        intent.putExtra("EXTRA_COMPANYID", company.getCompanyId());
        startActivity(intent);
    }

    /**
     * Does nothing once the activity is finishing. A farm tutorial stage below 1 posts a short
     * toast and returns before the animation or the dialog; otherwise JoinCompanyDialog gets the
     * company's id, name and logo URL.
     */
    private void showJoinDialog(final FragmentActivity activity, final View view) {
        if (!isFinishing()) {
            if (CyteTecApplication.getSession().farm.getTutorialStage() < 1) {
                EventBus.getDefault().post(new ToastEvent(getString(R.string.tutorial_disabled), Toast.LENGTH_SHORT));
                return;
            }

            view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
            ViewUtils.showDialogSafely(activity, JoinCompanyDialog.newInstance(company.getCompanyId(), company.getName(), company.getLogoUrl()));
        }
    }

    /**
     * Must run only after company is set, since every line reads its getters; it is called from
     * the info response handler on the main thread.
     */
    private void populateView() {
        final CompanyInfoActivity activity = this;

        ImageView avatar = (ImageView) findViewById(R.id.company_avatar);
        final String logoUrl = company.getLogoUrl();
        // Only the thumbnail depends on the images setting; the full-screen click handler below is
        // attached either way and loads the logo through Glide regardless.
        if (GameManager.areImagesEnabled(activity)) {
            ViewUtils.loadImage(activity, avatar, logoUrl, R.drawable.company_avatar_default);
        }
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isFinishing()) {
                    // A bare dialog with a transparent background that closes on back or on a tap
                    // outside; its content view is set before profile_image is looked up inside
                    // it.
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.image_full_screen);
                    dialog.show();

                    ImageView avatar = (ImageView) dialog.findViewById(R.id.profile_image);
                    // Glide shows the default company avatar while loading and on failure, and
                    // caches the logo on disk for both source and transformed data.
                    Glide.with(activity)
                            .load(logoUrl)
                            .placeholder(R.drawable.company_avatar_default)
                            .error(R.drawable.company_avatar_default)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(avatar);
                }
            }
        });
        collapsingToolbar.setTitle(company.getName());
        TextView slogan = (TextView) findViewById(R.id.company_slogan);
        TextView level = (TextView) findViewById(R.id.company_level);
        TextView equity = (TextView) findViewById(R.id.company_equity);
        TextView cash = (TextView) findViewById(R.id.company_cash);
        TextView plots = (TextView) findViewById(R.id.company_plots);
        TextView members = (TextView) findViewById(R.id.company_members);
        TextView rank = (TextView) findViewById(R.id.company_rank);

        ImageView wall = (ImageView) findViewById(R.id.company_wall);

        // The slogan is only made visible when a motto exists; with no motto its visibility from
        // the layout is left unchanged.
        if (!StringUtils.isEmpty(company.getMotto())) {
            slogan.setVisibility(View.VISIBLE);
            slogan.setText(company.getMotto());
        }

        level.setText(String.format(getString(R.string.level_X), company.getLevel()));

        // Zero cash and zero equity together are shown as unknown: cash 0 with equity 0 sets the
        // unknown-dollar text on both, while cash 0 with equity 500 sends both values through
        // formatCompactNumber.
        if (company.getCash() == 0 && company.getEquity() == 0) {
            cash.setText(R.string.unknown_dollar);
            equity.setText(R.string.unknown_dollar);
        }
        else {
            cash.setText(ViewUtils.formatCompactNumber(this, company.getCash()));
            equity.setText(ViewUtils.formatCompactNumber(this, company.getEquity()));
        }

        plots.setText(String.format(Locale.getDefault(), "%d", company.getTotalPlots()));
        members.setText(String.format(Locale.getDefault(), "%d", company.getMemberCount()));
        rank.setText(String.format(Locale.getDefault(), "%d", company.getRank()));

        // The wall and the factory box never both show: a wall count above 0 shows the wall and
        // skips the factory, and the factory box shows only with no wall and a positive factory
        // type.
        if (company.getWallCount() > 0) {
            wall.setVisibility(View.VISIBLE);
        }
        else if (company.getFactoryType() > 0) {
            findViewById(R.id.factory_box).setVisibility(View.VISIBLE);

            TextView factoryName = (TextView) findViewById(R.id.factory_name);
            ImageView factoryImage = (ImageView) findViewById(R.id.factory_image);

            // The label joins the type name, the factory string and the formatted level with
            // single spaces; the same factory type number selects the crop icon.
            factoryName.setText(String.format("%s %s %s",
                    Factory.getTypeName(this, company.getFactoryType()), getString(R.string.factory), StringUtils.formatIndex(company.getFactoryLevel())));

            factoryImage.setImageResource(CropPlot.getCropIcon(company.getFactoryType()));
        }

        findViewById(R.id.button_members).setOnClickListener(v -> activity.openMembers(activity, v));

        View join = findViewById(R.id.button_join);
        // The join button is shown, with its handler, only while the saved company id preference
        // is 0; any other id hides it.
        if (AppPrefs.CompanyId.getCompanyId(this) == 0) {
            join.setVisibility(View.VISIBLE);
            join.setOnClickListener(v -> activity.showJoinDialog(activity, v));
        }
        else {
            join.setVisibility(View.GONE);
        }

        View top1_layout = findViewById(R.id.company_medal_top1_layout);
        View top5_layout = findViewById(R.id.company_medal_top5_layout);
        View top10_layout = findViewById(R.id.company_medal_top10_layout);

        // Each tier's container includes the same medal layout, so the medal_layout, image and
        // count are looked up inside that container rather than the whole activity.
        View top1 = top1_layout.findViewById(R.id.medal_layout);
        View top5 = top5_layout.findViewById(R.id.medal_layout);
        View top10 = top10_layout.findViewById(R.id.medal_layout);

        ImageView top1Image = (ImageView) top1.findViewById(R.id.medal_image);
        ImageView top5Image = (ImageView) top5.findViewById(R.id.medal_image);
        ImageView top10Image = (ImageView) top10.findViewById(R.id.medal_image);

        ViewUtils.loadImageResource(this, top1Image, R.drawable.company_medal_top1);

        // A tier with medals shows its count and on tap a snackbar such as "3 x " plus the tier
        // label; with none, the whole tier container is dimmed to 0.2 alpha and gets no click
        // handler.
        if (company.getTop1Medals() > 0) {
            TextView count = (TextView) top1.findViewById(R.id.medal_count);
            count.setText(String.format(Locale.getDefault(), "%d", company.getTop1Medals()));
            count.setVisibility(View.VISIBLE);

            top1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String message = String.format(Locale.getDefault(), "%d x %s", company.getTop1Medals(), getString(R.string.company_top1));
                    Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
                }
            });
        }
        else {
            top1_layout.setAlpha(0.2f);
        }

        ViewUtils.loadImageResource(this, top5Image, R.drawable.company_medal_top5);

        if (company.getTop5Medals() > 0) {
            TextView count = (TextView) top5.findViewById(R.id.medal_count);
            count.setText(String.format(Locale.getDefault(), "%d", company.getTop5Medals()));
            count.setVisibility(View.VISIBLE);

            top5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String message = String.format(Locale.getDefault(), "%d x %s", company.getTop5Medals(), getString(R.string.company_top5));
                    // Unlike the top-1 tier's short snackbar, the top-5 and top-10 messages use
                    // the long duration.
                    Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
                }
            });
        }
        else {
            top5_layout.setAlpha(0.2f);
        }

        ViewUtils.loadImageResource(this, top10Image, R.drawable.company_medal_top10);

        if (company.getTop10Medals() > 0) {
            TextView count = (TextView) top10.findViewById(R.id.medal_count);
            count.setText(String.format(Locale.getDefault(), "%d", company.getTop10Medals()));
            count.setVisibility(View.VISIBLE);

            top10.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String message = String.format(Locale.getDefault(), "%d x %s", company.getTop10Medals(), getString(R.string.company_top10));
                    Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
                }
            });
        }
        else {
            top10_layout.setAlpha(0.2f);
        }

        // The raw company id line is shown only when the saved mod type is one or two.
        if (AppPrefs.ModType.isModTypeOneOrTwo(this)) {
            TextView companyId = (TextView) findViewById(R.id.company_id);
            companyId.setText("CompanyId: " + company.getCompanyId());
            companyId.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_info_activity);

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Set the collapsingToolbar appearance in RTL locales
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            collapsingToolbar.setExpandedTitleGravity(Gravity.BOTTOM | Gravity.RIGHT);
            collapsingToolbar.setCollapsedTitleGravity(Gravity.RIGHT);
        }

        // Without extras no request is sent and progress stays null, so company never loads and
        // both menu actions return false; a missing EXTRA_COMPANYID key reads as 0.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            final int companyId = extras.getInt("EXTRA_COMPANYID");
            fromUserId = extras.getInt("EXTRA_FROM_USER_ID", 0);

            progress = new ProgressDialogHelper(this);
            progress.show();

            RestClient.getInstance().send(new GetCompanyInfoRequest(companyId));
        }
        else {
            Log.e(TAG, "No companyId supplied to the activity");
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers the no-extras path, where progress was never created.
        if (progress != null) {
            progress.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Sets every member's badge to the event's sticker id, then removes the sticky event so it is
     * not delivered again. Only when the screen was opened with a positive fromUserId does it post
     * a sticky CompanyIdEvent carrying that sticker id.
     */
    public void onEvent(CompanyUpdateEvent event) {
        for (Member member : company.getMembers()) {
            member.setBadge(event.getStickerId());
        }

        EventBus.getDefault().removeStickyEvent(event);

        if (fromUserId > 0) {
            EventBus.getDefault().postSticky(new CompanyIdEvent(event.getStickerId()));
        }
    }

    /**
     * Handles only GET_COMPANY_INFO responses. The progress dialog is dismissed whether or not the
     * call succeeded, but company is set and the view filled only on success; the sticky response
     * is then removed so it is not redelivered.
     */
    public void onEventMainThread(ResponseEvent event) {
        if (event.getAction() == RequestAction.GET_COMPANY_INFO) {
            progress.dismiss();

            if (event.isSuccess()) {
                company = ((GetCompanyInfoResponse) event.getResponse()).getCompany();
                populateView();
            }

            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (company == null)
            return false;

        final int id = item.getItemId();

        // Buying shares needs the game state flag to be running; otherwise a snackbar says the
        // stock market is closed and no dialog opens.
        if (id == R.id.action_invest) {
            // Check the game state first
            if (!AppPrefs.GameStateRunning.isGameStateRunning(this)) {
                Snackbar.make(findViewById(android.R.id.content), getString(R.string.stock_market_closed), Snackbar.LENGTH_LONG).show();
            }
            else {
                ViewUtils.showDialogSafely(this, BuyCompanySharesDialog.newInstance(company.getCompanyId(), company.getName(), company.getLogoUrl()));
            }
        }
        // Send a sticker to the company
        else if (id == R.id.action_sticker) {
            // A farm level below 4 gets the level-4 unlock toast; at level 4 or above, a
            // "stickers" config value of 0 shows a disabled-feature snackbar instead of the
            // dialog.
            if (CyteTecApplication.getSession().farm.getLevel() < 4) {
                EventBus.getDefault().post(new ToastEvent(GameManager.getUnlockMessage(CyteTecApplication.getAppContext(), 4), Toast.LENGTH_SHORT));
            }
            else {
                if (ConfigValue.getConfigValue("stickers") == 0) {
                    Snackbar.make(findViewById(android.R.id.content), getString(R.string.app_feature_disabled), Snackbar.LENGTH_LONG).show();
                }
                else {
                    ViewUtils.showDialogSafely(this, StickerDialog2.newInstance(0, company.getName(), company.getCompanyId(), company.getMemberCount()));
                }
            }
        }

        // Both handled actions still fall through here, so the returned value always comes from
        // the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.company_info_menu, menu);
        return true;
    }
}
