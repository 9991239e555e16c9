/*
 * Shows one page of an intro sequence. newInstance stores a page index in the fragment arguments,
 * and onCreateView inflates the page layout and fills its image, heading and description from that
 * index. Keeping the index in the arguments rather than in a field lets the platform restore it
 * when it recreates the fragment.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import za.co.callevik.cytetec.R;

public class IntroFragment extends Fragment {

    public static IntroFragment newInstance(int pageIndex) {
        IntroFragment fragment = new IntroFragment();
        // The capacity is 1 because the bundle carries only the page index.
        Bundle args = new Bundle(1);
        args.putInt("PAGE_INDEX", pageIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Indices are 1-based, and the switch below handles 1 through 4 only.
        int page = getArguments().getInt("PAGE_INDEX");
        View root = inflater.inflate(R.layout.intro_fragment, container, false);
        ImageView image = root.findViewById(R.id.image);
        TextView heading = root.findViewById(R.id.heading);
        TextView desc = root.findViewById(R.id.description);

        // Any other index, such as 0 or 5, matches no case and leaves the views with the layout's
        // defaults.
        switch (page) {
            case 1:
                image.setImageResource(R.drawable.intro_1);
                heading.setText(getString(R.string.intro1_head));
                desc.setText(getString(R.string.intro1_desc));
                break;
            case 2:
                image.setImageResource(R.drawable.intro_2);
                heading.setText(getString(R.string.intro2_head));
                desc.setText(getString(R.string.intro2_desc));
                break;
            case 3:
                image.setImageResource(R.drawable.intro_3);
                heading.setText(getString(R.string.intro3_head));
                desc.setText(getString(R.string.intro3_desc));
                break;
            case 4:
                image.setImageResource(R.drawable.intro_4);
                heading.setText(getString(R.string.intro4_head));
                desc.setText(getString(R.string.intro4_desc));
                break;
        }
        return root;
    }

}
