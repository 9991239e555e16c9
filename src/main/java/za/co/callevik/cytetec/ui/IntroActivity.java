/*
 * Runs the introduction screens: a ViewPager over four IntroFragment pages, with a dot indicator
 * bound to it. The next button starts hidden and is made visible with a flash animation two
 * seconds after creation. It is hidden again from the third page selection on. The start handler
 * opens ChooseServerActivity and closes the intro.
 */
package za.co.callevik.cytetec.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.List;

import app.ui.IntroFragment;

import za.co.callevik.cytetec.R;

public class IntroActivity extends FragmentActivity {

    private View nextButton;
    /**
     * Counts onPageSelected calls since creation, not distinct pages visited.
     */
    private int pageChanges;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.intro_activity);
        List<Fragment> fragments = createFragments();
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        PageIndicatorView indicatorView = (PageIndicatorView) findViewById(R.id.intro_dots);
        indicatorView.setViewPager(viewPager);

        // flash the next button after a short delay
        nextButton = findViewById(R.id.next);
        nextButton.setVisibility(View.GONE);
        final IntroActivity activity = this;
        // The delayed call runs 2000 ms later even if the user has left; flashNextButton checks
        // isFinishing before touching the view.
        new Handler().postDelayed(activity::flashNextButton, 2000);

        // hide next button after a few page changes
        pageChanges = 0;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // ignore
            }

            @Override
            public void onPageSelected(int position) {
                pageChanges++;
                // The third selection, for example swiping from page 1 to 4, stops the flash and
                // hides the button. This also covers a flash scheduled later by the delayed
                // handler, since each further selection hides it again.
                if (pageChanges > 2) {
                    nextButton.clearAnimation();
                    nextButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // ignore
            }
        });
    }

    public void onStartClick(View view) {
        startActivity(new Intent(this, ChooseServerActivity.class));
        // Finishing removes the intro from the back stack, so Back from server selection does not
        // return here.
        finish();
    }

    private List<Fragment> createFragments() {
        List<Fragment> fragments = new ArrayList<>();
        // Pages are numbered from 1 to 4, and this order is the pager order.
        fragments.add(IntroFragment.newInstance(1));
        fragments.add(IntroFragment.newInstance(2));
        fragments.add(IntroFragment.newInstance(3));
        fragments.add(IntroFragment.newInstance(4));
        return fragments;
    }

    private void flashNextButton() {
        if (isFinishing()) return;
        nextButton.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.tutorial_flash);
        // With fill-before off, the animation's starting state is not applied before its start.
        animation.setFillBefore(false);
        nextButton.startAnimation(animation);
    }

    /**
     * Serves the prebuilt fragment list directly, so position n in the pager is element n of that
     * list.
     */
    private class FragmentAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments;

        public FragmentAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
            super(fragmentManager);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
