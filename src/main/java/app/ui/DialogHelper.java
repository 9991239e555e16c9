/*
 * Builds and shows three full-screen transparent dialogs: an insufficient-credits prompt, a help
 * menu and a share menu, each inflated through data binding. Each public show method follows the
 * same order: guard against a null or finishing activity, create the dialog, set its bound
 * content, make it cancelable, apply ShowEventDialogs.maximizeDialog, wire click handlers to the
 * private helpers below, then show. Every helper first plays the button_click animation on the
 * tapped view before acting. No state is kept between calls; each dialog's listeners capture the
 * activity it was built for.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import java.util.Locale;

import app.databinding.ButtonRowLayoutBinding;
import app.databinding.HelpLayoutBinding;
import app.databinding.SplitLayoutBinding;

import app.farm.model.ConfigValue;

import app.cytetec.FarmState;
import app.cytetec.SocialHelper;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.HelpActivity;
import za.co.callevik.cytetec.ui.shop.ShopActivity;

public class DialogHelper {

    public static void showInsufficientCreditsDialog(final Activity activity) {
        // Returning early avoids attaching a dialog window to an activity that is gone or going
        // away, which the platform rejects.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        final Dialog dialog = new Dialog(activity, R.style.TransparentDialog);
        ButtonRowLayoutBinding binding = DataBindingUtil.inflate(activity.getLayoutInflater(), R.layout.insufficient_credits_dialog, null, false);
        dialog.setContentView(binding.getRoot());
        dialog.setCancelable(true);

        ShowEventDialogs.maximizeDialog(dialog);

        // The count comes from the session's farm state; when there is none, the label keeps
        // whatever text the layout defines.
        FarmState farmState = CyteTecApplication.getSession().farm;
        if (farmState != null) {
            // Formatted with the default locale, so the digits follow the user's locale settings.
            binding.labelText.setText(String.format(Locale.getDefault(), "%d", farmState.getTotalEggs(activity)));
        }

        binding.actionButton.setOnClickListener(v -> openShopFromDialog(activity, dialog, v));

        // The description view lives inside the included divider view, so it is looked up there
        // rather than through the binding.
        TextView vTutorialText = binding.dividerView.findViewById(R.id.tutorial_text);
        vTutorialText.setText(activity.getString(R.string.insufficient_credits_desc));

        dialog.show();
    }

    /**
     * Starts the shop with 2 passed as EXTRA_TAB, and only then dismisses the credits dialog.
     */
    private static void openShopFromDialog(Activity activity, Dialog dialog, View v) {
        v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
        Intent intent = new Intent(activity, ShopActivity.class);
        intent.putExtra("EXTRA_TAB", 2);
        activity.startActivity(intent);
        dialog.dismiss();
    }

    /**
     * Opens the help screen on the faq.php page through HelpActivity.open, with null for its
     * second argument.
     */
    private static void openFaq(Activity activity, View v) {
        v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
        HelpActivity.open(activity, null, "faq.php");
    }

    private static void openTips(Activity activity, View v) {
        v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
        HelpActivity.open(activity, null, "tips.php");
    }

    /**
     * Unlike the FAQ and tips helpers, this starts HelpActivity directly with no extras, so that
     * screen falls back to its own default content.
     */
    private static void openHelp(Activity activity, View v) {
        v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
        Intent intent = new Intent(activity, HelpActivity.class);
        activity.startActivity(intent);
    }

    private static void contactSupport(Activity activity, View v) {
        v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
        SocialHelper.sendSupportEmail(activity);
    }

    /**
     * Calls SocialHelper.shareApp, which is the same action the share dialog's right-hand row
     * triggers.
     */
    private static void openTerms(Activity activity, View v) {
        v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
        SocialHelper.shareApp(activity);
    }

    /**
     * Puts the share URL on the system clipboard, labelled with the app name, then confirms with a
     * snackbar; the link is rebuilt on each tap.
     */
    private static void copyShareLink(Activity activity, View v) {
        v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(activity.getString(R.string.app_name), SocialHelper.buildShareUrl(activity));
        clipboard.setPrimaryClip(clip);
        ViewUtils.showSnackbar(activity, activity.getString(R.string.share_link_copied), 0);
    }

    public static void showHelpDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        final Dialog dialog = new Dialog(activity, R.style.TransparentDialog);
        HelpLayoutBinding binding = DataBindingUtil.inflate(activity.getLayoutInflater(), R.layout.help_section_dialog, null, false);
        dialog.setContentView(binding.getRoot());
        dialog.setCancelable(true);

        ShowEventDialogs.maximizeDialog(dialog);

        // wire an event handlers
        binding.faqLayout.setOnClickListener(v -> openFaq(activity, v));
        binding.tipsLayout.setOnClickListener(v -> openTips(activity, v));
        binding.pagesLayout.setOnClickListener(v -> openHelp(activity, v));
        binding.contactLayout.setOnClickListener(v -> contactSupport(activity, v));
        // None of the four row handlers dismisses this dialog, so it stays open behind whatever
        // they start.
        dialog.show();
    }

    public static void showShareDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        final Dialog dialog = new Dialog(activity, R.style.TransparentDialog);
        SplitLayoutBinding binding = DataBindingUtil.inflate(activity.getLayoutInflater(), R.layout.share_game_dialog, null, false);
        dialog.setContentView(binding.getRoot());
        dialog.setCancelable(true);

        ShowEventDialogs.maximizeDialog(dialog);

        // wire an event handlers
        binding.rightLayout.setOnClickListener(v -> openTerms(activity, v));
        // The left row copies the link to the clipboard, while the right row hands off to
        // SocialHelper.shareApp.
        binding.leftLayout.setOnClickListener(v -> copyShareLink(activity, v));

        TextView vTutorialText = binding.divider.findViewById(R.id.tutorial_text);
        // The referral reward is read from config and cast to int before being substituted into
        // share_info; for example, a configured 50 becomes the number shown in that text.
        int referrerCredits = (int) ConfigValue.getConfigValue("referrer_credits");
        vTutorialText.setText(String.format(activity.getString(R.string.share_info), referrerCredits));

        dialog.show();
    }
}
