/*
 * Static UI helpers: number, currency and duration formatting, confirm dialogs and snackbars, view
 * animations, Glide image loading, and a countdown timer that triggers data refreshes when it
 * ends. The class keeps no state of its own; the countdown reads the session's farm state for
 * boost speed and plot checks, and several helpers post to the default EventBus or send requests
 * through RestClient. Each dialog helper returns early when the activity is finishing, and the
 * confirm dialogs report the chosen button through the callback they are given.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import com.google.android.material.snackbar.Snackbar;

import events.AlertEvent;
import events.ErrorEvent;
import events.ToastEvent;
import events.BalanceChangedEvent2;

import app.api.GetMarketRequest;
import app.api.GetFarmUpgradesRequest;
import app.api.GetCompanyRequest;
import app.api.GetStoreRequest;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.databinding.ButtonPanelBindingBase;
import app.databinding.ConfirmDialogBindingBase2;
import app.databinding.CostDialogBindingBase;

import de.greenrobot.event.EventBus;

import app.cytetec.FarmState;
import app.cytetec.StringUtils;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class ViewUtils {
    /**
     * ACTION_VIEW throws ActivityNotFoundException when no installed app can open the URI; a short
     * toast is shown instead of crashing.
     */
    public static void openUrl(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, activity.getString(R.string.no_browser_installed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The grouping pattern gives, for example, 1234567 as "$1,234,567"; the separator follows the
     * default locale, and negatives come out as "$-1,500".
     */
    public static String formatCurrency(int value) {
        DecimalFormat df = new DecimalFormat("#,###,###");
        return String.format("$%1$s", df.format(value));
    }

    /**
     * Same grouping as formatCurrency, without the dollar prefix.
     */
    public static String formatNumber(int value) {
        DecimalFormat df = new DecimalFormat("#,###,###");
        return String.format("%1$s", df.format(value));
    }

    //set view width and height to the given size in dp
    public static void setViewSize(Context context, View v, int size) {
        // Converts dp to pixels with the display density and truncates; for example 10dp at
        // density 1.5 becomes 15px. The view must already have layout params.
        v.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, context.getResources().getDisplayMetrics());
        v.getLayoutParams().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, context.getResources().getDisplayMetrics());
    }

    public static void loadImageResource(Context context, ImageView imageView, int resId) {
        Glide
                .with(context)
                .load(resId)
                .centerCrop()
                .dontAnimate()
                .into(imageView);
    }

    /**
     * Thresholds compare the absolute value, so negatives get the same suffixes. For example 1500
     * gives "1.5" plus the thousand suffix and 2500000 gives "2.500" plus the million suffix;
     * values under 1000 are printed whole. A null context returns an empty string.
     */
    public static String formatCompactNumber(Context context, long value) {
        if (context == null) {
            return "";
        }
        if (Math.abs(value) >= 1000000000) {
            return String.format(Locale.getDefault(), "%.3f%s", (value / 1000000000f), context.getString(R.string.billion_short));
        } else if (Math.abs(value) >= 1000000) {
            return String.format(Locale.getDefault(), "%.3f%s", (value / 1000000f), context.getString(R.string.million_short));
        } else if (Math.abs(value) >= 1000) {
            return String.format(Locale.getDefault(), "%.1f%s", (value / 1000f), context.getString(R.string.thousand_short));
        } else {
            return String.format(Locale.getDefault(), "%d", value);
        }
    }

    /**
     * The fragment tag is the dialog's class simple name. An IllegalStateException from show, as
     * after the activity saved its state, is reported to the crash reporter instead of being
     * thrown.
     */
    public static void showDialogSafely(FragmentActivity activity, DialogFragment dialog) {
        if (activity.isFinishing())
            return;
        try {
            dialog.show(activity.getSupportFragmentManager(), dialog.getClass().getSimpleName());
        } catch (IllegalStateException ex) {
            app.analytics.CrashReporter.recordException(ex);
        }
    }

    //type -1 shows an error colour, 1 a success colour, anything else a neutral colour
    public static void showSnackbar(Activity context, String text, int type) {
        // Empty text shows nothing at all.
        if (StringUtils.isEmpty(text))
            return;

        Snackbar snackbar = Snackbar.make(context.findViewById
                (android.R.id.content), text, Snackbar.LENGTH_SHORT);
        View view = snackbar.getView();
        if (type == -1) {
            view.setBackgroundColor(context.getResources().getColor(R.color.fw_new_red));
        } else if (type == 1) {
            view.setBackgroundColor(context.getResources().getColor(R.color.fw_new_green));
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.fw_new_black_light));
        }
        snackbar.show();
    }

    /**
     * Turns the view one full circle around its centre once, after the given delay in
     * milliseconds.
     */
    public static void startRotation(View v, int duration, int startOffset) {
        Animation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(duration);
        rotate.setStartOffset(startOffset);
        v.setAnimation(rotate);
    }

    /**
     * Same turn as startRotation, but restarting from 0 degrees forever until the view's animation
     * is cleared.
     */
    public static void startRepeatingRotation(View v, int duration, int startOffset) {
        Animation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(duration);
        rotate.setStartOffset(startOffset);
        v.setAnimation(rotate);
    }

    /**
     * Each frame writes the current integer as plain text with no grouping, so 1500 shows as
     * "1500".
     */
    public static void animateNumber(final TextView textView, final int seed, int value, int duration) {
        ValueAnimator animator = ValueAnimator.ofInt(seed, value);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                textView.setText(animation.getAnimatedValue().toString());
            }
        });
        animator.start();
    }

    /**
     * Under 24 hours prints whole hours; otherwise days with at most one decimal. For example 36
     * gives "1.5" plus the days word, and 24 gives "1" with the singular day word.
     */
    public static String formatHours(Context context, int numberOfHours) {
        if (numberOfHours < 24) {
            return String.format(Locale.getDefault(), "%d %s", numberOfHours, context.getString(R.string.hours));
        } else {
            DecimalFormat df = new DecimalFormat("##.#");
            float days = numberOfHours / 24f;

            return String.format(Locale.getDefault(), "%s %s",
                    df.format(days),
                    days == 1 ? context.getString(R.string.day) : context.getString(R.string.days));
        }
    }

    /**
     * Not cancelable, so the callback fires only from the two buttons; it runs before the dialog
     * is dismissed. The message is shown only for non-empty text, and the cost box only when
     * credits is above 0.
     */
    public static void showConfirmDialog(Activity activity, int imageId, String header, String text, int credits, final callbacks.Callback<Boolean> callback) {
        if (activity == null || activity.isFinishing())
            return;

        final Dialog dialog = new Dialog(activity, R.style.ConfirmDialog);
        CostDialogBindingBase binding = DataBindingUtil.inflate(activity.getLayoutInflater(), R.layout.confirm_dialog, null, false);
        dialog.setContentView(binding.getRoot());
        dialog.setCancelable(false);

        //set content
        binding.title.setText(header);
        binding.image.setImageResource(imageId);

        if (!StringUtils.isEmpty(text)) {
            binding.message.setVisibility(View.VISIBLE);
            binding.message.setText(text);
        }

        if (credits > 0) {
            binding.costBox.setVisibility(View.VISIBLE);
            binding.credits.setText(String.format(Locale.getDefault(), "%d", credits));
        }

        //events
        binding.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onResult(false);
                dialog.dismiss();
            }
        });

        binding.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onResult(true);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Like showConfirmDialog but with custom button labels; an empty label hides that button. Here
     * the header goes into the footer view and the credits into the title view.
     */
    public static void showConfirmButtonsDialog(Activity activity, int imageId, String header, String text, int credits, String okText, String cancelText, final callbacks.Callback<Boolean> callback) {
        if (activity == null || activity.isFinishing())
            return;

        final Dialog dialog = new Dialog(activity, R.style.ConfirmDialog);
        ButtonPanelBindingBase binding = DataBindingUtil.inflate(activity.getLayoutInflater(), R.layout.confirm_dialog_buttons, null, false);
        dialog.setContentView(binding.getRoot());
        dialog.setCancelable(false);

        //set content
        binding.footer.setText(header);
        binding.icon.setImageResource(imageId);

        if (!StringUtils.isEmpty(text)) {
            binding.message.setVisibility(View.VISIBLE);
            binding.message.setText(text);
        }

        if (credits > 0) {
            binding.container.setVisibility(View.VISIBLE);
            binding.title.setText(String.format(Locale.getDefault(), "%d", credits));
        }

        if (!StringUtils.isEmpty(okText))
            binding.primaryButton.setText(okText);
        else
            binding.primaryButton.setVisibility(View.GONE);

        //events
        binding.primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onResult(true);
                dialog.dismiss();
            }
        });

        if (!StringUtils.isEmpty(cancelText))
            binding.secondaryButton.setText(cancelText);
        else
            binding.secondaryButton.setVisibility(View.GONE);

        binding.secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onResult(false);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The callback gets 0 for cancel, 1 for OK with the box unchecked and 2 for OK with it
     * checked.
     */
    public static void showCheckboxDialog(Activity activity, int imageId, String header, int credits, final callbacks.Callback<Integer> callback) {
        if (activity == null || activity.isFinishing())
            return;

        final Dialog dialog = new Dialog(activity, R.style.ConfirmDialog);
        ConfirmDialogBindingBase2 binding = DataBindingUtil.inflate(activity.getLayoutInflater(), R.layout.confirm_dialog_checkbox, null, false);
        dialog.setContentView(binding.getRoot());
        dialog.setCancelable(false);

        //set content
        binding.title.setText(header);
        binding.image.setImageResource(imageId);

        if (credits > 0) {
            binding.costBox.setVisibility(View.VISIBLE);
            binding.credits.setText(String.format(Locale.getDefault(), "%d", credits));
        }

        //events
        binding.buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onResult(0);
                dialog.dismiss();
            }
        });

        binding.buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onResult(binding.checkbox.isChecked() ? 2 : 1);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Times are in seconds: a positive remaining counts from now, otherwise seconds is an absolute
     * end time. If the end has passed, "00:00:00" is shown and null is returned. The caller owns
     * the returned timer and must cancel it if the view goes away.
     */
    public static CountDownTimer startCountdown(final TextView textView, long seconds, long remaining, final int action) {
        final long countdownToTime = StringUtils.now();
        final String outMsg = String.format(Locale.getDefault(), "%02d:%02d:%02d", 0, 0, 0);
        long endTime;

        //a positive remaining time counts from now, otherwise the given end time is used
        if (remaining > 0)
            endTime = countdownToTime + remaining;
        else
            endTime = seconds;

        if (endTime <= countdownToTime) {
            textView.setText(outMsg);
            return null;
        }

        FarmState player = CyteTecApplication.getSession().farm;

        // Boost only speeds up positive actions; all other actions tick at normal speed.
        final int rate = (action > 0 && player.isBoostActive()) ? player.getBoostSpeed() : 1;

        // Dividing both the run time and the tick interval by rate makes the timer finish sooner.
        // Example: 600 s left at rate 2 runs for 300 s with a tick every 500 ms.
        CountDownTimer ret = new CountDownTimer(((endTime * 1000L) - System.currentTimeMillis()) / rate, 1000 / rate) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Multiplies back by rate, so the label still counts down game seconds: 300000 ms
                // left at rate 2 shows 00:10:00.
                long unixTime = (millisUntilFinished * rate) / 1000;

                int hours = (int) (unixTime / 3600);
                int minutes = (int) ((unixTime % 3600) / 60);
                int seconds = (int) (unixTime % 60);

                textView.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds));
            }

            // A positive action requests plots for that action. -1 refreshes the market and the
            // stockpile when auto-sell is set, -2 farm upgrades, -3 the company, -4 posts an
            // alert, -5 restarts the game, -6 posts a balance change and -7 refreshes the store.
            // Any other value only resets the label.
            @Override
            public void onFinish() {
                // With no plots an ErrorEvent is posted and no refresh is sent.
                if (!CyteTecApplication.getSession().farm.hasPlots()) {
                    EventBus.getDefault().post(new ErrorEvent(22));
                    return;
                } else
                    textView.setText(outMsg);

                //send notification to trigger refresh
                if (action > 0) {
                    CyteTecApplication.getSession().requestPlots(action);
                } else if (action == -1) {
                    if (CyteTecApplication.getSession().farm.getAutoSellCrop() > 0)
                        CyteTecApplication.getSession().requestStockpile();
                    app.dispatch.RestClient.getInstance().send(new GetMarketRequest());
                } else if (action == -2) {
                    app.dispatch.RestClient.getInstance().send(new GetFarmUpgradesRequest());
                } else if (action == -3) {
                    app.dispatch.RestClient.getInstance().send(new GetCompanyRequest());
                } else if (action == -4) {
                    EventBus.getDefault().post(new AlertEvent());
                } else if (action == -5) {
                    app.farm.model.TimeUtil.restartGame();
                } else if (action == -6) {
                    EventBus.getDefault().post(new BalanceChangedEvent2());
                } else if (action == -7) {
                    app.dispatch.RestClient.getInstance().send(new GetStoreRequest());
                }
            }
        };
        ret.start();

        return ret;
    }

    /**
     * Only the view's animation is set here, not its visibility; a start offset is applied only
     * when above 0.
     */
    public static void fadeIn(final View view, int duration, int offset) {
        Animation inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setInterpolator(new DecelerateInterpolator());
        inAnimation.setDuration(duration);

        view.setAnimation(inAnimation);
        if (offset > 0)
            inAnimation.setStartOffset(offset);
    }

    /**
     * Starts at once and sets the view to GONE when the fade ends, so it no longer takes space in
     * the layout.
     */
    public static void fadeOut(final View view, int duration, int offset) {
        Animation outAnimation = new AlphaAnimation(1f, 0f);
        outAnimation.setInterpolator(new AccelerateInterpolator());
        outAnimation.setDuration(duration);

        if (offset > 0)
            outAnimation.setStartOffset(offset);

        outAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                view.setVisibility(View.GONE);
            }
        });

        view.startAnimation(outAnimation);
    }

    /**
     * An empty URL loads the placeholder resource directly. Otherwise the placeholder shows while
     * loading and on failure, and both source and resized images are cached on disk.
     */
    public static void loadImage(Context context, ImageView imageView, String url, int placeHolderResId) {
        if (!StringUtils.isEmpty(url)) {
            Glide
                    .with(context)
                    .load(url)
                    .centerCrop()
                    .crossFade()
                    .placeholder(placeHolderResId)
                    .error(placeHolderResId)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        } else {
            Glide
                    .with(context)
                    .load(placeHolderResId)
                    .centerCrop()
                    .into(imageView);
        }
    }

    /**
     * Decodes the image as a bitmap and wraps it in a circular anti-aliased drawable. The
     * placeholder path shows the resource without rounding.
     */
    public static void loadRoundedImage(final Context ctx, final ImageView imageView, String url, int placeHolderResId) {
        if (!StringUtils.isEmpty(url)) {
            Glide
                    .with(ctx)
                    .load(url)
                    .asBitmap()
                    .centerCrop()
                    .placeholder(placeHolderResId)
                    .error(placeHolderResId)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new BitmapImageViewTarget(imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            androidx.core.graphics.drawable.RoundedBitmapDrawable
                                    circularBitmapDrawable = androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
                                    .create(ctx.getResources(), resource);

                            circularBitmapDrawable.setCircular(true);
                            circularBitmapDrawable.setAntiAlias(true);
                            imageView.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        } else {
            Glide
                    .with(ctx)
                    .load(placeHolderResId)
                    .centerCrop()
                    .into(imageView);
        }
    }

    /**
     * With isTime the value is added as seconds to the current time and shown as a clock time.
     * Otherwise it is split as seconds, so 3725 gives "01:02:05"; the hours field can exceed two
     * digits.
     */
    public static String formatDuration(long milliseconds, boolean isTime) {
        if (isTime) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            Calendar c = Calendar.getInstance();
            c.add(Calendar.SECOND, (int) milliseconds);
            return sdf.format(c.getTime());
        } else {
            long unixTime = milliseconds;

            int hours = (int) (unixTime / 3600);
            int minutes = (int) ((unixTime % 3600) / 60);
            int seconds = (int) (unixTime % 60);

            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        }
    }

    /**
     * Minutes are printed whenever hours are, even at 0, and seconds only when isShortMinutes is
     * set. Each part ends with a space, so 3725 with seconds gives hours, minutes and seconds with
     * a trailing space, while 45 without seconds gives "".
     */
    public static String formatDurationWithSeconds(Context context, int seconds, boolean isShortMinutes) {
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int secs = seconds % 60;

        String outMsg = "";

        if (hours > 0) {
            outMsg = outMsg.concat(String.format(Locale.getDefault(), "%d%s ", hours, context.getString(R.string.hours_short)));
        }

        if (hours > 0 || minutes > 0) {
            outMsg = outMsg.concat(String.format(Locale.getDefault(), "%d%s ", minutes, context.getString(R.string.minutes_short)));
        }

        if (isShortMinutes && secs > 0) {
            outMsg = outMsg.concat(String.format(Locale.getDefault(), "%d%s ", secs, context.getString(R.string.seconds_short)));
        }

        return outMsg;
    }

    /**
     * The toast is posted as a sticky event after the delay in milliseconds, so a subscriber that
     * registers later still receives it. The Handler binds to the calling thread's looper, which
     * must exist.
     */
    public static void postEventDelayed(final String message, final int delay, int type) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().postSticky(new ToastEvent(message, type));
            }
        };

        new Handler().postDelayed(r, delay);
    }

    /**
     * Shortcut for fadeIn with no start offset.
     */
    public static void fadeInDefault(View view, int duration) {
        fadeIn(view, duration, 0);
    }

    /**
     * Shortcut for fadeOut with no start offset; the view still ends up GONE.
     */
    public static void fadeOutDefault(View view, int duration) {
        fadeOut(view, duration, 0);
    }
}
