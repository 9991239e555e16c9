/*
 * Shows one image from a URL in a zoomable view inside a dialog. onCreateDialog inflates the
 * layout and starts an asynchronous Glide bitmap load, whose result is placed on the PhotoView
 * when ready. onStart then makes the dialog window's background transparent once the dialog
 * exists.
 */
package app.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.github.chrisbanes.photoview.PhotoView;

import com.bumptech.glide.request.animation.GlideAnimation;

import za.co.callevik.cytetec.R;

public class ZoomImageDialog extends DialogFragment {
    private String imageUrl;

    public static ZoomImageDialog newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_URL", url);

        ZoomImageDialog fragment = new ZoomImageDialog();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.zoom_image_dialog, null);

        imageUrl = getArguments().getString("EXTRA_URL");

        final PhotoView photoView = (PhotoView) view.findViewById(R.id.photo_view);

        // The load targets a SimpleTarget rather than the view, so the bitmap is set by hand in
        // onResourceReady; until then the view stays empty.
        com.bumptech.glide.Glide.with(getActivity())
                .load(imageUrl)
                .asBitmap()
                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                        photoView.setImageBitmap(bitmap);
                    }
                })
        ;


        builder.setView(view);

        AlertDialog dialog = builder.create();
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog can return null when the fragment is not shown as a dialog, hence the check
        // before touching its window.
        if (dialog != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
